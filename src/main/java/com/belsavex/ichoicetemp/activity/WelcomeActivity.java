/*
 * Launch screen that decides where the app opens. If a current user is already held, it goes
 * straight to MainActivity. Otherwise it starts a background copy of the bundled temperature.db
 * and routes using the email saved under Last_Logined_User: LoginActivity when that email is empty
 * or the login cannot be restored, and DeviceActivity or MainActivity when it can. Both delayed
 * routes share the handler field, which onDestroy clears so no navigation fires after the screen
 * is gone.
 */
package com.belsavex.ichoicetemp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import app.database.DeviceDao;
import app.database.UserDao;
import app.util.BackgroundExecutor;
import app.util.NumberFormatUtils;
import app.util.SharedPrefsUtil;

import com.belsavex.ichoicetemp.R;
import com.belsavex.ichoicetemp.application.AppManager;
import com.belsavex.ichoicetemp.application.HdfApplication;
import com.belsavex.ichoicetemp.entity.User;
import com.lidroid.xutils.util.LogUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Welcome activity.
 */
public class WelcomeActivity extends BaseActivity {

    /**
     * Set by goToLogin or goToHome so onDestroy can cancel whichever 1.5-second navigation is
     * still pending.
     */
    private Handler handler;
    /**
     * Email of the last signed-in user read from preferences; checkLoginState uses it as the
     * UserDao lookup key.
     */
    private String lastUser;

    /**
     * 拷贝数据库到存储设备上
     */
    private void copyDatabaseFile(String fileName) {
        // When the private copy is missing or empty it is seeded from assets; when it already has
        // content it is mirrored to the app's external files directory. Any IOException, including
        // a missing asset, ends in the outer catch and is only logged.
        try {
            // 获取应用的私有目录
            File privateFile = new File(getFilesDir(), fileName);

            // 检查私有目录下是否已经存在数据库文件
            if (privateFile.exists() && privateFile.length() > 0) {
                // 数据库文件已经存在，将其拷贝到外部存储
                InputStream is = new FileInputStream(privateFile);

                // 创建应用自己的外部存储目录中的目标文件
                File externalFile = new File(getExternalFilesDir(null), fileName);

                // 检查外部存储中是否已存在同名文件，如果存在则删除
                if (externalFile.exists()) {
                    externalFile.delete();
                }

                // 打开目标文件的输出流
                FileOutputStream fos = new FileOutputStream(externalFile);

                try {
                    // 创建一个缓冲区，用于存储要读取和写入的字节
                    byte[] buffer = new byte[1024 * 1024];
                    int count;
                    // 循环从输入流中读取数据，直到读取完毕
                    while ((count = is.read(buffer)) != -1) {
                        // 将读取到的数据写入到目标文件的输出流中
                        fos.write(buffer, 0, count);
                    }
                } finally {
                    is.close();
                    fos.close();
                }
            } else {
                // 数据库文件不存在或者为空则执行拷贝逻辑
                // 打开 assets 目录下的数据库文件
                InputStream is = getAssets().open(fileName);

                // 指定私有目录中保存数据库的路径
                FileOutputStream fos = new FileOutputStream(privateFile);

                try {
                    // 创建一个缓冲区，用于存储要读取和写入的字节
                    byte[] buffer = new byte[1024 * 1024];
                    int count;
                    // 循环从输入流中读取数据，直到读取完毕
                    while ((count = is.read(buffer)) != -1) {
                        // 将读取到的数据写入到目标文件的输出流中
                        fos.write(buffer, 0, count);
                    }
                } catch (IOException e) {
                    // 拷贝失败则删除不完整的数据库文件
                    privateFile.delete();
                    // Rethrown after removing the partial file, so the next launch finds no file
                    // and seeds from assets again instead of mirroring a truncated database.
                    throw e;
                } finally {
                    is.close();
                    fos.close();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            LogUtils.d("拷贝数据库时发生异常！");
        }
    }

    @Override
    protected void setupContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_welcome);
    }

    @Override
    protected void initData() {
        // A current user is already set in this process, so the login checks and the database copy
        // are skipped.
        if (HdfApplication.getInstance().getCurrentUser() != null) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        } else {
            /** 拷贝数据库到存储设备上 */
            BackgroundExecutor.executeTask(new Runnable() {
                @Override
                public void run() {
                    // Runs off the main thread; the routing below does not wait for the copy to
                    // finish.
                    copyDatabaseFile("temperature.db");
                }
            });

            lastUser = (String) SharedPrefsUtil.getPref(WelcomeActivity.this, "Last_Logined_User", "");

            if (NumberFormatUtils.isEmpty(lastUser)) {
                goToLogin();
            } else {
                checkLoginState();
            }
        }
    }

    private void goToLogin() {
        handler = new Handler();

        // The 1500 ms delay keeps the splash layout visible before LoginActivity replaces this
        // screen.
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                Intent intent = new Intent(WelcomeActivity.this, LoginActivity.class);
                startActivity(intent);
                finish();
            }
        }, 1500);
    }

    private void goToHome() {

        handler = new Handler();

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // With no device stored for the current user's email the user goes to
                // DeviceActivity, otherwise to MainActivity; checkLoginState sets the current user
                // before this runs.
                if (new DeviceDao().findByEmail(HdfApplication.getInstance().getCurrentUser().getEmail()) == null) {
                    AppManager.startActivity(WelcomeActivity.this, DeviceActivity.class, null, true);
                    finish();
                } else {
                    AppManager.startActivity(WelcomeActivity.this, MainActivity.class, null, true);
                    finish();
                }
            }
        }, 1500);
    }

    private void checkLoginState() {
        User user = new UserDao().findByEmail(lastUser);

        // Login is restored only when the user row exists, holds a non-empty token, and a token
        // was also saved in preferences; any missing piece falls back to the login screen.
        if (user == null || NumberFormatUtils.isEmpty(user.getUserToken()) || NumberFormatUtils.isEmpty(SharedPrefsUtil.getPref(WelcomeActivity.this, "Last_Logined_User_Token", "").toString())) {
            LogUtils.w("user==null");
            goToLogin();
        } else {
            LogUtils.w("user!=null");
            HdfApplication.getInstance().setCurrentUser(user);
            goToHome();
        }
    }

    @Override
    protected void onDestroy() {
        if (handler != null) {
            // Passing null removes every pending callback, so a delayed startActivity cannot run
            // against a destroyed activity.
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

}
