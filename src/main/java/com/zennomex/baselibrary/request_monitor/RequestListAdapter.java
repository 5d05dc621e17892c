/*
 * RecyclerView adapter that lists captured RequestData entries, each with a summary row and a
 * collapsible detail section. Expanded rows are tracked by position in showDetailList, so a
 * recycled holder gets the right state back on every bind. Tapping the summary toggles the
 * details. Long presses on the summary, the whole item or the response text all forward the
 * position to one AdapterView.OnItemLongClickListener. The holder can also test whether a touch
 * point lies over response text that can still scroll.
 */
package com.zennomex.baselibrary.request_monitor;

import android.content.Context;
import android.graphics.Color;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zennomex.baselibrary.R;
import com.zennomex.baselibrary.utils.Utils;

import java.util.ArrayList;

public class RequestListAdapter extends RecyclerView.Adapter {
    private static final String TAG = "RequestListAdapter";
    /**
     * The list is stored as passed in, not copied, and both binding and getItemCount read it
     * directly.
     */
    private ArrayList<RequestData> mData;
    private Context mContext;
    /**
     * Positions are stored as decimal strings, e.g. 3 as "3". This way remove(position + "")
     * removes the entry by value and does not treat the position as an index.
     */
    private ArrayList<String> showDetailList = new ArrayList<>();

    public RequestListAdapter(Context context, ArrayList<RequestData> data) {
        this.mContext = context;
        this.mData = data;
    }

    private AdapterView.OnItemLongClickListener onItemLongClickListener;

    public void setOnItemLongClickListener(AdapterView.OnItemLongClickListener onItemLongClickListener) {
        this.onItemLongClickListener = onItemLongClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.base_item_request, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        RequestData data = mData.get(position);
        MyViewHolder myViewHolder = (MyViewHolder) holder;
        myViewHolder.tvUrl.setText(data.getUrl());
        myViewHolder.tvMethod.setText(data.getMethod());
        // A response code of -1 means none was recorded, so the placeholder "Status" is shown.
        myViewHolder.tvStatus.setText((data.getResponseCode() == -1 ? "Status" : ("" + data.getResponseCode())));
        myViewHolder.tvCostTime.setText(String.format("%dms", data.getCost()));
        // Builds one "key:value" line per header; for example, headers Accept and Host give
        // "Accept:...\nHost:...\n".
        String headers = "";
        if (data.getRequestHeaders() != null) {
            for (String key : data.getRequestHeaders().keySet()) {
                headers += key + ":" + data.getRequestHeaders().get(key) + "\n";
            }
        }
        myViewHolder.tvRequestHeader.setText(headers);
        myViewHolder.tvRequestBody.setText(data.getRequestBody());
        myViewHolder.tvResponse.setText(data.getResponseBody());
        // The stored state must be reapplied here because a recycled holder may still show another
        // row's expansion.
        myViewHolder.lytDetail.setVisibility(showDetailList.contains("" + position) ? View.VISIBLE : View.GONE);
        myViewHolder.lytSummary.setBackgroundColor(showDetailList.contains("" + position) ? Color.parseColor("#FFFDFDFD") : Utils.getColor(R.color.white));

        myViewHolder.lytSummary.setOnClickListener(v -> {
            // The toggle reads the current view visibility and keeps showDetailList in step with
            // it.
            if (myViewHolder.lytDetail.getVisibility() == View.GONE) {
                myViewHolder.lytDetail.setVisibility(View.VISIBLE);
                showDetailList.add(position + "");
                myViewHolder.lytSummary.setBackgroundColor(Color.parseColor("#FFFDFDFD"));
            } else {
                myViewHolder.lytDetail.setVisibility(View.GONE);
                showDetailList.remove(position + "");
                myViewHolder.lytSummary.setBackgroundColor(Utils.getColor(R.color.white));
            }
        });

        // The press is consumed (true) only when a listener is set.
        myViewHolder.lytSummary.setOnLongClickListener(v -> onItemLongClick(position));

        myViewHolder.itemView.setOnLongClickListener(v -> onItemLongClick(position));

        myViewHolder.tvResponse.setOnLongClickListener(v -> onItemLongClick(position));
    }

    private boolean onItemLongClick(int position) {
        if (onItemLongClickListener != null) {
            // No AdapterView or View exists here, so both are passed as null with id 0; only the
            // position carries meaning.
            onItemLongClickListener.onItemLongClick(null, null, position, 0);
            return true;
        }
        return false;
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tvUrl;
        TextView tvMethod;
        TextView tvStatus;
        TextView tvCostTime;
        LinearLayout lytSummary;
        LinearLayout lytDetail;
        TextView tvRequestHeader;
        TextView tvRequestBody;
        TextView tvResponse;

        public MyViewHolder(View itemView) {
            super(itemView);
            tvUrl = itemView.findViewById(R.id.tv_url);
            tvMethod = itemView.findViewById(R.id.tv_method);
            tvStatus = itemView.findViewById(R.id.tv_status);
            tvCostTime = itemView.findViewById(R.id.tv_cost);
            lytSummary = itemView.findViewById(R.id.lyt_summary);
            lytDetail = itemView.findViewById(R.id.lyt_detail);
            tvRequestHeader = itemView.findViewById(R.id.tv_request_header);
            tvRequestBody = itemView.findViewById(R.id.tv_request_body);
            tvResponse = itemView.findViewById(R.id.tv_response);
            // This lets the response text scroll inside its own bounds.
            tvResponse.setMovementMethod(ScrollingMovementMethod.getInstance());
        }

        /**
         * The answer is true only if the response text can scroll toward -direction and (x, y)
         * lies inside its on-screen bounds, edges included. x and y must be screen coordinates
         * because they are compared with getLocationOnScreen. For example, direction 1 checks for
         * upward scrolling.
         */
        public boolean isScrollableResponse(int direction, float x, float y) {
            boolean can = tvResponse.canScrollVertically(-direction);
            if (!can) {
                return false;
            }

            int[] loc = new int[2];
            tvResponse.getLocationOnScreen(loc);
            int w = tvResponse.getMeasuredWidth();
            int h = tvResponse.getMeasuredHeight();

            boolean isInScrollableArea = (x >= loc[0] && x <= (loc[0] + w)) && (y >= loc[1] && y <= (loc[1] + h));
            return isInScrollableArea;
        }
    }
}
