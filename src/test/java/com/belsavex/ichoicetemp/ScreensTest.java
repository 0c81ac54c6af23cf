/*
 * Robolectric tests that drive MainActivity as a user would: its side menu, the history calendar
 * and list, the home trend button, settings, personal details and the information pages. Each test
 * checks what every screen shows and what it stores. setUp launches the app and signs in EMAIL
 * before every test. Each test seeds records or settings first and only then builds MainActivity
 * with startMain, so the screens load that data when they first open. openMenuEntry is the shared
 * route to a screen, and text, the DAOs and shared preferences read the results back.
 */
package com.belsavex.ichoicetemp;

import static com.belsavex.ichoicetemp.AppTestSupport.click;
import static com.belsavex.ichoicetemp.AppTestSupport.idleUntil;
import static com.belsavex.ichoicetemp.AppTestSupport.lastToast;
import static com.belsavex.ichoicetemp.AppTestSupport.shown;
import static com.belsavex.ichoicetemp.AppTestSupport.string;
import static com.belsavex.ichoicetemp.AppTestSupport.type;
import static com.belsavex.ichoicetemp.AppTestSupport.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import app.database.RecordDao;
import app.database.SettingDao;
import app.database.UserDao;
import app.util.SharedPrefsUtil;

import com.belsavex.ichoicetemp.activity.LoginActivity;
import com.belsavex.ichoicetemp.activity.MainActivity;
import com.belsavex.ichoicetemp.activity.WelcomeActivity;
import com.belsavex.ichoicetemp.entity.Measurement;
import com.belsavex.ichoicetemp.entity.Record;
import com.belsavex.ichoicetemp.fragment.AboutUsFragment;
import com.belsavex.ichoicetemp.fragment.CompanyInfoFragment;
import com.belsavex.ichoicetemp.fragment.CurveFragment;
import com.belsavex.ichoicetemp.fragment.DeviceBindFragment;
import com.belsavex.ichoicetemp.fragment.DisclaimFragment;
import com.belsavex.ichoicetemp.fragment.DoctorFragment;
import com.belsavex.ichoicetemp.fragment.DoctorOneFragment;
import com.belsavex.ichoicetemp.fragment.DoctorThreeFragment;
import com.belsavex.ichoicetemp.fragment.DoctorTwoFragment;
import com.belsavex.ichoicetemp.fragment.HistoryFragment;
import com.belsavex.ichoicetemp.fragment.HomeFragment;
import com.belsavex.ichoicetemp.fragment.InstructionFragment;
import com.belsavex.ichoicetemp.fragment.PersonalInfoFragment;
import com.belsavex.ichoicetemp.fragment.SettingFragment;
import com.belsavex.ichoicetemp.view.SwitchView;
import com.belsavex.ichoicetemp.view.TrendChartView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.Calendar;

