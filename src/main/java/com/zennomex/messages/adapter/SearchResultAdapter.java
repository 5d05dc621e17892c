/*
 * Shows a flat list of Row values, one inflated item each. The section label is hidden when a row
 * has none, the "more" link is hidden when it has no onMore, and a tap on the row runs onClick.
 * The rows list is kept by reference; the caller refills it and then notifies.
 */
package com.zennomex.messages.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zennomex.messages.R;

import java.util.ArrayList;

/**
 * Rows of search results: a title and a summary, under a section label where one starts, with a
 * "more" link where a section is cut short.
 */
public class SearchResultAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The section is set only on the first row of a section, and onMore only on the last row of a
     * section that was cut short.
     */
    public static class Row {
        final String section, title, summary;
        final Runnable onClick, onMore;

        public Row(String section, String title, String summary, Runnable onClick, Runnable onMore) {
            this.section = section;
            this.title = title;
            this.summary = summary;
            this.onClick = onClick;
            this.onMore = onMore;
        }
    }

    private final ArrayList<Row> rows;

    public SearchResultAdapter(ArrayList<Row> rows) {
        this.rows = rows;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // An empty anonymous subclass because ViewHolder is abstract; views are looked up on each
        // bind instead of being cached.
        return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.msg_item_search, parent, false)) { };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Row row = rows.get(position);
        View item = holder.itemView;
        TextView section = item.findViewById(R.id.tv_section);
        section.setText(row.section);
        // Visibility is set on every bind because a recycled item may still carry the previous
        // row's state.
        section.setVisibility(row.section == null ? View.GONE : View.VISIBLE);
        ((TextView) item.findViewById(R.id.tv_title)).setText(row.title);
        ((TextView) item.findViewById(R.id.tv_summary)).setText(row.summary);
        // onClick is run without a null check, so every Row needs one.
        item.findViewById(R.id.ll_row).setOnClickListener(v -> row.onClick.run());
        View more = item.findViewById(R.id.tv_more);
        more.setVisibility(row.onMore == null ? View.GONE : View.VISIBLE);
        // Set even when onMore is null; the link is GONE then, so it takes no taps.
        more.setOnClickListener(v -> row.onMore.run());
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }
}
