/*
 * Process-wide helper, reached through getInstance, that keeps a stack of activities and the last
 * dialogs it built. Screens register with addActivity. removeActivity, and startActivity with
 * finish set, drop one entry and finish it, while finishAllActivities and killApp close all
 * entries. exitAppOnBackPress turns two back presses within two seconds into a full exit. Each
 * dialog method stores its dialog in a public field, so only the most recent one stays reachable.
 */
package com.belsavex.ichoicetemp.application;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import app.util.Logger;
import app.util.ToastUtil;

import com.belsavex.ichoicetemp.R;
import com.lidroid.xutils.util.LogUtils;

import java.util.Stack;

/**
 * 应用程序Activity管理类：用于Activity管理和应用程序退出
 */
public class AppManager {

    // 报警信息
    public AlertDialog alertDialog;
    // 进度框
    public ProgressDialog progressDialog;
    /**
     * Being static, the time of the last hinted press is shared by every caller; starting at 0
     * makes the first press always show the hint.
     */
    private static long lastBackPressTime = 0;
    // 唯一实例
    private static AppManager instance;
    // Activity堆栈
    private Stack<Activity> activityStack;


    private AppManager() {

        activityStack = new Stack<>();
    }


    /**
     * Opens clazz from cxt, attaching bundle under the EXTRA_DATA key when given. With finish
     * true, cxt must be an Activity, since it is cast and handed to removeActivity, which drops it
     * from the stack and finishes it.
     */
    public static void startActivity(Context cxt, Class<?> clazz, Bundle bundle, boolean finish) {

        Intent intent = new Intent(cxt, clazz);

        if (bundle != null) {
            intent.putExtra("EXTRA_DATA", bundle);
        }

        cxt.startActivity(intent);

        if (finish) {
            getInstance().removeActivity((Activity) cxt);
        }
    }


    /**
     * 单一实例
     */
    public static AppManager getInstance() {

        // Created lazily on the first call and reused afterwards.
        if (instance == null) {

            instance = new AppManager();
        }
        return instance;
    }

    /**
     * 显示Dialog(报警信息)，自定义自己的样式
     */
    public AlertDialog showMessageDialog(Context cxt, String submit, String content) {

        AlertDialog.Builder builder = new AlertDialog.Builder(cxt);
        View dialogView = LayoutInflater.from(cxt).inflate(R.layout.dialog, null);

        TextView dialogMessage = (TextView) dialogView.findViewById(R.id.dialog_message);
        TextView dialogTitle = (TextView) dialogView.findViewById(R.id.dialog_title);

        dialogTitle.setText(submit);
        dialogMessage.setText(content);

        // 将自定义的布局文件设置给Dialog
        builder.setView(dialogView);
        // The negative button has no listener, so clicking it only closes the dialog.
        builder.setNegativeButton(R.string.Sure, null);

        alertDialog = builder.create();
        alertDialog.show();

        return alertDialog;
    }

    /**
     * 显示Dialog(确认信息)，自定义自己的样式
     */
    public AlertDialog showConfirmDialog(Context cxt, String submit, String content, DialogInterface.OnClickListener dialogBtnClick) {

        AlertDialog.Builder builder = new AlertDialog.Builder(cxt);
        View dialogView = LayoutInflater.from(cxt).inflate(R.layout.dialog, null);

        TextView dialogMessage = (TextView) dialogView.findViewById(R.id.dialog_message);
        TextView dialogTitle = (TextView) dialogView.findViewById(R.id.dialog_title);

        dialogTitle.setText(submit);
        dialogMessage.setText(content);

        // 将自定义的布局文件设置给Dialog
        builder.setView(dialogView);
        builder.setPositiveButton(R.string.Sure, dialogBtnClick);
        // Both buttons share one listener, which tells them apart by its which argument,
        // BUTTON_POSITIVE or BUTTON_NEGATIVE.
        builder.setNegativeButton(R.string.Quit, dialogBtnClick);

        alertDialog = builder.create();
        alertDialog.show();

        return alertDialog;
    }

    /**
     * 显示进度条
     */
    public ProgressDialog showProgressDialog(Context cxt, boolean isCancelable, String content) {

        // Builds an indeterminate progress dialog but does not show it; the caller calls show, and
        // dismissProgressDialog later closes this same stored instance.
        progressDialog = new ProgressDialog(cxt);
        progressDialog.setIndeterminate(true);

        progressDialog.setMessage(content);
        progressDialog.setCancelable(isCancelable);

        return progressDialog;
    }

    /**
     * 关闭Dialog
     */
    public void dismissProgressDialog() {

        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * 添加窗口到堆栈，方便管理
     */
    public void addActivity(Activity activity) {

        if (activityStack == null) {
            activityStack = new Stack<>();
        }

        activityStack.add(activity);
    }

    /**
     * 退出应用程序
     */
    public void exitAppOnBackPress(Context cxt) {

        // Example: a first press at 10000 ms compares against 0, shows the toast and records
        // 10000; a second press at 11500 is 1500 ms later, within 2000, and kills the app, while
        // one at 12500 would show the toast again and restart the window.
        if ((System.currentTimeMillis() - lastBackPressTime) > 2000) {

            ToastUtil.showToast(cxt.getApplicationContext(), cxt.getString(R.string.Press_again_to_exit_iChoice_Temp), Toast.LENGTH_SHORT);

            lastBackPressTime = System.currentTimeMillis();
            LogUtils.d("First_Click_Time");
        } else {
            LogUtils.e("退出应用");
            LogUtils.d("First_Click_Time");
            killApp(cxt);
        }
    }


    /**
     * 结束所有Activity窗口
     */
    public void finishAllActivities() {

        // Finishes every non-null entry by index, then empties the stack so no finished activity
        // stays referenced.
        int size = activityStack.size();

        for (int i = 0; i < size; i++) {

            if (activityStack.get(i) != null) {

                activityStack.get(i).finish();
            }
        }

        activityStack.clear();
    }

    /**
     * 删除指定窗口
     */
    public void removeActivity(Activity cxt) {

        if (cxt != null) {
            // Removal does nothing if the activity was never added, but finish still runs.
            activityStack.remove(cxt);
            cxt.finish();
        }
    }

    /**
     * kill应用程序
     */
    public void killApp(Context cxt) {

        try {
            // Activities are finished before the process ends with System.exit(0); an exception on
            // the way is logged and the process keeps running.
            finishAllActivities();

            ActivityManager mActivityManager = (ActivityManager) cxt.getSystemService(Context.ACTIVITY_SERVICE);
            mActivityManager.restartPackage(cxt.getPackageName());
            System.exit(0);
        } catch (Exception ex) {
            ex.printStackTrace();
            Logger.logError("退出app异常！");
        }
    }

    public String getVersionName(Context cxt) {

        String version = "";

        try {
            PackageInfo pi = cxt.getPackageManager().getPackageInfo(cxt.getPackageName(), 0);

            // For example, a versionName of 1.2 gives V1.2; a missing package leaves the empty
            // string.
            version = "V" + pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return version;
    }
}