/** The screens' jobs, used as a person uses them from MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    /**
     * The one account every test signs in as. Records, settings and user rows are seeded and read
     * back under this same address so that they belong to the signed-in user.
     */
    private static final String EMAIL = "ann@example.com";

    /**
     * Set only by startMain, so each test must call that before using main; until then it is null.
     */
    private MainActivity main;

    /**
     * Runs before each test: launch comes first and signIn second, which leaves the app signed in
     * as EMAIL before any test builds MainActivity.
     */
    @Before
    public void setUp() throws Exception {
        AppTestSupport.launch();
        AppTestSupport.signIn(EMAIL, "token-1");
    }

    private void startMain() {
        // setup() takes the activity through create, start and resume, so its views and first
        // fragment exist when this returns.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Reaches the side menu from wherever the app is, then clicks entry position, which by the
     * checks below is 0 home, 1 history, 2 doctor, 3 settings, 4 device binding and 5 about us. On
     * the home screen the action bar's previous button shows the menu; on other screens back is
     * pressed until the menu is visible.
     */
    private void openMenuEntry(int position) {
        ListView menu = main.findViewById(R.id.menu_list);
        if (shown(main) instanceof HomeFragment) {
            click(main, R.id.actionbar_previous);
        }
        // The cap of three presses stops a screen that never returns to the menu from looping
        // forever. The assertion after it then fails, naming the position and the screen still
        // shown.
        for (int presses = 0; presses < 3 && !menu.isShown(); presses++) {
            main.onBackPressed();
        }
        assertTrue("menu for " + position + " from " + shown(main), menu.isShown());
        shadowOf(menu).performItemClick(position);
        // Runs queued main-looper work so the screen picked by the click is in place before the
        // caller checks it; the menu is then expected to be closed.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(menu.isShown());
    }

    /**
     * Throws if id is missing or the view is not a TextView, which fails the calling test.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void menuShowsEachScreenAndBackReturns() {
        startMain();
        Class<?>[] screens = {HomeFragment.class, HistoryFragment.class, DoctorFragment.class, SettingFragment.class,
            DeviceBindFragment.class, AboutUsFragment.class};
        // Each position indexes screens, so the array order must match the menu order. Ending on 0
        // proves home is reachable from another screen, and the next call starts from home through
        // the action bar branch.
        for (int i : new int[] {1, 2, 3, 4, 5, 0}) {
            openMenuEntry(i);
            assertEquals(screens[i], shown(main).getClass());
        }
        openMenuEntry(3);
        click(main, R.id.settings_layout_instruction);
        assertTrue(shown(main) instanceof InstructionFragment);
        // Back goes up one level at a time: instruction to settings, then settings to the open
        // menu. With the menu open, a further press only shows the exit toast.
        main.onBackPressed();
        assertTrue(shown(main) instanceof SettingFragment);
        main.onBackPressed();
        assertTrue(((View) main.findViewById(R.id.menu_list)).isShown());
        main.onBackPressed();
        assertEquals(string(R.string.Press_again_to_exit_iChoice_Temp), lastToast());
    }

    @Test
    public void historyMarksDaysListsSegmentsAndOpensTheCurve() {
        Calendar today = Calendar.getInstance();
        Calendar lastMonth = Calendar.getInstance();
        lastMonth.add(Calendar.MONTH, -1);
        // Day 3 is fixed so that the mark to look for after paging back is known, whatever today
        // is.
        lastMonth.set(Calendar.DAY_OF_MONTH, 3);
        // four segments: 00:05-00:10 (the first hour of the day), 03:50 and 05:05 (hours apart), 10:20-10:40,
        // and a reading out of range that is left out
        AppTestSupport.record(EMAIL, today, "5,37.10;10,37.60;230,36.90;305,37.00;620,38.20;635,38.00;640,30.00;");
        // A single reading last month, there only to mark day 3 in the previous month; it must not
        // appear among today's four rows.
        AppTestSupport.record(EMAIL, lastMonth, "600,36.80;");
        startMain();
        openMenuEntry(1);
        View history = shown(main).getView();
        RobotoView calendar = new RobotoView(history);
        // The marks and rows are awaited with idleUntil rather than checked once, so the looper
        // work that fills them has run first.
        idleUntil(() -> calendar.marked(today.get(Calendar.DAY_OF_MONTH)));
        idleUntil(() -> ((ListView) history.findViewById(R.id.history_list_view)).getCount() == 4);
        ListView list = history.findViewById(R.id.history_list_view);
        // A ListView creates its row views only during layout, so it is measured and laid out by
        // hand here; otherwise getChildAt would return null.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        View first = list.getChildAt(0);
        // Minutes 5 and 10 widen to whole quarter hours, 0:00 to 0:15. The later 37.60 is both the
        // highest and the last reading.
        assertEquals("0:00--0:15", text(first, R.id.tv_history_continue_time));
        assertEquals("37.60℃", text(first, R.id.tv_history_highest_temp));
        assertEquals("37.60℃", text(first, R.id.tv_history_end_temp));
        // Minutes 230 and 305 sit 75 minutes apart, and each becomes its own row.
        assertEquals("3:45--4:00", text(list.getChildAt(1), R.id.tv_history_continue_time));
        assertEquals("5:00--5:15", text(list.getChildAt(2), R.id.tv_history_continue_time));
        View second = list.getChildAt(3);
        // Minutes 620 and 635 give 10:15 to 10:45. The highest is the first reading, 38.20, and
        // the end is 38.00, not the 30.00 at minute 640, which is left out.
        assertEquals("10:15--10:45", text(second, R.id.tv_history_continue_time));
        assertEquals("38.20℃", text(second, R.id.tv_history_highest_temp));
        assertEquals("38.00℃", text(second, R.id.tv_history_end_temp));

        // Paging back must mark day 3 from last month's record, and paging forward must restore
        // today's mark.
        calendar.previous();
        idleUntil(() -> calendar.marked(3));
        calendar.next();
        idleUntil(() -> calendar.marked(today.get(Calendar.DAY_OF_MONTH)));
        // Tapping today reloads its list, so the test waits for four rows again and lays the list
        // out anew before clicking.
        calendar.tap(today.get(Calendar.DAY_OF_MONTH));
        idleUntil(() -> list.getCount() == 4);
        list.layout(0, 0, 480, 800);

        // Row 3 is the 10:15 segment. Its curve must show 38.20 without a unit and two points, the
        // readings at 620 and 635.
        shadowOf(list).performItemClick(3);
        shadowOf(Looper.getMainLooper()).idle();
        Fragment curve = shown(main);
        assertTrue(curve instanceof CurveFragment);
        assertEquals("38.20", text(curve.getView(), R.id.tv_highest_temp));
        assertEquals(2, points(curve));
    }

    /** The points of the curve shown, from its width: one column per point. */
    private static int points(Fragment curve) {
        TrendChartView chart = (TrendChartView) ((android.view.ViewGroup) curve.getView().findViewById(R.id.chart_container)).getChildAt(0);
        // measure(0, 0) passes an UNSPECIFIED spec, so the chart reports the width it wants for
        // its points.
        chart.measure(0, 0);
        // Each point is taken as 40 dp wide. At density 1.5, a 120 px chart gives 120 / 60 = 2
        // points; round absorbs pixel rounding.
        return Math.round(chart.getMeasuredWidth() / (40 * chart.getResources().getDisplayMetrics().density));
    }

    /**
     * With no record, the trend button must raise a dialog with the remind message. With a record
     * and Fahrenheit set, it opens the latest segment's curve instead.
     */
    @Test
    public void homeTrendShowsTheLatestSegmentInFahrenheitOrSaysThereIsNoRecord() {
        startMain();
        click(main, R.id.imb_trend);
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(string(R.string.iChoice_Temp_remind_you2),
                text(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView(), R.id.dialog_message));

        Measurement settings = new SettingDao().findByEmail(EMAIL);
        // Unit 0 is Fahrenheit, as the ℉ check in the settings test also shows; the setting is
        // changed in storage, not through the screen.
        settings.setTempUnit(0);
        new SettingDao().update(settings);
        // Here 39.00 at minute 640 is kept, so the latest segment is minutes 620 and 640. 39.00 °C
        // is 39 × 9 / 5 + 32 = 102.2 °F, shown as 102.20.
        AppTestSupport.record(EMAIL, Calendar.getInstance(), "5,37.10;620,38.00;640,39.00;");
        click(main, R.id.imb_trend);
        idleUntil(() -> shown(main) instanceof CurveFragment);
        assertEquals("102.20", text(shown(main).getView(), R.id.tv_highest_temp));
        assertEquals(2, points(shown(main)));
    }

    /**
     * Each switch click is expected to store 0, and the delay choice is stored as its index in
     * text. The unit change must also be broadcast and reach home.
     */
    @Test
    public void settingsAreSavedAndReachHomeAndTheService() {
        startMain();
        openMenuEntry(3);
        click(main, R.id.switch_unit);
        click(main, R.id.switch_communication);
        click(main, R.id.switch_temp_remind);
        click(main, R.id.settings_layout_delay_remind);
        // The latest dialog is the delay chooser that the previous click opened; item 2 is picked,
        // then confirmed.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(dialog).clickOnItem(2);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Measurement saved = new SettingDao().findByEmail(EMAIL);
        assertEquals(0, saved.getTempUnit());
        assertEquals(0, saved.getDisconnectAlarm());
        assertEquals(0, saved.getHotAlarm());
        assertEquals("2", saved.getDelayAlarm());
        // Any broadcast with the unit action and an extra of 0 counts. The default of -1 keeps an
        // intent without the extra from matching.
        boolean unitSent = false;
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            unitSent |= "ACTION_CHANGE_TEMPERATURE_UNIT".equals(intent.getAction())
                    && intent.getIntExtra("EXTRA_DATA_NAME_TEMPERATURE_UNIT", -1) == 0;
        }
        assertTrue(unitSent);

        openMenuEntry(0);
        // Home picks up the Fahrenheit unit and, with these settings, has its alarm button
        // disabled.
        assertEquals("℉", text(shown(main).getView(), R.id.tv_unit));
        assertFalse(shown(main).getView().findViewById(R.id.imb_alarm).isEnabled());

        openMenuEntry(3);
        // Leaving the account goes to login and empties the saved token. A new WelcomeActivity,
        // after its 1500 ms, then also goes to login rather than to device binding.
        click(main, R.id.btn_exit);
        AppTestSupport.next(main, LoginActivity.class);
        assertEquals("", SharedPrefsUtil.getPref(main, "Last_Logined_User_Token", ""));
        WelcomeActivity again = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        AppTestSupport.next(again, LoginActivity.class);
    }

    /**
     * The user row is edited in storage and then set as the app's current user, both before
     * startMain, so the screen opens with these details.
     */
    @Test
    public void personalInfoShowsAndSavesTheUsersDetails() {
        new UserDao().update(new UserDao().findByEmail(EMAIL).setNickName("Ann").setBirthday("1990-04-05").setHeight(160));
        com.belsavex.ichoicetemp.application.HdfApplication.getInstance().setCurrentUser(new UserDao().findByEmail(EMAIL));
        startMain();
        openMenuEntry(3);
        click(main, R.id.settings_layout_account);
        click(main, R.id.account_layout_personal_info);
        assertTrue(shown(main) instanceof PersonalInfoFragment);
        assertEquals("Ann", text(shown(main).getView(), R.id.et_nickname));
        assertEquals("1990-04-05", text(shown(main).getView(), R.id.tv_birthday));

        click(main, R.id.tv_birthday);
        android.app.DatePickerDialog picker = (android.app.DatePickerDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(1990, picker.getDatePicker().getYear());
        // DatePicker months count from 0, so April is 3 and the 6 below is July, saved as
        // 1991-07-07.
        assertEquals(3, picker.getDatePicker().getMonth());
        picker.updateDate(1991, 6, 7);
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        type(main, R.id.et_nickname, "Annie");
        click(main, R.id.rb_female);
        type(main, R.id.et_weight, "55.5");
        // Saving must leave the screen and store every edited field. Height 160, set above and not
        // touched on the screen, must stay.
        click(main, R.id.btn_save);
        assertFalse(shown(main) instanceof PersonalInfoFragment);
        assertEquals("Annie", new UserDao().findByEmail(EMAIL).getNickName());
        assertEquals("1991-07-07", new UserDao().findByEmail(EMAIL).getBirthday());
        // Choosing female stores gender 1.
        assertEquals(1, new UserDao().findByEmail(EMAIL).getGender());
        assertEquals(55.5f, new UserDao().findByEmail(EMAIL).getWeight(), 0.01f);
        assertEquals(160f, new UserDao().findByEmail(EMAIL).getHeight(), 0.01f);
    }

    /**
     * Each doctor page returns to the doctor list through the action bar, and from the list it
     * goes to home. Two about-us entries load local asset pages into a WebView.
     */
    @Test
    public void pagesOpenTheirContentAndGoBack() {
        startMain();
        openMenuEntry(2);
        int[] titles = {R.id.doctor_layout_title1, R.id.doctor_layout_title2, R.id.doctor_layout_title3};
        Class<?>[] pages = {DoctorOneFragment.class, DoctorTwoFragment.class, DoctorThreeFragment.class};
        for (int i = 0; i < 3; i++) {
            click(main, titles[i]);
            assertEquals(pages[i], shown(main).getClass());
            click(main, R.id.actionbar_previous);
            assertTrue(shown(main) instanceof DoctorFragment);
        }
        click(main, R.id.actionbar_previous);
        assertTrue(shown(main) instanceof HomeFragment);

        // Entry 5 opened from home takes the action-bar branch of openMenuEntry.
        openMenuEntry(5);
        click(main, R.id.settings_layout_aboutus);
        assertTrue(shown(main) instanceof CompanyInfoFragment);
        assertEquals("file:///android_asset/AboutUs.html",
                shadowOf((WebView) view(main, R.id.webView)).getLastLoadedUrl());
        click(main, R.id.actionbar_previous);
        click(main, R.id.settings_layout_disclaimer);
        assertTrue(shown(main) instanceof DisclaimFragment);
        assertEquals("file:///android_asset/Disclaim.html",
                shadowOf((WebView) view(main, R.id.webView)).getLastLoadedUrl());
        click(main, R.id.actionbar_previous);
        assertTrue(shown(main) instanceof AboutUsFragment);
    }

    /** The history calendar as a person sees it: day marks and the month buttons. */
    private static final class RobotoView {
        /**
         * The calendar view inside the history screen; its days and month buttons are found by
         * tag.
         */
        private final View calendar;

        RobotoView(View history) {
            calendar = history.findViewById(R.id.robotoView);
        }

        /**
         * A day counts as marked when its tagged view exists and its text is red; a missing day
         * gives false.
         */
        boolean marked(int day) {
            TextView v = calendar.findViewWithTag("day" + day);
            return v != null && v.getCurrentTextColor() == Color.RED;
        }

        void previous() {
            calendar.findViewWithTag("previous").performClick();
        }

        /**
         * Throws if no view has that day's tag, which fails the test.
         */
        void tap(int day) {
            calendar.findViewWithTag("day" + day).performClick();
        }

        void next() {
            calendar.findViewWithTag("next").performClick();
        }
    }
}
