/*
 * Custom on/off switch drawn on a canvas. Releasing a touch calls performClick, which flips
 * between STATE_ON and STATE_OFF, redraws and reports the new state to the listener. setState
 * changes the state silently for updates made by code. onDraw paints a pill-shaped track and a
 * knob at the end matching the state. When enabled, it also draws the current label on the
 * opposite side.
 */
package com.belsavex.ichoicetemp.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import app.util.DisplayUtils;

/**
 * 开关控件：点击切换开/关，状态 4 为开，1 为关
 */
public class SwitchView extends View {

    public static final int STATE_OFF = 1;
    public static final int STATE_ON = 4;

    /**
     * Only STATE_OFF or STATE_ON is ever assigned here, so onDraw treats anything but STATE_ON as
     * off.
     */
    private int state = STATE_OFF;
    private boolean showText = false;
    private String onText = "";
    private String offText = "";
    private OnStateChangedListener listener;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public interface OnStateChangedListener {
        void onStateChanged(View view, int state);
    }

    public SwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        paint.setTextSize(DisplayUtils.sp2px(context, 12));
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setOnStateChangedListener(OnStateChangedListener listener) {
        this.listener = listener;
    }

    public void setOnText(String onText) {
        this.onText = onText;
        invalidate();
    }

    public void setOffText(String offText) {
        this.offText = offText;
        invalidate();
    }

    public void setShowText(boolean showText) {
        this.showText = showText;
        invalidate();
    }

    /**
     * 由代码设置状态，不通知监听器
     */
    public void setState(boolean on) {
        state = on ? STATE_ON : STATE_OFF;
        invalidate();
    }

    @Override
    public boolean performClick() {
        // The flip happens before the listener call, so the listener receives the new state.
        state = state == STATE_ON ? STATE_OFF : STATE_ON;
        invalidate();
        if (listener != null) {
            listener.onStateChanged(this, state);
        }
        // super.performClick also fires any OnClickListener and the accessibility click event.
        return super.performClick();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true for every event keeps the gesture coming through ACTION_UP. Any release
        // counts as a tap, even one outside the view.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            performClick();
        }
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for 56 x 28 dp; resolveSize lets an exact parent spec override that, or a smaller
        // at-most one cap it.
        setMeasuredDimension(resolveSize((int) DisplayUtils.dp2px(getContext(), 56), widthMeasureSpec),
                resolveSize((int) DisplayUtils.dp2px(getContext(), 28), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        boolean on = state == STATE_ON;
        float h = getHeight();
        float w = getWidth();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(on ? Color.parseColor("#4cd964") : Color.parseColor("#cccccc"));
        // A corner radius of h/2 rounds both ends fully into a pill.
        canvas.drawRoundRect(new RectF(0, 0, w, h), h / 2, h / 2, paint);
        paint.setColor(Color.WHITE);
        // The knob centre sits h/2 from the active end, and a radius of h/2 - 2 leaves a 2 px rim.
        // E.g. with w=112 and h=56, on puts it at x=84 and off at x=28.
        float knobX = on ? w - h / 2 : h / 2;
        canvas.drawCircle(knobX, h / 2, h / 2 - 2, paint);
        if (showText) {
            paint.setColor(Color.DKGRAY);
            float textX = on ? h / 2 : w - h / 2;
            // Shifting the baseline by half of ascent plus descent centres the text vertically at
            // h/2.
            canvas.drawText(on ? onText : offText, textX, h / 2 - (paint.ascent() + paint.descent()) / 2, paint);
        }
    }
}
