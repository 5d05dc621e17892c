/*
 * Binds one row per message group: name, icon, the last message's text or a revoked notice, its
 * relative time, an unread badge, and pin and do-not-disturb flags. A tap hands the bound group to
 * the callback. The groups list is kept by reference, so the owner changes its contents and then
 * notifies. Revoked ids arrive through setRevoked before that notify, and pin state is read from
 * ChannelDetailActPresenter's stored list on every bind.
 */
package com.zennomex.messages.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zennomex.baselibrary.bean.Message;
import com.zennomex.baselibrary.bean.MsgGroupInfo;
import com.zennomex.baselibrary.utils.ImageLoadUtils;
import com.zennomex.baselibrary.utils.StringUtils;
import com.zennomex.baselibrary.utils.Utils;
import com.zennomex.messages.R;
import com.zennomex.messages.presenter.ChannelDetailActPresenter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.function.Consumer;

public class MsgGroupAdapter extends RecyclerView.Adapter<MsgGroupAdapter.Holder> {

    private final ArrayList<MsgGroupInfo> groups;
    private final Consumer<MsgGroupInfo> onClick;
    /**
     * Starts empty so rows bound before setRevoked is called show no revoked notice.
     */
    private Set<String> revoked = new HashSet<>();

    public MsgGroupAdapter(ArrayList<MsgGroupInfo> groups, Consumer<MsgGroupInfo> onClick) {
        this.groups = groups;
        this.onClick = onClick;
    }

    /**
     * Only swaps the reference; rows change on their next bind, so the caller must notify
     * afterwards.
     */
    public void setRevoked(Set<String> revoked) {
        this.revoked = revoked;
    }

    /** The text a message shows in one line: its title, else the first entry's, else its summary. */
    public static String describe(Message m) {
        // UI types 3 and 4 take the title of the first entry of their list; with a null or empty
        // list they fall through to the plain title.
        if (m.getUIType() == 3 && m.getRtMsgs() != null && !m.getRtMsgs().isEmpty()) {
            return m.getRtMsgs().get(0).getTitle();
        } else if (m.getUIType() == 4 && m.getUrlMsgs() != null && !m.getUrlMsgs().isEmpty()) {
            return m.getUrlMsgs().get(0).getTitle();
        }
        // Example: title "" and summary "Hi" give "Hi"; an empty title and a null summary give "".
        return !StringUtils.isEmpty(m.getTitle()) ? m.getTitle() : m.getSummary() == null ? "" : m.getSummary();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.msg_item_group, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        MsgGroupInfo group = groups.get(position);
        holder.tvName.setText(group.getGroupName());
        ImageLoadUtils.loadImageWithOrgId(holder.ivIcon, group.getGroupIconUrl(), "hipsmsg", group.getTenantId(), R.drawable.base_default_icon);
        // The list's last element is treated as the latest message; a null or empty list leaves
        // summary and time blank.
        Message last = group.getLastMessage() == null || group.getLastMessage().isEmpty() ? null
                : group.getLastMessage().get(group.getLastMessage().size() - 1);
        // The revoked check comes before describe, so a revoked message's text is never shown.
        holder.tvSummary.setText(last == null ? "" : revoked.contains(last.getMessageId()) ? Utils.getString(R.string.msg_revoked) : describe(last));
        // The creation date is read with the pattern "yyyy-MM-dd HH:mm:ss".
        holder.tvTime.setText(last == null ? "" : Utils.getTimeRecentDescribe(last.getCreationDate(), "yyyy-MM-dd HH:mm:ss"));
        holder.tvUnread.setVisibility(group.getUnreadCount() > 0 ? View.VISIBLE : View.GONE);
        // A count of 150 shows "99+", and 5 shows "5". The text is set even while the badge is
        // hidden.
        holder.tvUnread.setText(group.getUnreadCount() > 99 ? "99+" : String.valueOf(group.getUnreadCount()));
        // Pinned only gives the pin text; do-not-disturb only gives a leading space that the trim
        // below removes; both are joined by one space.
        String flag = (ChannelDetailActPresenter.isTop(group.getGroupId()) ? Utils.getString(R.string.msg_to_top) : "")
                + (group.isDnd() ? " " + Utils.getString(R.string.msg_no_disturb) : "");
        holder.tvFlag.setText(flag.trim());
        // Reset on every bind so a recycled row calls back with the group it now shows.
        holder.itemView.setOnClickListener(v -> onClick.accept(group));
    }

    @Override
    public int getItemCount() {
        return groups.size();
    }

    /**
     * Looks up the row's views once per inflated item.
     */
    static class Holder extends RecyclerView.ViewHolder {
        final ImageView ivIcon;
        final TextView tvName, tvSummary, tvTime, tvUnread, tvFlag;

        Holder(View itemView) {
            super(itemView);
            ivIcon = itemView.findViewById(R.id.iv_icon);
            tvName = itemView.findViewById(R.id.tv_name);
            tvSummary = itemView.findViewById(R.id.tv_summary);
            tvTime = itemView.findViewById(R.id.tv_time);
            tvUnread = itemView.findViewById(R.id.tv_unread);
            tvFlag = itemView.findViewById(R.id.tv_flag);
        }
    }
}
