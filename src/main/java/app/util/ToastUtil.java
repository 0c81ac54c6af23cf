/*
 * Shows toasts whose view is inflated from a shared custom layout with its message in a TextView.
 */
package app.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

public class ToastUtil {

    /**
     * 显示自定义Toast
     */
    public static void showToast(Context context, CharSequence text){
        Toast toast = new Toast(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated without a parent, because the view is handed straight to Toast.setView.
        View contentView =inflater.inflate(ToastLayoutIds.custom_toast_layout, null);
        // The layout must contain a TextView with this id, or the cast or setText fails.
        TextView textView=(TextView)contentView.findViewById(ToastViewIds.message);
        textView.setText(text);
        toast.setView(contentView);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * 显示自定义Toast
     * @param duration Toast时长，取值Toast.LENGTH_SHORT or Toast.LENGTH_LONG
     */
    public static void showToast(Context context, CharSequence text, int duration){
        Toast toast = new Toast(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        View contentView =inflater.inflate(ToastLayoutIds.custom_toast_layout, null);
        TextView textView=(TextView)contentView.findViewById(ToastViewIds.message);
        textView.setText(text);
        toast.setView(contentView);
        // Same as the two-argument version, except the caller picks the display length.
        toast.setDuration(duration);
        toast.show();
    }
}
