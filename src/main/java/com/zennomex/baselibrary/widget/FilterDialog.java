/*
 * Shows a filter dialog with a group list, the checkable items of the selected group, a select-all
 * box, and reset, cancel and OK actions. setGroups fills mGroups and loads the first group's items
 * into mItems; a group click swaps mItems for that group's items. mItems holds the same Item
 * objects as the groups, so checking through a row or through select-all changes the group data.
 * On OK, getSelectedList reads that data to build the copy passed to the listener.
 * updateAllCheckStatus keeps the select-all box in step after each change.
 */
package com.zennomex.baselibrary.widget;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zennomex.baselibrary.R;
import com.zennomex.baselibrary.R2;
import com.zennomex.baselibrary.contact.adpter.OnItemClickListener;
import com.zennomex.baselibrary.utils.Utils;
import com.zennomex.baselibrary.widget.dialog.BaseDialogFragment;

import java.util.ArrayList;

public class FilterDialog extends BaseDialogFragment {

    @BindView(R2.id.ckb)
    CheckBox ckb;
    @BindView(R2.id.rcv_group)
    RecyclerView rcvGroup;
    @BindView(R2.id.rcv_items)
    RecyclerView rcvItems;

    private ArrayList<Group> mGroups;
    private ArrayList<Item> mItems;
    private GroupAdapter mGroupAdapter;
    private ItemAdapter mItemAdapter;
    private OnFilterSelectedListener mFilterSelectedListener;

    public FilterDialog() {
        this.mGroups = new ArrayList<>();
        this.mItems = new ArrayList<>();
    }

