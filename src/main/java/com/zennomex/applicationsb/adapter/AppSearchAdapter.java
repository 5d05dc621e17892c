/*
 * Lists search results and colors the first case-insensitive match of the search key in each app
 * name. In edit mode each row's operation text toggles the app's membership in a private copy of
 * the common apps, matched by menu id. The adapter updates that copy and rebinds the row, and
 * reports the change to the listener as OPERATION_ADD or OPERATION_REMOVE so the owner can update
 * the real list. The owner calls setCommonApps before rows are bound and notifyDataSetChanged(key)
 * whenever the key changes.
 */
package com.zennomex.applicationsb.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zennomex.applicationsb.R;
import com.zennomex.applicationsb.callback.OnItemClickListener;
import com.zennomex.baselibrary.bean.Application;
import com.zennomex.baselibrary.utils.ImageLoadUtils;
import com.zennomex.baselibrary.utils.Utils;

import java.util.ArrayList;

/**
 * Search results: icon and name with the searched word marked; in edit mode each row offers to add
 * the app to the common apps or, when it is one (by menu id), to remove it.
 */
public class AppSearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Codes passed as the second argument of onOperationClick, telling the listener which way the
     * row changed.
     */
    public static final int OPERATION_ADD = 1;
    public static final int OPERATION_REMOVE = 2;

    private final Context context;
    private final ArrayList<Application> applications;
    /**
     * Starts empty, so isCommonApp answers false for every app until setCommonApps is called.
     */
    private ArrayList<Application> commonApps = new ArrayList<>();
    private boolean editAble;
    /**
     * An empty key means no highlight; onBindViewHolder then skips the indexOf search.
     */
    private String key = "";
    private OnItemClickListener onItemClickListener;

    public AppSearchAdapter(Context context, ArrayList<Application> applications) {
        this.context = context;
        this.applications = applications;
    }

    public void setCommonApps(ArrayList<Application> commonApps) {
        this.commonApps = new ArrayList<>(commonApps);   // its own: the page's list changes through events only
    }

    public void setEditAble(boolean editAble) {
        this.editAble = editAble;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void notifyDataSetChanged(String key) {
        // Null is turned into "" so onBindViewHolder can call isEmpty and toLowerCase on the key
        // without a null check.
        this.key = key == null ? "" : key;
        notifyDataSetChanged();
    }

    /**
     * Whether the app is one of the common apps (the list the search was opened with).
     */
    public boolean isCommonApp(Application application) {
        // Matches by menu id only: a common entry with no menu id never matches, and an app with a
        // null id never matches either, because equals(null) is false.
        for (Application common : commonApps) {
            if (common.getMenuId() != null && common.getMenuId().equals(application.getMenuId())) {
                return true;
            }
        }
        return false;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.app_item_search_app, parent, false);
        // A bare anonymous holder is enough because the row's views are looked up at bind time.
        RecyclerView.ViewHolder holder = new RecyclerView.ViewHolder(view) {
        };
        view.setOnClickListener(v -> {
            // The position is read at click time, not captured at creation, so a recycled or moved
            // row reports where it is now; NO_POSITION while a layout is pending is ignored.
            int position = holder.getAdapterPosition();
            if (position != RecyclerView.NO_POSITION && onItemClickListener != null) {
                onItemClickListener.onItemClick(position);
            }
        });
        view.findViewById(R.id.tv_operation).setOnClickListener(v -> {
            int position = holder.getAdapterPosition();
            if (position == RecyclerView.NO_POSITION || onItemClickListener == null) {
                return;
            }
            // The row shows the change at once; the common list itself belongs to the page that
            // opened the search, which hears of it through the listener.
            Application application = applications.get(position);
            // The choice uses the state before this click, so one tap removes a common app and the
            // next tap adds it back.
            if (isCommonApp(application)) {
                removeCommon(application);
                onItemClickListener.onOperationClick(position, OPERATION_REMOVE);
            } else {
                commonApps.add(application);
                onItemClickListener.onOperationClick(position, OPERATION_ADD);
            }
            // Rebinding the row flips its text between remove and add, and hides it for a top-flag
            // app that just became common.
            notifyItemChanged(position);
        });
        return holder;
    }

    private void removeCommon(Application application) {
        // Walking backwards lets remove(i) run without skipping the element that shifts into slot
        // i, and removes every entry sharing the menu id, not only the first.
        for (int i = commonApps.size() - 1; i >= 0; i--) {
            if (application.getMenuId() != null && application.getMenuId().equals(commonApps.get(i).getMenuId())) {
                commonApps.remove(i);
            }
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Application application = applications.get(position);
        ImageView ivIcon = holder.itemView.findViewById(R.id.iv_app_icon);
        TextView tvName = holder.itemView.findViewById(R.id.tv_app_name);
        TextView tvOperation = holder.itemView.findViewById(R.id.tv_operation);
        if (application.getMenuIcon() != null) {
            ImageLoadUtils.loadImage(ivIcon, application.getMenuIcon(), "public", R.drawable.app_search_icon_default);
        }
        String name = application.getMenuName() == null ? "" : application.getMenuName();
        SpannableString text = new SpannableString(name);
        // Example: name "Mail Box", key "box" gives "mail box".indexOf("box") = 5, so the span
        // covers 5 to 8; no match gives -1 and no span.
        int start = key.isEmpty() ? -1 : name.toLowerCase().indexOf(key.toLowerCase());
        if (start >= 0) {
            text.setSpan(new ForegroundColorSpan(Utils.getColor(R.color.global_system_color)), start, start + key.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        tvName.setText(text);
        // A top-flag common app stays common (the menu page keeps it), so it offers nothing.
        boolean locked = isCommonApp(application) && "1".equals(application.getTopFlag());
        tvOperation.setVisibility(editAble && !locked ? View.VISIBLE : View.GONE);
        // The text is set even when the view is hidden, so it is correct as soon as edit mode or
        // the lock changes.
        tvOperation.setText(isCommonApp(application) ? R.string.app_remove_common : R.string.app_add_common);
    }

    @Override
    public int getItemCount() {
        return applications.size();
    }
}
