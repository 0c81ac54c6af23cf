/*
 * Stand-in for SlidingMenu (com.jeremyfeinstein.slidingmenu.lib), which no registry here serves:
 * only what this app calls. The menu is a layer over the activity's content that shows or hides;
 * it does not slide, and the look setters only keep their values.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

    public static final int TOUCHMODE_MARGIN = 0;
    public static final int SLIDING_WINDOW = 0;

    private int touchModeAbove;
    private int touchmodeMarginThreshold;
    private int shadowWidthRes;
    private int shadowDrawableRes;
    private int behindOffsetRes;
    private boolean fadeEnabled;
    private float fadeDegree;

    public SlidingMenu(Context context) {
        super(context);
        setVisibility(GONE);
    }

    public void setTouchModeAbove(int mode) {
        touchModeAbove = mode;
    }

    public void setTouchmodeMarginThreshold(int threshold) {
        touchmodeMarginThreshold = threshold;
    }

    public void setShadowWidthRes(int resId) {
        shadowWidthRes = resId;
    }

    public void setShadowDrawable(int resId) {
        shadowDrawableRes = resId;
    }

    public void setBehindOffsetRes(int resId) {
        behindOffsetRes = resId;
    }

    public void setFadeEnabled(boolean enabled) {
        fadeEnabled = enabled;
    }

    public void setFadeDegree(float degree) {
        fadeDegree = degree;
    }

    /** Puts the menu layer over the activity's content. */
    public void attachToActivity(Activity activity, int slideStyle) {
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        content.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Inflates the menu's layout into the menu layer. */
    public void setMenu(int layoutResId) {
        removeAllViews();
        LayoutInflater.from(getContext()).inflate(layoutResId, this, true);
    }

    public void showMenu() {
        setVisibility(VISIBLE);
    }

    public void showContent(boolean animate) {
        setVisibility(GONE);
    }

    public void toggle() {
        setVisibility(isMenuShowing() ? GONE : VISIBLE);
    }

    public boolean isMenuShowing() {
        return getVisibility() == VISIBLE;
    }
}
