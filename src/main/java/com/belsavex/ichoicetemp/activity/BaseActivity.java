/*
 * Common base for the app's activities. onCreate keeps the screen on and registers the activity
 * with AppManager. It then calls the subclass's setupContent, injects views with ViewUtils,
 * creates a Validator that reports back to this activity along with an HttpUtils, and finally
 * calls initData. The navigation and validation callbacks are empty here for subclasses to
 * override. A configuration change reapplies the current configuration to the application's
 * resources and then asks AppManager to kill the app.
 */
package com.belsavex.ichoicetemp.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import app.common.module.callback.FragmentNavigator;

import com.belsavex.ichoicetemp.application.AppManager;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.mobsandgeeks.saripaar.Rule;
import com.mobsandgeeks.saripaar.Validator;


public abstract class BaseActivity extends Activity implements Validator.ValidationListener, FragmentNavigator {

    /**
     * Both fields stay null until onCreate creates them after setupContent, so subclasses may use
     * them in initData but not in setupContent.
     */
    protected Validator validator;
    protected HttpUtils httpUtils;

    /**
     * Application更新语言
     */
    private void updateLocale(Context context) {
        if (context == null) {
            return;
        }
        Resources resources = context.getResources();
        Configuration config = resources.getConfiguration();
        DisplayMetrics dm = resources.getDisplayMetrics();
        // The resources' own current configuration is written back before the app is killed.
        resources.updateConfiguration(config, dm);

        AppManager.getInstance().killApp(this);
    }

    protected abstract void setupContent(Bundle savedInstanceState);

    protected abstract void initData();

    @Override
    public void showFragment(Fragment fragment) {

    }

    @Override
    public void replaceFragment(Fragment fragment, boolean manageBackStack) {

    }

    @Override
    public void goBack() {

    }

    @Override
    public void toggleMenu() {

    }


    @Override
    public void showHome() {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateLocale(getApplicationContext());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //防止熄屏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // 添加Activity到堆栈
        AppManager.getInstance().addActivity(this);

        // The layout must be set before ViewUtils.inject, which looks up annotated views in it.
        setupContent(savedInstanceState);


        ViewUtils.inject(this);

        validator = new Validator(this);
        validator.setValidationListener(this);

        httpUtils = new HttpUtils();

        // Runs last, so subclasses can rely on the layout, injected views, validator and httpUtils
        // here.
        initData();

    }

    @Override
    public void onValidationSucceeded() {

    }

    @Override
    public void onValidationFailed(View failedView, Rule<?> failedRule) {

    }
}
