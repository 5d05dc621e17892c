/*
 * Shows a list of Message objects in a RecyclerView, using a different row layout for each kind of
 * message. getItemViewType starts from each message's UI type and splits type 2 into a right-hand
 * bubble (6), a card (8) or a left-hand bubble (2). onCreateViewHolder inflates the holder that
 * matches the type, and onBindViewHolder hands the row to a bind method for that type. Rich-text
 * and URL rows show their first entry in the main card and add one child row for each further
 * entry. Clicks and long clicks on rows and child rows all go to one optional listener, with the
 * adapter position and, for child rows, the entry index.
 */
package com.zennomex.messages.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zennomex.baselibrary.bean.Message;
import com.zennomex.baselibrary.bean.MsgGroupInfo;
import com.zennomex.baselibrary.config.SPConfig;
import com.zennomex.baselibrary.utils.ImageLoadUtils;
import com.zennomex.baselibrary.utils.StringUtils;
import com.zennomex.baselibrary.utils.Utils;
import com.zennomex.messages.R;

import java.util.ArrayList;

public class MsgListAdapter extends RecyclerView.Adapter {
    private static final String TAG = "MsgListAdapter";
    private Context mContext;
    /**
     * Held by reference, not copied: getItemCount and every bind method read this list directly,
     * so a caller that changes it must notify the adapter.
     */
    private ArrayList<Message> mMessages;
    /**
     * Read once in the constructor and used as the avatar for every sender bubble (type 6).
     */
    private String mImgHead;
    /**
     * Current user id, read once from preferences and defaulting to an empty string; a UM message
     * whose sender id equals it becomes a sender bubble.
     */
    private String mUserId;
    /**
     * May be null; every click path checks it before calling.
     */
    private OnSubItemLongClickListener onLongItemClickListener;
    /**
     * Passed to every loadImageWithOrgId call for covers and the group icon.
     */
    private String tenantId;
    /**
     * Supplies the icon for receiver bubbles; its getGroupIconUrl is called without a null check
     * whenever a type 2 row is bound.
     */
    private MsgGroupInfo msgGroupInfo;
    public MsgListAdapter(Context context, ArrayList<Message> list, MsgGroupInfo msgGroupInfo, String tenantId) {
        this.msgGroupInfo = msgGroupInfo;
        // mUserId must be read before the next line, because the head-image preference key is
        // built from it; for a user id "u1" the key is "sp_contact_user_head" followed by "u1".
        mUserId = SPConfig.getString("sp_userid", "");
        mContext = context;
        mMessages = list;
        mImgHead = SPConfig.getString("sp_contact_user_head" + mUserId, "");
        this.tenantId = tenantId;
    }

    /**
     * The row and child click handlers read this field when they fire, so a listener set after
     * rows are bound still receives their events.
     */
    public void setOnLongItemClickListener(OnSubItemLongClickListener onLongItemClickListener) {
        this.onLongItemClickListener = onLongItemClickListener;
    }

