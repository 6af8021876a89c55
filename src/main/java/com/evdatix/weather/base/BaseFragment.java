package com.evdatix.weather.base;

import android.support.v4.app.Fragment;

/**
 * Loads lazily: lazyLoad runs each time a resumed fragment becomes visible to the user.
 */
public abstract class BaseFragment extends Fragment {
    protected boolean isVisible;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isVisible = isVisibleToUser;
        if (isVisibleToUser && isResumed()) {
            lazyLoad();
        }
    }

    protected abstract void lazyLoad();
}
