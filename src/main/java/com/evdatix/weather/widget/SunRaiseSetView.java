/*
 * Draws a sunrise/sunset dial: a dashed grey arc over the top half of a square sized from the
 * screen width, a filled sector growing clockwise from 180°, a sun bitmap riding the arc, time
 * labels and rise/set icons. The constructor reads styled attributes, records the current time of
 * day in seconds and derives mSweepEndAngle from the sunrise and sunset seconds; the setters
 * recompute that angle. The first onDraw starts a thread that raises sweepAngle by one degree
 * every 25 ms and posts redraws until the end angle or detachment. Later draws paint the sector at
 * the current angle.
 */
package com.evdatix.weather.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.evdatix.weather.R;
import com.evdatix.weather.util.BitmapUtil;
import com.evdatix.weather.util.DisplayUtil;
import com.evdatix.weather.util.UIUtil;

import java.util.Calendar;

/**
 * 日出日落 view
 */
public class SunRaiseSetView extends View {
    private RectF rectF;
    private Paint mPaint ;
    /**
     * Number of dash segments around the full circle used by drawOval.
     */
    private int mCount ;
    private int mSplitSize ;
    private Paint mSectorPaint ;
    private int mDotColor ;
    private Paint mDotPaint ;
    private int mCircleWidth ;
    private int mSectorColor ;
    private int mLineColor ;
    private int mTextColor ;
    private int mSweepEndAngle ;

    public SunRaiseSetView(Context context) {
        this(context,null);
    }

    public SunRaiseSetView(Context context, AttributeSet attrs) {
        this(context, attrs,0);

    }

