/*
 * Finishing the first-sign-in details form, or calling skipLoginAndProceed, goes through onDone to
 * LoginFragment.goToHome.
 */
package com.belsavex.ichoicetemp.fragment;

/**
 * 首次登录后填写个人信息，保存或跳过后进入应用
 */
public class PersonalDetailFragment extends PersonalInfoFragment {

    @Override
    protected void onDone() {
        LoginFragment.goToHome(context);
    }

    public void skipLoginAndProceed() {
        onDone();
    }
}
