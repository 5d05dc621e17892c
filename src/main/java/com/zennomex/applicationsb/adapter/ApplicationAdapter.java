/*
 * Binds a list of apps to a grid with three view types: full-width category titles, empty spacer
 * rows and app cells. App cells combine per-row data with state the owner pushes in: unread counts
 * by menu id from onMenuUnReadInfos, download progress by resource url from updateStatus, and new
 * or update marks asked of the IApp manager. Each push notifies only the rows it affects, or all
 * rows for unread counts and edit mode. Clicks on app cells go to the listener with the current
 * adapter position.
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
import com.zennomex.applicationsb.callback.IApp;
import com.zennomex.applicationsb.callback.OnItemClickListener;
import com.zennomex.applicationsb.widget.CommonAppView;
import com.zennomex.baselibrary.bean.Application;
import com.zennomex.baselibrary.bean.MenuUnReadInfo;
import com.zennomex.baselibrary.communication.IAppsProvider;
import com.zennomex.baselibrary.rxbus.AppDownloadEvent;
import com.zennomex.baselibrary.service.AppDownloadService;
import com.zennomex.baselibrary.utils.ImageLoadUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * A grid of apps: icon and name, the unread badge, the "new" dot or the update dot (IApp), the
 * download progress over the icon, and in edit mode the add/remove mark (status
 * application_status_add / _sub). Rows of type application_category_title are full-width titles,
 * application_blank an empty row of the blank height; neither is clickable.
 */
