/*
 * Runs the first step of a password reset: it checks the entered email and asks the account
 * service to send a verification code to it. The send button runs annotation validation, and only
 * a passing run calls sendValidCode through onValidationSucceeded. A zero result code opens
 * ResetPasswordFragment with the email passed as an argument. Other codes, malformed responses and
 * transport failures show toasts and leave the user on this screen.
 */
package com.belsavex.ichoicetemp.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import app.util.Logger;
import app.util.ToastUtil;

import com.belsavex.ichoicetemp.R;
import com.belsavex.ichoicetemp.application.AppManager;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.mobsandgeeks.saripaar.annotation.Email;
import com.mobsandgeeks.saripaar.annotation.Required;
import com.mobsandgeeks.saripaar.annotation.TextRule;

import org.json.JSONException;
import org.json.JSONObject;

public class SendMailFragment extends BaseFragment {

    /**
     * The email must be present, at most 50 characters long and in email format, checked in that
     * order.
     */
    @ViewInject(R.id.et_email)
    @Required(order = 0, messageResId = R.string.error_email_required) @TextRule(order = 1, maxLength = 50, messageResId = R.string.error_email_maxLength) @Email(order = 2, messageResId = R.string.error_email_invalid)
    private EditText emailInput;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_send_mail, container, false);
    }

    @Override
    protected void setupViews() {

    }

    @Override
    @OnClick({R.id.btn_sendMail, R.id.layout_back})
    public void onClick(View view) {
        // The send button starts validation and the back area just navigates back.
        switch (view.getId()) {
            case R.id.btn_sendMail:
                validator.validate();
                break;
            case R.id.layout_back:
                navigator.goBack();
                break;
        }
    }

    /**
     * Posts the trimmed email and a language code, with a progress dialog open while the request
     * runs.
     */
    private void sendValidCode() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("email", emailInput.getText().toString().trim());
        // Only a Spanish device language sends "es"; every other language, French for example,
        // sends "en".
        params.addBodyParameter("locale", getResources().getConfiguration().locale.getLanguage().equals("es")?"es":"en");
        httpUtils.send(HttpRequest.HttpMethod.POST,
                "https://api.service.example/T1Account/SentValidCode", params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        AppManager.getInstance().dismissProgressDialog();
                        try {
                            JSONObject resobj = new JSONObject(responseInfo.result);
                            Logger.log("Code："+ resobj.getInt("Code"));
                            // A code of 0 means the code was sent, so the next step is opened.
                            if (resobj.getInt("Code") == 0){
                                Logger.log("验证码已发送至邮箱，请注意查收！");
                                ToastUtil.showToast(context, getString(R.string.Verification));
                                Fragment fragment = new ResetPasswordFragment();
                                Bundle args = new Bundle();
                                // The argument is read from the field without trimming, while the
                                // request above sent the trimmed text, so surrounding spaces reach
                                // the next step.
                                args.putString("email", emailInput.getText().toString());
                                fragment.setArguments(args);
                                navigator.replaceFragment(fragment, true);
                            }else {
                                // Code 3003 gets its own message, and every other non-zero code
                                // shows the generic failure toast.
                                if (resobj.getInt("Code") == 3003){
                                    ToastUtil.showToast(context, getString(R.string.not_yet_registered));
                                }else {
                                    ToastUtil.showToast(context, getString(R.string.Registration_unsuccessfully));
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A body that is not JSON, or has no integer "Code", is treated as a
                            // generic failure.
                            ToastUtil.showToast(context, getString(R.string.Registration_unsuccessfully));
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        AppManager.getInstance().dismissProgressDialog();
                        // Any network error is shown as a timeout.
                        ToastUtil.showToast(context, getString(R.string.connection_timed_out));
                    }

                    @Override
                    public void onStart() {
                        AppManager.getInstance()
                                .showProgressDialog(context, false, getString(R.string.sending))
                                .show();
                    }

                });

    }

    @Override
    public void onValidationSucceeded() {
        // Reached only after all field rules pass.
        sendValidCode();

    }
}
