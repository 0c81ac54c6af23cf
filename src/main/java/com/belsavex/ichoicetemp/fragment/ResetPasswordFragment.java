/*
 * Runs the second step of a password reset: the user enters the emailed verification code and a
 * new password twice, and the result is sent to the account service. The submit button starts
 * annotation-based validation through the inherited validator, and only a passing run reaches
 * onValidationSucceeded. That method posts the code and password together with the email received
 * in the fragment arguments. A progress dialog is shown when the request starts and dismissed on
 * success or failure. A zero result code saves the email as an application attribute and navigates
 * back, and other codes show a toast.
 */
package com.belsavex.ichoicetemp.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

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

public class ResetPasswordFragment extends BaseFragment {

    /**
     * Rule orders 0 to 5 across the three fields set the order the checks run in; the code must be
     * present and exactly 6 characters long.
     */
    @ViewInject(R.id.et_validate_code) @Required(order = 0, messageResId = R.string.error_field_required_validate_code)
    @TextRule(order = 1, minLength = 6, maxLength = 6, messageResId = R.string.error_validate_invalid)
    private EditText validCodeView;
    /**
     * The new password must be present and 6 to 20 characters long.
     */
    @ViewInject(R.id.et_password_new) @Password(order = 2, messageResId = R.string.error_password_required)
    @TextRule(order = 3, minLength = 6, maxLength = 20, messageResId = R.string.error_password_invalid)
    private EditText newPasswordView;
    /**
     * The confirmation must be present, and the ConfirmPassword rule compares it with the field
     * annotated with Password above.
     */
    @ViewInject(R.id.et_password_confirm) @Required(order = 4, messageResId = R.string.error_password_confirm_required) @ConfirmPassword(order = 5, messageResId = R.string.error_password_notMatch)
    private EditText confirmPasswordView;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_reset_password, container, false);
    }

    @Override
    protected void setupViews() {

    }

    @Override
    @OnClick(R.id.btn_submit)
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_submit:
                // Validation reports back through the listener callbacks; no request is sent from
                // here.
                validator.validate();
                break;
        }
    }

    @Override
    public void onValidationSucceeded() {
        // This is a second match check: the new password is trimmed but the confirmation is not,
        // so "abc123" against "abc123 " fails here and shows the mismatch toast.
        if (newPasswordView.getText().toString().trim().equals(confirmPasswordView.getText().toString())) {
            RequestParams params = new RequestParams();
            // The email comes from the arguments bundle that the previous step built, so the
            // fragment must be created with arguments holding "email".
            params.addBodyParameter("email", getArguments().getString("email"));
            params.addBodyParameter("validCode", validCodeView.getText().toString());
            // The trimmed password is sent, matching the comparison above.
            params.addBodyParameter("password", newPasswordView.getText().toString().trim());
            httpUtils.send(HttpRequest.HttpMethod.POST,
                    "https://api.service.example/T1Account/UpdatePwd", params,
                    new RequestCallBack<String>() {
                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            // The dialog is dismissed before parsing, so it closes even when the
                            // body is not valid JSON.
                            AppManager.getInstance().dismissProgressDialog();
                            try {
                                JSONObject resobj = new JSONObject(responseInfo.result);
                                Logger.log("Code："+ resobj.getInt("Code"));
                                // A result code of 0 means the update succeeded.
                                if (resobj.getInt("Code") == 0){
                                    Logger.log("密码修改成功！");
                                    ToastUtil.showToast(context, getString(R.string.Change_password_successfully));
                                    // The email is kept as an application attribute after a
                                    // successful change, and the screen then goes back.
                                    HdfApplication.getInstance().setAttribute("email", getArguments().getString("email"));
                                    navigator.goBack();
                                }else {
                                    // Codes 3016 and 3015 get their own messages, and any other
                                    // non-zero code falls through to the generic failure toast.
                                    if (resobj.getInt("Code") == 3016){
                                        ToastUtil.showToast(context, getString(R.string.Incorrect_Verification_code));
                                    }else if (resobj.getInt("Code") == 3015){
                                        ToastUtil.showToast(context, getString(R.string.Verification_code_timely_out));
                                    }else {
                                        ToastUtil.showToast(context, getString(R.string.Change_password_unsuccessfully));
                                    }
                                }
                            } catch (JSONException e) {
                                // A body that is not JSON, or that has no integer "Code", ends up
                                // here and is shown as a generic failure.
                                e.printStackTrace();
                                ToastUtil.showToast(context, getString(R.string.Change_password_unsuccessfully));
                            }
                        }

                        @Override
                        public void onFailure(HttpException error, String msg) {
                            AppManager.getInstance().dismissProgressDialog();
                            // Every transport-level failure is reported with the same timed-out
                            // message, whatever the cause.
                            ToastUtil.showToast(context, getString(R.string.connection_timed_out));
                        }

                        @Override
                        public void onStart() {
                            AppManager.getInstance()
                                    .showProgressDialog(context, false, getString(R.string.Sending_a_request))
                                    .show();
                        }

                    });
        } else {
            // When the values do not match, nothing is sent and the user can correct them and
            // submit again.
            ToastUtil.showToast(context, getResources().getString(R.string.error_password_notMatch));
        }

    }
}