    @Override
    public int getItemViewType(int position) {
        // Any UI type other than 2 is returned unchanged, so types 1, 3, 4, 5, 6, 7 and 8 can also
        // come straight from the message.
        int type = mMessages.get(position).getUIType();
        Message message = mMessages.get(position);
        // Example: a type 2 UM message whose sender id equals mUserId gives 6; the same message
        // from another sender gives 2; a type 2 DM message gives 8. Only a UM message sent by the
        // current user becomes a sender bubble.
        if (type == 2) {
            if (Message.MessageSendType.UM.equals(message.getMessageSendType()) &&
                    mUserId.equals(message.getSenderId())) {
                return 6;
            } else if (Message.MessageSendType.DM.equals(message.getMessageSendType())) {
                return 8;
            } else {
                return 2;
            }
        }
        return type;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Types 3 and 4 share the rich-text layout; 8, 7 and every unlisted type get the common
        // card layout; type 1 is the new-message tip, which holds no data.
        if (viewType == 1) {
            return new NewMsgBelowHolder(LayoutInflater.from(mContext).inflate(R.layout.msg_item_new_msg_tip, parent, false));
        } else if (viewType == 3 ||
                viewType == 4) {
            return new RichTextMsgViewHolder(LayoutInflater.from(mContext).inflate(R.layout.msg_item_richtext_msg, parent, false));
        } else if (viewType == 8) {
            return new CommonMsgViewHolder(LayoutInflater.from(mContext).inflate(R.layout.msg_item_message, parent, false));
        } else if (viewType == 5) {
            return new GrayViewHolder(LayoutInflater.from(mContext).inflate(R.layout.msg_item_gray, parent, false));
        } else if (viewType == 6) {
            return new SenderTextMsgViewHolder(LayoutInflater.from(mContext).inflate(R.layout.msg_item_right_bubble, parent, false));
        } else if (viewType == 2) {
            return new ReceiverTextMsgViewHolder(LayoutInflater.from(mContext).inflate(R.layout.msg_item_left_bubble, parent, false));
        } else {
            return new CommonMsgViewHolder(LayoutInflater.from(mContext).inflate(R.layout.msg_item_message, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // getItemViewType is worked out again for each branch. Type 1 has no bind method, but it
        // still gets the click handlers below.
        if (getItemViewType(position) == 2) {
            onReceiverMsgViewHolder(holder, position);
        } else if (getItemViewType(position) == 3) {
            onRichTextMsgBindViewHolder(holder, position);
        } else if (getItemViewType(position) == 4) {
            onUrlMsgBindViewHolder(holder, position);
        } else if (getItemViewType(position) == 5){
            onGrayBindViewHolder(holder, position);
        } else if (getItemViewType(position) == 6) {
            onSenderMsgViewHolder(holder, position);
        } else if (getItemViewType(position) == 8 ||
                getItemViewType(position) == 7) {
            onCommonMsgBindViewHolder(holder, position);
        }
        // The handlers capture the position this row was bound at and report that index.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onLongItemClickListener != null) {
                    onLongItemClickListener.onItemClick(position);
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (onLongItemClickListener != null) {
                    onLongItemClickListener.onItemLongClick(position);
                }
                // Returning true consumes the long press, so the plain click handler does not also
                // fire for the same touch.
                return true;
            }
        });
    }

