/*
 * Signs a user in against the account server and decides where the app goes next. The form fields
 * carry ordered Saripaar rules; the login button only runs the validator, and
 * onValidationSucceeded posts the trimmed email and password through httpUtils. The reply's JSON
 * Code picks the outcome: 0 hands the token to onLoggedIn, 3003 shows the not-registered toast,
 * and any other code or unreadable reply shows the failure toast. onLoggedIn inserts or updates
 * the User row, writes the two last-user prefs and sets the application's current user before
 * navigating. A first sign-in then goes to the details form, a later one goes home.
 */
package com.belsavex.ichoicetemp.fragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import app.database.DeviceDao;
import app.database.UserDao;
import app.util.DateFormatUtil;
import app.util.Logger;
import app.util.SharedPrefsUtil;
import app.util.ToastUtil;

import com.belsavex.ichoicetemp.R;
import com.belsavex.ichoicetemp.activity.DeviceActivity;
import com.belsavex.ichoicetemp.activity.MainActivity;
import com.belsavex.ichoicetemp.application.AppManager;
import com.belsavex.ichoicetemp.application.HdfApplication;
import com.belsavex.ichoicetemp.entity.User;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.mobsandgeeks.saripaar.annotation.Email;
import com.mobsandgeeks.saripaar.annotation.Password;
import com.mobsandgeeks.saripaar.annotation.Required;
import com.mobsandgeeks.saripaar.annotation.TextRule;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Date;

/**
 * 登录
 */
public class LoginFragment extends BaseFragment {

    /**
     * The rules run by their order values: an empty field fails at order 0 before the length and
     * email format rules are checked, which is why an empty form reports the email-required
     * message.
     */
    @ViewInject(R.id.et_email)
    @Required(order = 0, messageResId = R.string.error_email_required) @TextRule(order = 1, maxLength = 50, messageResId = R.string.error_email_maxLength) @Email(order = 2, messageResId = R.string.error_email_invalid)
    private EditText emailInput;

    /**
     * Orders 3 and 4 continue after the email field's 0 to 2, so the form is checked email first,
     * then password presence, then a length of 6 to 20 characters.
     */
    @ViewInject(R.id.et_password) @Password(order = 3, messageResId = R.string.error_password_required)
    @TextRule(order = 4, minLength = 6, maxLength = 20, messageResId = R.string.error_password_invalid)
    private EditText passwordInput;

    /**
     * 登录后进入应用：未绑定设备时进入设备页，否则进入主页
     */
    static void goToHome(Context context) {
        // Needs the current user to be set already, as onLoggedIn does before calling here. A null
        // device row for that email means no thermometer is bound, so the device screen opens
        // instead of the main one.
        if (new DeviceDao().findByEmail(HdfApplication.getInstance().getCurrentUser().getEmail()) == null) {
            AppManager.startActivity(context, DeviceActivity.class, null, true);
        } else {
            AppManager.startActivity(context, MainActivity.class, null, true);
        }
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_login, container, false);
    }

    @Override
    protected void setupViews() {

    }

    @Override
    @OnClick({R.id.btn_login, R.id.tv_forget_password})
    public void onClick(View view) {
        // Both ids are wired by the OnClick annotation. The login button only starts validation;
        // the request itself is sent from onValidationSucceeded once every rule passes, so an
        // invalid form never reaches the server.
        switch (view.getId()) {
            case R.id.btn_login:
                validator.validate();
                break;
            case R.id.tv_forget_password:
                navigator.showFragment(new SendMailFragment());
                break;
        }
    }

    @Override
    public void onValidationSucceeded() {
        // Both values are trimmed, so leading or trailing spaces are dropped before they are sent
        // and stored.
        final String email = emailInput.getText().toString().trim();
        final String password = passwordInput.getText().toString().trim();
        RequestParams params = new RequestParams();
        params.addBodyParameter("email", email);
        params.addBodyParameter("password", password);
        // xUtils calls onStart before the request goes out and then exactly one of onSuccess or
        // onFailure. Both of those dismiss the progress dialog that onStart shows, so every
        // outcome clears it.
        httpUtils.send(HttpRequest.HttpMethod.POST,
                "https://api.service.example/T1Account/Login", params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        AppManager.getInstance().dismissProgressDialog();
                        try {
                            JSONObject resobj = new JSONObject(responseInfo.result);
                            Logger.log("Code：" + resobj.getInt("Code"));
                            // Code is read again for each branch. On 0 UserToken is read as well,
                            // so a success reply without that key falls into the JSONException
                            // branch and is shown as a failed login.
                            if (resobj.getInt("Code") == 0) {
                                onLoggedIn(email, password, resobj.getString("UserToken"));
                            } else if (resobj.getInt("Code") == 3003) {
                                ToastUtil.showToast(context, getString(R.string.not_yet_registered));
                            } else {
                                ToastUtil.showToast(context, getString(R.string.Login_unsuccessfully));
                            }
                        } catch (JSONException e) {
                            // A reply that is not JSON, or that lacks Code, is handled like a
                            // rejected login.
                            e.printStackTrace();
                            ToastUtil.showToast(context, getString(R.string.Login_unsuccessfully));
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        AppManager.getInstance().dismissProgressDialog();
                        // Every transport failure shows the timeout message, whatever the actual
                        // error was.
                        ToastUtil.showToast(context, getString(R.string.connection_timed_out));
                    }

                    @Override
                    public void onStart() {
                        AppManager.getInstance()
                                .showProgressDialog(context, false, getString(R.string.Sending_a_request))
                                .show();
                    }
                });
    }

    /**
     * Runs only after a Code 0 reply. A missing User row marks a first sign-in: the row is created
     * with the current local time as its sign-up date. Otherwise only the password and token are
     * refreshed. The flag is kept so the same decision also picks the next screen.
     */
    private void onLoggedIn(String email, String password, String token) {
        UserDao userDao = new UserDao();
        User user = userDao.findByEmail(email);
        boolean firstLogin = user == null;
        if (firstLogin) {
            user = new User().setEmail(email).setPassword(password).setUserToken(token)
                    .setSignupDate(DateFormatUtil.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss"));
            userDao.insert(user);
        } else {
            user.setPassword(password).setUserToken(token);
            userDao.update(user);
        }
        // The prefs and the current user must be set before navigating, because goToHome and the
        // screens after it read the current user.
        SharedPrefsUtil.putPref(context, "Last_Logined_User", email);
        SharedPrefsUtil.putPref(context, "Last_Logined_User_Token", token);
        HdfApplication.getInstance().setCurrentUser(user);

        // A first sign-in goes to PersonalDetailFragment, whose onDone calls goToHome, so both
        // paths end at the same home decision.
        if (firstLogin) {
            navigator.showFragment(new PersonalDetailFragment());
        } else {
            goToHome(context);
        }
    }
}
