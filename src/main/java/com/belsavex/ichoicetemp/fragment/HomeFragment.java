/*
 * Drives the home screen of a thermometer app. Connection, temperature and battery callbacks from
 * the hosting activity update a TemperatureView, a status remark and a battery button, and decide
 * when to raise the high-temperature and disconnect alarms. Settings for the current user's email
 * are loaded into a Measurement, and threshold edits write back through SettingDao. The hot alarm
 * has two parts that start and stop together: a 200 ms handler loop that animates the view, and a
 * looping MediaPlayer sound. Pausing stops both and schedules handler message 0 to resume after
 * the configured number of hours, while history is read on a background task and handed back as
 * message 1.
 */
package com.belsavex.ichoicetemp.fragment;

import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.util.BackgroundExecutor;
import app.util.DateFormatUtil;
import app.util.Logger;
import app.util.NumberFormatUtils;
import app.database.RecordDao;
import app.database.SettingDao;
import app.typeface.TypefaceManager;

import app.common.module.callback.ActivityCallback;
import app.common.module.callback.ConnectionListener;

import com.belsavex.ichoicetemp.R;
import com.belsavex.ichoicetemp.activity.MainActivity;
import com.belsavex.ichoicetemp.application.AppManager;
import com.belsavex.ichoicetemp.application.HdfApplication;
import com.belsavex.ichoicetemp.entity.HistoryListItem;
import com.belsavex.ichoicetemp.entity.Measurement;
import com.belsavex.ichoicetemp.entity.Record;
import com.belsavex.ichoicetemp.view.TemperatureView;
import com.belsavex.ichoicetemp.view.RecordMapper;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Registers with the TemperatureView for threshold and unit events, and with MainActivity for
 * connection, temperature and battery events, both in setupViews.
 */
public class HomeFragment extends BaseFragment implements TemperatureView.OnThresholdChangedListener, ConnectionListener {

    private static final String TAG = HomeFragment.class.getSimpleName();

    @ViewInject(R.id.actionbar_title)
    private TextView titleView;

    @ViewInject(R.id.imb_alarm)
    private ImageButton alarmButton;

    @ViewInject(R.id.checkBox_energy)
    private Button energyButton;

    @ViewInject(R.id.temperatureView)
    private TemperatureView temperatureView;

    @ViewInject(R.id.tv_alarm_remind)
    private TextView alarmRemindView;

    @ViewInject(R.id.tv_unit)
    private TextView unitView;

    @ViewInject(R.id.tv_remark)
    private TextView remarkView;

    @ViewInject(R.id.layout_overlay)
    private LinearLayout overlayLayout;

    /**
     * True from a confirmed pause until the resume, whether the user resumes with the button or
     * delayed message 0 does it; only toggleHotAlarmPause flips it.
     */
    private boolean alarmPaused = false;         // 高温报警是否暂停
    /**
     * Current user's settings row; it is null until setupViews calls loadSettings, and
     * onThresholdChanged relies on it being set.
     */
    private Measurement settings;

    private boolean hotAlarmEnabled;           // 高温报警是否可用
    /**
     * Set while the pause timer runs; startHotAlarm and playAlarm(0) return early while it holds.
     */
    private boolean hotAlarmDelayed;           // 高温报警是否延迟
    /**
     * Lets onTemperatureChanged skip restarting the loop and sound on each new reading above the
     * threshold.
     */
    private boolean hotAlarmRunning;           // 高温报警是否正在运行
    private boolean connectAlarmEnabled;       // 连接报警是否启用
    private boolean energyEnabled = false;
    /**
     * Last known link state; the disconnect alarm fires only on a true-to-false change, and the
     * battery button requires it to be true.
     */
    private boolean connected = false;

