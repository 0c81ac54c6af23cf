/*
 * Application subclass used as a process-wide store. onCreate saves the instance that getInstance
 * returns, so calls made before it return null, and registers fonts/led.ttf as the bold-italic
 * face with TypefaceManager. Values live in a string-keyed in-memory map. The current user is kept
 * under KEY_Current_User; an empty key is ignored on set and gives null on get.
 */
package com.belsavex.ichoicetemp.application;

import android.app.Application;
import android.graphics.Typeface;

import app.util.NumberFormatUtils;
import app.typeface.TypefaceCollection;
import app.typeface.TypefaceManager;

import com.belsavex.ichoicetemp.entity.User;

import java.util.HashMap;
import java.util.Map;

public class HdfApplication extends Application {

    // 唯一实例
    private static HdfApplication instance;
    // 全局属性
    private Map<String, Object> attributes;


    public HdfApplication() {

        attributes = new HashMap<String, Object>();
    }


    public static HdfApplication getInstance() {

        return instance;
    }

    /**
     * 设置字库
     */
    private void initTypeface() {

        TypefaceCollection.Builder builder = new TypefaceCollection.Builder();

        builder.setTypeface(Typeface.BOLD_ITALIC, Typeface.createFromAsset(getAssets(), "fonts/led.ttf"));

        TypefaceManager.setCollection(builder.build());
    }


    public User getCurrentUser() {

        return (User) getAttribute("KEY_Current_User");
    }


    @Override
    public void onCreate() {

        super.onCreate();
        instance = this;

        initTypeface();
    }

    @Override
    public void onTerminate() {

        super.onTerminate();
    }


    public Object getAttribute(String key) {

        if (NumberFormatUtils.isEmpty(key)) {
            return null;
        }

        return attributes.get(key);
    }


    public void setCurrentUser(User user) {

        setAttribute("KEY_Current_User", user);
    }


    public void setAttribute(String key, Object value) {

        if (NumberFormatUtils.isEmpty(key)) {
            return;
        }

        attributes.put(key, value);
    }

}
