package app.typeface;

import android.graphics.Typeface;
import android.util.SparseArray;

/**
 * Typefaces of the collection available by integer constants:
 * Typeface.NORMAL
 * Typeface.BOLD
 * Typeface.ITALIC
 * Typeface.BOLD_ITALIC
 * The default value is Typeface.NORMAL
 */
public class TypefaceCollection {

    private SparseArray<Typeface> typefaces;

    private TypefaceCollection() {
        super();

        // Sized for the four style keys; SparseArray.get returns null for a key never put.
        typefaces = new SparseArray<Typeface>(4);
    }

    private static void checkStyle(final int style) {
        if(style != Typeface.NORMAL &&
                style != Typeface.BOLD &&
                style != Typeface.ITALIC &&
                style != Typeface.BOLD_ITALIC) {
            throw new IllegalArgumentException("Invalid typeface style! Have to be one of Typeface.NORMAL, Typeface.BOLD, Typeface.ITALIC or Typeface.BOLD_ITALIC");
        }
    }

    Typeface getTypeface(final int style) {
        checkStyle(style);

        return typefaces.get(style);
    }

    public static class Builder {

        private TypefaceCollection collection;

        private Typeface defaultTypeface;

        public Builder() {
            super();

            collection = new TypefaceCollection();
        }

        public Builder setTypeface(final int style, final Typeface typeface) {
            checkStyle(style);

            // Only the first non-null typeface becomes the fallback. Example: setTypeface(BOLD, b)
            // then setTypeface(NORMAL, n) makes b the fallback, so build fills ITALIC and
            // BOLD_ITALIC with b.
            if(defaultTypeface == null) {
                defaultTypeface = typeface;
            }

            collection.typefaces.put(style, typeface);

            return this;
        }

        public TypefaceCollection build() {
            if(defaultTypeface == null) {
                throw new IllegalStateException("At least one typeface style have to be set!");
            }

            if(collection.typefaces.get(Typeface.NORMAL) == null) {
                collection.typefaces.put(Typeface.NORMAL, defaultTypeface);
            }
            if(collection.typefaces.get(Typeface.BOLD) == null) {
                collection.typefaces.put(Typeface.BOLD, defaultTypeface);
            }
            if(collection.typefaces.get(Typeface.ITALIC) == null) {
                collection.typefaces.put(Typeface.ITALIC, defaultTypeface);
            }
            if(collection.typefaces.get(Typeface.BOLD_ITALIC) == null) {
                collection.typefaces.put(Typeface.BOLD_ITALIC, defaultTypeface);
            }

            final TypefaceCollection result = collection;

            // The builder gives up its collection here, so each builder can build only once.
            collection = null;

            return result;
        }
    }

}
