package app.typeface;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Custom typeface support for Android.
 */
public class TypefaceManager {

    /**
     * Shared by the whole process; applyDefault() fails until setCollection() has stored a
     * non-null collection.
     */
    private static TypefaceCollection collection;

    private static void applyToTextView(final View v, final TypefaceCollection collection) {
        if(v instanceof TextView) {
            final TextView tv = (TextView) v;
            final Typeface old = tv.getTypeface();

            tv.setTypeface(collection.getTypeface(old == null ? Typeface.NORMAL : old.getStyle()));

            // OR keeps any paint flags already set on the view.
            tv.setPaintFlags(tv.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
        }
    }

    private static void applyToGroup(final ViewGroup viewGroup, final TypefaceCollection collection) {
        // Nested groups are walked recursively, so TextViews at any depth are replaced; the groups
        // themselves never reach applyToTextView().
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            final View child = viewGroup.getChildAt(i);

            if (child instanceof ViewGroup) {
                applyToGroup((ViewGroup) child, collection);
            } else {
                applyToTextView(child, collection);
            }
        }
    }

    /**
     * Sets the default typeface collection.
     * 设置默认字体
     * @param collection Collection of typefaces.
     */
    public static void setCollection(final TypefaceCollection collection) {
        TypefaceManager.collection = collection;
    }

    /**
     * Replaces typefaces in the given view, based on typefaces in default collection.
     * Throws IllegalStateException if a default collection is not yet set.
     *
     * @param v A view with TextView-s to be replaced.
     */
    public static void applyDefault(final View v) {
        if(collection == null) {
            throw new IllegalStateException("Default typeface collection not initialized. Forgot to call init()?");
        }

        applyToView(v, collection);
    }

    /**
     * Replaces typefaces in the given view, based on typefaces the given collection. Can be used in
     * dynamically created views.
     *
     * @param v A view with TextView-s to be replaced.
     * @param collection Flexible collection of typefaces.
     */
    public static void applyToView(final View v, final TypefaceCollection collection) {
        // Views that are neither a ViewGroup nor a TextView are left unchanged.
        if (v instanceof ViewGroup) {
            applyToGroup((ViewGroup) v, collection);
        } else {
            applyToTextView(v, collection);
        }
    }

}
