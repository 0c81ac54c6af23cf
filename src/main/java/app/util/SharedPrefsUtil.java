/*
 * Stores and reads single values in the private preferences file "Shared_Data". Type dispatch uses
 * instanceof checks on the default or stored value. Writes go through EditorCompat.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class SharedPrefsUtil {

    /**
     * 取值
     */
    public static Object getPref(Context context, String key, Object defValue) {

        SharedPreferences prefs = context.getSharedPreferences("Shared_Data", Context.MODE_PRIVATE);
        // The return type follows the type of defValue, so a null default or an unsupported type
        // returns null. Reading a key with a different stored type throws ClassCastException.
        if (defValue instanceof Integer) {
            return prefs.getInt(key, (Integer) defValue);
        } else if (defValue instanceof String) {
            return prefs.getString(key, (String) defValue);
        } else if (defValue instanceof Boolean) {
            return prefs.getBoolean(key, (Boolean) defValue);
        } else if (defValue instanceof Float) {
            return prefs.getFloat(key, (Float) defValue);
        } else if (defValue instanceof Long) {
            return prefs.getLong(key, (Long) defValue);
        }
        return null;
    }

    /**
     * 删除
     */
    public static void removePref(Context context,String key){
        SharedPreferences prefs = context.getSharedPreferences("Shared_Data", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove(key);
        // The removal is not persisted until applyEditor runs.
        EditorCompat.applyEditor(editor);
    }

    /**
     * 存值
     */
    public static void putPref(Context context, String key, Object value) {
        SharedPreferences prefs = context.getSharedPreferences("Shared_Data", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        }else{
            // Any other type is stored as its toString() text and later reads back only as a
            // String; a null value throws NullPointerException here.
            editor.putString(key, value.toString());
        }
        EditorCompat.applyEditor(editor);
    }

    /**
     * Applies the editor via apply() when that method is available, otherwise falls back to commit().
     */
    private static class EditorCompat {
        /**
         * Looked up once when the nested class initializes and reused for every write.
         */
        private static final Method applyMethod = findApplyMethod();

        private static Method findApplyMethod() {
            try {
                Class<SharedPreferences.Editor> cls = SharedPreferences.Editor.class;
                // SharedPreferences.Editor.apply() writes asynchronously, unlike commit().
                return cls.getMethod("apply");
            } catch (NoSuchMethodException unused) {
                // ignore
            }
            return null;
        }

        public static void applyEditor(SharedPreferences.Editor editor) {
            try {
                // If apply was not found or its reflective call throws one of the caught
                // exceptions, control falls through to the synchronous commit().
                if (applyMethod != null) {
                    applyMethod.invoke(editor);
                    return;
                }
            } catch (IllegalArgumentException ignored) {
                // ignored
            } catch (IllegalAccessException ignored) {
                // ignored
            } catch (InvocationTargetException ignored) {
                // ignored
            }
            editor.commit();
        }
    }
}
