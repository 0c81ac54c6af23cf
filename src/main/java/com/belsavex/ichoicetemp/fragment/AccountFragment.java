/*
 * Shows the account management menu and sends taps to the password screen, to the personal info
 * screen, or back.
 */
package com.belsavex.ichoicetemp.fragment;

import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belsavex.ichoicetemp.R;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class AccountFragment extends BaseFragment {

    @ViewInject(R.id.actionbar_title)
    private TextView titleText;

    @Override protected View createView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_account, container, false);
    }

    @Override protected void setupViews() {
        titleText.setText(R.string.Account_Management);
    }

    @Override @OnClick({
            R.id.actionbar_previous, R.id.account_layout_password, R.id.account_layout_personal_info
    }) public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_previous:
                // new Handler() binds to the looper of the thread handling the click, so goBack
                // runs on that same thread about 250 ms after the tap instead of at once.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        navigator.goBack();
                    }
                }, 250);
                break;
            case R.id.account_layout_password:
                // Both menu rows push a fresh fragment, so each opening starts from that
                // fragment's own setup.
                navigator.showFragment(new PasswordFragment());
                break;
            case R.id.account_layout_personal_info:
                navigator.showFragment(new PersonalInfoFragment());
                break;
        }
    }
}
