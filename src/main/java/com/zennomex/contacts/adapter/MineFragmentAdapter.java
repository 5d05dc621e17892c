/*
 * Adapts a list of Application entries into two row kinds, blank separators and full rows. Two
 * maps are overlaid on the full rows: unread counts keyed by menu id and download progress keyed
 * by resource URL. Callers push new counts with onMenuUnReadInfos and download events with
 * updateStatus, and each refreshes the whole list. A tapped row reports its adapter position to
 * the listener.
 */
package com.zennomex.contacts.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zennomex.baselibrary.bean.Application;
import com.zennomex.baselibrary.bean.MenuUnReadInfo;
import com.zennomex.baselibrary.rxbus.AppDownloadEvent;
import com.zennomex.baselibrary.utils.ImageLoadUtils;
import com.zennomex.contacts.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The rows of the "me" list: native entries (icon = drawable id as text), applications (icon
 * loaded from its URL) with their unread count and download progress, a red dot for a flagged
 * entry (hotMenuFlag 1), and blank separators (menuType "application_blank").
 */
public class MineFragmentAdapter extends RecyclerView.Adapter<MineFragmentAdapter.Holder> {

    private static final int TYPE_ROW = 0;
    private static final int TYPE_BLANK = 1;
    private final Context mContext;
    private final ArrayList<Application> mApplications;
    /**
     * Unread count per menu id; it is replaced in full on every onMenuUnReadInfos call.
     */
    private final HashMap<String, Integer> mUnRead = new HashMap<>();
    /**
     * Latest progress event per download URL, matched to a row through its menu resource.
     */
    private final HashMap<String, AppDownloadEvent> mDownloads = new HashMap<>();
    private OnItemClickListener mOnItemClickListener;

    public MineFragmentAdapter(Context context, ArrayList<Application> applications) {
        this.mContext = context;
        this.mApplications = applications;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    public void onMenuUnReadInfos(ArrayList<MenuUnReadInfo> menuUnReadInfos) {
        // The map is cleared first, so a null list removes every badge and a menu missing from the
        // new list loses its count.
        mUnRead.clear();
        if (menuUnReadInfos != null) {
            for (MenuUnReadInfo info : menuUnReadInfos) {
                mUnRead.put(info.getMenuId(), info.getUnReadNum());
            }
        }
        notifyDataSetChanged();
    }

    public void updateStatus(AppDownloadEvent event) {
        if (event.getStatus() == AppDownloadEvent.STATUS_PROGRESS) {
            mDownloads.put(event.getUrl(), event);
        } else {
            // Any status other than progress drops the entry, so the row goes back to its normal
            // description.
            mDownloads.remove(event.getUrl());
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Decided per position from the entry's menu type; onBindViewHolder calls it again to skip
        // binding blank rows.
        return "application_blank".equals(mApplications.get(position).getMenuType()) ? TYPE_BLANK : TYPE_ROW;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int layout = viewType == TYPE_BLANK ? R.layout.contact_item_mine_blank : R.layout.contact_item_mine;
        return new Holder(LayoutInflater.from(mContext).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        Application application = mApplications.get(position);
        if (getItemViewType(position) == TYPE_BLANK) {
            return;
        }
        if ("native".equals(application.getMenuType())) {
            // Native entries store a drawable resource id as decimal text, so a non-numeric icon
            // throws NumberFormatException here.
            holder.ivIcon.setImageResource(Integer.parseInt(application.getMenuIcon()));
        } else {
            // Remote icons load from their URL, with R.drawable.base_contact_app passed as the
            // default image.
            ImageLoadUtils.loadImage(holder.ivIcon, application.getMenuIcon(), "public", R.drawable.base_contact_app);
        }
        holder.tvName.setText(application.getMenuName());
        Integer unRead = mUnRead.get(application.getMenuId());
        AppDownloadEvent download = application.getMenuResource() == null ? null : mDownloads.get(application.getMenuResource());
        String desc = application.getMenuDesc() == null ? "" : application.getMenuDesc();
        // Download progress takes precedence over the unread badge, which takes precedence over
        // the plain description. For example, an unread count of 120 shows "99+", 5 shows "5", and
        // 0 or no entry leaves the description.
        if (download != null) {
            desc = mContext.getString(R.string.contact_downloading, download.getProgress());
        } else if (unRead != null && unRead > 0) {
            desc = unRead > 99 ? "99+" : String.valueOf(unRead);
        }
        holder.tvDesc.setText(desc);
        holder.vDot.setVisibility(application.getHotMenuFlag() == 1 ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(v -> {
            if (mOnItemClickListener != null) {
                // The position is read from the holder at tap time rather than captured at bind
                // time.
                mOnItemClickListener.onItemClick(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return mApplications.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView ivIcon;
        final TextView tvName;
        final TextView tvDesc;
        final View vDot;

        Holder(View view) {
            super(view);
            ivIcon = view.findViewById(R.id.iv_icon);
            tvName = view.findViewById(R.id.tv_name);
            tvDesc = view.findViewById(R.id.tv_desc);
            vDot = view.findViewById(R.id.v_dot);
        }
    }
}
