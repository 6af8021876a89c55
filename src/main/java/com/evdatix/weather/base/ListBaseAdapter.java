/*
 * Base RecyclerView adapter that owns its item list and leaves the layout and the binding to
 * subclasses. Every row uses the one layout from getLayoutId, and binding is passed straight on to
 * onBindItemHolder.
 */
package com.evdatix.weather.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * RecyclerView adapter over its own list of items, each bound in onBindItemHolder.
 */
public abstract class ListBaseAdapter<T> extends RecyclerView.Adapter<SuperViewHolder> {
    protected Context mContext;
    protected List<T> mDataList = new ArrayList<T>();

    public ListBaseAdapter(Context context) {
        mContext = context;
    }

    public abstract int getLayoutId();

    public abstract void onBindItemHolder(SuperViewHolder holder, int position);

    @Override
    public SuperViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored because every row shares the one layout. attachToRoot is false
        // because RecyclerView attaches the view itself.
        return new SuperViewHolder(LayoutInflater.from(mContext).inflate(getLayoutId(), parent, false));
    }

    @Override
    public void onBindViewHolder(SuperViewHolder holder, int position) {
        onBindItemHolder(holder, position);
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    /**
     * Returns the live list, so direct edits need ownNotifyDataSetChanged to show.
     */
    public List<T> getDataList() {
        return mDataList;
    }

    /**
     * Copies the items, so later changes to the given list don't reach the adapter.
     */
    public void setDataList(Collection<T> list) {
        mDataList.clear();
        mDataList.addAll(list);
        notifyDataSetChanged();
    }

    public void addAlls(Collection<T> list) {
        // The old size is read first because it is where the new rows begin. For example, 3 items
        // plus 2 new ones notify an insert at 3 with a count of 2.
        int lastIndex = mDataList.size();
        // addAll returns false for an empty collection, so no notification is sent then.
        if (mDataList.addAll(list)) {
            notifyItemRangeInserted(lastIndex, list.size());
        }
    }

    public void ownNotifyDataSetChanged() {
        notifyDataSetChanged();
    }
}
