/*
 * Stand-in for com.zhy flowlayout (TagFlowLayout), which no registry serves.
 * A FlowLayout filled from a TagAdapter; clicking a tag calls the
 * OnTagClickListener with the tag view, its position and this layout.
 */
package com.zhy.view.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class TagFlowLayout extends FlowLayout {

    public interface OnTagClickListener {
        boolean onTagClick(View view, int position, FlowLayout parent);
    }

    private OnTagClickListener onTagClickListener;

    public TagFlowLayout(Context context) {
        super(context);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TagFlowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnTagClickListener(OnTagClickListener l) {
        onTagClickListener = l;
    }

    @SuppressWarnings("unchecked")
    public void setAdapter(TagAdapter adapter) {
        removeAllViews();
        if (adapter == null) {
            return;
        }
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            final View child = adapter.getView(this, i, adapter.getItem(i));
            final int position = i;
            // Each tag view is added as it is, and a click only reaches the listener, whereas the
            // library wraps each view in a TagView and toggles its selection on click.
            child.setClickable(true);
            child.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    OnTagClickListener l = onTagClickListener;
                    if (l != null) {
                        l.onTagClick(child, position, TagFlowLayout.this);
                    }
                }
            });
            addView(child);
        }
    }
}
