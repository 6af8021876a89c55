/*
 * Draws a scrollable chart of daily high and low temperatures, with one 140 px column per forecast
 * day. A red curve joins the high points and a blue curve joins the low points, each point carries
 * its value, and a condition icon and weekday label sit below it. setNextDaysWeather converts each
 * day's Fahrenheit high and low to rounded-up Celsius and fills four parallel arrays. initDayItems
 * then turns those arrays into NextDaysWeather items with their pixel points already computed, so
 * onDraw only reads listItems. The view reports its own fixed mWidth × mHeight, and
 * setScrollOffset maps an external scroll position to an item index.
 */
package com.evdatix.weather.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.evdatix.weather.R;
import com.evdatix.weather.constant.WeatherConstant;
import com.evdatix.weather.model.CityWeatherModel;
import com.evdatix.weather.model.NextDaysWeather;
import com.evdatix.weather.util.DisplayUtil;
import com.evdatix.weather.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 未来几天的温度走势
 */
public class NextDaysWeatherView extends View {

    private static final String TAG = "NextDaysWeatherView";
    // 要显示的item个数
    private int ITEM_SIZE = 11;
    // 一条item 宽度
    private static final int ITEM_WIDTH = 140;
    private static final int MARGIN_LEFT_ITEM = 10;// 第一个item 跟view边缘的距离
    private static final int MARGIN_RIGHT_ITEM = 10;// 最后一个item 跟view边缘的距离

    // 最大的滚动值
    private int maxScrollOffset = 0;
    // 滚动
    private int scrollOffset = 0;

    /**
     * Width reported by onMeasure: both margins plus one ITEM_WIDTH per item, recomputed whenever
     * a new list is set.
     */
    private int mWidth;
    /**
     * Nothing shown assigns this from outside, so init gives it 400 while it is still 0.
     */
    private int mHeight;

    //当前的 item 下标
    private int currentItemIndex = 0;
    //最大的温度
    private int maxTemp = 50 ;
    //最小的温度
    private int minTemp = -50;
    //最大风速
    private int maxWindy = 5 ;
    //最小风速
    private int minWindy = 2;
    // 高温温度折线 所占区域的上边距
    private int tempBaseTop ;
    // 低温度折线 下边距
    private int tempBaseBottom ;
    // top 距离上一个Bottom 的值
    private static final int bottomTextHeight = 10;
    // 风速柱状图顶部边距
    private static final int windyBoxMaxHeight = 80;
    private static final int windyBoxMinHeight = 20;
    private static final int windyBoxSubHight = windyBoxMaxHeight - windyBoxMinHeight;
    private Paint pointPaint ;// 折线上的点
    private Paint linePaint ;
    private TextPaint textPaint ;

    //记录所有的 数据
    private List<NextDaysWeather> listItems = new ArrayList<NextDaysWeather>();

    private Context mContext ;

