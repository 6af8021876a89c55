/*
 * Caches child views per holder so each id is looked up in the row only once.
 */
package com.evdatix.weather.base;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;

/**
 * ViewHolder that finds its child views by id once and keeps them.
 */
public class SuperViewHolder extends RecyclerView.ViewHolder {
    private SparseArray<View> views = new SparseArray<View>();

    public SuperViewHolder(View itemView) {
        super(itemView);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = views.get(viewId);
        // An id that is not in the row caches null, so the lookup is repeated on every call.
        if (view == null) {
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        // The cast is unchecked. If the caller's expected type differs from the real view, a
        // ClassCastException is thrown at the call site.
        return (T) view;
    }
}
