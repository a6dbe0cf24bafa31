/*
 * Backs a list with its own copy of the rows: the constructor and setNewData copy the given list
 * into data, so later changes to the caller's list show only after setNewData. getView inflates
 * the layout only when there is no row view to reuse, keeps the row's ViewHolder in the view's
 * tag, and hands every row to convert.
 */
package com.baijiayun.liveuibase.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter whose rows all use one layout; a subclass fills a row in {@link #convert}.
 */
public abstract class BaseAdapter<T> extends android.widget.BaseAdapter {
    protected final Context mContext;
    private final LayoutInflater inflater;
    private final int layoutId;
    private final List<T> data = new ArrayList<>();

    public BaseAdapter(Context context, int layoutId, List<T> data) {
        this.mContext = context;
        this.inflater = LayoutInflater.from(context);
        this.layoutId = layoutId;
        if (data != null) {
            this.data.addAll(data);
        }
    }

    public abstract void convert(ViewHolder helper, T item, int position);

    /** Replaces the rows; null leaves none. */
    public void setNewData(List<T> newData) {
        data.clear();
        if (newData != null) {
            data.addAll(newData);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public T getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow positions, not items, across setNewData.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means there is no row to reuse; a reused view already carries the
        // holder set on an earlier call.
        if (convertView == null) {
            // Passing parent with attachToRoot false keeps the layout's params without adding the
            // row to the parent, which the list does itself.
            convertView = inflater.inflate(layoutId, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        convert(holder, getItem(position), position);
        return convertView;
    }
}
