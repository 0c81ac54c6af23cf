/*
 * Changes the signed-in user's password on the account server. Submit runs the validator. Once the
 * old password, the new one and the matching confirmation pass, onValidationSucceeded posts the
 * current user's email with the old and new passwords. A reply Code of 0 shows the success toast
 * and goes back. Any other code, an unreadable reply or a transport failure only shows a toast and
 * leaves the form open, so the user can correct it and submit again.
 */
package com.belsavex.ichoicetemp.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import app.util.Logger;
import app.util.ToastUtil;

import com.belsavex.ichoicetemp.R;
import com.belsavex.ichoicetemp.application.AppManager;
import com.belsavex.ichoicetemp.application.HdfApplication;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.mobsandgeeks.saripaar.annotation.ConfirmPassword;
import com.mobsandgeeks.saripaar.annotation.Password;
import com.mobsandgeeks.saripaar.annotation.Required;
import com.mobsandgeeks.saripaar.annotation.TextRule;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改密码
 */
public class PasswordFragment extends BaseFragment {

    @ViewInject(R.id.actionbar_title)
    private TextView titleText;

    /**
     * The old password is checked only for presence and length, at orders 0 and 1. It carries no
     * Password annotation, so ConfirmPassword compares the confirmation with the new password.
     */
    @ViewInject(R.id.et_password_old) @Required(order = 0, messageResId = R.string.error_password_required)
    @TextRule(order = 1, minLength = 6, maxLength = 20, messageResId = R.string.error_password_invalid)
    private EditText oldPasswordView;
    @ViewInject(R.id.et_password_new) @Password(order = 2, messageResId = R.string.error_password_required)
    @TextRule(order = 3, minLength = 6, maxLength = 20, messageResId = R.string.error_password_invalid)
    private EditText newPasswordView;
    /**
     * Order 4 reports an empty confirmation before order 5 compares it with the Password-annotated
     * new password field.
     */
    @ViewInject(R.id.et_password_confirm) @Required(order = 4, messageResId = R.string.error_password_confirm_required) @ConfirmPassword(order = 5, messageResId = R.string.error_password_notMatch)
    private EditText confirmPasswordView;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_password, container, false);
    }

    @Override
    protected void setupViews() {
        // The action bar title is set after injection has filled titleText.
        titleText.setText(R.string.Change_password);
    }

    @Override
    @OnClick({R.id.actionbar_previous, R.id.btn_submit})
    public void onClick(View view) {
        // Back leaves without sending anything. Submit only validates; the request is sent from
        // onValidationSucceeded.
        switch (view.getId()) {
            case R.id.actionbar_previous:
                navigator.goBack();
                break;
            case R.id.btn_submit:
                validator.validate();
                break;
        }
    }

    @Override
    public void onValidationSucceeded() {
        RequestParams params = new RequestParams();
        // Needs a current user, as a sign-in leaves one; that user's email identifies the account
        // to change.
        params.addBodyParameter("email", HdfApplication.getInstance().getCurrentUser().getEmail());
        // Both passwords are trimmed, so any surrounding spaces are not part of what is sent.
        params.addBodyParameter("oldPassword", oldPasswordView.getText().toString().trim());
        params.addBodyParameter("password", newPasswordView.getText().toString().trim());
        // Uses the same callback order as the login request: onStart shows the progress dialog,
        // and both onSuccess and onFailure dismiss it.
        httpUtils.send(HttpRequest.HttpMethod.POST,
                "https://api.service.example/T1Account/ChangePwd", params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        AppManager.getInstance().dismissProgressDialog();
                        try {
                            JSONObject resobj = new JSONObject(responseInfo.result);
                            Logger.log("Code：" + resobj.getInt("Code"));
                            // Only Code 0 counts as success. goBack then returns to the screen
                            // that opened this form; in the settings flow that is the account
                            // screen.
                            if (resobj.getInt("Code") == 0) {
                                ToastUtil.showToast(context, getString(R.string.Change_password_successfully));
                                navigator.goBack();
                            } else {
                                ToastUtil.showToast(context, getString(R.string.Change_password_unsuccessfully));
                            }
                        } catch (JSONException e) {
                            // A reply that is not JSON, or that lacks Code, is reported as a
                            // failed change.
                            e.printStackTrace();
                            ToastUtil.showToast(context, getString(R.string.Change_password_unsuccessfully));
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        AppManager.getInstance().dismissProgressDialog();
                        // Every transport failure is shown as a timeout, whatever the actual error
                        // was.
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
}
