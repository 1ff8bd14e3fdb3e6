/*
 * Shows each Videodatum as a row with its name and one icon, delete for a downloaded video and
 * download otherwise. A row tap reports VIEW_ITEM. An icon tap reports VIEW_DELETE or
 * VIEW_DOWNLOAD, chosen by the item's downloaded flag at the moment of the tap. The screen that
 * registers the listener decides what each code does.
 */
package com.brarato.neem.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brarato.neem.R;
import com.brarato.neem.listeners.OnItemClick;
import com.brarato.neem.listeners.OnLoadMoreListener;
import com.brarato.neem.models.Videodatum;

import java.util.ArrayList;

public class AdapterVideolist extends RecyclerView.Adapter {

    /**
     * Matched in the listener's switch, so changing a value changes which action a tap triggers.
     */
    public static final int VIEW_CONTENT = 0;
    public static final int VIEW_DOWNLOAD = 1;
    public static final int VIEW_ITEM = 2;
    public static final int VIEW_DELETE = 3;

    /**
     * The caller's list, kept by reference; a changed downloaded flag shows after
     * notifyItemChanged for that row.
     */
    public ArrayList<Videodatum> list = new ArrayList<>();
    private Context mContext;
    private OnLoadMoreListener onLoadMoreListener;
    private OnItemClick onItemClick;

    public AdapterVideolist(Context context, ArrayList<Videodatum> data) {
        mContext = context;
        list = data;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_videolist, parent, false);
        return new CustomViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder mainHolder, final int position) {
        CustomViewHolder holder = (CustomViewHolder) mainHolder;

        holder.mTvTitle.setText("" + list.get(position).getName());

        // The icon is set in both branches because holders are recycled.
        if (list.get(position).isDownloaded()){
            holder.ivVideo.setImageResource(R.mipmap.ic_delete);
        } else {
            holder.ivVideo.setImageResource(R.drawable.ic_download_icon);
        }

        // The row listener reports the position captured at bind time.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClick != null)
                    onItemClick.onItemClick(position, VIEW_ITEM);
            }
        });

        holder.ivVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The null check governs the whole if/else below, so no action is reported while
                // no listener is set.
                if (onItemClick != null)
                    if (list.get(position).isDownloaded()){
                        onItemClick.onItemClick(position, VIEW_DELETE);
                    } else {
                        onItemClick.onItemClick(position, VIEW_DOWNLOAD);
                    }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class CustomViewHolder extends RecyclerView.ViewHolder {

        TextView  mTvTitle;
        ImageView ivVideo;

        public CustomViewHolder(View itemView) {
            super(itemView);

            this.mTvTitle = (TextView) itemView.findViewById(R.id.tvTitle);
            this.ivVideo = (ImageView) itemView.findViewById(R.id.ivVideo);

        }
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    public void setOnItemClickListener(OnItemClick onItemClick) {
        this.onItemClick = onItemClick;
    }

}
