/*
 * Shows a card with the newest channel messages. updateData asks ChannelNewsVPresenter for them,
 * and the presenter answers through onChannelLatestNews, which stores the list in mMessages and
 * then either hides the card or fills it. With the SIZE_SMALL config, which is the one initConfig
 * sets, the messages rotate in a HeaderSearchViewFlipper. With any other size, fixed rows show the
 * first one or two messages with group name, relative time and a read/unread dot. Tapping the
 * flipper or a row posts a ToMsgListEvent on RxBus for that message's group, and setVisibility
 * refuses VISIBLE until mMessages holds at least one message.
 */
package com.zennomex.applicationsb.widget;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.launcher.ARouter;
import com.zennomex.applicationsb.R;
import com.zennomex.applicationsb.presenter.ChannelNewsVPresenter;
import com.zennomex.applicationsb.widget.flipper.HeaderSearchViewFlipper;
import com.zennomex.baselibrary.bean.Message;
import com.zennomex.baselibrary.communication.IMessageProvider;
import com.zennomex.baselibrary.config.SPConfig;
import com.zennomex.baselibrary.rxbus.RxBus;
import com.zennomex.baselibrary.rxbus.ToMsgListEvent;
import com.zennomex.baselibrary.utils.StringUtils;
import com.zennomex.baselibrary.utils.Utils;
import com.zennomex.baselibrary.widget.PointView2;

import java.util.ArrayList;
import java.util.List;

/**
 * description: 我的应用卡片频道资讯
 */
public class ChannelNewsView extends RelativeLayout implements IChannelNewsView {

    private static final String TAG = "ChannelNewsView";

    /**
     * Created in the constructor with this view as its IChannelNewsView, and flagged as destroyed
     * in onDetachedFromWindow.
     */
    private ChannelNewsVPresenter mChannelViewsVPresenter;
    /**
     * Set by updateData and cleared only in onChannelLatestNews. While it is true, further
     * updateData calls are dropped, including their organization id.
     */
    private boolean isFetchingData = false;
    private Context mContext;
    private View view;

    private RelativeLayout rltContainerMin;
    private RelativeLayout rltContainer;
    private RelativeLayout rltMsg1;
    private PointView2 vPoint1;
    private TextView tvContent1;
    private TextView tvTime1;
    private RelativeLayout rltMsg2;
    private PointView2 vPoint2;
    private TextView tvContent2;
    private TextView tvTime2;

    /**
     * Filled by the ARouter inject call in the constructor, not by this class.
     */
    @Autowired
    IMessageProvider messageProvider;
    /**
     * Last list passed to onChannelLatestNews, even on failure; it backs the two row click
     * handlers (indices 0 and 1) and the VISIBLE check in setVisibility.
     */
    private ArrayList<Message> mMessages;
    /**
     * Read once at construction from preference "sp_userid", defaulting to empty, so
     * getItemViewType can call equals on it without a null check.
     */
    private String mUserId;
    private IChannelNewsClickListener openApplicationListener;
    private String tenantId;
    /**
     * Chooses flipper mode (SIZE_SMALL) or row mode (any other size); the second row is filled
     * only for SIZE_LARGE.
     */
    private LayoutConfig mLayoutConfig;
    private HeaderSearchViewFlipper vfNotification;
    private CardView cvRoot;

