/*
 * A single Robolectric test follows two starts of the app. The first, with nobody signed in,
 * starts nothing at once and opens the login screen after 1500 ms of main-looper time. The second
 * comes after a sign-in with the in-memory current user cleared; it opens device binding and must
 * restore that user itself. The test then waits for the database copy and checks where it lands.
 */
package com.belsavex.ichoicetemp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.view.View;


import com.belsavex.ichoicetemp.activity.DeviceActivity;
import com.belsavex.ichoicetemp.activity.LoginActivity;
import com.belsavex.ichoicetemp.activity.WelcomeActivity;
import com.belsavex.ichoicetemp.application.HdfApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void startsAtLoginThenForASignedInUserGoesToDeviceBinding() throws Exception {
        WelcomeActivity welcome = AppTestSupport.launch();
        // Nothing starts at once; the next activity appears only after the looper is moved on
        // below.
        assertNull(shadowOf(welcome).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        LoginActivity login = AppTestSupport.next(welcome, LoginActivity.class);
        View email = login.findViewById(R.id.et_email);
        assertNotNull(email);
        assertTrue(email.isShown());

        // Clearing the current user leaves storage as the only source the second start can use.
        AppTestSupport.signIn("ann@example.com", "token-1");
        ((HdfApplication) RuntimeEnvironment.getApplication()).setCurrentUser(null);
        WelcomeActivity again = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        AppTestSupport.next(again, DeviceActivity.class);
        assertEquals("ann@example.com", HdfApplication.getInstance().getCurrentUser().getEmail());

        // a start with the private database in place copies it into the app's own external folder only
        File copy = new File(again.getExternalFilesDir(null), "temperature.db");
        // Waits while the copy's length differs from the private database's, so a copy still being
        // written is not measured.
        AppTestSupport.idleUntil(() -> copy.length() == new File(again.getFilesDir(), "temperature.db").length());
        assertFalse(new File(Environment.getExternalStorageDirectory(), "temperature.db").exists());
    }
}
