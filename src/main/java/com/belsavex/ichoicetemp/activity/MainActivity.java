/*
 * Main screen: a SlidingMenu holding a MenuFragment beside a content frame. Tab fragments and
 * other screens are shown in the frame and tracked in a Stack alongside the FragmentManager back
 * stack. initData builds the tab list, shows the first tab, starts T1Service, registers a
 * broadcast receiver and uploads unsynced records from earlier days. The receiver turns service
 * broadcasts into tokens and forwards battery, temperature and connection changes to registered
 * ConnectionListeners, while sendAction broadcasts commands the other way. Back pops the stack; at
 * the root it first hides the home overlay, then opens the menu, and exits once the menu is
 * showing.
 */
package com.belsavex.ichoicetemp.activity;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import app.database.RecordDao;
import app.util.DateFormatUtil;
import app.util.Logger;
import app.util.NumberFormatUtils;

import app.common.module.callback.ActivityCallback;
import app.common.module.callback.ConnectionListener;
import app.common.module.callback.MainCallback;

import com.belsavex.ichoicetemp.R;
import com.belsavex.ichoicetemp.application.AppManager;
import com.belsavex.ichoicetemp.application.HdfApplication;
import com.belsavex.ichoicetemp.entity.Record;
import com.belsavex.ichoicetemp.fragment.BaseFragment;
import com.belsavex.ichoicetemp.fragment.DeviceScanFragment;
import com.belsavex.ichoicetemp.fragment.DoctorFragment;
import com.belsavex.ichoicetemp.fragment.HistoryFragment;
import com.belsavex.ichoicetemp.fragment.HomeFragment;
import com.belsavex.ichoicetemp.fragment.MenuFragment;
import com.belsavex.ichoicetemp.fragment.SettingFragment;
import com.belsavex.ichoicetemp.service.T1Service;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Stack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseActivity implements MainCallback,ActivityCallback{

    /**
     * Tab list filled in initData: index 0 home, 1 history, 2 settings. showTab and showHome index
     * into it, so a bad index throws IndexOutOfBoundsException.
     */
    private List<Fragment> fragments = new ArrayList<>();

    private static final String TAG = MainActivity.class.getSimpleName();

    /**
     * Top entry is the visible content fragment; handleBack casts the entry below it to
     * BaseFragment.
     */
    private Stack<Fragment> fragmentStack = new Stack<>();

    private Intent serviceIntent;
    /**
     * Registered in initData and unregistered in onDestroy.
     */
    private MainBroadcastReceiver receiver = new MainBroadcastReceiver();

    private MenuFragment menuFragment = new MenuFragment();

    private SlidingMenu slidingMenu;

    private void showFragment(Fragment fragment, int containerViewId) {
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        // The first fragment is added without a back-stack entry, so it stays as the floor that
        // back cannot pop.
        if (fragmentStack.size() == 0 && !fragment.isAdded()) {
            transaction.add(containerViewId, fragment).commit();
            fragmentStack.push(fragment);
        } else {
            Fragment topFragment = fragmentStack.peek();
            if (topFragment == fragment) {
                Log.w(TAG, "topFragment == fragment");
            } else {

                // Showing a top-level fragment empties the local stack before pushing it. Example:
                // [Home, History, X] then Settings gives [Settings]. topFragment was read before
                // the clear, so the old top is still hidden, and FragmentManager entries are
                // untouched.
                if(this.isTopLevel(fragment) ){
                    Log.w(TAG, "即将跳转的是顶级fragment,清空之前的所有Fragment");
                    fragmentStack.clear();
                }

                if (fragment.isAdded()) {
                    //fragment已经添加到容器中
                    Log.w(TAG, "isAdded=true");
                    // Fade animators for enter, exit, pop-enter and pop-exit.
                    transaction.setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out, android.R.animator.fade_in, android.R.animator.fade_out)
                    .hide(topFragment).show(fragment).addToBackStack(null).commit();
                } else {
                    Log.w(TAG, "isAdded=false");
                    transaction.setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out, android.R.animator.fade_in, android.R.animator.fade_out)
                    .hide(topFragment).add(containerViewId, fragment).addToBackStack(null).commit();
                }

                fragmentStack.push(fragment);
                Log.w(TAG, "FragmentStack size：" + fragmentStack.size());

                Log.w(TAG,"BackStackEntry的个数:" + getFragmentManager().getBackStackEntryCount());
                // Closes the menu without animation after each switch.
                slidingMenu.showContent(false);
            }
        }
    }

    private void handleBack() {
        // From the root, successive back presses first hide the home overlay if it is visible,
        // then open the menu, then exit through AppManager.
        if (fragmentStack.size() > 1) {
            fragmentStack.pop();
            ((BaseFragment) fragmentStack.peek()).onBack();
            // Reverses the most recent back-stack transaction, which re-shows the fragment
            // beneath.
            getFragmentManager().popBackStack();
            Log.w(TAG, "FragmentStack size：" + fragmentStack.size());
            Log.w(TAG, "getBackStackEntryCount():" + getFragmentManager().getBackStackEntryCount());
        } else if (slidingMenu.isMenuShowing()) {
            AppManager.getInstance().exitAppOnBackPress(MainActivity.this);
        } else {
            if (!hideOverlay(fragmentStack.peek())) {
                slidingMenu.showMenu();
            }
        }
    }

    private void sendAction(String action, String key, String value) {

        Intent intent = new Intent(action);
        // The extra is added only when both key and value are non-null, so requestBatteryPercent
        // sends a bare action.
        if (key != null && value != null) {
            intent.putExtra(key, value);
        }
        Logger.i("action: " + action + "name: " + key + "value: " + value);
        sendBroadcast(intent);
    }

    /**
     * Filled through addListener and walked in order of addition by notifyListeners.
     */
    private List<ConnectionListener> listeners = new ArrayList<>();

    // token: 0 battery, 1 temperature, 2 connect state, 3 unit
    private void notifyListeners(int token, Object param) {

        // Tokens map to callbacks, with param casts: 0 battery (Integer), 1 temperature (Float), 2
        // connect state (Boolean), 3 unit (Integer). A wrongly boxed param throws
        // ClassCastException, and any other token reaches no callback.
        for (ConnectionListener listener : listeners) {
            if (token == 1) {
                listener.onTemperatureChanged((Float) param);
            }

            if (token == 0) {
                listener.onEnergyChanged((Integer) param);
            }

            if (token == 2) {
                listener.onConnectStateChanged((Boolean) param);
            }

            if (token == 3) {
                listener.onUnitChanged((Integer) param);
            }
        }
    }

    public void addListener(ConnectionListener listener) {
        listeners.add(listener);
    }

    private void setupMenu() {

        // The menu frame is filled with replace and no back-stack entry, keeping it out of the
        // content stack.
        getFragmentManager().beginTransaction().replace(R.id.menu_frame, menuFragment).commit();
        showFragment(fragments.get(0), R.id.content_frame);
    }

    private boolean hideOverlay(Fragment fragment) {
        if (fragment instanceof HomeFragment) {
            // Relies on the HomeFragment already having a view, which it has once it has been
            // shown.
            LinearLayout layout = (LinearLayout) ((HomeFragment) fragment).getView().findViewById(R.id.layout_overlay);
            // Returns true only when the overlay was visible and has just been hidden; INVISIBLE
            // keeps its layout space.
            if (layout.getVisibility() == View.VISIBLE) {
                layout.setVisibility(View.INVISIBLE);
                return true;
            }
        }
        return false;
    }
    private boolean isTopLevel(Fragment fragment){
        // These four types clear the stack in showFragment; DoctorFragment counts here even though
        // it is not in the tab list.
        if(fragment instanceof HomeFragment
            || fragment instanceof HistoryFragment
            || fragment instanceof DoctorFragment
            || fragment instanceof SettingFragment){
            return true;
        }
        return false;
    }

    @Override
    public void requestBatteryPercent() {
        sendAction("ACTION_GET_BATTERY_PERCENT", null, null);
    }

    @Override
    public void setHotThreshold(float threshold) {

        // The threshold travels as text, e.g. 37.5f becomes "37.5".
        sendAction("ACTION_CHANGE_THRESHOLD_HOT", "EXTRA_DATA_NAME_THRESHOLD_HOT", String.valueOf(threshold));
    }

    @Override
    public void setUnit(int unit) {
        // The unit change goes only to listeners, as token 3, and is not broadcast to the service.
        this.notifyListeners(3, unit);
    }

    @Override
    public void showTab(int index, Object data) {

        // Picks by tab index, 0 to 2 as filled in initData.
        Fragment fragment = fragments.get(index);
        if (fragment != null) {
            showFragment(fragment, R.id.content_frame);
            slidingMenu.showContent(false);
        }
    }

    @Override
    public void showFragment(Fragment fragment) {
        showFragment(fragment, R.id.content_frame);
    }

    @Override
    protected void setupContent(Bundle savedInstanceState) {
        setContentView(R.layout.content_frame);
        // The SlidingMenu is built here so it exists before initData's showFragment calls
        // slidingMenu.showContent.
        this.initSlidingMenu();
    }

    private void initSlidingMenu() {
        //左侧滑出菜单

        slidingMenu = new SlidingMenu(this);
        // 设置触摸屏幕的模式
        slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
        // In margin mode, only touches within this threshold of the edge start a menu drag.
        slidingMenu.setTouchmodeMarginThreshold(200);
        // 设置阴影图片的宽度
        slidingMenu.setShadowWidthRes(R.dimen.shadow_width);
        // 设置阴影图片
        slidingMenu.setShadowDrawable(R.drawable.shadow);
        // 设置滑动菜单视图的宽度
        slidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
        // 设置渐入渐出效果的值
        slidingMenu.setFadeEnabled(true);
        // Fade strength on a 0 to 1 scale as the menu slides.
        slidingMenu.setFadeDegree(0.85f);
        // SLIDING_WINDOW makes the whole window, not just the content view, slide with the menu.
        slidingMenu.attachToActivity(this, SlidingMenu.SLIDING_WINDOW);
        // 设置slidingMenu的View
        slidingMenu.setMenu(R.layout.menu_frame);
    }

    private IntentFilter createReceiverFilter() {

        IntentFilter filter = new IntentFilter();
        // The four actions become tokens 0 to 3 in MainBroadcastReceiver.
        filter.addAction("ACTION_BATTERY_PERCENT");
        filter.addAction("ACTION_REAL_TIME_TEMPERATURE");
        filter.addAction("ACTION_CONNECT_STATE");
        filter.addAction("ACTION_T1SERVICE_STARTED");
        return filter;
    }

    @Override
    public void goBack() {
        this.handleBack();
    }

    @Override
    public void toggleMenu() {
        slidingMenu.toggle();
    }


    @Override
    public void showHome() {
        showFragment(fragments.get(0), R.id.content_frame);
    }

    @Override
    public void onMenuBack() {
        menuFragment.onBack();
    }

    @Override
    protected void initData() {
        // Insertion order sets the tab indexes used by showTab and showHome.
        fragments.add(new HomeFragment());
        fragments.add(new HistoryFragment());
        fragments.add(new SettingFragment());

        // Shows tab 0 through the empty-stack branch, so it becomes the stack floor.
        this.setupMenu();

        serviceIntent = new Intent(this, T1Service.class);
        this.startService(serviceIntent);
        registerReceiver(receiver, createReceiverFilter());
        this.uploadHistory();
    }

    @Override
    public void onBackPressed() {
        this.handleBack();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Any configuration change also ends this activity, after BaseActivity's resource update
        // and app kill.
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with initData: the receiver and the service started there are released here.
        unregisterReceiver(receiver);
        stopService(serviceIntent);
        Log.w(TAG, "销毁mainActvity：");
        finish();
    }

    private void uploadHistory() {
        RecordDao historyDao = new RecordDao();
        // Sync status "0" marks records not yet uploaded; a successful upload sets them to 1.
        final List<Record> dataList = historyDao.findBySyncStatus(HdfApplication.getInstance().getCurrentUser().getEmail(), "0");
        if (dataList != null && dataList.size() != 0) {
            String todayDate = DateFormatUtil.formatDate(Calendar.getInstance().getTime(), "yyyy-MM-dd");
            String seriesAll = "";
            for (Record data : dataList) {
                // Today's record is skipped, both here and when marking records as synced.
                if (!data.getDate().equals(todayDate)) {
                    // Drops the series' last character, then writes the date without dashes: a
                    // yyyy-MM-dd date becomes "yyyyMMdd:series|".
                    String formatSeries = data.getSeries().substring(0, data.getSeries().length() - 1);
                    seriesAll = seriesAll + data.getDate().replaceAll("-", "") + ":" + formatSeries + "|";
                }
            }

            // All records may be from today, leaving nothing to send.
            if (NumberFormatUtils.isEmpty(seriesAll)) {
                Logger.i(TAG, "没有需上传的历史记录");
                return;
            }
            // Strips the final "|" separator.
            final String upLoadSeries = seriesAll.substring(0, seriesAll.length() - 1);
            try {

                JSONArray modelsArray = new JSONArray();
                JSONObject modelsObject = new JSONObject();
                JSONObject addedModelsObject = new JSONObject();
                JSONObject temperatureObject = new JSONObject();
                // Builds {"Temperature":{"AddedModels":[{"Series":...}]}}.
                modelsObject.put("Series", upLoadSeries);
                modelsArray.put(modelsObject);
                addedModelsObject.put("AddedModels", modelsArray);
                temperatureObject.put("Temperature", addedModelsObject);
                RequestParams params = new RequestParams();
                // The user's token and the JSON string are sent as POST form fields.
                params.addBodyParameter("accessTokenKey", HdfApplication.getInstance().getCurrentUser().getUserToken());
                params.addBodyParameter("data", temperatureObject.toString());

                httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.sync.example/AppSync/Upload", params, new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException error, String msg) {
                        Logger.i("网络连接超时！");
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {

                        try {
                            JSONObject resobj = new JSONObject(responseInfo.result);

                            Logger.i("Code：" + resobj.getInt("Code"));
                            // Code 0 means success; on failure or any other code, records stay at
                            // "0" and are sent again on the next initData.
                            if (resobj.getInt("Code") == 0) {

                                Logger.i("Temperature upload successfully ！");
                                for (Record data : dataList) {
                                    // Same today filter as when building, so exactly the uploaded
                                    // records are marked 1.
                                    if (!data.getDate().equals(todayDate)) {
                                        data.setSyncStatus(1);
                                        historyDao.update(data);
                                    }
                                }
                            } else {
                                Logger.i("upload failed ！");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            Logger.i(TAG, "无历史记录");
        }
    }

    /**
     * Inner class, so it reaches fragmentStack, notifyListeners and sendAction of this activity.
     */
    public class MainBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Unknown actions keep -1 and match no case in the second switch.
            int token = -1;

            switch (action) {
                case "ACTION_BATTERY_PERCENT":
                    token = 0;
                    break;
                case "ACTION_REAL_TIME_TEMPERATURE":
                    token = 1;
                    break;
                case "ACTION_CONNECT_STATE":
                    token = 2;
                    break;
                case "ACTION_T1SERVICE_STARTED":
                    token = 3;
                    break;
            }

            switch (token) {
                case 0:
                    // -1 when the extra is missing.
                    int percent = intent.getIntExtra("EXTRA_DATA_BATTERY_PERCENT", -1);
                    Log.w(TAG, "当前电量：" + percent);
                    notifyListeners(0, percent);
                    break;

                case 1:
                    double temperature = intent.getDoubleExtra("EXTRA_DATA_TEMPERATURE", 0);
                    // A positive reading also means the device is connected, so listeners get
                    // connect-state true first. The value is rounded to two decimals, e.g. 36.567
                    // becomes "36.57" and then 36.57f; Locale.ENGLISH keeps the dot that
                    // parseFloat needs.
                    if (temperature > 0) {
                        notifyListeners(2, true);
                        notifyListeners(1, Float.parseFloat(String.format(Locale.ENGLISH, "%.2f", temperature)));
                    }
                    break;
                case 2:
                    boolean connectState = intent.getBooleanExtra("EXTRA_DATA_CONNECT_STATE", false);
                    Logger.d("---------->收到蓝牙连接状态改变广播" + connectState);
                    // Disconnects go to listeners, but connects only reach a DeviceScanFragment on
                    // top; listeners learn of the connection from the next temperature.
                    if (!connectState) {
                        notifyListeners(2, false);
                    }
                    if (connectState) {
                        if (fragmentStack.peek() instanceof DeviceScanFragment) {
                            DeviceScanFragment fragment = (DeviceScanFragment) fragmentStack.peek();
                            fragment.onConnectSuccess();
                        }
                    }
                    break;
                case 3:

                    // On service start, asks it to connect using the current user's email as the
                    // user id.
                    sendAction("ACTION_CONNECT_DEVICE", "EXTRA_DATA_NAME_USER_ID", HdfApplication.getInstance().getCurrentUser().getEmail());
                    break;
            }
        }
    }


}
