/*
 * Draws a pill-shaped switch from its own on/off flag and flips that flag on each click. A click
 * redraws and then notifies the listener; setToggleOn and setToggleOff only change the flag and
 * redraw, without notifying anyone.
 */
package com.evdatix.weather.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 开关: a green track with the knob on the right when on, a grey track with the knob on the left
 * when off. A tap flips it and tells the listener.
 */
public class ToggleButton extends View {
    private boolean toggleOn = false;
    private OnToggleChanged listener;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF rect = new RectF();

    public ToggleButton(Context context) {
        this(context, null);
    }

    public ToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleOn = !toggleOn;
                invalidate();
                // The listener is optional; the state flips and redraws even with none set.
                if (listener != null) {
                    listener.onToggle(toggleOn);
                }
            }
        });
    }

    public void setToggleOn() {
        toggleOn = true;
        invalidate();
    }

    public void setToggleOff() {
        toggleOn = false;
        invalidate();
    }

    public void setOnToggleChanged(OnToggleChanged onToggleChanged) {
        listener = onToggleChanged;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Half the height serves as both the track's corner radius and the knob's centre offset,
        // so the track ends are semicircles.
        float radius = getHeight() / 2f;
        rect.set(0, 0, getWidth(), getHeight());
        paint.setColor(toggleOn ? Color.rgb(76, 217, 100) : Color.rgb(180, 180, 180));
        canvas.drawRoundRect(rect, radius, radius, paint);
        paint.setColor(Color.WHITE);
        // The knob sits one radius in from the chosen end with a 3 px margin: in a 100x40 view it
        // is centred at x=80 when on and x=20 when off, with radius 17.
        canvas.drawCircle(toggleOn ? getWidth() - radius : radius, radius, radius - 3, paint);
    }

    public interface OnToggleChanged {
        void onToggle(boolean on);
    }
}
