/*
 * Holds the layout resource id for the custom toast view.
 */
package app.util;

import com.belsavex.ichoicetemp.R;

/**
 * 全局 Toast提示的布局文件 ID
 */
public final class ToastLayoutIds {
    public static final int custom_toast_layout= R.layout.custom_toast_layout;
}