    private void onCommonMsgBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Message message = mMessages.get(position);
        CommonMsgViewHolder commonMsgViewHolder = (CommonMsgViewHolder) holder;
        // The creation date and a date pattern are passed to Utils.getTimeRecentDescribe, and its
        // text is shown as the row time; every bind method uses the same call.
        String timeDescribe = Utils.getTimeRecentDescribe(message.getCreationDate(), "yyyy-MM-dd HH:mm:ss");
        commonMsgViewHolder.tvTime.setText(timeDescribe);
        commonMsgViewHolder.tvContent.setText(message.getSummary());
        commonMsgViewHolder.tvTitle.setText(message.getTitle());
        // Shows the message's own action text when it is non-empty, and otherwise the default
        // base_deal_now string.
        if (!StringUtils.isEmpty(message.getActionDesc())) {
            commonMsgViewHolder.tvDeal.setText(message.getActionDesc());
        } else {
            commonMsgViewHolder.tvDeal.setText(Utils.getString(R.string.base_deal_now));
        }
    }

    private void onRichTextMsgBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Message message = mMessages.get(position);
        RichTextMsgViewHolder richTextMsgViewHolder = (RichTextMsgViewHolder) holder;
        String timeDescribe = Utils.getTimeRecentDescribe(message.getCreationDate(), "yyyy-MM-dd HH:mm:ss");
        richTextMsgViewHolder.tvTime.setText(timeDescribe);
        richTextMsgViewHolder.tvTitle.setText(message.getTitle());
        // The container is cleared before child rows are added. Holders are recycled, so without
        // this the child rows of an earlier message would stay and new ones would pile up below
        // them.
        richTextMsgViewHolder.llContainer.removeAllViews();
        // With no rich-text entries, only the time and the message title are set.
        if (message.getRtMsgs() != null && message.getRtMsgs().size() > 0) {
            ArrayList<Message.RichTextMsg> rtMsgs = message.getRtMsgs();
            Message.RichTextMsg firstRichText = rtMsgs.get(0);
            // "NO_COVER_URL" marks an entry without a cover. Without a cover the summary may use
            // up to 3 lines, and the divider and action area show only when there is a single
            // entry. With a cover the summary is held to 1 line and the divider and action area
            // are hidden.
            if ("NO_COVER_URL".equals(firstRichText.getCoverUrl())) {
                richTextMsgViewHolder.tvSummary.setMaxLines(3);
                richTextMsgViewHolder.ivCover.setVisibility(View.GONE);
                ArrayList<Message.RichTextMsg> richTextMsgs = message.getRtMsgs();
                if (richTextMsgs == null || richTextMsgs.size() <= 1) {
                    richTextMsgViewHolder.viewLine.setVisibility(View.VISIBLE);
                    richTextMsgViewHolder.rltDeal.setVisibility(View.VISIBLE);
                } else {
                    richTextMsgViewHolder.viewLine.setVisibility(View.GONE);
                    richTextMsgViewHolder.rltDeal.setVisibility(View.GONE);
                }
            } else {
                richTextMsgViewHolder.tvSummary.setMaxLines(1);
                richTextMsgViewHolder.ivCover.setVisibility(View.VISIBLE);
                richTextMsgViewHolder.viewLine.setVisibility(View.GONE);
                richTextMsgViewHolder.rltDeal.setVisibility(View.GONE);
                ImageLoadUtils.loadImageWithOrgId(richTextMsgViewHolder.ivCover,
                        firstRichText.getCoverUrl(), "hipsmsg", tenantId,0);
            }
            // The first entry's title replaces the message title only when it is non-empty.
            // Prefixes are added in order: preview first, then keep-secret in front of that. A
            // preview with shareTo "NONE" therefore reads keep-secret, preview, title.
            String title = firstRichText.getTitle();
            if (!StringUtils.isEmpty(title)) {
                if (message.isPreview()) {
                    title = Utils.getString(R.string.base_preview) + title;
                }
                if ("NONE".equals(message.getShareTo())) {
                    title = Utils.getString(R.string.base_keep_secret) + title;
                }
                richTextMsgViewHolder.tvTitle.setText(title);
            }
            richTextMsgViewHolder.tvSummary.setText(firstRichText.getSummary());
            richTextMsgViewHolder.ivAnnex.setVisibility(firstRichText.isHasFile() ? View.VISIBLE : View.GONE);
            // Must run after the container was cleared above; it adds a child row for each entry
            // after the first.
            onSubRichTextBindViewHolder(richTextMsgViewHolder, position);
        }
    }

    /**
     * Uses the same layout and flow as the rich-text bind, but with URL entries. Only the cover,
     * title and summary of the first entry are set here.
     */
    private void onUrlMsgBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Message message = mMessages.get(position);
        RichTextMsgViewHolder richTextMsgViewHolder = (RichTextMsgViewHolder) holder;
        String timeDescribe = Utils.getTimeRecentDescribe(message.getCreationDate(), "yyyy-MM-dd HH:mm:ss");
        richTextMsgViewHolder.tvTime.setText(timeDescribe);
        richTextMsgViewHolder.tvTitle.setText(message.getTitle());
        richTextMsgViewHolder.llContainer.removeAllViews();
        // With no URL entries, only the time and the message title are shown.
        if (message.getUrlMsgs() != null && message.getUrlMsgs().size() > 0) {
            Message.UrlMsg url = message.getUrlMsgs().get(0);
            if ("NO_COVER_URL".equals(url.getCoverUrl())) {
                richTextMsgViewHolder.ivCover.setVisibility(View.GONE);
            } else {
                richTextMsgViewHolder.ivCover.setVisibility(View.VISIBLE);
                ImageLoadUtils.loadImageWithOrgId(richTextMsgViewHolder.ivCover,
                        url.getCoverUrl(),"hipsmsg",tenantId,0);
            }
            String title = url.getTitle();
            // An empty entry title leaves the message title that was set above.
            if (!StringUtils.isEmpty(title)) {
                richTextMsgViewHolder.tvTitle.setText(title);
            }
            richTextMsgViewHolder.tvSummary.setText(url.getSummary());
            onSubUrlMsgBindViewHolder(richTextMsgViewHolder, position);
        }
    }

    @Override
    public int getItemCount() {
        return mMessages.size();
    }

    /**
     * Called only when the entry list is non-null and non-empty. The loop starts at index 1
     * because entry 0 is already shown in the main card. For 3 entries it adds two child rows,
     * with child indices 1 and 2, and those indices are what the child callbacks receive.
     */
    private void onSubRichTextBindViewHolder(RichTextMsgViewHolder holder, int position) {
        Message message = mMessages.get(position);
        ArrayList<Message.RichTextMsg> rtMsgs = message.getRtMsgs();
        for (int i = 1; i < rtMsgs.size(); i++) {
            final int childPosition = i;
            Message.RichTextMsg rtMsg = rtMsgs.get(childPosition);
            // The row is inflated against the item view so it gets layout params, but attachToRoot
            // is false because it goes into llContainer below. The item view must be a ViewGroup
            // for this cast.
            final View child = LayoutInflater.from(mContext).inflate(R.layout.msg_item_sub_richtext_msg, (ViewGroup) holder.itemView, false);
            View viewTop = child.findViewById(R.id.view_top);
            TextView tvTitle = child.findViewById(R.id.tv_title);
            ImageView ivCover = child.findViewById(R.id.iv_image);
            ImageView ivAnnex = child.findViewById(R.id.msg_list_iv_annex);
            // childPosition starts at 1, so the top divider is shown on every child row.
            viewTop.setVisibility(childPosition == 0 ? View.GONE : View.VISIBLE);
            tvTitle.setText(rtMsg.getTitle());
            if ("NO_COVER_URL".equals(rtMsg.getCoverUrl())) {
                ivCover.setVisibility(View.GONE);
            } else {
                ivCover.setVisibility(View.VISIBLE);
                ImageLoadUtils.loadImageWithOrgId(ivCover, rtMsg.getCoverUrl(),"hipsmsg",tenantId,0);
            }
            ivAnnex.setVisibility(rtMsg.isHasFile() ? View.VISIBLE : View.GONE);
            // Added before the listeners are set, in list order, so the child rows appear in the
            // same order as the entries.
            holder.llContainer.addView(child);
            child.setOnClickListener(v -> {
                if (onLongItemClickListener != null) {
                    onLongItemClickListener.onChildClickListener(position, childPosition);
                }
            });
            child.setOnLongClickListener(v -> {
                if (onLongItemClickListener != null) {
                    onLongItemClickListener.onChildLongClickListener(position, childPosition);
                }
                return true;
            });
        }
    }

    /**
     * Same child-row scheme as the rich-text version, reusing the sub rich-text layout; URL
     * entries have no attachment icon. Entry 0 stays in the main card, so child indices start at
     * 1.
     */
    private void onSubUrlMsgBindViewHolder(RichTextMsgViewHolder holder, int position) {
        Message message = mMessages.get(position);
        ArrayList<Message.UrlMsg> urlMsgs = message.getUrlMsgs();
        for (int i = 1; i < urlMsgs.size(); i++) {
            final int childPosition = i;
            Message.UrlMsg urlMsg = urlMsgs.get(childPosition);
            // Inflated without attaching, as in the rich-text child rows; llContainer becomes its
            // parent below.
            final View child = LayoutInflater.from(mContext).inflate(R.layout.msg_item_sub_richtext_msg, (ViewGroup) holder.itemView, false);
            View viewTop = child.findViewById(R.id.view_top);
            TextView tvTitle = child.findViewById(R.id.tv_title);
            ImageView ivCover = child.findViewById(R.id.iv_image);
            viewTop.setVisibility(childPosition == 0 ? View.GONE : View.VISIBLE);
            tvTitle.setText(urlMsg.getTitle());
            if ("NO_COVER_URL".equals(urlMsg.getCoverUrl())) {
                ivCover.setVisibility(View.GONE);
            } else {
                ImageLoadUtils.loadImageWithOrgId(ivCover, urlMsg.getCoverUrl(),"hipsmsg",tenantId,0);
            }
            // Children are appended in entry order after the earlier clear, so index i in the
            // container matches entry i + 1.
            holder.llContainer.addView(child);
            // Reports the row position together with the entry index, so the listener can find the
            // URL entry that was tapped.
            child.setOnClickListener(v -> {
                if (onLongItemClickListener != null) {
                    onLongItemClickListener.onChildClickListener(position, childPosition);
                }
            });
            child.setOnLongClickListener(v -> {
                if (onLongItemClickListener != null) {
                    onLongItemClickListener.onChildLongClickListener(position, childPosition);
                }
                return true;
            });
        }
    }

    /**
     * Only the time is bound; tvGray keeps the text its layout gives it.
     */
    private void onGrayBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        GrayViewHolder grayViewHolder = (GrayViewHolder) holder;
        String timeDescribe = Utils.getTimeRecentDescribe(mMessages.get(position).getCreationDate(), "yyyy-MM-dd HH:mm:ss");
        grayViewHolder.tvTime.setText(timeDescribe);
    }

    private void onSenderMsgViewHolder(RecyclerView.ViewHolder holder, int position) {
        SenderTextMsgViewHolder senderTextMsgViewHolder = (SenderTextMsgViewHolder) holder;
        Message message = mMessages.get(position);
        senderTextMsgViewHolder.tvContent.setText(message.getSummary());
        String timeDescribe = Utils.getTimeRecentDescribe(message.getCreationDate(), "yyyy-MM-dd HH:mm:ss");
        senderTextMsgViewHolder.tvTime.setText(timeDescribe);
        // Loads the user's stored head image, falling back to base_default_icon.
        ImageLoadUtils.loadImage(senderTextMsgViewHolder.ivImg, mImgHead, "public", R.drawable.base_default_icon);
    }

    private void onReceiverMsgViewHolder(RecyclerView.ViewHolder holder, int position) {
        ReceiverTextMsgViewHolder receiverTextMsgViewHolder = (ReceiverTextMsgViewHolder) holder;
        Message message = mMessages.get(position);
        receiverTextMsgViewHolder.tvContent.setText(message.getSummary());
        String timeDescribe = Utils.getTimeRecentDescribe(message.getCreationDate(), "yyyy-MM-dd HH:mm:ss");
        receiverTextMsgViewHolder.tvTime.setText(timeDescribe);
        // Receiver bubbles show the group icon, not a per-sender avatar, and fall back to
        // base_default_icon.
        ImageLoadUtils.loadImageWithOrgId(receiverTextMsgViewHolder.ivImg, msgGroupInfo.getGroupIconUrl(), "hipsmsg",tenantId, R.drawable.base_default_icon);
    }

    /**
     * 新消息提示的holder
     */
    private class NewMsgBelowHolder extends RecyclerView.ViewHolder {
        /**
         * Keeps no view references because the tip row binds no data.
         */
        public NewMsgBelowHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    /**
     * 提示文字的holder
     */
    private class GrayViewHolder extends RecyclerView.ViewHolder {
        TextView tvTime;
        TextView tvGray;

        public GrayViewHolder(View itemView) {
            super(itemView);
            // The gray, sender and receiver layouts all give the time view the id tv_time, and the
            // bind methods rely on this.
            tvTime = itemView.findViewById(R.id.tv_time);
            tvGray = itemView.findViewById(R.id.tv_gray);
        }
    }

    /**
     * 自己发送的消息
     */
    private class SenderTextMsgViewHolder extends RecyclerView.ViewHolder {
        TextView tvTime;
        ImageView ivImg;
        TextView tvContent;

        public SenderTextMsgViewHolder(View itemView) {
            super(itemView);
            tvTime = itemView.findViewById(R.id.tv_time);
            ivImg = itemView.findViewById(R.id.iv_img);
            tvContent = itemView.findViewById(R.id.tv_content);
        }
    }

    /**
     * 别人发送的消息
     */
    private class ReceiverTextMsgViewHolder extends RecyclerView.ViewHolder {
        TextView tvTime;
        ImageView ivImg;
        TextView tvContent;

        public ReceiverTextMsgViewHolder(View itemView) {
            super(itemView);
            tvTime = itemView.findViewById(R.id.tv_time);
            ivImg = itemView.findViewById(R.id.iv_img);
            tvContent = itemView.findViewById(R.id.tv_content);
        }
    }

    /**
     * 富文本的holder
     */
    private class RichTextMsgViewHolder extends RecyclerView.ViewHolder {
        TextView tvTime;
        TextView tvTitle;
        TextView tvSummary;
        ImageView ivCover;
        View viewLine;
        RelativeLayout rltDeal;
        LinearLayout llContainer;
        ImageView ivAnnex;//是否显示附件信息

        public RichTextMsgViewHolder(View itemView) {
            super(itemView);
            tvTime = itemView.findViewById(R.id.tv_time);
            tvTitle = itemView.findViewById(R.id.tv_title);
            tvSummary = itemView.findViewById(R.id.tv_summary);
            ivCover = itemView.findViewById(R.id.iv_cover);
            viewLine = itemView.findViewById(R.id.view_line);
            rltDeal = itemView.findViewById(R.id.rlt_deal);
            llContainer = itemView.findViewById(R.id.ll_container);
            // Each view is looked up once here, so the bind methods can set fields directly on a
            // recycled holder.
            ivAnnex = itemView.findViewById(R.id.msg_rich_iv_annex);
        }
    }

    /**
     * 普通消息
     */
    private class CommonMsgViewHolder extends RecyclerView.ViewHolder {

        TextView tvTime;
        TextView tvTitle;
        TextView tvContent;
        RelativeLayout rltDeal;
        TextView tvDeal;

        public CommonMsgViewHolder(View itemView) {
            super(itemView);
            tvTime = itemView.findViewById(R.id.tv_time);
            tvTitle = itemView.findViewById(R.id.tv_title);
            tvContent = itemView.findViewById(R.id.tv_content);
            rltDeal = itemView.findViewById(R.id.rlt_deal);
            // rltDeal is looked up but not changed by onCommonMsgBindViewHolder; only tvDeal gets
            // text.
            tvDeal = itemView.findViewById(R.id.tv_deal);
        }
    }
}