    public void setOpenApplicationListener(IChannelNewsClickListener openApplicationListener) {
        this.openApplicationListener = openApplicationListener;
    }

    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }

    public ChannelNewsView(Context context) {
        this(context, null);
    }

    public ChannelNewsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChannelNewsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        mContext = context;
        // Injection runs before inflation, so the @Autowired field is set before any view setup.
        ARouter.getInstance().inject(this);
        // Inflating with this as the root makes the layout's top element child 0 of this view,
        // which setMessage1 relies on when it reads getChildAt(0).
        view = LayoutInflater.from(context).inflate(R.layout.app_card_channel_news, this);
        rltContainerMin = view.findViewById(R.id.rlt_container_min);

        //判断是否是大字
        float fontScale = SPConfig.getFloat("fontSizeScale", 1.00f);
        vfNotification = view.findViewById(R.id.vf_hot_search);
        int height;
        // A font scale above 1.0 gives the flipper dp_25 height instead of dp_16, so the larger
        // text has room; the scale is read once, so a later scale change needs a new view.
        if (fontScale > 1.0f) {
            height = Utils.getDimen(R.dimen.dp_25);
        } else {
            height = Utils.getDimen(R.dimen.dp_16);
        }
        //vfNotification 的 LP
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) vfNotification.getLayoutParams();
        layoutParams.height = height;
        vfNotification.setLayoutParams(layoutParams);

        rltContainer = view.findViewById(R.id.rlt_container);
        rltMsg1 = view.findViewById(R.id.rlt_msg_1);
        vPoint1 = view.findViewById(R.id.v_point);
        tvContent1 = view.findViewById(R.id.tv_content);
        tvTime1 = view.findViewById(R.id.tv_time);
        rltMsg2 = view.findViewById(R.id.rlt_msg_2);
        vPoint2 = view.findViewById(R.id.v_point_2);
        tvContent2 = view.findViewById(R.id.tv_content_2);
        tvTime2 = view.findViewById(R.id.tv_time_2);

        // The presenter keeps this view as its callback target for onChannelLatestNews.
        mChannelViewsVPresenter = new ChannelNewsVPresenter(this);
        mUserId = SPConfig.getString("sp_userid", "");
        // initConfig must run before any result arrives, because onChannelLatestNews and
        // setMessage1 read mLayoutConfig.size.
        initConfig();
        initListener();
    }
    private void initConfig() {
        mLayoutConfig = new LayoutConfig(LayoutConfig.SIZE_SMALL);
    }


    /**
     * Holds a single size value; SIZE_MID takes the row path in setMessage1 but does not fill the
     * second row, which only SIZE_LARGE does.
     */
    public static class LayoutConfig {
        public static final int SIZE_SMALL = 0;
        public static final int SIZE_MID = 1;
        public static final int SIZE_LARGE = 2;
        public static final String SMALL = "small";
        public static final String MEDIUM = "medium";
        public static final String LARGE = "large";

        public int size;

        public LayoutConfig(int size) {
            this.size = size;
        }
    }

    private void initListener() {
        rltContainerMin.setOnClickListener(goMessageDetailByMinLayout);
        rltMsg1.setOnClickListener(goMessageDetailByMsg1Layout);
        rltMsg2.setOnClickListener(goMessageDetailByMsg2Layout);

    }

    /**
     * Opens the group of the message the flipper shows at the moment of the tap; the tap is
     * ignored when the flipper has no current item or the item carries no message.
     */
    private final OnClickListener goMessageDetailByMinLayout = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (vfNotification.getCurrentData() == null
                    || ((HeaderSearchViewFlipper.FlipperData) vfNotification.getCurrentData()).getMessage() == null) {
                return;
            }
            goMessageDetail(((HeaderSearchViewFlipper.FlipperData) vfNotification.getCurrentData()).getMessage());
        }
    };

    /**
     * Needs at least one stored message, because row 1 maps to index 0.
     */
    private final OnClickListener goMessageDetailByMsg1Layout = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mMessages == null || mMessages.size() <= 0) {
                return;
            }
            goMessageDetail(mMessages.get(0));
        }
    };
    /**
     * Needs at least two stored messages, because row 2 maps to index 1.
     */
    private final OnClickListener goMessageDetailByMsg2Layout = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mMessages == null || mMessages.size() <= 1) {
                return;
            }
            goMessageDetail(mMessages.get(1));
        }
    };

    /**
     * 跳转到消息列表
     */
    private void goMessageDetail(Message message) {
        // Callers pass a non-null message after their own checks, so getGroupId and getGroupName
        // are safe to call here.
        Log.d(TAG, "goMessageDetail: " +message.getGroupId() + " " + message.getGroupName());
        RxBus.get().post(new ToMsgListEvent(message.getGroupId(), message.getGroupName()));
    }
    /**
     * 获取最新消息
     */
    public void updateData(String organizationId) {
        // Allows only one request at a time; the next call goes through only after
        // onChannelLatestNews has run and cleared the flag.
        if (!isFetchingData) {
            isFetchingData = true;
            mChannelViewsVPresenter.getLatestChannelMessage(organizationId);
        }
    }

    @Override
    public void onChannelLatestNews(boolean success, ArrayList<Message> results, String groupId, String groupName) {
        // The flag is cleared on success and on failure, so a failed fetch can be retried with a
        // new updateData call.
        isFetchingData = false;
        // The list is stored before setVisibility runs, so the VISIBLE check there sees the new
        // list and not the previous one.
        mMessages = results;
        // Failure or an empty list hides the card; a non-empty result fills the rows and shows it.
        if (!success || results.size() <= 0) {
            setVisibility(GONE);
        } else {
            // setMessage1 fills the content before the card is made visible.
            setMessage1(results);
            setVisibility(VISIBLE);
            // The second row is filled only for SIZE_LARGE; in flipper mode the whole list is
            // already in the flipper.
            if(mLayoutConfig.size == LayoutConfig.SIZE_LARGE) {
                setMessage2(results);
            }
        }
    }

    public boolean isFetchingData() {
        return isFetchingData;
    }

    /**
     * VISIBLE is ignored while mMessages is null or empty, so a card with no data stays hidden;
     * GONE and INVISIBLE always pass through.
     */
    @Override
    public void setVisibility(int visibility) {
        if (visibility == VISIBLE) {
            if (mMessages == null || mMessages.size() <= 0) {
                return;
            }
            super.setVisibility(visibility);
        } else {
            super.setVisibility(visibility);
        }
    }

    /**
     * Builds flipper items from the title, or from the summary when the title is empty, and skips
     * messages where both are empty, so the result can be shorter than the input. Unlike the rows,
     * no group name is added. The first full-width bar gets the separator colour; for "Team｜News",
     * indexOf returns 4 and the span covers [4,5).
     */
    private List<HeaderSearchViewFlipper.FlipperData> getFlipperData(List<Message> messages) {
        List<HeaderSearchViewFlipper.FlipperData> result = new ArrayList<>();
        for (Message message : messages) {
            HeaderSearchViewFlipper.FlipperData data = new HeaderSearchViewFlipper.FlipperData();
            String text;
            if (!StringUtils.isEmpty(message.getTitle())) {
                text = message.getTitle();
            } else {
                text = message.getSummary();
            }

            if (!StringUtils.isEmpty(text)) {
                if (text.contains("｜")) {
                    SpannableString ss = new SpannableString(text);
                    int index = text.indexOf("｜");
                    ss.setSpan(new ForegroundColorSpan(Utils.getColor(R.color.global_separator_color)), index, index + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    data.setSpannableString(ss);
                } else {
                    data.setString(text);
                }
                data.setMessage(message);
                result.add(data);
            }
        }
        return result;
    }

    /**
     * Child 0 is the inflated card; its side margins are 0 in flipper mode and 10dp in row mode.
     * Flipping is stopped first, so the old list does not keep rotating, and it is restarted only
     * in flipper mode after the new data is set.
     */
    private void setMessage1(ArrayList<Message> messages) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getChildAt(0).getLayoutParams();
        vfNotification.setAutoStart(false);
        vfNotification.stopFlipping();
        if(mLayoutConfig.size == LayoutConfig.SIZE_SMALL) {
            rltContainer.setVisibility(View.GONE);
            rltContainerMin.setVisibility(View.VISIBLE);
            params.setMarginStart(0);
            params.setMarginEnd(0);
            vfNotification.setDataList(getFlipperData(messages));
            vfNotification.setAutoStart(true);
            vfNotification.startFlipping();
        } else {
            int margin = Utils.dp2px(10);
            params.setMarginStart(margin);
            params.setMarginEnd(margin);
            rltContainer.setVisibility(View.VISIBLE);
            rltContainerMin.setVisibility(View.GONE);
            // Index 0 is safe here because onChannelLatestNews calls this only with a non-empty
            // list.
            Message message = messages.get(0);
            rltMsg1.setVisibility(View.VISIBLE);
            // Because true is passed, the text gets the group-name prefix; for group "HR" and
            // title "Leave" it becomes "HR｜Leave", and the bar at index 2 is coloured.
            String text = getContent(message,true);
            if (!StringUtils.isEmpty(text)) {
                if (text.contains("｜")) {
                    SpannableString ss = new SpannableString(text);
                    int index = text.indexOf("｜");
                    ss.setSpan(new ForegroundColorSpan(Utils.getColor(R.color.global_separator_color)), index, index + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tvContent1.setText(ss);
                } else {
                    tvContent1.setText(text);
                }
            }
            tvTime1.setText(getTime(message));
            // The dot is gray for read messages and red7 for unread ones.
            vPoint1.setPointColor(message.isRead() ? Utils.getColor(R.color.icon_gray) : Utils.getColor(R.color.red7));
        }
    }

    private void setMessage2(ArrayList<Message> messages) {
        // Row 2 is shown only when there is a second message; otherwise it is hidden, so a shorter
        // list does not leave an old row on screen.
        if (messages.size() > 1) {
            Message message = messages.get(1);
            rltMsg2.setVisibility(View.VISIBLE);
            String text = getContent(message,true);
            if (!StringUtils.isEmpty(text)) {
                if (text.contains("｜")) {
                    SpannableString ss = new SpannableString(text);
                    int index = text.indexOf("｜");
                    ss.setSpan(new ForegroundColorSpan(Utils.getColor(R.color.global_separator_color)), index, index + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tvContent2.setText(ss);
                } else {
                    tvContent2.setText(text);
                }
            }
            tvTime2.setText(getTime(message));
            vPoint2.setPointColor(message.isRead() ? Utils.getColor(R.color.icon_gray) : Utils.getColor(R.color.red7));
        } else {
            rltMsg2.setVisibility(View.GONE);
        }
    }

    /**
     * Picks the text field by the corrected type from getItemViewType: 2 uses content; 3 uses the
     * first related message's title when one exists; 4 uses the first URL message's title when one
     * exists; 6 uses summary; 7 and 8 use title; every other type takes the first non-empty of
     * title, summary and content, or "". For type 3, an empty related title stays empty and does
     * not fall back to the message title.
     */
    private String getContent(Message message, boolean isShouGroupName) {
        String text;
        int itemType = getItemViewType(message);
        if (itemType == 2) {
            text = message.getContent();
        } else if (itemType == 3) {
            text = message.getTitle();
            if (message.getRtMsgs() != null && message.getRtMsgs().size() > 0) {
                text = message.getRtMsgs().get(0).getTitle();
                if (!StringUtils.isEmpty(text)) {
                    if (message.isPreview()) {
                        text = Utils.getString(R.string.base_preview) + text;
                    }
                    // The keep-secret prefix is added after the preview prefix, so it ends up
                    // first when both apply.
                    if ("NONE".equals(message.getShareTo())) {
                        text = Utils.getString(R.string.base_keep_secret) + text;
                    }
                }
            }
        } else if (itemType == 4) {
            text = message.getTitle();
            if (message.getUrlMsgs() != null && message.getUrlMsgs().size() > 0) {
                text = message.getUrlMsgs().get(0).getTitle();
            }
        } else if (itemType == 6) {
            text = message.getSummary();
        } else if (itemType == 7 || itemType == 8) {
            text = message.getTitle();
        } else {
            if (!StringUtils.isEmpty(message.getTitle())) {
                text = message.getTitle();
            } else if (!StringUtils.isEmpty(message.getSummary())) {
                text = message.getSummary();
            } else if (!StringUtils.isEmpty(message.getContent())) {
                text = message.getContent();
            } else {
                text = "";
            }
        }
        // When the flag is set and a group name exists, the result is "group｜text", using the same
        // full-width bar that the content setters colour.
        if (isShouGroupName) {
            if (StringUtils.isEmpty(message.getGroupName())) {
                return text;
            } else {
                return message.getGroupName() + "｜" + text;
            }
        }
        return text;
    }
    private String getTime(Message message) {
        // Passes the creation date and its expected format to Utils.getTimeRecentDescribe, which
        // produces the text for the time field.
        return Utils.getTimeRecentDescribe(message.getCreationDate(), "yyyy-MM-dd HH:mm:ss");
    }
    /**
     * 修正 UI 类型
     */
    public int getItemViewType(Message message) {
        // Only UI type 2 is remapped. A UM message sent by the current user becomes 6 and shows
        // its summary in getContent. A DM message becomes 8 and shows its title. Any other type 2
        // message stays 2 and shows its content. Every other type is returned unchanged.
        int uiType = message.getUIType();

        if (uiType == 2) {
            if (Message.MessageSendType.UM.equals(message.getMessageSendType())
                    && mUserId.equals(message.getSenderId())) {
                uiType = 6;
            } else if (Message.MessageSendType.DM.equals(message.getMessageSendType())) {
                uiType = 8;
            } else {
                uiType = 2;
            }
        }
        return uiType;
    }

    @Override
    protected void onDetachedFromWindow() {
        // The presenter is flagged before the detach goes on to the superclass.
        mChannelViewsVPresenter.setDestroy(true);
        super.onDetachedFromWindow();
    }

    /**
     * Implemented by the owner and passed in through setOpenApplicationListener.
     */
    public interface IChannelNewsClickListener {
        void openApplicationByMenuId(String menuId);
    }
}
