/*
 * Robolectric tests of device binding, the T1Service link, live readings, history import and
 * alarms, against a Thermometer the test drives. setUp signs a user in, turns on Bluetooth and BLE
 * support, gives every MediaPlayer a 1000 ms duration and records each player created, and places
 * the thermometer at a fixed address. start() stores a device row the way the scan does, builds
 * MainActivity, then takes the service intent it started and runs that service by hand, because
 * Robolectric only records started services. Tests push readings or replies through the
 * thermometer and advance the main looper so callbacks, polls and timeouts run.
 */
package com.belsavex.ichoicetemp;

import static com.belsavex.ichoicetemp.AppTestSupport.click;
import static com.belsavex.ichoicetemp.AppTestSupport.idleUntil;
import static com.belsavex.ichoicetemp.AppTestSupport.lastToast;
import static com.belsavex.ichoicetemp.AppTestSupport.shown;
import static com.belsavex.ichoicetemp.AppTestSupport.string;
import static com.belsavex.ichoicetemp.AppTestSupport.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import app.database.DeviceDao;
import app.database.RecordDao;
import app.database.SettingDao;
import app.util.UuidUtil;

import com.belsavex.ichoicetemp.activity.DeviceActivity;
import com.belsavex.ichoicetemp.activity.MainActivity;
import com.belsavex.ichoicetemp.entity.DeviceInfo;
import com.belsavex.ichoicetemp.entity.Record;
import com.belsavex.ichoicetemp.fragment.DeviceResultFragment;
import com.belsavex.ichoicetemp.fragment.DeviceScanFragment;
import com.belsavex.ichoicetemp.fragment.HomeFragment;
import com.belsavex.ichoicetemp.service.T1Service;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import stubdevice.Thermometer;

/** The device jobs, through the stand-in thermometer. */
@RunWith(RobolectricTestRunner.class)
public class DeviceTest {

    private static final String EMAIL = "ann@example.com";

