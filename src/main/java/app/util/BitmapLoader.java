/*
 * Decodes a drawable resource id into a Bitmap using BitmapFactory.
 */
package app.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapLoader {

    /**
     * 加载图片资源
     * @return Bitmap
     */
    public static Bitmap loadBitmap(Context context, int id){
        Resources res=context.getResources();
        // BitmapFactory returns null if the resource cannot be decoded as an image.
        Bitmap bmThumb = BitmapFactory.decodeResource(res,
                id);
        return bmThumb;
    }
}
