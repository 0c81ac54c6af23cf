package com.belsavex.ichoicetemp;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;


import app.database.RecordDao;
import app.database.UserDao;
import app.util.SharedPrefsUtil;

import com.belsavex.ichoicetemp.activity.LoginActivity;
import com.belsavex.ichoicetemp.activity.WelcomeActivity;
import com.belsavex.ichoicetemp.application.HdfApplication;
import com.belsavex.ichoicetemp.entity.Record;
import com.belsavex.ichoicetemp.entity.User;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.time.Duration;
import java.util.Calendar;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Starts the app as a person does and waits for what it does in the background. */
public final class AppTestSupport {

    private AppTestSupport() {
    }

    /** Runs the main looper until the condition holds, as background work posts back to it. */
    public static void idleUntil(BooleanSupplier condition) {
        // Each round moves the looper clock on by 10 ms, so delayed posts fire, and sleeps 10 ms
        // of real time, so background threads can progress. The whole wait fails after 20 s of
        // real time.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            // The last toast is put in the failure message, since the app reports most errors that
            // way.
            assertTrue("timed out waiting; last toast: " + lastToast(), System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Starts the launcher activity and waits until it has copied the database into the files folder. */
    public static WelcomeActivity launch() throws Exception {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        long size;
        try (InputStream in = welcome.getAssets().open("temperature.db")) {
            // The copy counts as done once the file reaches the length the asset reports here.
            size = in.available();
        }
        File db = new File(welcome.getFilesDir(), "temperature.db");
        long expected = size;
        idleUntil(() -> db.length() == expected);
        return welcome;
    }

    /** A user signed in before, as LoginFragment leaves one: User row, both prefs and the current user. */
    public static User signIn(String email, String token) {
        HdfApplication app = (HdfApplication) RuntimeEnvironment.getApplication();
        // The password is always "secret1", whatever the email.
        User user = new User().setEmail(email).setPassword("secret1").setUserToken(token);
        new UserDao().insert(user);
        SharedPrefsUtil.putPref(app, "Last_Logined_User", email);
        SharedPrefsUtil.putPref(app, "Last_Logined_User_Token", token);
        app.setCurrentUser(user);
        return user;
    }

    /** Starts the activity that the given one asked for. */
    public static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertTrue("no activity started", intent != null);
        // Compares class names, so a different activity fails with the one that was started.
        assertTrue("started " + intent.getComponent(), intent.getComponent().getClassName().equals(expected.getName()));
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** Starts the app with no one signed in and goes on to the login screen after the splash delay. */
    public static LoginActivity openLogin() throws Exception {
        WelcomeActivity welcome = launch();
        // Advances the looper clock by 1500 ms to pass the splash delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        return next(welcome, LoginActivity.class);
    }

    /** The fragment the activity shows now. */
    public static Fragment shown(Activity activity) {
        // Idling first applies pending fragment transactions.
        shadowOf(Looper.getMainLooper()).idle();
        List<Fragment> fragments = activity.getFragmentManager().getFragments();
        // Searches from the most recently added fragment and skips anything in menu_frame, so the
        // side menu is never taken as the shown screen.
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment f = fragments.get(i);
            if (f.isVisible() && f.getView() != null && f.getView().getParent() != null
                    && ((View) f.getView().getParent()).getId() != R.id.menu_frame) {
                return f;
            }
        }
        return null;
    }

    /** A view of the fragment shown now. */
    public static View view(Activity activity, int id) {
        // Looks only inside the shown fragment, so ids repeated in other fragments are not
        // matched.
        View view = shown(activity).getView().findViewById(id);
        assertTrue("no view " + id, view != null);
        return view;
    }

    public static void type(Activity activity, int id, String text) {
        ((TextView) view(activity, id)).setText(text);
    }

    public static void click(Activity activity, int id) {
        view(activity, id).performClick();
        // Idles after the click so handlers it posted have run before the caller checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The text of the latest toast, or null. */
    public static String lastToast() {
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.message)).getText().toString();
    }

    public static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** Waits until the given text is toasted. */
    public static void awaitToast(int stringId) {
        idleUntil(() -> string(stringId).equals(lastToast()));
    }

    /** A day's Record of the user, not yet synced, kept as the app keeps it. */
    public static Record record(String email, Calendar day, String series) {
        Record r = new Record();
        // The uuid is the email plus the day's millis, so two records for the same user and moment
        // would share it.
        r.setUuid(email + day.getTimeInMillis());
        r.setEmail(email);
        // %tF gives yyyy-MM-dd, the form findByEmailAndDate looks up.
        r.setDate(String.format("%tF", day));
        r.setSeries(series);
        r.setSyncStatus(0);
        new RecordDao().insert(r);
        return r;
    }
}
