/*
 * Covers the messages tab, a group's message stream, channel settings, the search pages and how
 * channel messages open by type, all against the test backend with a signed-in user. Streams are
 * opened directly with a group info built from JSON. List rows are reached by scrolling the
 * RecyclerView and idling the main looper so a holder exists. Tests compare adapter view types and
 * visible texts, wait for counts that change after network replies, and read the intents the pages
 * start. tearDown restores Constants.IM_ENABLE because one test turns it off.
 */
package com.zennomex.hippius;

import static com.zennomex.hippius.AppDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.zennomex.applicationsb.AppCenter;
import com.zennomex.baselibrary.bean.Message;
import com.zennomex.baselibrary.bean.MsgGroupInfo;
import com.zennomex.baselibrary.config.*;
import com.zennomex.baselibrary.widget.SwitchView;
import com.zennomex.messages.MsgProvider;
import com.zennomex.messages.R;
import com.zennomex.messages.activity.*;
import com.zennomex.messages.adapter.MsgSearchPagerAdapter;

import org.junit.*;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

public class MsgTest extends BackendTest {

    @Before
    public void setUp() {
        login("zhangsan", "13800138000");
    }

    @After
    public void tearDown() {
        // IM_ENABLE is static, so it is set back after each test, or one test's change would shape
        // the search tabs of those after it.
        Constants.IM_ENABLE = true;
    }

    @Test
    public void theTabListsTheGroupsWithUnreadCountsAndClearingZeroesThem() {
        Activity home = launch();
        waitForText(home, "IT服务台");
        List<String> texts = texts(home);
        // g1 unread: tip, rich text, URL card, card, notice (the revoked one isn't counted); g2 all
        // but the user's own; g4 one; g3 isn't followed, g5 is disabled
        assertTrue(texts.containsAll(List.of("17条未读消息", "公司公告", "5", "[消息已撤回]", "11", "云帆周报", "第十九周周报")));
        // Groups the user doesn't follow or that are disabled are not listed.
        assertFalse(texts.contains("行政通知") || texts.contains("旧版公告"));

        click(root(home), R.id.tv_clean_unread);
        waitFor(() -> home.findViewById(R.id.rlt_clean_unread).getVisibility() == View.GONE);
        // Clearing unread hides the clear bar and removes the per-group counts.
        assertFalse(texts(home).contains("11"));

        clickText(home, "IT服务台");
        assertEquals(MsgListActivity.class, follow(home).getClass());
    }