    /**
     * 0 means no low-battery warning shown yet, 1 means the under-20 warning was shown, 2 means
     * the under-10 warning was shown.
     */
    private int lowEnergyStage = 0;
    /**
     * Message 0 marks the end of the pause delay; message 1 carries the record list loaded by
     * loadHistory.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    Logger.debug("延迟时间到。。。。");
                    // alarmPaused is still true here, so the toggle takes its resume branch and
                    // restores the alarm button.
                    hotAlarmDelayed = false;
                    toggleHotAlarmPause();
                    break;
                case 1:
                    // Unchecked cast of the DAO result sent by loadHistory; it may be null, which
                    // showHistory handles.
                    List<Record> list = (List<Record>) msg.obj;
                    showHistory(list);
                    break;
            }
        }
    };

    /**
     * Only the positive button of the close-alarm confirmation starts the pause.
     */
    private DialogInterface.OnClickListener closeAlarmListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (which == DialogInterface.BUTTON_POSITIVE) {
                toggleHotAlarmPause();
            }
        }
    };

    /**
     * Re-posts itself every 200 ms and calls startAlarm(true) each time, until stopHotAlarm
     * removes it from the handler.
     */
    private Runnable alarmRunnable = new Runnable() {
        @Override
        public void run() {
            temperatureView.startAlarm(true);
            handler.postDelayed(this, 200);
        }
    };

    /**
     * 保存用户高温阈值设定
     */
    private void saveSettings(Measurement settings) {
        SettingDao settingDao = new SettingDao();
        long result = settingDao.update(settings);
        // -1 is taken as a failed update; only success is logged.
        if (result != -1) {
            Logger.debug(TAG, "更新阈值信息成功！");

        }
    }

    /**
     * Keeps only records whose RecordMapper parse gives a non-empty map, then opens CurveFragment
     * for the last kept record. Separate dialogs cover the case of no records at all and the case
     * of records with nothing parseable.
     */
    private void showHistory(List<Record> list) {
        if (list == null || list.size() == 0) {
            Logger.debug(TAG, "记录为空！");
            AppManager.getInstance().showMessageDialog(context, getString(R.string.iChoice_Temp_remind_you),
                    getString(R.string.iChoice_Temp_remind_you2));
        } else {

            List<Record> newList = new ArrayList<Record>();
            for (Record record : list) {
                RecordMapper mapper = new RecordMapper();
                Map<Integer, Map<Integer, String>> map = mapper.parse(record);
                if (map != null && map.keySet().size() != 0) {
                    // The parsed date is only used for the debug log.
                    Date date = DateFormatUtil.parseDate(record.getDate(), "yyyy-MM-dd");
                    Logger.debug(TAG, DateFormatUtil.formatDate(date, "yyyy-MM-dd"));
                    newList.add(record);
                }
            }

            if (newList.size() == 0) {
                AppManager.getInstance().showMessageDialog(context, getString(R.string.iChoice_Temp_remind_you),
                        getString(R.string.iChoice_Temp_remind_you3));
                Logger.debug("没有有效的温度记录");
                return;
            } else {
                list = newList;
            }

            // Takes the last record in the order the DAO returned.
            Record record = list.get(list.size() - 1);

            RecordMapper mapper = new RecordMapper();
            Map<Integer, Map<Integer, String>> map = mapper.parse(record);

            // Copies the keys in the map's own iteration order, and the last key in that order
            // picks the inner result map. The filter above guarantees at least one key, so
            // integers.length - 1 is a valid index.
            Integer[] integers = new Integer[map.keySet().size()];
            map.keySet().toArray(integers);

            Fragment fragment = new CurveFragment();
            HistoryListItem item = new HistoryListItem();
            Map<Integer, String> results = map.get(integers[integers.length - 1]);

            item.setResults(results);
            Bundle bundle = new Bundle();
            bundle.putParcelable("HistoryItem", item);
            bundle.putString("RecordDate", record.getDate());
            // Arguments are set before showFragment so the fragment has them when it is attached.
            fragment.setArguments(bundle);

            navigator.showFragment(fragment);
        }
    }

    /**
     * Type 0 is the high-temperature alarm, and any other value is the disconnect alarm. Type 0
     * returns early when the hot alarm is disabled or paused, and the other type returns when
     * disconnect alarms are off. Otherwise it frees any current player and starts this type's
     * sound.
     */
    private void playAlarm(final int type) {
        if (type == 0) {// high heat alarm
            if (hotAlarmEnabled) {
                if (hotAlarmDelayed) {
                    Log.w("---------->", "高温报警延迟");
                    return;
                }
            } else {
                Log.w("---------->", "高温报警被关闭");
                return;
            }
        } else {
            if (!connectAlarmEnabled) {
                Log.w("---------->", "通讯断开报警被关闭");
                return;
            }
        }

        // 换用本次报警类型的声音
        stopAlarmSound();
        // stopAlarmSound has just released the player and cleared the field, so a new player is
        // built on every call that gets this far.
        if (this.alarmPlayer == null) {
            this.alarmPlayer =
                    type == 0
                            ? MediaPlayer.create(context, R.raw.alarm_hot_sound)
                            : MediaPlayer.create(context, R.raw.alarm_disconnect_sound);

            // Only the hot-alarm sound loops; the disconnect sound plays once.
            this.alarmPlayer.setLooping(type == 0);
        }


        this.alarmPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        // A looping player does not report completion, so in practice only the disconnect sound
        // reaches this listener, where stopAlarmSound releases the player and clears the field.
        this.alarmPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                Logger.debug("播放完成。");
                if (type == 0) {
                    alarmPlayer.start();
                } else {
                    stopAlarmSound();
                }
            }
        });
        this.alarmPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                Logger.debug("OnError" + what + "extra:" + extra);
                // Returning false lets MediaPlayer go on to call the completion listener after an
                // error.
                return false;
            }
        });
        this.alarmPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer player) {
                player.start();
            }
        });
        // MediaPlayer.create 已完成准备，不会再回调 onPrepared
        this.alarmPlayer.start();

    }

    /**
     * Player for the alarm sound currently playing, or null when there is none; stopAlarmSound is
     * where it is released.
     */
    MediaPlayer alarmPlayer;

    /**
     * 加载当前用户的设置
     */
    private void loadSettings() {
        SettingDao settingDao = new SettingDao();
        settings = settingDao.findByEmail(HdfApplication.getInstance().getCurrentUser().getEmail());
        if (settings == null) {// 初次登陆第一次使用软件时读取
            Logger.debug("初次登录，尚未有设置信息，启用默认设置");
            settings = new Measurement();
            settings.setTempUnit(1);
            // ASCII letters are stripped so that toggleHotAlarmPause can later parse the delay as
            // a float number of hours.
            settings.setDelayAlarm(NumberFormatUtils.normalize(getString(R.string.y_hour)).replaceAll("[a-zA-Z]", ""));
            settings.setEmail(HdfApplication.getInstance().getCurrentUser().getEmail());
            settings.setDisconnectAlarm(1);
            settings.setHotAlarm(1);
            settings.setThreshold("38.5");
            settingDao.insert(settings);
            Logger.debug("初次登录，更新默认设置信息成功!");
        }
        connectAlarmEnabled = settings.getDisconnectAlarm() == 1;
        hotAlarmEnabled = settings.getHotAlarm() == 1;

        // parseFloat throws NumberFormatException if the stored threshold is not numeric.
        temperatureView.setTempThreshold(Float.parseFloat(settings.getThreshold()));
        // Stored unit 1 (Celsius) maps to view unit 0, and any other stored value maps to view
        // unit 1 (Fahrenheit).
        if (settings.getTempUnit() == 1) {
            temperatureView.setTempUnit(0);
            unitView.setText("℃");
        } else {
            temperatureView.setTempUnit(1);
            unitView.setText("℉");
        }
        // When the hot alarm is disabled, the button shows the closed icon and is disabled, and
        // the closed notice is shown.
        if (!hotAlarmEnabled) {
            alarmButton.setBackgroundResource(R.drawable.ic_alarm_closed);
            alarmButton.setEnabled(false);
            alarmRemindView.setText(getString(R.string.Closed_High_temperature_alert));
            alarmRemindView.setVisibility(View.VISIBLE);
        } else {
            alarmButton.setEnabled(true);
            alarmButton.setBackground(getResources().getDrawable(R.drawable.selector_btn_alarm));
        }
    }

    /**
     * Queries the DAO off the main thread and passes the list, which may be null or empty, to
     * handler message 1, so showHistory runs on the handler's thread. It returns without a message
     * when no user is logged in.
     */
    private void loadHistory() {
        BackgroundExecutor.executeTask(new Runnable() {
            @Override
            public void run() {
                if (HdfApplication.getInstance().getCurrentUser() == null) {
                    return;
                }
                RecordDao dao = new RecordDao();
                List<Record> list = dao.findByEmail(HdfApplication.getInstance().getCurrentUser().getEmail());
                handler.obtainMessage(1, list).sendToTarget();
            }
        });
    }

    /**
     * Does nothing when no player exists, so repeated calls are harmless. Otherwise it releases
     * the player and clears the field so the next playAlarm builds a fresh one.
     */
    private void stopAlarmSound() {
        if (alarmPlayer == null)
            return;

        // stop() is called only while playing; reset and release always follow.
        if (alarmPlayer.isPlaying())
            alarmPlayer.stop();

        alarmPlayer.reset();
        alarmPlayer.release();
        this.alarmPlayer = null;
    }

    /**
     * Pausing stops the animation loop and sound, marks the alarm delayed and schedules message 0
     * after the configured delay. Resuming cancels that message and clears both flags. Both paths
     * broadcast ACTION_PAUSE_ALERT_HOT, and only a pause adds the length in milliseconds.
     */
    private void toggleHotAlarmPause() {
        if (!hotAlarmEnabled) {
            Logger.debug(TAG, "高温报警已被关闭");
            return;
        }
        Intent intent = new Intent("ACTION_PAUSE_ALERT_HOT");
        if (!alarmPaused) {
            alarmButton.setBackgroundResource(R.drawable.ic_alarm_closed);
            alarmRemindView.setText(getString(R.string.Closed_High_temperature_alert) + " " + settings.getDelayAlarm() + getString(R.string.later_to_remind));
            alarmRemindView.setVisibility(View.VISIBLE);
            alarmPaused = true;
            stopHotAlarm();
            stopAlarmSound();

            hotAlarmDelayed = true;
            Logger.debug("延迟小时数：" + NumberFormatUtils.normalize(settings.getDelayAlarm()));
            // replaceAll removes ASCII letters, so a normalized value of 2h becomes 2. Anything
            // else non-numeric throws NumberFormatException.
            float hour = Float.parseFloat(NumberFormatUtils.normalize(settings.getDelayAlarm()).replaceAll("[a-zA-Z]", ""));
            Message msg = handler.obtainMessage(0);
            // Converts hours to milliseconds; for example, 0.5 × 3600 × 1000 = 1,800,000 ms.
            long millis = (long) (hour * 3600 * 1000);
            handler.sendMessageDelayed(msg, millis);

            intent.putExtra("EXTRA_DATA_NAME_PAUSE_MILLIS", millis);

        } else {
            // Cancels a pending resume so that message 0 cannot later toggle the alarm back into a
            // pause after a manual resume.
            handler.removeMessages(0);
            alarmButton.setBackground(this.getResources().getDrawable(R.drawable.selector_btn_alarm));
            alarmRemindView.setVisibility(View.INVISIBLE);
            alarmPaused = false;
            hotAlarmDelayed = false;
        }

        context.sendBroadcast(intent);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        return view;
    }

    @Override
    protected void setupViews() {
        titleView.setText(R.string.Home_page);
        temperatureView.setOnThresholdChangedListener(this);
        loadSettings();
        ((MainActivity) context).addListener(this);
    }

    @Override
    public void onDestroy() {
        // Stops the animation loop and releases the player so neither outlives the fragment.
        stopHotAlarm();
        stopAlarmSound();
        super.onDestroy();
    }

    @Override
    public void onThresholdChanged(float threshold) {
        settings.setThreshold(String.valueOf(threshold));
        saveSettings(settings);
        ((ActivityCallback) context).setHotThreshold(threshold);
    }

    @Override
    public void onUnitChanged(int unit) {
        SettingDao settingDao = new SettingDao();
        settings = settingDao.findByEmail(HdfApplication.getInstance().getCurrentUser().getEmail());
        // Uses the same inverted mapping as loadSettings: stored 1 maps to view 0.
        if (settings.getTempUnit() == 1) {
            unitView.setText("℃");
            temperatureView.switchUnit(0);
        } else {
            unitView.setText("℉");
            temperatureView.switchUnit(1);
        }
        alarmRemindView.setText(getString(R.string.High_fever1) + "\n" + settings.getDelayAlarm() + getString(R.string.hour) + getString(R.string.High_fever2));
        Intent intent = new Intent("ACTION_CHANGE_TEMPERATURE_UNIT");
        intent.putExtra("EXTRA_DATA_NAME_TEMPERATURE_UNIT", settings.getTempUnit());
        context.sendBroadcast(intent);

        if (settings.getHotAlarm() == 1) {
            hotAlarmEnabled = true;
            alarmButton.setEnabled(true);
            alarmButton.setBackground(getResources().getDrawable(R.drawable.selector_btn_alarm));
            alarmRemindView.setText("");
            alarmRemindView.setVisibility(View.INVISIBLE);
        } else {
            hotAlarmEnabled = false;
            alarmButton.setBackgroundResource(R.drawable.ic_alarm_closed);
            alarmButton.setEnabled(false);
            Logger.debug(TAG, " tvAlarm.setText(\"高温提醒已被关闭\");");
            alarmRemindView.setText(R.string.iChoice_Temp_remind_you4);
            alarmRemindView.setVisibility(View.VISIBLE);
            // Disabling also silences any alarm that is already running.
            stopHotAlarm();
            stopAlarmSound();
        }

        intent = new Intent("ACTION_CHANGE_ALERT_STATE_HOT");
        intent.putExtra("EXTRA_DATA_NAME_STATE", hotAlarmEnabled);
        context.sendBroadcast(intent);

        if (settings.getDisconnectAlarm() == 1) {
            connectAlarmEnabled = true;
        } else {
            connectAlarmEnabled = false;
        }
    }

    @Override
    public void onConnectStateChanged(boolean connect) {
        remarkView.setText("——");
        temperatureView.setConnectState(connect);
        if (!connect) {
            if (this.connected) {
                stopHotAlarm();
                stopAlarmSound();
                playAlarm(1);
                this.connected = false;
            }
        }
        if (connect) {
            this.connected = true;
        }

    }

    @Override
    public void onTemperatureChanged(float temperature) {
        if (temperature < 25) {
            remarkView.setText(R.string.over_run);
        } else if (temperature < 37.5) {
            remarkView.setText(R.string.Normal);
        } else if (temperature < 38) {
            remarkView.setText(R.string.Low_heat);
        } else if (temperature < 39) {
            remarkView.setText(R.string.In_the_heat);
        } else if (temperature < 45) {
            remarkView.setText(R.string.High_fever);
        } else {
            remarkView.setText(R.string.over_run);
        }
        temperatureView.setCurrentTemperature(temperature);

        // 未超出阈值，则判断是否正在报警，如果是则停止滚动。
        if (temperature < temperatureView.getTempThreshold() || temperature == 393.21f) {
            stopHotAlarm();
            stopAlarmSound();
        } else {
            if (!hotAlarmRunning) {
                // If the hot alarm is paused or disabled, startHotAlarm leaves hotAlarmRunning
                // false and playAlarm(0) returns, so each later reading tries again.
                startHotAlarm();
                playAlarm(0);
            }
            Logger.debug(TAG, "" + temperature);
        }

    }

    @Override
    public void onEnergyChanged(final int energy) {
        if (energyEnabled) {
            energyButton.setText(energy + "%");
            if (energy < 20 && lowEnergyStage == 0) {
                energyButton.setBackgroundResource(R.drawable.ic_energy_low);
                AppManager.getInstance().showConfirmDialog(context, getString(R.string.iChoice_Temp_remind_you5), getString(R.string.iChoice_Temp_remind_you6) + energy + getString(R.string.iChoice_Temp_remind_you7),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (which == DialogInterface.BUTTON_POSITIVE) {
                                    dialog.dismiss();
                                }
                            }
                        });
                lowEnergyStage = 1;
            } else if (energy < 10 && lowEnergyStage == 1) {
                energyButton.setBackgroundResource(R.drawable.ic_energy_low);
                AppManager.getInstance().showConfirmDialog(context, getString(R.string.iChoice_Temp_remind_you5), getString(R.string.iChoice_Temp_remind_you6) + energy + getString(R.string.iChoice_Temp_remind_you7), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            dialog.dismiss();
                        }
                    }
                });
                lowEnergyStage = 2;
            }
            // Readings from 20 to 50 keep the current stage, so the warnings do not repeat while
            // the level hovers near a limit.
            if (energy > 50)
                lowEnergyStage = 0;
        } else {
            energyButton.setText("");
        }
    }

    /**
     * 开始高温报警
     */
    public void startHotAlarm() {
        if (hotAlarmEnabled) {
            if (hotAlarmDelayed) {
                Log.w("---------->", "高温报警延迟");
                return;
            }
            if (handler == null) {
                handler = new Handler();
            }
            handler.postDelayed(alarmRunnable, 200);
            hotAlarmRunning = true;
        } else {
            Log.w("---------->", "高温报警被关闭");
        }
    }

    /**
     * 停止高温报警
     */
    public void stopHotAlarm() {
        if (handler == null) {
            return;
        }
        handler.removeCallbacks(alarmRunnable);
        if (hotAlarmRunning) {
            temperatureView.startAlarm(false);
        }
        hotAlarmRunning = false;
    }

    @Override
    @OnClick({R.id.imb_alarm, R.id.actionbar_previous, R.id.imb_trend, R.id.btn_guide, R.id.checkBox_energy, R.id.layout_overlay})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_previous:
                navigator.toggleMenu();
                break;
            case R.id.imb_trend:
                loadHistory();
                break;
            case R.id.btn_guide:
                overlayLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.layout_overlay:
                overlayLayout.setVisibility(View.INVISIBLE);
                break;
            case R.id.imb_alarm:
                if (!hotAlarmEnabled)
                    break;
                // Pausing needs confirmation through closeAlarmListener, while resuming happens at
                // once.
                if (!alarmPaused) {
                    AppManager.getInstance().showConfirmDialog(context, getString(R.string.message_title_closeAlarm), getString(R.string.message_close_alarm), closeAlarmListener);
                } else {
                    toggleHotAlarmPause();
                }
                break;
            case R.id.checkBox_energy:
                // Without a connection the battery display is forced off and a notice is shown.
                if (!connected) {
                    AppManager.getInstance().showMessageDialog(context, getString(R.string.iChoice_Temp_remind_you), getString(R.string.iChoice_Temp_remind_you1));
                    energyEnabled = false;
                } else {
                    // Switching on asks the activity for the battery percentage; the text stays
                    // empty until onEnergyChanged sets it.
                    if (!energyEnabled) {
                        ((ActivityCallback) context).requestBatteryPercent(); // 获取剩余电量的百分比
                        energyButton.setBackgroundResource(R.drawable.ic_energy_percent);
                        energyEnabled = true;
                    } else {
                        energyButton.setBackgroundResource(R.drawable.selector_btn_energy);
                        energyEnabled = false;
                    }
                    TypefaceManager.applyDefault(energyButton);
                    energyButton.setText("");
                }
                break;
            default:
                break;
        }
    }
}
