/*
 * Runs the custom pull-to-refresh header, whose hooks the library calls as the user drags and a
 * refresh runs. While pulling, the labels and satellite image scale with distance. Past the
 * refresh offset the label asks the user to release. A frame animation plays from begin until
 * complete hides it.
 */
package com.evdatix.weather.other;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdatix.weather.R;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

public class MyPtrHandler implements PtrUIHandler {

    private Context context;
    private AnimationDrawable signal_animationDrawable;
    private ImageView satellite_iv;
    private TextView loading_tv;
    private TextView refresh_tv;
    private ImageView anim_iv;

    /**
     * Every hook relies on the view fields looked up here, so this constructor must run with a
     * layout that contains all four ids.
     */
    public MyPtrHandler(Context context, ViewGroup parent) {
        this.context = context;
        // With a non-null parent, inflate attaches the layout and returns the parent, so the
        // lookups below search the whole parent.
        View view = LayoutInflater.from(context).inflate(R.layout.view_ptrrefresher, parent);
        satellite_iv = (ImageView) view.findViewById(R.id.id_header_satellite_iv);
        loading_tv = (TextView) view.findViewById(R.id.id_header_loadding_tv);
        refresh_tv = (TextView) view.findViewById(R.id.id_header_pull_refresh_tv);
        anim_iv = (ImageView) view.findViewById(R.id.id_header_singnal_anim);
    }

    @Override
    public void onUIReset(PtrFrameLayout ptrFrameLayout) {
    }

    @Override
    public void onUIRefreshPrepare(PtrFrameLayout ptrFrameLayout) {
        refresh_tv.setText(context.getResources().getString(R.string.push_down_to_refresh));
        anim_iv.setVisibility(View.GONE);// 隐藏动画
    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout ptrFrameLayout) {
        refresh_tv.setText(context.getResources().getString(R.string.refreshing_weather_now));
        anim_iv.setVisibility(View.VISIBLE);
        anim_iv.setImageResource(R.drawable.animation_satellite);
        // The resource must be a frame animation list, or this cast throws.
        signal_animationDrawable = (AnimationDrawable) anim_iv.getDrawable();
        signal_animationDrawable.start();
    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout ptrFrameLayout) {
        refresh_tv.setText(context.getResources().getString(R.string.finish_refreshing));
        anim_iv.clearAnimation();
        anim_iv.setVisibility(View.GONE);// 隐藏动画
    }

    /**
     * Scale is position divided by refresh offset: with an offset of 120 and a position of 60, all
     * three views are drawn at half size.
     */
    @Override
    public void onUIPositionChange(PtrFrameLayout ptrFrameLayout, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator) {
        int mOffsetToRefresh = ptrFrameLayout.getOffsetToRefresh();
        int currentPos = ptrIndicator.getCurrentPosY();
        int lastPos = ptrIndicator.getLastPosY();
        if (currentPos < mOffsetToRefresh) {// 继续往下拉
            if (status == 2) {
                refresh_tv.setScaleX((float) currentPos / mOffsetToRefresh);
                refresh_tv.setScaleY((float) currentPos / mOffsetToRefresh);
                loading_tv.setScaleX((float) currentPos / mOffsetToRefresh);
                loading_tv.setScaleY((float) currentPos / mOffsetToRefresh);
                satellite_iv.setScaleX((float) currentPos / mOffsetToRefresh);
                satellite_iv.setScaleY((float) currentPos / mOffsetToRefresh);
            }
        } else if (currentPos > mOffsetToRefresh) {//超过松开刷新的距离继续往下拉
            if (isUnderTouch && status == 2) {
                refresh_tv.setText(context.getResources().getString(R.string.go_refresh_the_weather));
            }
        }

    }

}
