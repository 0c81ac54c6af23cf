package app.util;

/**
 * 全局 Toast提示的视图ID
 */
public final class ToastViewIds {
    public static final int message=2131099777;
}
