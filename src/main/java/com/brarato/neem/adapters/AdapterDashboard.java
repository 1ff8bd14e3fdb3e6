/*
 * Shows each DashboardData item as a row with its title, icon and an update label shown only when
 * an update is available, and forwards row taps to the registered OnItemClick with action code 0.
 */
package com.brarato.neem.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brarato.neem.R;
import com.brarato.neem.listeners.OnItemClick;
import com.brarato.neem.listeners.OnLoadMoreListener;
import com.brarato.neem.models.DashboardData;

import java.util.ArrayList;

public class AdapterDashboard extends RecyclerView.Adapter {

    /**
     * The constructor replaces this list with the caller's own, so the adapter reads the caller's
     * list directly and changes to it need a notify call to show.
     */
    public ArrayList<DashboardData> list = new ArrayList<>();
    private Context mContext;
    private OnLoadMoreListener onLoadMoreListener;
    private OnItemClick onItemClick;

    public AdapterDashboard(Context context, ArrayList<DashboardData> data) {
        mContext = context;
        list = data;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dashboard, parent, false);
        return new CustomViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder mainHolder, final int position) {
        CustomViewHolder holder = (CustomViewHolder) mainHolder;

        holder.mTvMessage.setText("" + list.get(position).getTitle());
        // getImage supplies the drawable resource id passed to setImageResource.
        holder.ivIcon.setImageResource(list.get(position).getImage());

        // Both branches set visibility because rows are recycled; without the GONE branch a row
        // could keep a previous item's update label.
        if (list.get(position).isUpdateAvailable()) {
            holder.mTvUpdate.setVisibility(View.VISIBLE);
        } else {
            holder.mTvUpdate.setVisibility(View.GONE);
        }

        // The listener captures the position at bind time and is replaced on each bind.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps before a listener is registered are ignored.
                if (onItemClick != null)
                    onItemClick.onItemClick(position, 0);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class CustomViewHolder extends RecyclerView.ViewHolder {

        LinearLayout rootLayout;
        TextView mTvMessage, mTvUpdate;
        ImageView ivIcon;

        public CustomViewHolder(View itemView) {
            super(itemView);

            this.rootLayout = (LinearLayout) itemView.findViewById(R.id.llRoot);
            this.mTvMessage = (TextView) itemView.findViewById(R.id.tvName);
            this.mTvUpdate = (TextView) itemView.findViewById(R.id.tvUpdate);
            this.ivIcon = (ImageView) itemView.findViewById(R.id.ivIcon);
        }
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    public void setOnItemClickListener(OnItemClick onItemClick) {
        this.onItemClick = onItemClick;
    }

}
