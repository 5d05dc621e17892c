/*
 * Turns a list of UnitEmployee rows into two kinds of row view: a row whose unit is set binds as a
 * sub-unit, and any other row binds as an employee. getItemViewType and onBindViewHolder make the
 * same null test, so the inflated layout and its binding always agree. The list is held by
 * reference, so a caller's changes show once it notifies the adapter. Taps go to the one listener
 * set on the adapter.
 */
package com.zennomex.contacts.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zennomex.baselibrary.bean.UnitEmployee;
import com.zennomex.baselibrary.bean.UnitInfo;
import com.zennomex.contacts.R;

import java.util.ArrayList;

/**
 * Rows of a unit: a sub-unit (name and head count) or an employee (initial, name and position).
 * Also the result list of the contact search, where a row shows the employee's unit too.
 */
public class UnitEmployeeAdapter extends RecyclerView.Adapter<UnitEmployeeAdapter.Holder> {

    private static final int TYPE_UNIT = 0;
    private static final int TYPE_EMPLOYEE = 1;
    private final Context mContext;
    private final ArrayList<UnitEmployee> mRows;
    private OnItemClickListener mOnItemClickListener;

    public UnitEmployeeAdapter(Context context, ArrayList<UnitEmployee> rows) {
        this.mContext = context;
        this.mRows = rows;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    @Override
    public int getItemViewType(int position) {
        // A non-null unit marks a sub-unit row; any other row counts as an employee, so its
        // getEmployee must be set when it is bound.
        return mRows.get(position).getUnit() != null ? TYPE_UNIT : TYPE_EMPLOYEE;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int layout = viewType == TYPE_UNIT ? R.layout.contact_item_unit : R.layout.contact_item_employee;
        return new Holder(LayoutInflater.from(mContext).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        UnitEmployee row = mRows.get(position);
        if (row.getUnit() != null) {
            holder.tvName.setText(row.getUnit().getUnitName());
            // The head count is shown as a plain decimal string.
            holder.tvDesc.setText(String.valueOf(row.getUnit().getEmployeeCount()));
        } else {
            UnitInfo.Employee employee = row.getEmployee();
            // A null name binds as empty text, so the initial below always has a string to cut.
            String name = employee.getName() == null ? "" : employee.getName();
            holder.tvName.setText(name);
            // The badge shows the name's last character, so a three-character name shows its third
            // one; an empty name leaves the badge blank.
            holder.tvInitial.setText(name.isEmpty() ? "" : name.substring(name.length() - 1));
            holder.tvDesc.setText(employee.getPosition());
        }
        holder.itemView.setOnClickListener(v -> {
            if (mOnItemClickListener != null) {
                // The position and the listener are both read at tap time, so a row that has moved
                // since binding reports its current place, and a listener set later still applies.
                mOnItemClickListener.onItemClick(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return mRows.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView tvName;
        final TextView tvDesc;
        /**
         * The holder looks tvInitial up in both layouts, and only employee rows write to it.
         */
        final TextView tvInitial;

        Holder(View view) {
            super(view);
            tvName = view.findViewById(R.id.tv_name);
            tvDesc = view.findViewById(R.id.tv_desc);
            tvInitial = view.findViewById(R.id.tv_initial);
        }
    }
}
