/*
 * Robolectric tests that drive sign-in, forgotten-password reset, password change and record
 * upload through the real screens against a local StubServer. The server is started once, by the
 * first test's @Before inside the sandbox, and it keeps its accounts and request log until the
 * class ends. Tests type and click through AppTestSupport, then wait on the main looper for
 * toasts, shown fragments or started activities, since the HTTP replies arrive from background
 * work. Checks on server.log() and server.series() confirm what reached the server.
 */
package com.belsavex.ichoicetemp;

import static com.belsavex.ichoicetemp.AppTestSupport.awaitToast;
import static com.belsavex.ichoicetemp.AppTestSupport.click;
import static com.belsavex.ichoicetemp.AppTestSupport.idleUntil;
import static com.belsavex.ichoicetemp.AppTestSupport.lastToast;
import static com.belsavex.ichoicetemp.AppTestSupport.shown;
import static com.belsavex.ichoicetemp.AppTestSupport.string;
import static com.belsavex.ichoicetemp.AppTestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.ListView;

import app.database.RecordDao;
import app.database.UserDao;
import app.util.SharedPrefsUtil;

import com.belsavex.ichoicetemp.activity.DeviceActivity;
import com.belsavex.ichoicetemp.activity.LoginActivity;
import com.belsavex.ichoicetemp.activity.MainActivity;
import com.belsavex.ichoicetemp.application.HdfApplication;
import com.belsavex.ichoicetemp.entity.Record;
import com.belsavex.ichoicetemp.entity.User;
import com.belsavex.ichoicetemp.fragment.AccountFragment;
import com.belsavex.ichoicetemp.fragment.LoginFragment;
import com.belsavex.ichoicetemp.fragment.PersonalDetailFragment;
import com.belsavex.ichoicetemp.fragment.ResetPasswordFragment;
import com.belsavex.ichoicetemp.fragment.SendMailFragment;

