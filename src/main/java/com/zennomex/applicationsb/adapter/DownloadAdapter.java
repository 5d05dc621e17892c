/*
 * Lists the apps of the download manager with version, icon and one action per row. The action is
 * chosen at bind time from two maps keyed by download url, filled by updateStatus: progress for
 * running downloads and paused for paused ones, then from the fragment's needUpdate and
 * hasOldVersion answers. Taps go through click, which turns an action code into one of the
 * listener's callbacks with the row's current position and app. getUpdateAbleAppList gives the
 * apps for a batch update.
 */
package com.zennomex.applicationsb.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zennomex.applicationsb.R;
import com.zennomex.applicationsb.callback.OnDownloadItemClickListener;
import com.zennomex.applicationsb.fragment.IDownloadFragment;
import com.zennomex.baselibrary.bean.Application;
import com.zennomex.baselibrary.rxbus.AppDownloadEvent;
import com.zennomex.baselibrary.utils.ImageLoadUtils;
import com.zennomex.baselibrary.utils.StringUtils;
import com.zennomex.baselibrary.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The download manager's rows: name and version, and one action by state: the progress with
 * "pause" while downloading, "continue" when paused, "update"/"download" when the app needs one,
 * else "open"; "uninstall" when a copy is on the device, "version detail" when there is a page.
 */
public class DownloadAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    private final ArrayList<Application> applications;
    /**
     * Answers whether an app needs an update and whether a copy is on the device; both drive the
     * row's texts.
     */
    private final IDownloadFragment downloadFragment;
    /**
     * A color resource id; 0 selects a fixed color for the action text instead.
     */
    private final int colorRes;
    private OnDownloadItemClickListener listener;
    /** download url -> progress of the downloads going on. */
    private final Map<String, Integer> progress = new HashMap<>();
    /** download urls paused. */
    private final Map<String, Integer> paused = new HashMap<>();

    public DownloadAdapter(Context context, ArrayList<Application> applications, IDownloadFragment downloadFragment, int colorRes) {
        this.context = context;
        this.applications = applications;
        this.downloadFragment = downloadFragment;
        this.colorRes = colorRes;
    }

    public void setOnDownloadItemClickListener(OnDownloadItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Apps needing an update that are not downloading right now; paused ones are included, since
     * only the progress map is checked.
     */
    public ArrayList<Application> getUpdateAbleAppList() {
        ArrayList<Application> list = new ArrayList<>();
        for (Application application : applications) {
            if (downloadFragment.needUpdate(application) && !progress.containsKey(application.getMenuResource())) {
                list.add(application);
            }
        }
        return list;
    }

    public void updateStatus(AppDownloadEvent event) {
        String url = event.getUrl();
        // Both entries are cleared first, so a url is never in both maps. Example: progress 40
        // goes to progress, a pause goes to paused, and 100 or any other status leaves it in
        // neither.
        progress.remove(url);
        paused.remove(url);
        if (event.getStatus() == AppDownloadEvent.STATUS_PROGRESS && event.getProgress() < 100) {
            progress.put(url, event.getProgress());
        } else if (event.getStatus() == AppDownloadEvent.STATUS_PAUSE) {
            paused.put(url, event.getProgress());
        }
        for (int i = 0; i < applications.size(); i++) {
            if (url != null && url.equals(applications.get(i).getMenuResource())) {
                notifyItemChanged(i);
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.app_item_download, parent, false);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Application application = applications.get(position);
        View item = holder.itemView;
        ImageView ivIcon = item.findViewById(R.id.iv_app_icon);
        if (application.getMenuIcon() != null) {
            ImageLoadUtils.loadImage(ivIcon, application.getMenuIcon(), "public", R.drawable.app_search_icon_default);
        }
        ((TextView) item.findViewById(R.id.tv_app_name)).setText(application.getMenuName());
        ((TextView) item.findViewById(R.id.tv_app_version)).setText(StringUtils.isEmpty(application.getMenuVersion())
                ? "" : "V" + application.getMenuVersion());
        // A copy on the device shows the uninstall text and turns "download" into "update".
        boolean hasCopy = downloadFragment.hasOldVersion(application.getMenuId());
        TextView tvUninstall = item.findViewById(R.id.tv_uninstall);
        tvUninstall.setVisibility(hasCopy ? View.VISIBLE : View.GONE);
        // Listeners are set on every bind because rows are recycled across apps.
        tvUninstall.setOnClickListener(v -> click(holder, 3));
        TextView tvDetail = item.findViewById(R.id.tv_version_detail);
        tvDetail.setVisibility(StringUtils.isEmpty(application.getVersionDescUrl()) ? View.GONE : View.VISIBLE);
        tvDetail.setOnClickListener(v -> click(holder, 4));

        TextView tvAction = item.findViewById(R.id.tv_action);
        tvAction.setTextColor(colorRes == 0 ? 0xFF2F7CF6 : Utils.getColor(colorRes));
        Integer percent = progress.get(application.getMenuResource());
        int action;
        // Order of checks: running, then paused, then needs an update, else open. Example: 30 in
        // progress shows the pause text formatted with 30 and maps to action 2.
        if (percent != null) {
            tvAction.setText(context.getString(R.string.app_pause_progress, percent));
            action = 2;
        } else if (paused.containsKey(application.getMenuResource())) {
            tvAction.setText(R.string.base_continue);
            action = 0;
        } else if (downloadFragment.needUpdate(application)) {
            tvAction.setText(hasCopy ? R.string.app_update : R.string.base_download);
            action = 0;
        } else {
            tvAction.setText(R.string.app_open);
            action = 1;
        }
        // The action is fixed when the row is bound; the app is looked up again by position only
        // when tapped.
        tvAction.setOnClickListener(v -> click(holder, action));
    }

    /**
     * 0 update, 1 open, 2 pause, 3 uninstall, 4 version detail.
     */
    private void click(RecyclerView.ViewHolder holder, int action) {
        // A row removed or waiting for layout has NO_POSITION, and the tap is ignored, as it is
        // without a listener.
        int position = holder.getAdapterPosition();
        if (position == RecyclerView.NO_POSITION || listener == null) {
            return;
        }
        Application application = applications.get(position);
        // Any code other than 0 to 3 falls to the version detail callback.
        if (action == 0) {
            listener.onUpdateClick(position, application);
        } else if (action == 1) {
            listener.onOpenClick(position, application);
        } else if (action == 2) {
            listener.onPauseClick(position, application);
        } else if (action == 3) {
            listener.onUninstallClick(position, application);
        } else {
            listener.onViewVersionDetailUrl(position, application);
        }
    }

    @Override
    public int getItemCount() {
        return applications.size();
    }
}
