/*
 * Shows each Datumold item as a row with its id and name and forwards row taps to the registered
 * OnItemClick with action code 0; it has no separate icon actions.
 */
package com.brarato.neem.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brarato.neem.R;
import com.brarato.neem.listeners.OnItemClick;
import com.brarato.neem.listeners.OnLoadMoreListener;
import com.brarato.neem.models.Datumold;

import java.util.ArrayList;

public class AdapterModules extends RecyclerView.Adapter {

    /**
     * Replaced in the constructor by the caller's list, which is kept by reference rather than
     * copied.
     */
    public ArrayList<Datumold> list = new ArrayList<>();
    private Context mContext;
    private OnLoadMoreListener onLoadMoreListener;
    private OnItemClick onItemClick;

    public AdapterModules(Context context, ArrayList<Datumold> data) {
        mContext = context;
        list = data;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_module, parent, false);
        return new CustomViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder mainHolder, final int position) {
        CustomViewHolder holder = (CustomViewHolder) mainHolder;

        // Concatenation turns each value into a String for setText.
        holder.mTvId.setText(""+list.get(position).getId());
        holder.mTvTitle.setText(""+list.get(position).getName());



        // Re-created on every bind and reports the position it was bound with.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no registered listener, taps do nothing.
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
        TextView mTvId, mTvTitle;

        public CustomViewHolder(View itemView) {
            super(itemView);

            this.mTvId = (TextView) itemView.findViewById(R.id.tvIndex);
            this.mTvTitle = (TextView) itemView.findViewById(R.id.tvTitle);

        }
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    public void setOnItemClickListener(OnItemClick onItemClick) {
        this.onItemClick = onItemClick;
    }

}