    /**
     * Every other constructor reaches this one, so init runs exactly once per view and loads the
     * weekday names, baselines and paints before any data is set.
     */
    public NextDaysWeatherView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context ;
        init();
    }

    public NextDaysWeatherView(Context context) {
        this(context,null);
        this.mContext = context;
    }
    public NextDaysWeatherView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
        this.mContext =context;
    }

    /**
     * setNextDaysWeather needs the weekday names and tempBaseTop/Bottom that init() sets through
     * this(context).
     */
    public NextDaysWeatherView(Context context, List<CityWeatherModel.CityWeatherForecastsDayItem> weathers, String title) {
        this(context);
        this.weathers = weathers;
        setNextDaysWeather(weathers);
    }

    /**
     * Holds the last list passed to setNextDaysWeather; drawing reads listItems, not this list.
     */
    private List<CityWeatherModel.CityWeatherForecastsDayItem> weathers = new ArrayList<>();

    private void init(){
        // setNextDaysWeather indexes this array by weekday 0–6, so the weeks resource needs at
        // least seven entries.
        mStringArray = getResources().getStringArray(R.array.weeks);
        // This runs from the constructor while ITEM_SIZE is still 11, so the width is 10 + 11*140
        // + 10 = 1560 px until setNextDaysWeather sets it from its list.
        mWidth = MARGIN_LEFT_ITEM + (ITEM_SIZE) * ITEM_WIDTH	+ MARGIN_RIGHT_ITEM;

        if(mHeight == 0){
            mHeight = 400 ;
        }
        // Integer arithmetic with height 400 gives tempBaseTop = 390/4 = 97 and tempBaseBottom =
        // 390/3*2 = 260, which together bound the band the temperature curves occupy.
        tempBaseTop = (mHeight -bottomTextHeight )/  4;
        tempBaseBottom = (mHeight -bottomTextHeight) / 3 * 2 ;

        LogUtil.e(TAG ,"============== mHeight: " + mHeight + " / tempBaseTop: " + tempBaseTop + " / tempBaseBottom: " + tempBaseBottom );

        initPaint();
    }

    private void initPaint(){
        pointPaint = new Paint();
        pointPaint.setColor(Color.WHITE);
        pointPaint.setAntiAlias(true);
        pointPaint.setTextSize(8);

        linePaint = new Paint();
        linePaint.setColor(Color.WHITE);
        linePaint.setAntiAlias(true);
        linePaint.setStyle(Paint.Style.STROKE);

        // onDrawLine resets the width to 3 and sets the colour for each curve before every segment
        // it draws.
        linePaint.setStrokeWidth(5);

        textPaint = new TextPaint();
        textPaint.setTextSize(DisplayUtil.sp2px(getContext(), 12));
        textPaint.setColor(Color.WHITE);
        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * Must run after setNextDaysWeather has filled HIGH_TEMP, LOW_TEMP, conditionCode and DATE,
     * because it reads their lengths and indexes all four in lockstep.
     */
    private void initDayItems(){
        listItems = new ArrayList<NextDaysWeather>();
        // Clamping keeps i within the arrays, which all share one length.
        if(ITEM_SIZE > HIGH_TEMP.length){
            ITEM_SIZE = HIGH_TEMP.length;
        }
        for(int i=0; i<ITEM_SIZE; i++){
            // Column i spans left..right; for i = 2, left = 10 + 280 = 290 and right = 429.
            int left = MARGIN_LEFT_ITEM + i * ITEM_WIDTH ;
            int right = left + ITEM_WIDTH - 1 ;

            // 高温温度折线， 计算击中点
            Point highPoint = calculateTempPoint(left , right, HIGH_TEMP[i] ,1 );
            // 低温度折线 ，计算击中点
            Point lowPoint = calculateTempPoint(left , right, LOW_TEMP[i] ,0 );

            NextDaysWeather dayItem = new NextDaysWeather();

            dayItem.time = DATE[i];
            dayItem.highTemperature = HIGH_TEMP[i];
            dayItem.lowTemperature = LOW_TEMP[i];
            dayItem.highTempPoint = highPoint ;
            dayItem.lowTempPoint = lowPoint;
            dayItem.res = conditionCode[i];

            listItems.add(dayItem);
        }
    }

    /**
     *
     * @param left  : 左边距
     * @param right  ： 右边距
     * @param temp ：温度
     * @param type   0 ：低温度折线  1： 高温度线
     */
    private Point calculateTempPoint(int left , int right, int temp , int type){
        double tempX = 0, tempY = 0   ;
        double  top = tempBaseTop ;
        double bottom = tempBaseBottom ;
        // The sum is divided as an int before widening, so the centre truncates: (290 + 429) / 2 =
        // 359.
        tempX = ( left + right ) / 2  ;
        if( type ==  1 ){ //高温度折线
            // Maps temp linearly from the −50..50 range onto bottom..top, then lifts the point by
            // 10 px. For temp 25 with top 97 and bottom 260: 260 − 0.75 × 163 − 10 = 127.75.
            tempY = bottom - ((temp - minTemp) * 1.0 /(maxTemp - minTemp)) * (bottom - top) - bottomTextHeight ;
        }else{
            // Same mapping, but shifted 30 px down, so a low point sits 40 px below a high point
            // of equal temperature. For temp 15: 260 − 0.65 × 163 + 30 = 184.05.
            tempY = bottom - ((temp - minTemp) * 1.0 /(maxTemp - minTemp)) * (bottom - top) + bottomTextHeight*3 ;
        }
        // The int casts truncate toward zero, so 127.75 becomes y = 127.
        return new Point((int)tempX ,(int) tempY);

    }

    // 星期
    private String[] DATE ;
    // 天气状况 对应的icon
    private int[] conditionCode ;

    // 最高气温
    private int[] HIGH_TEMP ;
    // 低温数据
    private int[] LOW_TEMP ;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Replaces whatever the superclass measured with the fixed mWidth and mHeight, ignoring
        // the parent's spec; requestLayout in setNextDaysWeather makes this pick up a new width.
        setMeasuredDimension(mWidth , mHeight);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);


    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // 画高温度 折线
        drawChart(canvas ,1);
        // 画低温度折线
        drawChart(canvas, 0);
    }

    // type : 1 高温  0 低温
    private void drawChart(Canvas canvas, int type){
        NextDaysWeather item;
        // listItems is filled by initDayItems, which setNextDaysWeather calls.
        for(int i=0 ;i < listItems.size() ; i++){
            item = listItems.get(i);

            Point point ;
            if(type == 1){ //高温
              point  = item.highTempPoint;
                // 画高温text
                canvas.drawText(item.highTemperature + "°",point.x,point.y - DisplayUtil.dip2px(getContext(),15),textPaint);
                //画高温线
                onDrawLine(canvas , point, i ,type);
                //画下面的log
                onDrawText(canvas , item);
            }else{
                // 低温
                point  = item.lowTempPoint;
                // 画低温text
                canvas.drawText(item.lowTemperature + "°",point.x,point.y + DisplayUtil.dip2px(getContext(),15),textPaint);
                //画低温线
                onDrawLine(canvas , point, i ,type);
                //画下面的log
                onDrawText(canvas , item);
            }

            // Drawn after the segment that ends here, so the 5 px dot sits on top of the curve.
            canvas.drawCircle(point.x,point.y,5,pointPaint);

        }

    }

    /**
     * Joins the previous item's point to this one, so listItems must be in column order; item 0
     * has no predecessor and draws nothing.
     */
    private void onDrawLine(Canvas canvas,Point point,int i,int type) {
        // 跳过第1个item
        if(i == 0 ) return;
        Point pointPre;
        if (type == 1){//高温
            // linePaint is shared by both passes, so the colour must be set on every call.
            linePaint.setColor(Color.RED);
            pointPre = listItems.get(i-1).highTempPoint;
        }else{
            linePaint.setColor(Color.BLUE);
            pointPre = listItems.get(i-1).lowTempPoint;
        }
        linePaint.setStrokeWidth(3);

        Path path = new Path();
        path.moveTo(pointPre.x, pointPre.y);

        // 画平滑(贝兹曲线的折线)
        if(i % 2 == 0 ){
            // Both control points sit at the segment's x midpoint, 7 px above and below its y
            // midpoint, with the order flipped by parity. For (219,127)→(359,184) at even i, the
            // controls are (289,148) then (289,162).
            path.cubicTo((pointPre.x + point.x)/2 ,(pointPre.y + point.y)/2 - 7,(pointPre.x + point.x)/2,(pointPre.y + point.y)/2 + 7, point.x, point.y);
        }else{
            path.cubicTo((pointPre.x + point.x)/2 ,(pointPre.y + point.y)/2 + 7 ,(pointPre.x + point.x)/2,(pointPre.y + point.y)/2 - 7, point.x, point.y);
        }


        canvas.drawPath(path, linePaint);
    }

    private void onDrawText(Canvas canvas , NextDaysWeather item){
        // 天气icon
        Drawable drawable = ContextCompat.getDrawable(getContext(),  WeatherConstant.WEATHER_ICON_MAP.get(item.res));
        Point point = item.lowTempPoint;
        // The icon is centred on the column's x with a half-width of 10 dp, but its vertical range
        // is fixed at 230..270 px regardless of mHeight.
        drawable.setBounds(point.x -DisplayUtil.dip2px(getContext(),10),230, point.x + DisplayUtil.dip2px(getContext(),10), 270); // 这里的第一个参数设置图片在x轴的起点,第二个参数是设置在y轴的位置,第三个和第四个不解释
        drawable.draw(canvas);

        // 时间text
        String text =  item.time ;
        // The high and low points share one x because both come from the same left and right, so
        // the label lines up with the icon; its baseline is fixed at y = 330.
        canvas.drawText(text ,item.highTempPoint.x,330,textPaint);

    }

    /**
     * 头部的scroll bar
     * @param scrollOffset
     */
    public void setScrollOffset(int scrollOffset ,int maxScrollOffset) {
        this.maxScrollOffset = maxScrollOffset;
        this.scrollOffset = scrollOffset;
        // Derived from the stored fields, which are assigned just above; the offset argument is
        // passed along but calculateItemIndex reads the fields through getScrollBarX.
        currentItemIndex = calculateItemIndex(scrollOffset);
        invalidate();
    }

    /**
     * Returns the first i whose threshold 80 + 140·i exceeds the bar x, else the last index. With
     * 7 items, scroll 300 of 600: x = 10 + 840·300/600 = 430, which passes 80, 220 and 360 but not
     * 500, so i = 3.
     */
    private int calculateItemIndex(int offset) {
        int x = getScrollBarX();
        int itemX = -60;
        for(int i=0; i<ITEM_SIZE; i++){
            itemX += ITEM_WIDTH;
            if(x < itemX){
                return i;
            }
        }
        return ITEM_SIZE -1 ;
    }
    // 头部的bar
    private int getScrollBarX() {
        // Writes 1 back into the field, so with no range the ratio becomes scrollOffset / 1.
        if(maxScrollOffset == 0){
            maxScrollOffset=1;
        }
        // Multiplying before dividing keeps the fraction from truncating to 0 before it is scaled.
        int x =  (ITEM_SIZE -1)*ITEM_WIDTH * scrollOffset / maxScrollOffset;
        return MARGIN_LEFT_ITEM + x ;
    }

    public void setNextDaysWeather(List<CityWeatherModel.CityWeatherForecastsDayItem> weathers){
        LogUtil.e(TAG ,"============== setNextDaysWeather size: " + weathers.size() );
        this.weathers = weathers;
        // ITEM_SIZE and the width follow the list length. An empty list yields zero items.
        this.ITEM_SIZE = weathers.size();
        mWidth = MARGIN_LEFT_ITEM + ITEM_SIZE * ITEM_WIDTH + MARGIN_RIGHT_ITEM;
        HIGH_TEMP = new int[weathers.size()];
        LOW_TEMP = new int[weathers.size()];
        conditionCode = new int[weathers.size()];
        // All four arrays get the same length, so initDayItems can index them together.
        DATE = new String[weathers.size()];
        for (int i =0 ; i< weathers.size() ;i++){
            CityWeatherModel.CityWeatherForecastsDayItem weatherItem = weathers.get(i);
            // 华氏度转摄氏度，向上取整
            float high = (weatherItem.getTemperature().getHigh()-32)/1.8F;
            int highTemp = (int) ((weatherItem.getTemperature().getHigh()-32)/1.8F);
            // Rounds the converted value up. 80°F gives 26.67, which casts to 26 and is bumped to
            // 27. 20°F gives −6.67, which the cast already truncates to −6, so there is no bump.
            if (high > highTemp) {
                highTemp++;
            }
            HIGH_TEMP[i] = highTemp;
            float low = (weatherItem.getTemperature().getLow()-32)/1.8F;
            int lowTemp = (int) ((weatherItem.getTemperature().getLow()-32)/1.8F);
            // Same ceiling rule for the low temperature.
            if (low > lowTemp) {
                lowTemp++;
            }
            LOW_TEMP[i] = lowTemp;
            conditionCode[i] = weatherItem.getConditionCode();
            String week = "";
            // Weekdays 0–6 select the entry at the same index; any other value leaves the label
            // empty.
            switch (weatherItem.getObservationTime().getWeekday()){
                case 0:
                    week = mStringArray[0];
                    break;
                case 1:
                    week = mStringArray[1];
                    break;
                case 2:
                    week = mStringArray[2];
                    break;
                case 3:
                    week = mStringArray[3];
                    break;
                case 4:
                    week = mStringArray[4];
                    break;
                case 5:
                    week = mStringArray[5];
                    break;
                case 6:
                    week = mStringArray[6];
                    break;
            }
            DATE [i] = week;
        }
        // Runs after the arrays are filled; requestLayout lets onMeasure report the new width, and
        // invalidate redraws the chart.
        initDayItems();
        requestLayout();
        invalidate();
    }
    private String mStringArray[] ;
}
