/*
 * Feeds a spinner from a list of SpinnerData, showing each entry's title in one of Android's stock
 * spinner row layouts. Callers add entries through addItems, which also supplies the context used
 * to inflate rows. The closed view and the drop-down both go through one shared row builder and
 * differ only in layout.
 */
package com.brarato.neem.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brarato.neem.models.SpinnerData;

import java.util.ArrayList;

/**
 * Spinner adapter showing the title of each entry.
 */
public class AdapterSpinner extends BaseAdapter {

    private ArrayList<SpinnerData> list = new ArrayList<>();
    private Context mContext;

    /**
     * Appends rather than replaces, so two calls with two entries each leave four rows; the latest
     * context wins.
     */
    public void addItems(Context context, ArrayList<SpinnerData> data) {
        mContext = context;
        list.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return row(position, convertView, parent, android.R.layout.simple_spinner_item);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return row(position, convertView, parent, android.R.layout.simple_spinner_dropdown_item);
    }

    /**
     * Reuses convertView when the spinner offers one; the cast to TextView holds because both
     * stock layouts have a text view as their root.
     */
    private View row(int position, View convertView, ViewGroup parent, int layout) {
        TextView view = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(mContext).inflate(layout, parent, false));
        view.setText(list.get(position).getTitle());
        return view;
    }
}
