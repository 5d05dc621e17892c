package com.zennomex.applicationsb.adapter;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zennomex.applicationsb.R;
import com.zennomex.baselibrary.bean.Application;
import com.zennomex.baselibrary.communication.IAppsProvider;

import java.util.ArrayList;
import java.util.Collections;

/**
 * The common apps being edited: the app grid whose items can be moved (drag), and whose top-flag
 * apps keep no remove mark on the menu page, where they can't be removed.
 */
public class CommonAppAdapter extends ApplicationAdapter {

    private final ArrayList<Application> applications;
    private boolean lockTopApps;

    public CommonAppAdapter(Context context, ArrayList<Application> applications, IAppsProvider appsProvider) {
        super(context, applications, appsProvider);
        this.applications = applications;
    }

    /**
     * @param isMenuPage top-flag apps are locked (the menu page)
     */
    @Override
    public void setEditEnable(boolean editEnable, boolean isMenuPage) {
        lockTopApps = isMenuPage;
        super.setEditEnable(editEnable, isMenuPage);
    }

    public void onItemMove(int from, int to) {
        if (from < to) {
            for (int i = from; i < to; i++) {
                Collections.swap(applications, i, i + 1);
            }
        } else {
            for (int i = from; i > to; i--) {
                Collections.swap(applications, i, i - 1);
            }
        }
        notifyItemMoved(from, to);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        if (lockTopApps && "1".equals(applications.get(position).getTopFlag())) {
            holder.itemView.findViewById(R.id.iv_app_operation).setVisibility(View.GONE);
        }
    }
}