    @Test
    public void aGroupShowsItsStreamPagesBackAndSendsAText() {
        Activity stream = openStream("g2", "IT服务台");
        RecyclerView.Adapter<?> list = ((RecyclerView) stream.findViewById(R.id.rcv_msg_list)).getAdapter();
        // The first page of this stream holds ten messages.
        waitFor(() -> list.getItemCount() == 10);
        // the user's own text is the right bubble, the service desk's the left one
        assertEquals(List.of(6, 2), List.of(list.getItemViewType(0), list.getItemViewType(1)));
        assertTrue(texts(stream).contains("服务台工作时间调整"));

        ((RecyclerView) stream.findViewById(R.id.rcv_msg_list)).scrollToPosition(0);
        // Scrolling to the top loads the earlier page, two more messages, which appear before the
        // first ten.
        waitFor(() -> list.getItemCount() == 12);
        assertTrue(texts(row(stream, 0)).contains("您好，这里是IT服务台"));

        type(root(stream), R.id.et_input, "显示器闪屏");
        click(root(stream), R.id.tv_send);
        waitFor(() -> list.getItemCount() == 13);
        // Sending adds one row at the end, of the user's own text type.
        assertEquals(6, list.getItemViewType(12));
        // the menu without a page is answered in the group; the sent text stays after reopening
        clickText(stream, "服务时间");
        // A menu item without a page sends into the group, which adds one more row.
        waitFor(() -> list.getItemCount() == 14);
        Activity again = openStream("g2", "IT服务台");
        // Reopening loads from the server, so both the sent text and the menu answer must have
        // been stored there.
        waitFor(() -> texts(again).containsAll(List.of("显示器闪屏", "服务台工作时间：工作日 9:00-18:00")));
        // a channel the user doesn't follow refuses the text with the server's reason
        Activity other = openStream("g3", "行政通知");
        type(root(other), R.id.et_input, "你好");
        click(root(other), R.id.tv_send);
        waitFor(() -> "请先订阅该频道".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void theCardsOfAStreamOpenTheirPages() {
        Activity stream = openStream("g1", "公司公告");
        RecyclerView.Adapter<?> list = ((RecyclerView) stream.findViewById(R.id.rcv_msg_list)).getAdapter();
        // Five rows are shown, because the revoked message isn't one of them.
        waitFor(() -> list.getItemCount() == 5);
        List<Integer> types = new ArrayList<>();
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            types.add(list.getItemViewType(i));
            texts.addAll(texts(row(stream, i)));
        }
        // gray tip, rich text, URL card, common card, the channel's notice as a card; revoked left out
        assertEquals(List.of(5, 3, 4, 7, 8), types);
        assertTrue(texts.containsAll(List.of("五月员工大会议程", "会议签到须知", "新版报销系统上线", "去审批", "系统维护通知")));

        row(stream, 2).performClick();
        // The URL card opens the web page at its redirect address.
        assertEquals("https://www.example.com/expense", shadowOf(stream).getNextStartedActivity().getStringExtra("extra_url"));
        clickText(stream, "会议签到须知");
        Intent web = shadowOf(stream).getNextStartedActivity();
        assertEquals("https://www.example.com/news/sign", web.getStringExtra("extra_url"));
        // The rich text opens its page with the callback extra turned off.
        assertFalse(web.getBooleanExtra("extra_can_call_back", true));

        // the approval card opens its app
        AppCenter.getInstance().refresh();
        // The approval card only opens once app m101 is in the app centre, which the refresh loads
        // asynchronously.
        waitFor(() -> AppCenter.getInstance().getApplicationById("m101") != null);
        row(stream, 3).performClick();
        assertEquals("https://portal.example.com/approval", shadowOf(stream).getNextStartedActivity().getStringExtra("extra_url"));

        row(stream, 4).performClick();
        Activity text = follow(stream);
        assertEquals(TextMsgContentActivity.class, text.getClass());
        // The notice card opens the text content page with the full notice.
        assertTrue(texts(text).contains("本周六凌晨 0:00-2:00 系统维护，期间无法登录。"));
    }

    @Test
    public void aChannelsDetailKeepsSubscriptionDoNotDisturbAndPin() {
        Activity channels = start(new Intent(Hippius.getApplicationContext(), ChannelListActivity.class));
        waitForText(channels, "行政通知");
        assertTrue(texts(channels).containsAll(List.of("公司动态", "服务", "云帆周报")));
        clickText(channels, "行政通知");
        Activity detail = follow(channels);
        waitForText(detail, "订阅");
        ((ChannelDetailActivity) detail).onMsgGroupInfoAccept(true, group("g3", "行政通知")); // no "subscribed": not followed
        // The detail was fed a group without a subscribed flag, so this tap subscribes and the
        // label turns to cancel.
        click(root(detail), R.id.rlt_subscribe);
        waitForText(detail, "取消订阅");
        click(root(detail), R.id.switch_no_disturb);
        waitFor(() -> ((SwitchView) detail.findViewById(R.id.switch_no_disturb)).isOpened());
        // Do-not-disturb and pin are switched on; the reopened detail must read both back.
        click(root(detail), R.id.switch_to_top);

        clickText(channels, "行政通知");
        Activity reopened = follow(channels);
        waitForText(reopened, "取消订阅");
        assertTrue(((SwitchView) reopened.findViewById(R.id.switch_no_disturb)).isOpened());
        assertTrue(((SwitchView) reopened.findViewById(R.id.switch_to_top)).isOpened());
        // the followed channel now leads the messages tab, pinned
        Activity home = launch();
        waitForText(home, "行政通知");
        RecyclerView groups = home.findViewById(R.id.rcv_msg_list);
        // A new home page lists the pinned channel first, at adapter position 0.
        assertTrue(texts(groups.findViewHolderForAdapterPosition(0).itemView).contains("行政通知"));
    }

    @Test
    public void searchesFindMessagesAndChannelsRefuseAnEmptyKeywordAndTabByTheChat() {
        Activity search = start(new Intent(Hippius.getApplicationContext(), MsgSearchActivity.class));
        click(root(search), R.id.tv_search);
        // An empty keyword is refused with a toast.
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
        search(search, "报销", "新版报销系统上线");
        search(search, "IT", "电脑、账号与网络问题的解答");

        Activity channel = start(new Intent(Hippius.getApplicationContext(), ChannelMsgSearchActivity.class)
                .putExtra(ChannelDetailActivity.EXTRA_MSG_GROUP_INFO, group("g2", "IT服务台")));
        search(channel, "打印机", "请重新添加三楼打印机");
        // The channel search also shows the question text that goes with the found answer.
        assertTrue(texts(channel).contains("打印机连不上怎么办"));
        MsgSearchPagerAdapter adapter = (MsgSearchPagerAdapter) ((ViewPager) search.findViewById(R.id.vp_search)).getAdapter();
        assertEquals(List.of("全部", "联系人", "群组", "聊天记录", "企业频道"), titles(adapter));
        assertEquals(3, adapter.getPosition("聊天记录"));
        // While IM is on, chat records is the fourth tab, at index 3, backed by IMSearchFragment.
        assertEquals("IMSearchFragment", adapter.getItem(3).getClass().getSimpleName());
        Constants.IM_ENABLE = false;
        adapter = new MsgSearchPagerAdapter(search, ((FragmentActivity) search).getSupportFragmentManager());
        assertEquals(List.of("全部", "企业频道"), titles(adapter));
        // With IM off, a newly built adapter keeps only the all and channel tabs, and getPosition
        // gives -1 for a missing title.
        assertEquals(-1, adapter.getPosition("聊天记录"));
    }

    @Test
    public void aChannelMessageOpensByItsTypeAndHideNavigation() {
        // A bare activity is enough as the starting point, because only the intents it records are
        // read.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // Gson accepts single quotes and unquoted names here; uiType 4 uses the first URL message,
        // whose hideNavigation turns the callback extra off.
        Intent web = open(from, "{uiType:4,title:'t',urlMsgs:[{redirectUrl:'u1',title:'a',hideNavigation:true},{redirectUrl:'u2'}]}");
        assertEquals("u1", web.getStringExtra("extra_url"));
        assertFalse(web.getBooleanExtra("extra_can_call_back", true));
        web = open(from, "{uiType:3,rtMsgs:[{rtMsgUrl:'r1',title:'b'}]}");
        assertEquals("r1", web.getStringExtra("extra_url"));
        // uiType 3 opens the rich text's URL with the callback extra on.
        assertTrue(web.getBooleanExtra("extra_can_call_back", false));
        assertEquals(TextMsgContentActivity.class.getName(), open(from, "{uiType:2,summary:'s'}").getComponent().getClassName());
        // uiType 2 opens the text content page, and uiType 7 starts nothing, so the next start is
        // null.
        assertNull(open(from, "{uiType:7}"));
    }

    /**
     * Collects the pager's tab titles in order.
     */
    private static List<String> titles(MsgSearchPagerAdapter adapter) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            titles.add(adapter.getPageTitle(i).toString());
        }
        return titles;
    }

    /**
     * Asks MsgProvider to open the message for tenant 1 and returns what it started, or null if
     * nothing was started.
     */
    private static Intent open(Activity from, String message) {
        new MsgProvider().goChannelMessageDetail(from, new Gson().fromJson(message, Message.class), "1");
        return shadowOf(from).getNextStartedActivity();
    }

    /**
     * Types the keyword, runs the search and waits until the expected result text is shown.
     */
    private static void search(Activity page, String keyword, String found) {
        type(root(page), R.id.et_search, keyword);
        click(root(page), R.id.tv_search);
        waitForText(page, found);
    }

    /**
     * Builds a minimal group info; the id and name are spliced into the JSON as they are, so they
     * must not contain single quotes.
     */
    private static MsgGroupInfo group(String groupId, String name) {
        return new Gson().fromJson("{groupId:'" + groupId + "',tenantId:'1',groupName:'" + name + "'}", MsgGroupInfo.class);
    }

    private static Activity openStream(String groupId, String name) {
        return start(new Intent(Hippius.getApplicationContext(), MsgListActivity.class)
                .putExtra(ChannelDetailActivity.EXTRA_MSG_GROUP_INFO, group(groupId, name)));
    }

    /**
     * Scrolls the position into view and idles, so the RecyclerView binds a holder there before it
     * is looked up.
     */
    private static View row(Activity stream, int position) {
        RecyclerView list = stream.findViewById(R.id.rcv_msg_list);
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