    private Application app;
    private BluetoothAdapter adapter;
    private Thermometer thermometer;
    /**
     * Both controllers are kept so a test can destroy the service or the activity partway through.
     */
    private ServiceController<T1Service> service;
    private ActivityController<MainActivity> mainController;
    /**
     * Every MediaPlayer the app creates, in order; playing() looks only at the newest one.
     */
    private final List<MediaPlayer> players = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        AppTestSupport.launch();
        AppTestSupport.signIn(EMAIL, "token-1");
        app = RuntimeEnvironment.getApplication();
        adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        // Bluetooth must be on and BLE present; otherwise the bind path stops with the not-open
        // toast, as the Bluetooth-off test checks.
        shadowOf(adapter).setEnabled(true);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        // The shadow player needs media info before it can prepare a source, so every source is
        // given a 1000 ms duration.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        thermometer = new Thermometer(app, "00:11:22:33:44:55");
    }

    /**
     * Advances the main looper's clock, which runs delayed posts such as the scan timeout, the
     * reading poll and the alarm pause.
     */
    private static void idleFor(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    /**
     * Scans every broadcast sent so far, not just the latest one.
     */
    private boolean broadcast(String action) {
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if (action.equals(intent.getAction())) {
                return true;
            }
        }
        return false;
    }

    private void bindAsTheScanDoes() {
        // Fills the row as the scan fills it: the account email goes in model and the thermometer
        // address in firmware, which is where the bind test reads the address back.
        DeviceInfo device = new DeviceInfo().setSerialNumber(UuidUtil.randomUuid()).setModel(EMAIL)
                .setFirmware(thermometer.getAddress()).setMacAddress("T1").setName("");
        new DeviceDao().insert(device);
    }

    /** MainActivity started for the user, and the service it starts, asked to connect to the thermometer. */
    private MainActivity start() {
        bindAsTheScanDoes();
        mainController = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = mainController.get();
        // MainActivity must have started T1Service. Robolectric only records that intent, so the
        // test builds the service with it and delivers a single start command.
        Intent intent = shadowOf(app).getNextStartedService();
        assertEquals(T1Service.class.getName(), intent.getComponent().getClassName());
        service = Robolectric.buildService(T1Service.class, intent).create().startCommand(0, 1);
        return main;
    }

    /** As start(), and waits until the service has connected. */
    private MainActivity startConnected() {
        MainActivity main = start();
        // AA550290 is the last of the connect commands, as the order check in the live-temperature
        // test shows. The extra idle delivers whatever that step posted.
        idleUntil(() -> thermometer.commands().contains("AA550290"));
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    private static String text(MainActivity main, int id) {
        return ((TextView) view(main, id)).getText().toString();
    }

    private int notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).size();
    }

    private boolean playing() {
        // Counts as playing only when the newest player is playing; older players are ignored.
        return !players.isEmpty() && players.get(players.size() - 1).isPlaying();
    }

    @Test
    public void bindFindsTheThermometerAndAsksTheServiceToConnect() {
        // No device row exists yet, so the bind layout is visible and the unbind layout invisible.
        DeviceActivity device = Robolectric.buildActivity(DeviceActivity.class).setup().get();
        assertEquals(View.VISIBLE, view(device, R.id.device_layout_bind).getVisibility());
        assertEquals(View.INVISIBLE, view(device, R.id.device_layout_unbind).getVisibility());
        click(device, R.id.device_btn_bind);
        assertTrue(shown(device) instanceof DeviceScanFragment);

        // Once the advertisement is found, the result fragment shows success, the row is stored
        // with the thermometer's address, and a connect broadcast goes out.
        thermometer.advertise();
        idleUntil(() -> shown(device) instanceof DeviceResultFragment);
        assertEquals(string(R.string.message_bind_success), ((TextView) view(device, R.id.device_result_tv_msg)).getText());
        assertEquals(thermometer.getAddress(), new DeviceDao().findByEmail(EMAIL).getFirmware());
        assertTrue(broadcast("ACTION_CONNECT_DEVICE"));
    }

    @Test
    public void bindWithNoThermometerInRangeTimesOut() {
        // Out of range, the advertisement is never seen, and 21 seconds of looper time is enough
        // to pass the scan timeout, so the bind fails and no row is written.
        thermometer.setInRange(false);
        DeviceActivity device = Robolectric.buildActivity(DeviceActivity.class).setup().get();
        click(device, R.id.device_btn_bind);
        thermometer.advertise();
        idleFor(Duration.ofSeconds(21));
        assertTrue(shown(device) instanceof DeviceResultFragment);
        assertEquals(string(R.string.message_bind_failed), ((TextView) view(device, R.id.device_result_tv_msg)).getText());
        assertNull(new DeviceDao().findByEmail(EMAIL));
    }

    @Test
    public void bindWithBluetoothOffSaysSo() {
        // With the adapter off, the bind click must end at the toast and no LE scan callback may
        // be registered.
        shadowOf(adapter).setEnabled(false);
        DeviceActivity device = Robolectric.buildActivity(DeviceActivity.class).setup().get();
        click(device, R.id.device_btn_bind);
        assertEquals(string(R.string.error_bluetooth_not_open), lastToast());
        assertTrue(shadowOf(adapter).getLeScanCallbacks().isEmpty());
    }

    @Test
    public void rebindAndUnbindDeleteTheDevice() {
        // With a row present, the unbind layout shows and the bind layout is GONE. Unbinding
        // deletes the row, broadcasts a disconnect and brings the bind layout back.
        bindAsTheScanDoes();
        DeviceActivity device = Robolectric.buildActivity(DeviceActivity.class).setup().get();
        assertEquals(View.VISIBLE, view(device, R.id.device_layout_unbind).getVisibility());
        assertEquals(View.GONE, view(device, R.id.device_layout_bind).getVisibility());
        click(device, R.id.device_btn_unbind);
        assertNull(new DeviceDao().findByEmail(EMAIL));
        assertTrue(broadcast("ACTION_DISCONNECT_DEVICE"));
        assertEquals(View.VISIBLE, view(device, R.id.device_layout_bind).getVisibility());

        bindAsTheScanDoes();
        DeviceActivity again = Robolectric.buildActivity(DeviceActivity.class).setup().get();
        // Rebinding deletes the existing row before the new scan screen opens.
        click(again, R.id.device_btn_rebind);
        assertNull(new DeviceDao().findByEmail(EMAIL));
        assertTrue(shown(again) instanceof DeviceScanFragment);
    }

    @Test
    public void serviceConnectsAndLiveTemperaturesReachHomeAndTodaysRecord() {
        MainActivity main = startConnected();
        Set<String> order = new LinkedHashSet<>();
        // Commands are reduced to their first eight characters, keeping first-seen order, so
        // repeats and differing trailing characters do not disturb the order check.
        for (String command : thermometer.commands()) {
            order.add(command.substring(0, 8));
        }
        assertEquals(Arrays.asList("AA5503B1", "AA5509C2", "AA5502CE", "AA550290"), new ArrayList<>(order));
        // The connect sequence must have set the thermometer's clock to today's date.
        assertEquals(Calendar.getInstance().get(Calendar.DAY_OF_YEAR), thermometer.clock().get(Calendar.DAY_OF_YEAR));

        // After two pushes, today's series holds a single entry with the later reading 37.20, so
        // the second reading replaced the first under the same key. The record stays at status 0.
        thermometer.push(37.2);
        thermometer.push(37.3);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(string(R.string.Normal), text(main, R.id.tv_remark));
        assertEquals("℃", text(main, R.id.tv_unit));
        Record today = new RecordDao().findByEmailAndDate(EMAIL, String.format("%tF", Calendar.getInstance()));
        assertTrue(today.getSeries().matches("\\d+,37\\.20;"));
        assertEquals(0, today.getSyncStatus());

        // Counts the poll command so far; five minutes of looper time must add exactly one more.
        int polls = Collections.frequency(thermometer.commands(), "AA5502CE");
        idleFor(Duration.ofMinutes(5));
        assertEquals(polls + 1, Collections.frequency(thermometer.commands(), "AA5502CE"));

        // a count the thermometer sends with no command waiting is let pass
        thermometer.reply("55AA03B90A");
        shadowOf(Looper.getMainLooper()).idle();

        // the readings go to this app alone, and only it may command the service
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            // Each live-temperature broadcast must name this package, and the service's receiver
            // must be registered with the T1_COMMAND permission.
            if (intent.getAction().equals("ACTION_REAL_TIME_TEMPERATURE")) {
                assertEquals(app.getPackageName(), intent.getPackage());
            }
        }
        assertTrue(shadowOf(app).getRegisteredReceivers().stream().anyMatch(w -> w.broadcastReceiver instanceof
                T1Service.T1ServiceBroadcastReceiver && "com.belsavex.ichoicetemp.permission.T1_COMMAND".equals(w.broadcastPermission)));

        // once the service is gone, its poll stops too
        service.destroy();
        // Nothing is asserted here: five more minutes run after destroy, so an error from leftover
        // scheduled work would fail the test.
        idleFor(Duration.ofMinutes(5));
    }

    @Test
    public void aFailedDescriptorWriteLeavesTheLinkDown() {
        // When the descriptor write fails, no command may be written and no connect-state
        // broadcast sent.
        thermometer.failDescriptorWrites();
        start();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(thermometer.commands().isEmpty());
        assertFalse(broadcast("ACTION_CONNECT_STATE"));
    }

    @Test
    public void historyFromTheDeviceLandsInTheRecordsOfItsDays() {
        // Yesterday at 10:00 already has a synced record holding keys 601 and 700.
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        yesterday.set(Calendar.HOUR_OF_DAY, 10);
        yesterday.set(Calendar.MINUTE, 0);
        Record kept = new Record();
        kept.setUuid(UuidUtil.randomUuid());
        kept.setEmail(EMAIL);
        kept.setDate(String.format("%tF", yesterday));
        kept.setSeries("601,37.00;700,38.00;");
        kept.setSyncStatus(1);
        new RecordDao().insert(kept);
        Calendar dayBefore = (Calendar) yesterday.clone();
        dayBefore.add(Calendar.DAY_OF_MONTH, -1);
        // Five readings are stored on the device for each of the two days.
        thermometer.store(yesterday, 36.5, 36.6, 36.7, 36.8, 36.9);
        thermometer.store(dayBefore, 37.5, 37.6, 37.7, 37.8, 37.9);

        startConnected();
        // The merge keeps stored entries and adds the device's other keys, sorted. The device
        // brings 600 to 604 with 36.50 to 36.90; stored 601 stays at 37.00 and 700 at 38.00, so
        // the result is 600,36.50 then 601,37.00 through 604,36.90 and 700,38.00. The earlier day
        // had no record, so a new one holds only the device's readings at status 0.
        assertEquals("600,36.50;601,37.00;602,36.70;603,36.80;604,36.90;700,38.00;",
                new RecordDao().findByEmailAndDate(EMAIL, kept.getDate()).getSeries());
        Record added = new RecordDao().findByEmailAndDate(EMAIL, String.format("%tF", dayBefore));
        assertEquals("600,37.50;601,37.60;602,37.70;603,37.80;604,37.90;", added.getSeries());
        assertEquals(0, added.getSyncStatus());
    }

    @Test
    public void highFeverAlarmPausesUntilTheDelayEnds() {
        MainActivity main = startConnected();
        // A 39.0 reading is shown as high fever, raises one notification and starts the sound.
        thermometer.push(39.0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(string(R.string.High_fever), text(main, R.id.tv_remark));
        assertEquals(1, notifications());
        assertTrue(playing());

        // Confirming the alarm dialog stops the sound and pauses alarms. Notifications are then
        // cleared by hand so the next count starts at zero.
        click(main, R.id.imb_alarm);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(playing());
        ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        thermometer.push(39.5);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, notifications());
        assertFalse(playing());

        // After 61 minutes of looper time the pause is over, so the same kind of reading alarms
        // again.
        idleFor(Duration.ofMinutes(61));
        thermometer.push(39.5);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, notifications());
        assertTrue(playing());

        // leaving the main screen silences the alarm
        mainController.destroy();
        assertFalse(playing());
    }

    @Test
    public void thresholdSetOnTheDialReachesTheSettingAndTheService() {
        MainActivity main = startConnected();
        ((HomeFragment) shown(main)).onThresholdChanged(39.5f);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("39.5", new SettingDao().findByEmail(EMAIL).getThreshold());
        thermometer.push(39.0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, notifications());
    }

    @Test
    public void energyButtonShowsTheCountTheThermometerAnswers() {
        Calendar start = Calendar.getInstance();
        start.add(Calendar.HOUR_OF_DAY, -2);
        // Ten readings are stored from two hours ago; after the energy click, the button must read
        // "10%", the answer the thermometer gives.
        thermometer.store(start, 36.5, 36.6, 36.7, 36.8, 36.9, 37.0, 37.1, 37.2, 37.3, 37.4);
        MainActivity main = startConnected();
        // A live reading first, so the link is up before the energy click.
        thermometer.push(36.8);
        shadowOf(Looper.getMainLooper()).idle();
        click(main, R.id.checkBox_energy);
        idleUntil(() -> "10%".equals(text(main, R.id.checkBox_energy)));
    }

    @Test
    public void droppedLinkAlarmsAndTheServiceRetriesAtMostFiveTimes() {
        MainActivity main = startConnected();
        thermometer.push(36.8);
        shadowOf(Looper.getMainLooper()).idle();
        // Counts the GATT objects already opened on the device. Each reconnect attempt adds one,
        // so the difference after 30 minutes is the number of retries, which must be from 1 to 5.
        int gatts = shadowOf(adapter.getRemoteDevice(thermometer.getAddress())).getBluetoothGatts().size();
        thermometer.setInRange(false);
        thermometer.drop();
        shadowOf(Looper.getMainLooper()).idle();
        // The dropped link sets the remark to the dash placeholder and starts the alarm sound.
        assertEquals("——", text(main, R.id.tv_remark));
        assertTrue(playing());

        idleFor(Duration.ofMinutes(30));
        int retries = shadowOf(adapter.getRemoteDevice(thermometer.getAddress())).getBluetoothGatts().size() - gatts;
        assertTrue("retries: " + retries, retries >= 1 && retries <= 5);
    }
}
