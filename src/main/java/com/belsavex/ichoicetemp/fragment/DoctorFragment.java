/*
 * Shows the menu of fever help topics. Each of three rows opens its own detail fragment, and back
 * goes to the home screen.
 */
package com.belsavex.ichoicetemp.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belsavex.ichoicetemp.R;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class DoctorFragment extends BaseFragment {

    @ViewInject(R.id.actionbar_title)
    private TextView titleText;

    @Override protected View createView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_doctor, container, false);
    }

    @Override protected void setupViews() {
        titleText.setText(R.string.Good_helper_for_fever);
    }

    @Override @OnClick({
            R.id.actionbar_previous, R.id.doctor_layout_title1, R.id.doctor_layout_title2, R.id.doctor_layout_title3
    }) public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_previous:
                // Back calls showHome rather than goBack, so it returns to the home screen instead
                // of popping one step.
                navigator.showHome();
                break;
            case R.id.doctor_layout_title1:
                // Each topic is a new fragment pushed onto the navigator, and its back button
                // returns here.
                navigator.showFragment(new DoctorOneFragment());
                break;
            case R.id.doctor_layout_title2:
                navigator.showFragment(new DoctorTwoFragment());
                break;
            case R.id.doctor_layout_title3:
                navigator.showFragment(new DoctorThreeFragment());
                break;
        }
    }
}
