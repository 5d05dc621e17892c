/*
 * Shows a message channel's detail page: icon, name, description, pin-to-top and do-not-disturb
 * switches, a subscribe toggle, and the channel's latest messages. The MsgGroupInfo arrives as a
 * parcelable extra, and if it is absent nothing is set up. init sets the switches from the
 * presenter and requests the full detail; onMsgGroupInfoAccept then fills in the description,
 * subscription state and message list. Switch changes and subscribe taps go through
 * ChannelDetailActPresenter and post RxBus events. On back, the possibly updated MsgGroupInfo is
 * returned as the "groupinfo" result.
 */
package com.zennomex.messages.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.launcher.ARouter;
import com.zennomex.baselibrary.activity.BaseAppActivity;
import com.zennomex.baselibrary.bean.AppMaintenanceList;
import com.zennomex.baselibrary.bean.Message;
import com.zennomex.baselibrary.bean.MsgGroupDnd;
import com.zennomex.baselibrary.bean.MsgGroupInfo;
import com.zennomex.baselibrary.communication.IAppsProvider;
import com.zennomex.baselibrary.config.SPConfig;
import com.zennomex.baselibrary.rxbus.ChannelUpdateEvent;
import com.zennomex.baselibrary.rxbus.MessageUpdateEvent;
import com.zennomex.baselibrary.rxbus.RxBus;
import com.zennomex.baselibrary.utils.ImageLoadUtils;
import com.zennomex.baselibrary.utils.LogUtils;
import com.zennomex.baselibrary.utils.Utils;
import com.zennomex.baselibrary.widget.SwitchView;
import com.zennomex.messages.R;
import com.zennomex.messages.R2;
import com.zennomex.messages.presenter.ChannelDetailActPresenter;
import com.zennomex.webview.WebActivity;

import java.util.ArrayList;

public class ChannelDetailActivity extends BaseAppActivity<ChannelDetailActPresenter, IChannelDetailActivity> implements IChannelDetailActivity {

    /**
     * Key under which both launchers put the MsgGroupInfo and from which readIntent reads it back.
     */
    public static final String EXTRA_MSG_GROUP_INFO = "extra_msg_group_info";

    private static final String TAG = "ChannelDetailActivity";

    public static void startActivity(Activity activity, MsgGroupInfo msgGroupInfo) {
        Intent intent = new Intent(activity, ChannelDetailActivity.class);
        intent.putExtra(EXTRA_MSG_GROUP_INFO, msgGroupInfo);
        activity.startActivity(intent);
    }

