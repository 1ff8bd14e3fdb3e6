/*
 * Shows each SubUnitList item as a numbered row whose video and text icons appear only when that
 * content exists. It reports taps on the row and on the download icon to the registered
 * OnItemClick with different action codes.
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
import com.brarato.neem.models.SubUnitList;

import java.util.ArrayList;

public class AdapterTopic extends RecyclerView.Adapter {

    /**
     * Action codes passed as the second argument to OnItemClick; this adapter sends VIEW_ITEM for
     * row taps and VIEW_DOWNLOAD for the download icon.
     */
    public static final int VIEW_CONTENT = 0;
    public static final int VIEW_DOWNLOAD = 1;
    public static final int VIEW_ITEM = 2;


    /**
     * Replaced by the caller's list in the constructor and kept by reference.
     */
    public ArrayList<SubUnitList> list = new ArrayList<>();
    private Context mContext;
    private OnLoadMoreListener onLoadMoreListener;
    private OnItemClick onItemClick;

    public AdapterTopic(Context context, ArrayList<SubUnitList> data) {
        mContext = context;
        list = data;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_topic, parent, false);
        return new CustomViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder mainHolder, final int position) {
        CustomViewHolder holder = (CustomViewHolder) mainHolder;

        // Joins module, chapter and item id with dots, e.g. module 2, chapter 3, item 5 shows
        // "2.3.5".
        holder.mTvId.setText(""+list.get(position).moduleId+"."+list.get(position).chapterId+"."+list.get(position).getId());
        holder.mTvTitle.setText(""+list.get(position).getName());

        // Each flag sets visibility in both branches because a recycled row may still show the
        // previous item's icon.
        if (list.get(position).isVideoAvailable()){
            holder.ivVideo.setVisibility(View.VISIBLE);
        } else {
            holder.ivVideo.setVisibility(View.GONE);
        }

        if (list.get(position).isTextAvailable()){
            holder.ivViewIcon.setVisibility(View.VISIBLE);
        } else {
            holder.ivViewIcon.setVisibility(View.GONE);
        }

        // Both listeners capture the position at bind time.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClick != null)
                    onItemClick.onItemClick(position, VIEW_ITEM);
            }
        });

        // The download icon has its own listener, so a tap on it sends VIEW_DOWNLOAD instead of
        // the row's VIEW_ITEM.
        holder.ivDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClick != null)
                    onItemClick.onItemClick(position, VIEW_DOWNLOAD);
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
        ImageView ivViewIcon,ivVideo, ivDownload;

        public CustomViewHolder(View itemView) {
            super(itemView);

            this.mTvId = (TextView) itemView.findViewById(R.id.tvIndex);
            this.mTvTitle = (TextView) itemView.findViewById(R.id.tvTitle);
            this.ivViewIcon = (ImageView) itemView.findViewById(R.id.ivViewIcon);
            this.ivVideo = (ImageView) itemView.findViewById(R.id.ivVideo);
            this.ivDownload = (ImageView) itemView.findViewById(R.id.ivDownload);

        }
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    public void setOnItemClickListener(OnItemClick onItemClick) {
        this.onItemClick = onItemClick;
    }

}