    public SunRaiseSetView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.SunRaiseSetView, defStyleAttr, 0);
        // The loop visits only attributes that carry a value, so an unset attribute leaves its
        // field at 0 rather than taking the default given in the call.
        int count = typedArray.getIndexCount();
        for(int i=0; i<count; i++){
            int attr = typedArray.getIndex(i);
            // getIndex returns a position within R.styleable.SunRaiseSetView, so these case
            // numbers follow that array's order.
            switch (attr){
                case 0://圈的宽度
                    mCircleWidth = typedArray.getDimensionPixelSize(attr, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, 5, getResources().getDisplayMetrics()));
                    break;
                case 1://分隔符的数量
                    mCount = typedArray.getInt(attr, 100);
                    break;
                case 2://等分的颜色
                    mLineColor = typedArray.getColor(attr, Color.CYAN);
                    break;
                case 3://点之间的颜色
                    mDotColor = typedArray.getColor(attr, Color.RED);
                    break;
                case 4://点击填充的颜色
                    mSectorColor = typedArray.getColor(attr, Color.GREEN);
                    break;
                case 5://中间分隔块的宽度
                    mSplitSize = typedArray.getInt(attr, 2);
                    break;
                case 6://文字的颜色
                    mTextColor = typedArray.getColor(attr, Color.CYAN);
                    break;


            }
        }
        typedArray.recycle();

        Calendar c = Calendar.getInstance();
        // Seconds since midnight, for example 14:20:05 → 51605.
        currentSunTime = c.get(Calendar.HOUR_OF_DAY) * 3600 +c.get(Calendar.MINUTE) * 60 +c.get(Calendar.SECOND) ;
        // This uses the default rise and set times; the setters recompute mSweepEndAngle.
        updateSweepEndAngle();


        textPaint = new Paint();
        textPaint.setTextSize(DisplayUtil.sp2px(context, 12));
        textPaint.setColor(mTextColor);

        mScreenWidth = UIUtil.getScreenWidth(context) ;
        // Square of half the screen width, centred on (w/2, w/2); at w = 1080 it spans 270..810,
        // giving radius 270.
        rectF = new RectF(mScreenWidth/4,mScreenWidth/4,mScreenWidth*3/4,mScreenWidth*3/4);

        mSectorPaint = new Paint();
        mSectorPaint.setColor(mSectorColor);

        mDotPaint = new Paint();
        mDotPaint.setColor(mDotColor);

        mPaint = new Paint();
        mPaint.setColor(mLineColor);
        mPaint.setAntiAlias(true);
        mPaint.setStrokeWidth(mCircleWidth);
        //设置线末尾的形状
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.STROKE);



    }

    /**
     * Takes seconds since midnight; it recomputes the end angle but does not trigger a redraw.
     */
    public void setSunRaiseTime(int sunRaiseTime) {
        this.sunRaiseTime = sunRaiseTime;
        updateSweepEndAngle();
    }

    public void setSunSetTime(int sunSetTime) {
        this.sunSetTime = sunSetTime;
        updateSweepEndAngle();
    }

    /**
     * The span must be at least 180 s or secondsPerDegree is 0. Defaults: 53880/180 = 299 s per
     * degree, so 14:00 (50400 s) gives (50400-17340)/299 = 110°.
     */
    private void updateSweepEndAngle() {
        int secondsPerDegree = (sunSetTime - sunRaiseTime) / 180 ;
        mSweepEndAngle = (currentSunTime - sunRaiseTime) / secondsPerDegree ;
    }

    private Bitmap mSun ;
    private Paint textPaint ;
    private Bitmap mSun_raise ;
    private Bitmap mSun_set ;




    private int mScreenWidth  ;// 屏幕宽度

    private  int sunRaiseTime = 17340 ;//日出时间  ，这个参数 由外部传进来。单位 秒
    private  int sunSetTime = 71220 ;//日落时间 ，这个参数 由外部传进来  单位 秒




    private int currentSunTime = 50000;
    /**
     * Radians, measured so that 0 points straight up from the centre; sin and cos of it place the
     * sun in onDraw.
     */
    private float sunAngle = 0 ;

    private int sweepAngle = 0 ;


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    }

    private class MyThread extends Thread{

        @Override
        public void run() {

                while (running){
                    sweepAngle ++;
                    if(sweepAngle>=0 && sweepAngle<=90){
                        // sweepAngle 0 gives −π/2 (the left end of the arc), 90 gives 0 (the top)
                        // and 180 gives π/2 (the right end).
                        sunAngle = (float) (Math.PI * (sweepAngle - 90) / 180f);
                    }else {
                        sunAngle = (float) (Math.PI * (sweepAngle - 90) / 180f);
                    }
                    postInvalidate();
                    // Checked after postInvalidate, so the final angle gets drawn; an end of 110°
                    // takes 110 steps, about 2.75 s.
                    if(sweepAngle >=mSweepEndAngle){
                        break;
                    }
                    try {
                        Thread.sleep(25);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
        }
    }

    /**
     * Cleared on detach; the thread sees it at its next loop check.
     */
    private boolean running =true;

    private void onDrawSub(Canvas canvas){
        // useCenter = true draws a pie slice from 9 o'clock clockwise through sweepAngle degrees.
        canvas.drawArc(rectF,180,sweepAngle,true,mSectorPaint);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        // The first draw only starts the thread and skips the sector; once created, the thread is
        // never replaced, so the animation runs once per view.
        if(myThread == null){
            myThread = new MyThread();
            myThread.start();
        }else{
            onDrawSub(canvas);
        }
        mSun = ((BitmapDrawable) getResources().getDrawable(R.drawable.sun)).getBitmap();
        // Places the sun on a circle of radius w/4 around the centre, with 20 px shifting the
        // bitmap's corner. At w = 1080, angle −π/2 gives (250, 520) and angle 0 gives (520, 250).
        canvas.drawBitmap(mSun, (float) (mScreenWidth/2 -20 + mScreenWidth/4 * Math.sin(sunAngle)), (float) (mScreenWidth/2 -20
                -mScreenWidth/4 * Math.cos(sunAngle)), null);
        drawOval(canvas);

        //设置文字
        float x  = mScreenWidth/8;
        float y = mScreenWidth/2 + 30;
        // Both end labels show this same fixed text.
        mTitleText = "14:20";
        mBound = new Rect();
        textPaint.getTextBounds(mTitleText, 0, mTitleText.length(), mBound);
        canvas.drawText(mTitleText, x, y + mBound.height(), textPaint);
        canvas.drawText(mTitleText, mScreenWidth*3/4, y + mBound.height(), textPaint);
        //设置 日出日落
        mSun_raise = ((BitmapDrawable) getResources().getDrawable(R.drawable.sun_raise)).getBitmap();
        mSun_raise = BitmapUtil.zoomImg(mSun_raise,2);
        canvas.drawBitmap(mSun_raise, mScreenWidth/9-40, mScreenWidth/2 - mSun_raise.getHeight()-35,null);
        mSun_set = ((BitmapDrawable) getResources().getDrawable(R.drawable.sun_set)).getBitmap();
        mSun_set = BitmapUtil.zoomImg(mSun_set,2);
        // Uses the sunrise bitmap's height so both icons share one vertical position.
        canvas.drawBitmap(mSun_set, mScreenWidth*8/9-40, mScreenWidth/2 - mSun_raise.getHeight()-35,null);
    }

    private  String mTitleText;
    private Rect mBound;


    private void drawOval(Canvas canvas) {

        int space = mSplitSize;
        // Degrees per dash once the gaps are removed: with mCount 100 and space 2, (360 − 200)/100
        // = 1.6°, so dashes start every 3.6°.
        float itemSize = (360 - mCount * space) * 1.0f / mCount;

        // Grey replaces the attribute dot colour on every draw.
        mDotPaint.setColor(Color.GRAY);

        for (int i = 0; i < mCount; i++) {
            if (i == 0) {


                canvas.drawArc(rectF, 180f, itemSize, false, mDotPaint);
            } else {
                canvas.drawArc(rectF, 180 + i * (space + itemSize), itemSize, false, mDotPaint);
            }
            // Stops once a dash starts at or beyond 355°. With 3.6° steps, i = 49 starts at 356.4
            // and is the last drawn, so 50 dashes cover only the top half.
            if(((i * (space + itemSize) + 180)>=355)){
                break;
            }
        }
    }


    private MyThread myThread ;


    @Override
    protected void onDetachedFromWindow() {
        // Lets the animation thread leave its loop once the view is gone.
        running =false;
        super.onDetachedFromWindow();
    }
}