    /**
     * For callers that want the "groupinfo" result set in onBackPressedSupport.
     */
    public static void startActivityForResult(Activity activity, MsgGroupInfo msgGroupInfo, int requestCode) {
        Intent intent = new Intent(activity, ChannelDetailActivity.class);
        intent.putExtra(EXTRA_MSG_GROUP_INFO, msgGroupInfo);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected int setStatusBarView() {
        return R.id.status_bar_view;
    }

    @Override
    protected Object setLayout() {
        return R.layout.msg_activity_channel_detail;
    }

    /**
     * Filled by id in ChannelDetailActivity_ViewBinding and set back to null by its unbind.
     */
    @BindView(R2.id.iv_icon)
    ImageView ivIcon;
    @BindView(R2.id.tv_name)
    TextView tvName;
    @BindView(R2.id.tv_description)
    TextView tvDescription;
    @BindView(R2.id.rlt_subscribe)
    RelativeLayout rltSubscribe;
    @BindView(R2.id.tv_subscribe)
    TextView tvSubscribe;
    @BindView(R2.id.iv_background)
    ImageView ivBackground;
    @BindView(R2.id.switch_to_top)
    SwitchView switchToTop;
    @BindView(R2.id.switch_no_disturb)
    SwitchView switchNoDisturb;

    @BindView(R2.id.tv_msg_flag)
    TextView tvMsgFlag;
    @BindView(R2.id.ll_msg_container)
    LinearLayout llMsgContainer;

    /**
     * Injected by ARouter in onBindView; getMaintenanceInfo checks it for null before use.
     */
    @Autowired
    IAppsProvider iAppsProvider;

    /**
     * Read from the intent, updated in place when subscription changes, and returned on back.
     */
    private MsgGroupInfo msgGroupInfo;

    @Override
    protected void onBindView(Bundle bundle) {
        // Injection runs first so that iAppsProvider is set before anything reads it.
        ARouter.getInstance().inject(this);

        readIntent(getIntent());
        // init dereferences msgGroupInfo throughout, so without the extra the page is left
        // unfilled.
        if (msgGroupInfo != null) {
            init();
        }
    }

    @Override
    protected int getPageColor() {
        return R.color.global_system_color;
    }

    private void readIntent(Intent intent) {
        msgGroupInfo = intent.getParcelableExtra(EXTRA_MSG_GROUP_INFO);
    }

    private void init() {
        // The loading indicator is dismissed in onMsgGroupInfoAccept and onChannelSubscribe.
        showLoading();
        // The scale defaults to 1 when unset. Above 1 the name and description margins use dp_12
        // and dp_4 instead of dp_20 and dp_8; a scale of exactly 1 keeps the larger ones.
        float scale = SPConfig.getFloat("fontSizeScale", 1);
        RelativeLayout.LayoutParams nameParams = (RelativeLayout.LayoutParams) tvName.getLayoutParams();
        nameParams.topMargin = scale > 1.0f ? Utils.getDimen(R.dimen.dp_12) : Utils.getDimen(R.dimen.dp_20);
        tvName.setLayoutParams(nameParams);
        RelativeLayout.LayoutParams descriptionParams = (RelativeLayout.LayoutParams) tvDescription.getLayoutParams();
        descriptionParams.topMargin = scale > 1.0f ? Utils.getDimen(R.dimen.dp_4) : Utils.getDimen(R.dimen.dp_8);
        tvDescription.setLayoutParams(descriptionParams);

        // Initial states are set before the listeners are attached at the end of init, so setting
        // them cannot reach onStateChangedListener.
        switchToTop.setOpened(getPresenter().isToTop(msgGroupInfo));
        switchNoDisturb.setOpened(getPresenter().isDnd(msgGroupInfo));
        getPresenter().getGroupInfoDetail(msgGroupInfo.getGroupId());

        ImageLoadUtils.loadImageWithOrgId(ivIcon, msgGroupInfo.getGroupIconUrl(), "hipsmsg",
                msgGroupInfo.getTenantId(), R.drawable.base_default_icon);

        tvName.setText(msgGroupInfo.getGroupName());

        // Stays hidden until onMsgGroupInfoAccept learns that subscription is not compulsory.
        rltSubscribe.setVisibility(View.GONE);
        switchToTop.setOnStateChangedListener(onStateChangedListener);
        switchNoDisturb.setOnStateChangedListener(onStateChangedListener);
    }

    @OnClick(R2.id.rlt_search)
    void onSearchClick(View view) {
        ChannelMsgSearchActivity.startActivity(this, msgGroupInfo);
    }

    @OnClick(R2.id.rlt_subscribe)
    void onSubscribe(View view) {
        showLoading();
        // No target state is sent; onChannelSubscribe flips the local flag when the request
        // succeeds.
        getPresenter().setChannelSubscribe(msgGroupInfo.getGroupId());
    }

    /**
     * Shared by both switches, with the switch instance deciding which setting changes. Pin-to-top
     * is applied and shown at once, along with a sticky MessageUpdateEvent. Do-not-disturb only
     * calls the presenter; onMsgGroupDnd later sets the switch and posts the event.
     */
    private SwitchView.OnStateChangedListener onStateChangedListener = new SwitchView.OnStateChangedListener() {
        @Override
        public void toggleToOn(SwitchView switchView) {
            if (switchView == switchToTop) {
                // 1 pins the channel; the toggleToOff branch passes 0 to unpin it.
                getPresenter().setToTop(msgGroupInfo, 1);
                switchView.setOpened(true);
                RxBus.get().postSticky(new MessageUpdateEvent());
            } else if (switchView == switchNoDisturb) {
                LogUtils.e(TAG, "=================");
                getPresenter().setDnd(msgGroupInfo, true);
            }
        }

        @Override
        public void toggleToOff(SwitchView switchView) {
            if (switchView == switchToTop) {
                getPresenter().setToTop(msgGroupInfo, 0);
                switchView.setOpened(false);
                RxBus.get().postSticky(new MessageUpdateEvent());
            } else if (switchView == switchNoDisturb) {
                getPresenter().setDnd(msgGroupInfo, false);
            }
        }
    };

    @Override
    protected ChannelDetailActPresenter createPresenter() {
        return new ChannelDetailActPresenter();
    }

    @Override
    public void onChannelSubscribe(boolean isSuccess, String errorMessage) {
        dismissLoading();
        // ChannelUpdateEvent is posted whether or not the request succeeded.
        RxBus.get().post(new ChannelUpdateEvent());
        if (isSuccess) {
            // A null flag counts as not subscribed, so the first success sets it to true.
            // Otherwise the flag is inverted: for example, true becomes false and the label goes
            // back to the subscribe text.
            if (msgGroupInfo.getSubscribed() != null) {
                msgGroupInfo.setSubscribed(!msgGroupInfo.getSubscribed());
            } else {
                msgGroupInfo.setSubscribed(true);
            }
            tvSubscribe.setText(msgGroupInfo.getSubscribed() != null && msgGroupInfo.getSubscribed()
                    ? Utils.getString(R.string.base_cancel_subscribed) : Utils.getString(R.string.base_subscribe));
        }
    }

    @Override
    public void onMsgGroupInfoAccept(boolean isSuccess, MsgGroupInfo detail) {
        dismissLoading();
        if (isSuccess){
            tvDescription.setText(detail.getGroupDescription());
            //刷新DND
            switchNoDisturb.setOpened(detail.isDnd());

            // Channels with compulsory subscription keep the subscribe row hidden; all others show
            // it.
            rltSubscribe.setVisibility(detail.getCompelSubscribe() ? View.GONE : View.VISIBLE);
            // the detail's subscription is what a tap toggles and what goes back as "groupinfo"
            msgGroupInfo.setSubscribed(detail.getSubscribed());
            // Boolean.TRUE.equals treats a null subscription as not subscribed.
            tvSubscribe.setText(!Boolean.TRUE.equals(detail.getSubscribed()) ? Utils.getString(R.string.base_subscribe)
                    : Utils.getString(R.string.base_cancel_subscribed));

            ArrayList<Message> messages = detail.getLastMessage();
            // With no last messages, the flag header stays hidden and no rows are added; otherwise
            // rows are appended to the container.
            if (messages != null && messages.size() > 0) {
                tvMsgFlag.setVisibility(View.VISIBLE);
                onBindLastMessages(messages);
            }
        }
    }

    @Override
    public void onMsgGroupDnd(MsgGroupDnd msgGroupDnd) {
        // A null result leaves the switch as the user set it and posts nothing.
        if (msgGroupDnd!=null){
            switchNoDisturb.setOpened(msgGroupDnd.isDnd());
            RxBus.get().postSticky(new MessageUpdateEvent());
        }
    }

    private void onBindLastMessages(ArrayList<Message> messages) {
        for (Message message : messages) {
            // Inflated with attachToRoot false so each row can be bound before it is added.
            View view = LayoutInflater.from(this).inflate(R.layout.msg_item_channel_msg, llMsgContainer, false);
            onBindMessageView(message, view);
            llMsgContainer.addView(view);
        }
    }


    private void onBindMessageView(Message msg, View view) {
        TextView textView = view.findViewById(R.id.tv_title);
        ImageView imageView = view.findViewById(R.id.iv_image);
        ImageView ivAnnex = view.findViewById(R.id.iv_annex);

        // The types follow onItemClick: 2 text, 3 rich text, 4 URL, 7 menu. Any other type keeps
        // the layout's defaults but still gets a click listener.
        if (msg.getUIType() == 2) {
            textView.setText(msg.getSummary());
            ivAnnex.setVisibility(View.GONE);
        } else if (msg.getUIType() == 4) {
            if (msg.getUrlMsgs() != null && msg.getUrlMsgs().size() > 0) {
                String url = msg.getUrlMsgs().get(0).getCoverUrl();
                textView.setText(msg.getUrlMsgs().get(0).getTitle());
                // "NO_COVER_URL" marks an entry without a cover, so the image is hidden instead of
                // loaded.
                if ("NO_COVER_URL".equals(url)) {
                    imageView.setVisibility(View.GONE);
                } else {
                    imageView.setVisibility(View.VISIBLE);
                    ImageLoadUtils.loadImage(imageView, url, "hipsmsg", 0);
                }
                ivAnnex.setVisibility(View.GONE);
            }
        } else if (msg.getUIType() == 3) {
            if (msg.getRtMsgs() != null && msg.getRtMsgs().size() > 0) {
                String url = msg.getRtMsgs().get(0).getCoverUrl();
                textView.setText(msg.getRtMsgs().get(0).getTitle());
                if ("NO_COVER_URL".equals(url)) {
                    imageView.setVisibility(View.GONE);
                } else {
                    imageView.setVisibility(View.VISIBLE);
                    ImageLoadUtils.loadImage(imageView, url, "hipsmsg", 0);
                }
                // Only rich-text rows can show the attachment icon, and only when the first entry
                // has a file.
                ivAnnex.setVisibility(msg.getRtMsgs().get(0).isHasFile() ? View.VISIBLE : View.GONE);
            }
        } else if (msg.getUIType() == 7) {
            textView.setText(msg.getTitle());
            ivAnnex.setVisibility(View.GONE);
        }

        view.setOnClickListener(v -> onClick(v, msg));
    }

    private void onClick(View view, Message msg) {
        onItemClick(msg);
    }

    public void onItemClick(Message msg) {
        if (msg.getUIType() == 2) {
            TextMsgContentActivity.startActivity(this, msg, msgGroupInfo.getTenantId());
        } else if (msg.getUIType() == 3 || msg.getUIType() == 4) {
            // Always opens the first entry, at position 0.
            onChildClickListener(msg, 0);
        } else if (msg.getUIType() == 7) {
            // Menu messages are passed to onMenuApplication with their submenu id and content.
            onMenuApplication(msg.getSubmenuId(), msg.getContent());
        }
    }

    /**
     * position selects which URL or rich-text entry opens, and it must be inside the list or get
     * throws IndexOutOfBoundsException. The page title is the message title, not the entry title.
     */
    public void onChildClickListener(Message msg, int position) {
        String url = "";
        boolean canCallBack = true;
        if (msg.getUIType() == 4) {
            if (msg.getUrlMsgs() != null && msg.getUrlMsgs().size() > 0) {
                String tid = msg.getUrlMsgs().get(position).getUrlMsgId();
                Message.UrlMsg urlMsg = msg.getUrlMsgs().get(position);
                url = urlMsg.getRedirectUrll();
                if (urlMsg.getHideNavigation() != null && urlMsg.getHideNavigation()) {
                    canCallBack = false;
                } else {
                    canCallBack = true;
                }
                // The URL entry's id is reported to the presenter before the page opens; rich-text
                // entries send no such report.
                getPresenter().clickUrlMsg(tid);
            }
        } else if (msg.getUIType() == 3) {
            if (msg.getRtMsgs() != null && msg.getRtMsgs().size() > 0) {
                Message.RichTextMsg richTextMsg = msg.getRtMsgs().get(position);

                url = richTextMsg.getRtMsgUrl();

                if (richTextMsg.getHideNavigation() != null && richTextMsg.getHideNavigation()) {
                    canCallBack = false;
                } else {
                    canCallBack = true;
                }
            }
        }

        // With no matching entry the URL stays empty and navigation stays allowed.
        WebActivity.startActivity(this, url, canCallBack,
                msg.getTitle(), msg, msgGroupInfo.getTenantId(), msg.getSkeletonScreen());
    }

    @Override
    protected IChannelDetailActivity createView() {
        return this;
    }

    @Override
    protected AppMaintenanceList.MaintenanceInfo getMaintenanceInfo(String menuId) {
        // Null when ARouter supplied no IAppsProvider.
        if (iAppsProvider != null) {
            return iAppsProvider.getMaintenanceInfoByMenuId(menuId);
        }
        return null;
    }

    @Override
    public void onBackPressedSupport() {
        // The result is set before super handles back, so a startActivityForResult caller gets
        // RESULT_OK with the current group info, including any subscription change.
        Intent intent = new Intent();
        intent.putExtra("groupinfo", msgGroupInfo);
        setResult(RESULT_OK, intent);
        super.onBackPressedSupport();
    }
}