    /**
     * Stores 0.5f under the key "mHeight" in the fragment arguments, which the framework keeps
     * across fragment recreation, unlike a constructor parameter.
     */
    public static FilterDialog newInstance() {
        FilterDialog dialog = new FilterDialog();
        Bundle args = new Bundle();
        args.putFloat("mHeight", 0.5f);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    protected View setView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.base_dialog_filter, container, false);
        // Binding must happen before init, because init and updateAllCheckStatus use rcvGroup,
        // rcvItems and ckb.
        ButterKnife.bind(this, view);
        init();
        return view;
    }

    @OnClick(R2.id.ckb)
    void onAllCheck(View v) {
        // The box has already toggled itself when this runs, so its new state is copied to the
        // items of the shown group only; other groups keep their checks.
        boolean isChecked = ckb.isChecked();
        for (Item item : mItems) {
            item.setChecked(isChecked);
        }
        mItemAdapter.notifyDataSetChanged();
    }

    @OnClick(R2.id.tv_cancel)
    void onCancelClick(View v) {
        dismiss();
    }

    @OnClick(R2.id.tv_reset)
    void onResetClick(View v) {
        // Unlike select-all, reset clears items in every group, not just the shown one.
        ckb.setChecked(false);
        for (Group group : mGroups) {
            if (group.getItems() != null) {
                for (Item item : group.getItems()) {
                    item.setChecked(false);
                }
            }
        }
        mItemAdapter.notifyDataSetChanged();
        // Re-evaluated after clearing: with items shown the box stays unchecked, but with an empty
        // shown group it turns checked again, since an empty list counts as all checked.
        updateAllCheckStatus();
    }

    public void setFilterSelectedListener(OnFilterSelectedListener mFilterSelectedListener) {
        this.mFilterSelectedListener = mFilterSelectedListener;
    }

    @OnClick(R2.id.tv_ok)
    void onOKClick(View v) {
        if (mFilterSelectedListener != null) {
            mFilterSelectedListener.onSelected(getSelectedList());
        }
        dismiss();
    }

    private ArrayList<Group> getSelectedList() {
        // Groups with no checked item are left out. For example, group A with a1 checked and a2
        // unchecked, plus group B with nothing checked, give a one-element list holding a copy of
        // A whose items are just a1.
        ArrayList<Group> list = new ArrayList<>();
        for (Group group : mGroups) {
            ArrayList<Item> selectedItems = getSelectedItems(group);
            if (selectedItems != null) {
                Group selectedGroup = new Group();
                selectedGroup.setGroupId(group.getGroupId());
                selectedGroup.setGroupName(group.getGroupName());
                selectedGroup.setItems(selectedItems);
                list.add(selectedGroup);
            }
        }
        return list;
    }

    private ArrayList<Item> getSelectedItems(Group group) {
        // Stays null until the first checked item, so a group with none yields null rather than an
        // empty list, which is how getSelectedList knows to skip it.
        ArrayList<Item> items = null;
        for (Item item : group.getItems()) {
            if (item.isChecked()) {
                if (items == null) {
                    items = new ArrayList<>();
                }
                // The new Item carries only id and name, so its checked flag is false and later
                // changes in the dialog do not reach the listener's copy.
                items.add(new Item(item.getItemId(), item.getItemName()));
            }
        }
        return items;
    }

    private void init() {
        // Both adapters keep references to the dialog's own lists, so the dialog changes what is
        // shown by mutating mGroups or mItems and then notifying.
        mGroupAdapter = new GroupAdapter(getContext(), mGroups);
        rcvGroup.setLayoutManager(new LinearLayoutManager(getContext()));
        rcvGroup.setAdapter(mGroupAdapter);

        mItemAdapter = new ItemAdapter(getContext(), mItems);
        rcvItems.setLayoutManager(new LinearLayoutManager(getContext()));
        rcvItems.setAdapter(mItemAdapter);

        mGroupAdapter.setOnItemClickListener(index -> {
            // Cleared and refilled in place because ItemAdapter holds this same list object;
            // assigning a new list would leave the adapter showing the old one.
            mItems.clear();
            mItems.addAll(mGroups.get(index).getItems());
            updateAllCheckStatus();
            mItemAdapter.notifyDataSetChanged();
        });

        updateAllCheckStatus();
    }

    /**
     * Appends to any existing groups rather than replacing them, and shows the first group's
     * items, matching GroupAdapter's initial highlight at position 0. An empty list is ignored; a
     * null one throws.
     */
    public void setGroups(ArrayList<Group> groups) {
        if (groups.size() == 0)
            return;
        mGroups.addAll(groups);
        mItems.addAll(groups.get(0).getItems());
        // If setView has not run yet, the adapters do not exist and init will later display the
        // lists filled here, so only calls after that need to notify.
        if (mGroupAdapter != null && mItemAdapter != null) {
            mGroupAdapter.notifyDataSetChanged();
            mItemAdapter.notifyDataSetChanged();
            updateAllCheckStatus();
        }
    }

    private void updateAllCheckStatus() {
        // Starts true, so an empty item list leaves the box checked; the loop stops at the first
        // unchecked item.
        boolean isAllChecked = true;
        for (Item item : mItems) {
            if (!item.isChecked()) {
                isAllChecked = false;
                break;
            }
        }
        ckb.setChecked(isAllChecked);
    }

    public interface OnFilterSelectedListener {
        void onSelected(ArrayList<Group> selectedList);
    }

    /**
     * Non-static so that row clicks can call the dialog's updateAllCheckStatus.
     */
    public class ItemAdapter extends RecyclerView.Adapter<ItemViewHolder> {
        private Context mContext;
        private ArrayList<Item> mItems;

        public ItemAdapter(Context context, ArrayList<Item> items) {
            this.mContext = context;
            this.mItems = items;
        }

        @Override
        public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ItemViewHolder(LayoutInflater.from(mContext).inflate(R.layout.base_dialog_filter_item, parent, false));
        }

        @Override
        public void onBindViewHolder(ItemViewHolder holder, int position) {
            Item item = mItems.get(position);
            holder.tvTitle.setText(item.getItemName());
            setView(holder, item);
            // The lambda captures this bound item; a click toggles it, redraws only this row
            // instead of notifying the whole adapter, then refreshes the select-all box.
            holder.itemView.setOnClickListener(v -> {
                item.setChecked(!item.isChecked());
                setView(holder, item);
                updateAllCheckStatus();
            });
        }

        private void setView(ItemViewHolder viewHolder, Item item) {
            if (item.isChecked()) {
                viewHolder.tvTitle.setTextColor(Utils.getColor(R.color.global_system_color));
                viewHolder.checkBox.setChecked(true);
            } else {
                viewHolder.tvTitle.setTextColor(Utils.getColorAttr(mContext, R.attr.global_prompt_text_color, false));
                viewHolder.checkBox.setChecked(false);
            }
        }

        @Override
        public int getItemCount() {
            return mItems.size();
        }
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView tvTitle;
        CheckBox checkBox;

        public ItemViewHolder(View view) {
            super(view);
            tvTitle = view.findViewById(R.id.tv_title);
            // Finds the ckb inside the row layout, a different view from the dialog's select-all
            // box with the same id.
            checkBox = view.findViewById(R.id.ckb);
        }
    }

    public static class Item {
        private String itemId;
        private String itemName;
        private boolean checked;

        public Item(String itemId, String itemName) {
            this.itemId = itemId;
            this.itemName = itemName;
        }

        public String getItemId() {
            return itemId;
        }

        public void setItemId(String itemId) {
            this.itemId = itemId;
        }

        public String getItemName() {
            return itemName;
        }

        public void setItemName(String itemName) {
            this.itemName = itemName;
        }

        public boolean isChecked() {
            return checked;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }
    }

    public static class Group {
        private String groupId;
        private String groupName;
        private ArrayList<Item> items;

        public String getGroupId() {
            return groupId;
        }

        public void setGroupId(String groupId) {
            this.groupId = groupId;
        }

        public String getGroupName() {
            return groupName;
        }

        public void setGroupName(String groupName) {
            this.groupName = groupName;
        }

        public ArrayList<Item> getItems() {
            // A missing list is reported as a new empty list each time, so callers can iterate
            // without checks, but adding to that returned list stores nothing in the group.
            return items == null ? new ArrayList<>() : items;
        }

        public void setItems(ArrayList<Item> items) {
            this.items = items;
        }
    }

    public static class GroupAdapter extends RecyclerView.Adapter<GroupViewHolder> {
        private Context mContext;
        private ArrayList<Group> mGroups;
        private OnItemClickListener mOnItemClickListener;
        /**
         * Index of the highlighted group; starts at 0 to match the items setGroups loads first.
         */
        private int selectPosition = 0;

        public GroupAdapter(Context context, ArrayList<Group> groups) {
            this.mContext = context;
            this.mGroups = groups;
        }

        public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
            this.mOnItemClickListener = onItemClickListener;
        }

        @Override
        public GroupViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new GroupViewHolder(LayoutInflater.from(mContext).inflate(R.layout.base_dialog_filter_group, parent, false));
        }

        @Override
        public void onBindViewHolder(GroupViewHolder holder, int position) {
            Group group = mGroups.get(position);
            holder.tvTitle.setText(group.getGroupName());
            if (selectPosition == position) {
                holder.itemView.setBackgroundColor(Utils.getColorAttr(mContext, R.attr.second_bg_color, false));
                holder.tvTitle.setTextColor(Utils.getColorAttr(mContext, R.attr.global_title_text_color, false));
            } else {
                holder.itemView.setBackgroundColor(Utils.getColorAttr(mContext, R.attr.global_background_color, false));
                holder.tvTitle.setTextColor(Utils.getColorAttr(mContext, R.attr.global_prompt_text_color, false));
            }
            // Uses the position captured at bind time. Rebinding the whole list moves the
            // highlight from the old row to the new one, and then the listener swaps the item
            // list.
            holder.itemView.setOnClickListener(v -> {
                selectPosition = position;
                notifyDataSetChanged();
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(position);
                }
            });
        }

        @Override
        public int getItemCount() {
            return mGroups.size();
        }
    }

    public static class GroupViewHolder extends RecyclerView.ViewHolder {
        private TextView tvTitle;

        public GroupViewHolder(View view) {
            super(view);
            tvTitle = view.findViewById(R.id.tv_group_title);
        }
    }
}