import org.junit.AfterClass;
import stubserver.StubServer;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The jobs that talk to the account and sync servers, through the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * Static, so one server serves every test in the class; null means not started yet, which
     * startServer checks.
     */
    private static StubServer server;

    /** Started inside Robolectric's sandbox, where its TLS provider is the one the app uses. */
    @Before
    public void startServer() throws Exception {
        // JUnit runs this before every test, so this check limits the server to a single start.
        if (server != null) {
            return;
        }
        Map<String, String> accounts = new HashMap<>();
        accounts.put("ann@example.com", "secret1");
        accounts.put("bob@example.com", "secret2");
        accounts.put("cat@example.com", "secret3");
        accounts.put("dan@example.com", "secret4");
        server = new StubServer(accounts, 10 * 60 * 1000);
        // The keystore path comes from the stub.server.keystore system property, so the build
        // running these tests must set it.
        server.start(System.getProperty("stub.server.keystore"), "changeit".toCharArray());
    }

    @AfterClass
    public static void stopServer() {
        // Clearing the field lets a later startServer start a new server.
        server.stop();
        server = null;
    }

    /**
     * Fills both fields of the shown login form and presses login. click idles the looper but does
     * not wait for the server's reply, so callers wait afterwards.
     */
    private static void signInAt(Activity login, String email, String password) {
        type(login, R.id.et_email, email);
        type(login, R.id.et_password, password);
        click(login, R.id.btn_login);
    }

    @Test
    public void signIn() throws Exception {
        LoginActivity login = AppTestSupport.openLogin();
        // Counts the requests logged so far. An empty form must stop at the first rule's message
        // and send nothing.
        int requests = server.log().size();
        click(login, R.id.btn_login);
        assertEquals(string(R.string.error_email_required), lastToast());
        assertEquals(requests, server.log().size());

        // A wrong password gets a nonzero Code, so the failure toast appears and the login form
        // stays.
        signInAt(login, "ann@example.com", "wrong12");
        awaitToast(R.string.Login_unsuccessfully);
        assertTrue(shown(login) instanceof LoginFragment);

        // No User row exists yet for this account, so a correct sign-in is a first one and shows
        // the details form.
        signInAt(login, "ann@example.com", "secret1");
        idleUntil(() -> shown(login) instanceof PersonalDetailFragment);
        User user = new UserDao().findByEmail("ann@example.com");
        // The stored password must not contain the typed text as is. The saved token pref must
        // match the row, and the last-user pref and the current user must both name this account.
        assertFalse(user.getPassword().contains("secret1"));
        assertEquals(user.getUserToken(), SharedPrefsUtil.getPref(login, "Last_Logined_User_Token", ""));
        assertEquals("ann@example.com", SharedPrefsUtil.getPref(login, "Last_Logined_User", ""));
        assertEquals("ann@example.com", HdfApplication.getInstance().getCurrentUser().getEmail());
        type(login, R.id.et_nickname, "Ann");
        // A comma decimal must be read as 165.5, which the height check at the end of this block
        // confirms.
        type(login, R.id.et_height, "165,5");
        click(login, R.id.btn_save);
        // Saving leads through goToHome, and nothing is bound yet, so DeviceActivity is the next
        // screen.
        AppTestSupport.next(login, DeviceActivity.class);
        assertEquals("Ann", new UserDao().findByEmail("ann@example.com").getNickName());
        assertEquals(165.5f, new UserDao().findByEmail("ann@example.com").getHeight(), 0.01f);

        // On a fresh login screen the User row now exists, so onLoggedIn skips the details form
        // and goes straight home, again to DeviceActivity.
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        signInAt(again, "ann@example.com", "secret1");
        idleUntil(() -> shadowOf(again).peekNextStartedActivity() != null);
        AppTestSupport.next(again, DeviceActivity.class);
    }

    @Test
    public void backKeySkipsTheDetailsOfAFirstSignIn() throws Exception {
        LoginActivity login = AppTestSupport.openLogin();
        signInAt(login, "dan@example.com", "secret4");
        idleUntil(() -> shown(login) instanceof PersonalDetailFragment);
        // Back on the first-sign-in details form must act like finishing it and go home.
        login.onBackPressed();
        AppTestSupport.next(login, DeviceActivity.class);
    }

    @Test
    public void forgotPassword() throws Exception {
        LoginActivity login = AppTestSupport.openLogin();
        click(login, R.id.tv_forget_password);
        assertTrue(shown(login) instanceof SendMailFragment);
        // An address the server does not know gets the not-registered message.
        type(login, R.id.et_email, "nobody@example.com");
        click(login, R.id.btn_sendMail);
        awaitToast(R.string.not_yet_registered);

        type(login, R.id.et_email, "bob@example.com");
        click(login, R.id.btn_sendMail);
        idleUntil(() -> shown(login) instanceof ResetPasswordFragment);
        // The server logs each mail it sends. The code is the last six characters of that log
        // line.
        String mail = server.log().stream().filter(l -> l.startsWith("mail to bob@example.com")).findFirst().get();
        String code = mail.substring(mail.length() - 6);
        // Builds a six-character code that is sure to differ from the real one.
        String wrong = code.equals("000000") ? "111111" : "000000";

        type(login, R.id.et_validate_code, wrong);
        type(login, R.id.et_password_new, "newpass2");
        type(login, R.id.et_password_confirm, "newpass2");
        click(login, R.id.btn_submit);
        awaitToast(R.string.Incorrect_Verification_code);

        // Only the code is retyped; the new password fields keep their text from the failed
        // attempt.
        type(login, R.id.et_validate_code, code);
        click(login, R.id.btn_submit);
        awaitToast(R.string.Change_password_successfully);
        assertTrue(shown(login) instanceof LoginFragment);
        // Signing in with the new password reaches the details form, which shows the server
        // accepted it.
        signInAt(login, "bob@example.com", "newpass2");
        idleUntil(() -> shown(login) instanceof PersonalDetailFragment);
    }

    @Test
    public void changePasswordFromSettings() throws Exception {
        // Sets up a signed-in user directly, without the login screen.
        AppTestSupport.launch();
        AppTestSupport.signIn("cat@example.com", "token-cat");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The action bar button opens the menu. The item at position 3 then leads through settings
        // and account to the password form.
        click(main, R.id.actionbar_previous);
        shadowOf((ListView) main.findViewById(R.id.menu_list)).performItemClick(3);
        click(main, R.id.settings_layout_account);
        click(main, R.id.account_layout_password);

        // With a wrong old password the server refuses, and the form stays open for the retry
        // below.
        type(main, R.id.et_password_old, "wrongold");
        type(main, R.id.et_password_new, "newpass3");
        type(main, R.id.et_password_confirm, "newpass3");
        click(main, R.id.btn_submit);
        awaitToast(R.string.Change_password_unsuccessfully);

        type(main, R.id.et_password_old, "secret3");
        click(main, R.id.btn_submit);
        awaitToast(R.string.Change_password_successfully);
        assertTrue(shown(main) instanceof AccountFragment);
        // The log line names the account and the Code 0 reply, so the change is known to have
        // reached the server.
        assertTrue(server.log().contains("api.service.example/T1Account/ChangePwd cat@example.com -> {\"Code\":0}"));
    }

    /**
     * Reads the row back from the database by email and date, since the app updates the stored
     * row, not this object.
     */
    private static int syncStatus(Record r) {
        return new RecordDao().findByEmailAndDate(r.getEmail(), r.getDate()).getSyncStatus();
    }

    @Test
    public void uploadsPastDaysWithTheUsersToken() throws Exception {
        LoginActivity login = AppTestSupport.openLogin();
        signInAt(login, "dan@example.com", "secret4");
        idleUntil(() -> shown(login) instanceof PersonalDetailFragment);
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        // A record for yesterday and one for today, both at sync status 0.
        Record past = AppTestSupport.record("dan@example.com", yesterday, "600,37.10;601,37.20;");
        Record today = AppTestSupport.record("dan@example.com", Calendar.getInstance(), "5,36.90;");

        // Starting MainActivity is what triggers the upload.
        Robolectric.buildActivity(MainActivity.class).setup();
        idleUntil(() -> syncStatus(past) == 1);
        // Only yesterday's day is sent. It arrives as the date in yyyyMMdd form, a colon, and the
        // series without its last semicolon: "600,37.10;601,37.20;" becomes
        // "…:600,37.10;601,37.20". Today's record stays at status 0.
        assertEquals(Collections.singletonList(String.format("%tY%<tm%<td", yesterday) + ":600,37.10;601,37.20"),
                server.series("dan@example.com"));
        assertEquals(0, syncStatus(today));
    }

    @Test
    public void unknownTokenLeavesRecordsUnsynced() throws Exception {
        AppTestSupport.launch();
        // A token the server does not accept.
        AppTestSupport.signIn("cat@example.com", "not-a-token");
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        Record past = AppTestSupport.record("cat@example.com", yesterday, "600,37.10;");
        int requests = server.log().size();
        Robolectric.buildActivity(MainActivity.class).setup();
        // Waits for at least one new request, then idles once more so its reply is handled before
        // checking that the record was not marked synced and that the server stored nothing.
        idleUntil(() -> server.log().size() > requests);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, syncStatus(past));
        assertTrue(server.series("cat@example.com").isEmpty());
    }
}
