/*
 * Holds the view id of the message TextView in the toast layout.
 */
package app.util;

import com.belsavex.ichoicetemp.R;

/**
 * 全局 Toast提示的视图ID
 */
public final class ToastViewIds {
    public static final int message=R.id.message;
}
