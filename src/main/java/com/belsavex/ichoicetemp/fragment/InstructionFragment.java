/*
 * Shows the manual screen from fragment_instruction, with an action bar title and a back control
 * that returns through navigator.
 */
package com.belsavex.ichoicetemp.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belsavex.ichoicetemp.R;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class InstructionFragment extends BaseFragment {

    @ViewInject(R.id.actionbar_title)
    private TextView titleView;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_instruction, container, false);
    }

    @Override
    protected void setupViews() {
        titleView.setText(R.string.Manual);
    }

    /**
     * Only the back control is bound; any other id does nothing.
     */
    @Override
    @OnClick({R.id.actionbar_previous})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_previous:
                navigator.goBack();
                break;
            default:
                break;
        }
    }

}
