/*
 * Draws a vertical temperature scale: a line at the view's right edge with labels from 35 to 42
 * degrees, shown in Celsius or Fahrenheit. The constructor converts the dp sizes to pixels and
 * sets up the paints. onMeasure sizes the view to fit those sizes exactly, and onDraw works out
 * the drawing rectangle from them. setTempUnit switches the label unit and redraws.
 */
package com.belsavex.ichoicetemp.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import app.util.DisplayUtils;
import app.util.TemperatureConverter;

import java.util.Locale;

public class AxisY extends View {

    /**
     * Starts as 35 dp and is converted to pixels in place by dp2Pixel; it sets the measured width
     * along with the horizontal padding.
     */
    private float width = 35;
    private float marginTop = 20;//dp
    private float marginBottom = 20;//dp
    private float unitDistanceY = 30;       //dp
    /**
     * Number of intervals between labels. The label loop is inclusive, so 8 labels are drawn
     * across 7 intervals.
     */
    private int Y_Point_Numbers = 7;
    private static final float Highest_Temp=42.0f;
    private static final float Lowest_Temp =35.0f;
    private RectF rectF;
    Paint axisPaint = new Paint();
    TextPaint labelPaint = new TextPaint();
    Paint scalePaint = new Paint();
    /**
     * 0 shows Celsius; any other value shows Fahrenheit.
     */
    private int tempUnit = 0;
    private float yLabelOffset = 4;
    private Context context;


    public AxisY(Context context) {
        this(context, null);
    }

    public AxisY(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AxisY(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        // Must run before the view is measured, since onMeasure and onDraw read these fields as
        // pixel values.
        dp2Pixel();
        renderPaint();
    }

    //dp2pixel
    private void dp2Pixel() {
        width = DisplayUtils.dp2px(context,width);
        marginTop = DisplayUtils.dp2px(context,20);
        marginBottom = DisplayUtils.dp2px(context,20);
        unitDistanceY = DisplayUtils.dp2px(context,30);
        yLabelOffset = DisplayUtils.dp2px(context,4);
    }

    private void drawAxis(Canvas canvas) {
        canvas.drawLine(rectF.right,rectF.top,rectF.right,rectF.bottom, axisPaint);
    }

    private void drawLabels(Canvas canvas) {
        //y lable
        labelPaint.setTextAlign(Paint.Align.RIGHT);
        // Index 0 is 35 degrees at the bottom and index 7 is 42 at the top. Indices 0 to 2 share
        // the first colour, 3 and 4 each get their own, and 5 to 7 share the last.
        for (int index=0;index <= Y_Point_Numbers;index ++) {//draw y lable
            if (index < 3) {
                labelPaint.setColor(Color.parseColor("#74d34a"));
            } else if (index < 4) {
                labelPaint.setColor(Color.parseColor("#ffe000"));
            } else if (index < 5) {
                labelPaint.setColor(Color.parseColor("#ff8000"));
            } else {
                labelPaint.setColor(Color.parseColor("#ff2000"));
            }
            String str = "";
            if (tempUnit == 0) {
                str = String.valueOf(35 + index) + "℃";
            } else {
                // For example, index 2 converts 37 degrees Celsius and formats it to one decimal.
                // Locale.ENGLISH keeps a dot as the decimal separator on every device locale.
                str = String.format(Locale.ENGLISH, "%.1f", TemperatureConverter.celsiusToFahrenheit(35 + index)) + "℉";
            }
            // The text baseline sits at the label's height. With right alignment, the text ends
            // yLabelOffset to the left of the axis line.
            canvas.drawText(str, rectF.right - yLabelOffset, rectF.bottom - index * unitDistanceY, labelPaint);
        }
    }

    private void drawScaleLine(Canvas canvas) {
        float []lines=new float[(Y_Point_Numbers+1)*4];
        for(int i=0; i < (Y_Point_Numbers+1)*4; i++){
            if(i%4==0){
                lines[i]=rectF.right;                               //Start_X
            } else if (i%4==1){
                lines[i]=rectF.bottom - i/4*unitDistanceY;          //Start_Y = y point Y
            } else if(i%4==2){
                lines[i]=rectF.right-   20;             //End_X  = Start_X - 20
            } else if(i%4==3){
                lines[i]=rectF.bottom - i/4*unitDistanceY;          //End_Y   = Start_Y
            }
        }
        canvas.drawLines(lines,scalePaint);
    }

    private void renderPaint(){
        axisPaint.setColor(Color.parseColor("#8a8a8a"));
        axisPaint.setStyle(Paint.Style.STROKE);
        axisPaint.setStrokeWidth(DisplayUtils.dp2px(context,2));

        labelPaint.setTextSize(DisplayUtils.sp2px(context,12));
        labelPaint.setColor(Color.BLACK);
        labelPaint.setTextAlign(Paint.Align.RIGHT);

        scalePaint.setColor(Color.parseColor("#8a8a8a"));
        scalePaint.setStyle(Paint.Style.STROKE);
        scalePaint.setStrokeWidth(DisplayUtils.dp2px(context,1));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Rebuilt on each draw from the current size and padding. Because the measured height is 7
        // intervals plus the margins and padding, the top label lands on rectF.top.
        rectF = new RectF(getPaddingLeft(),getPaddingTop()+ marginTop, getMeasuredWidth() - getPaddingRight(), getMeasuredHeight() - getPaddingBottom() - marginBottom);
        drawAxis(canvas);
        drawLabels(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the parent's measure specs and always requests the content size. With zero
        // padding, the height is 20 + 20 + 30 × 7 = 250 dp in pixels.
        setMeasuredDimension((int) Math.ceil(getPaddingLeft() + getPaddingRight() + width), (int) Math.ceil(marginTop + marginBottom + getPaddingTop() + getPaddingBottom() +unitDistanceY * Y_Point_Numbers));
    }

    /**
     * Returns this so calls can be chained; invalidate schedules a redraw with the new unit's
     * labels.
     */
    public AxisY setTempUnit(int unit) {
        this.tempUnit = unit;
        this.invalidate();
        return this;
    }
}