public class ApplicationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Menu types compared against Application.getMenuType to pick a view type or treat an entry as
     * the "more" entry.
     */
    public static final String TYPE_TITLE = "application_category_title";
    public static final String TYPE_BLANK = "application_blank";
    public static final String TYPE_MORE = "application_type_more";
    /**
     * Application statuses that, in edit mode only, show the add or remove mark on a cell.
     */
    public static final String STATUS_ADD = "application_status_add";
    public static final String STATUS_SUB = "application_status_sub";
    /**
     * View type ids returned by getItemViewType and checked in onCreateViewHolder.
     */
    private static final int VIEW_APP = 0;
    private static final int VIEW_TITLE = 1;
    private static final int VIEW_BLANK = 2;

    private final Context context;
    private final ArrayList<Application> applications;
    private final CommonAppView.LayoutConfig layoutConfig;
    private IApp appManager;
    private OnItemClickListener onItemClickListener;
    private boolean editEnable;
    private boolean topApp;
    private int appIconSize;
    private int blankHeight;
    /**
     * Unread maps menu id to unread count; progress maps a download url (an app's menu resource)
     * to its last percent below 100.
     */
    private final Map<String, Integer> unread = new HashMap<>();
    private final Map<String, Integer> progress = new HashMap<>();

    public ApplicationAdapter(Context context, ArrayList<Application> applications, IAppsProvider appsProvider) {
        this(context, applications, (CommonAppView.LayoutConfig) null);
    }

    public ApplicationAdapter(Context context, ArrayList<Application> applications, CommonAppView.LayoutConfig layoutConfig) {
        this.context = context;
        this.applications = applications;
        this.layoutConfig = layoutConfig;
    }

    public void setAppManager(IApp appManager) {
        this.appManager = appManager;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public boolean isEditEnable() {
        return editEnable;
    }

    public void setEditEnable(boolean editEnable, boolean isMenuPage) {
        this.editEnable = editEnable;
        // Every row is rebound because the add or remove mark of any cell can change with edit
        // mode.
        notifyDataSetChanged();
    }

    public void setBlankHeight(int blankHeight) {
        this.blankHeight = blankHeight;
        // Spacer rows get their height only at bind time, so all rows are rebound to apply it.
        notifyDataSetChanged();
    }

    public void setTopApp(boolean topApp) {
        this.topApp = topApp;
    }

    public void setAppIconSize(int appIconSize) {
        this.appIconSize = appIconSize;
    }

    /**
     * Linear scan returning the first row with this menu id, or -1 when none matches or menuId is
     * null.
     */
    public int getPositionByMenuId(String menuId) {
        for (int i = 0; i < applications.size(); i++) {
            if (menuId != null && menuId.equals(applications.get(i).getMenuId())) {
                return i;
            }
        }
        return -1;
    }

    public void updateStatus(AppDownloadEvent event) {
        // Only a progress event below 100 is stored; 100 or any other status drops the entry, so
        // bind then asks AppDownloadService and the overlay hides unless that returns 0 or more.
        if (event.getStatus() == AppDownloadEvent.STATUS_PROGRESS && event.getProgress() < 100) {
            progress.put(event.getUrl(), event.getProgress());
        } else {
            progress.remove(event.getUrl());
        }
        // Every row whose menu resource equals the url is refreshed, since several rows can share
        // one download.
        for (int i = 0; i < applications.size(); i++) {
            if (event.getUrl() != null && event.getUrl().equals(applications.get(i).getMenuResource())) {
                notifyItemChanged(i);
            }
        }
    }

    public void onMenuUnReadInfos(ArrayList<MenuUnReadInfo> menuUnReadInfos) {
        // The map is replaced as a whole: apps missing from the new list lose their badge, and a
        // null list clears every badge.
        unread.clear();
        if (menuUnReadInfos != null) {
            for (MenuUnReadInfo info : menuUnReadInfos) {
                unread.put(info.getMenuId(), info.getUnReadNum());
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        Application application = applications.get(position);
        // Rows without a menu id get a key from their type and position. Example: a spacer at
        // position 3 uses "application_blank3".hashCode().
        String key = application.getMenuId() != null ? application.getMenuId() : application.getMenuType() + position;
        return key.hashCode();
    }

    @Override
    public int getItemViewType(int position) {
        String type = applications.get(position).getMenuType();
        // Anything that is neither a title nor a blank, including the "more" entry, is drawn as an
        // app cell.
        return TYPE_TITLE.equals(type) ? VIEW_TITLE : TYPE_BLANK.equals(type) ? VIEW_BLANK : VIEW_APP;
    }

    @Override
    public int getItemCount() {
        return applications.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        if (viewType == VIEW_TITLE) {
            return new RecyclerView.ViewHolder(inflater.inflate(R.layout.app_item_category_title, parent, false)) {
            };
        } else if (viewType == VIEW_BLANK) {
            // The spacer is a plain View; its height is set in onBindViewHolder from blankHeight.
            return new RecyclerView.ViewHolder(new View(context)) {
            };
        }
        return new AppHolder(inflater.inflate(R.layout.app_item_application, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Application application = applications.get(position);
        // AppHolder is tested first; the title branch casts the inflated root, so the title
        // layout's root must be a TextView.
        if (holder instanceof AppHolder) {
            ((AppHolder) holder).bind(application);
        } else if (getItemViewType(position) == VIEW_TITLE) {
            ((TextView) holder.itemView).setText(application.getMenuName());
        } else {
            // New layout params on each bind make a later setBlankHeight take effect on recycled
            // spacers.
            holder.itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, blankHeight));
        }
    }

    /**
     * Holds an app cell's views, looked up once, and routes taps on the whole cell to the
     * listener.
     */
    class AppHolder extends RecyclerView.ViewHolder {
        final ImageView ivIcon;
        final TextView tvName;
        final TextView tvProgress;
        final TextView tvBadge;
        final View vNew;
        final ImageView ivOperation;

        AppHolder(View itemView) {
            super(itemView);
            ivIcon = itemView.findViewById(R.id.iv_app_icon);
            tvName = itemView.findViewById(R.id.tv_app_name);
            tvProgress = itemView.findViewById(R.id.tv_app_progress);
            tvBadge = itemView.findViewById(R.id.tv_app_badge);
            vNew = itemView.findViewById(R.id.v_app_new);
            ivOperation = itemView.findViewById(R.id.iv_app_operation);
            itemView.setOnClickListener(v -> {
                // The position is read when tapped, so recycled or moved cells report their
                // current row; taps during a pending layout are dropped.
                int position = getAdapterPosition();
                if (position != RecyclerView.NO_POSITION && onItemClickListener != null) {
                    onItemClickListener.onItemClick(position);
                }
            });
        }

        void bind(Application application) {
            tvName.setText(application.getMenuName());
            // A size of 0 or less keeps whatever size the layout gives the icon.
            if (appIconSize > 0) {
                ivIcon.getLayoutParams().width = appIconSize;
                ivIcon.getLayoutParams().height = appIconSize;
            }
            // The "more" entry always shows the default icon, as does any app without an icon.
            if (TYPE_MORE.equals(application.getMenuType()) || application.getMenuIcon() == null) {
                ivIcon.setImageResource(R.drawable.app_icon_default);
            } else {
                ImageLoadUtils.loadImage(ivIcon, application.getMenuIcon(), "public", R.drawable.app_icon_default);
            }
            Integer count = unread.get(application.getMenuId());
            tvBadge.setVisibility(count != null && count > 0 ? View.VISIBLE : View.GONE);
            // Example: 150 shows "99+", 7 shows "7"; 0 or no entry hides the badge.
            tvBadge.setText(count == null ? "" : count > 99 ? "99+" : String.valueOf(count));
            // A new app gets the dot whatever its type; the update dot is never shown for the
            // "more" entry. Without a manager no dot is shown.
            boolean mark = appManager != null && (appManager.isNewApp(application)
                    || !TYPE_MORE.equals(application.getMenuType()) && appManager.needUpdate(application));
            // The badge wins: when it is visible the dot is hidden.
            vNew.setVisibility(mark && tvBadge.getVisibility() != View.VISIBLE ? View.VISIBLE : View.GONE);
            // Progress from events comes first; otherwise AppDownloadService is asked, and a
            // negative answer means no download, so the overlay hides. Example: an event at 42
            // shows "42%".
            Integer percent = application.getMenuResource() == null ? null : progress.get(application.getMenuResource());
            if (percent == null && application.getMenuResource() != null && AppDownloadService.getProgress(application.getMenuResource()) >= 0) {
                percent = AppDownloadService.getProgress(application.getMenuResource());
            }
            tvProgress.setVisibility(percent != null ? View.VISIBLE : View.GONE);
            tvProgress.setText(percent == null ? "" : percent + "%");
            if (editEnable && STATUS_ADD.equals(application.getStatus())) {
                ivOperation.setVisibility(View.VISIBLE);
                ivOperation.setImageResource(R.drawable.app_operation_add);
            } else if (editEnable && STATUS_SUB.equals(application.getStatus())) {
                ivOperation.setVisibility(View.VISIBLE);
                ivOperation.setImageResource(R.drawable.app_operation_sub);
            } else {
                ivOperation.setVisibility(View.GONE);
            }
        }
    }
}
