/*
 * Shows and edits the current user's settings: temperature unit, disconnect alarm, hot alarm and
 * delay reminder. setupViews builds the delay option labels and then loads the user's Measurement
 * record by email into the switches and delay text. Each switch change or confirmed delay choice
 * updates that one shared Measurement, writes the whole record through SettingDao, and on success
 * tells the host activity which setting changed with a code from 0 to 3. Other rows open further
 * screens, and the exit button returns to login and clears the saved token and the current user.
 */
package com.belsavex.ichoicetemp.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.database.SettingDao;
import app.util.Logger;
import app.util.NumberFormatUtils;
import app.util.SharedPrefsUtil;

import app.common.module.callback.ActivityCallback;

import com.belsavex.ichoicetemp.R;
import com.belsavex.ichoicetemp.activity.DeviceActivity;
import com.belsavex.ichoicetemp.activity.LoginActivity;
import com.belsavex.ichoicetemp.application.AppManager;
import com.belsavex.ichoicetemp.application.HdfApplication;
import com.belsavex.ichoicetemp.entity.Measurement;
import com.belsavex.ichoicetemp.view.SwitchView;
import com.belsavex.ichoicetemp.view.SwitchView.OnStateChangedListener;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.Arrays;

public class SettingFragment extends BaseFragment implements OnStateChangedListener{

	@ViewInject(R.id.actionbar_title) private TextView titleView;
	@ViewInject(R.id.version) private TextView versionView;

	@ViewInject(R.id.switch_unit) private SwitchView unitSwitch;
	@ViewInject(R.id.switch_communication) private SwitchView communicationSwitch;
	@ViewInject(R.id.switch_temp_remind) private SwitchView tempRemindSwitch;
	@ViewInject(R.id.tv_delay_time) private TextView delayTimeView;
	
	/**
	 * This placeholder is replaced in loadSettings; every change then mutates the loaded object
	 * and saves it whole.
	 */
	private Measurement settings = new Measurement();
	/**
	 * Index 1 is the fallback selection when the stored delay matches none of the option labels.
	 */
	private int selectedIndex = 1;
	/**
	 * Built in setupViews, and must exist before loadSettings and showDelayDialog read it.
	 */
	private String[] hourOptions;

	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container) {
		return inflater.inflate(R.layout.fragment_setting, container, false);
	}

	@Override
	protected void setupViews() {
		// These labels must be built before loadSettings runs, because it looks up the stored
		// delay among them.
		hourOptions = new String[]{getString(R.string.ldw_hour), getString(R.string.y_hour), getString(R.string.l_hour), getString(R.string.s_hour)};
		titleView.setText(R.string.setting);
		versionView.setText(getString(R.string.iChocie_Temp_Version) + AppManager.getInstance().getVersionName(context));
		unitSwitch.setOnStateChangedListener(this);
		communicationSwitch.setOnStateChangedListener(this);
		tempRemindSwitch.setOnStateChangedListener(this);
		// The on state shows Celsius, and onStateChanged stores on as tempUnit 1 and off as 0.
		unitSwitch.setOnText("℃");
		unitSwitch.setOffText("℉");
		unitSwitch.setShowText(true);
		// Runs last, once the labels exist and the listeners are attached.
		loadSettings();
	}

	@Override
	@OnClick({R.id.settings_layout_account, R.id.actionbar_previous, R.id.settings_layout_instruction, R.id.settings_layout_delay_remind, R.id.tv_delay_time, R.id.settings_layout_device, R.id.btn_exit})
	public void onClick(View view) {
		switch(view.getId()){
		case R.id.settings_layout_account:
			navigator.showFragment(new AccountFragment());
			break;
		case R.id.actionbar_previous:
			navigator.goBack();
			break;
		case R.id.settings_layout_instruction:
			navigator.showFragment(new InstructionFragment());
			break;
		case R.id.settings_layout_device:
			startActivity(new Intent(context, DeviceActivity.class));
			break;
		case R.id.settings_layout_delay_remind:
			showDelayDialog();
			break;
		case R.id.btn_exit:
			// Opens the login screen, then removes the saved token and clears the current user.
			AppManager.startActivity(context, LoginActivity.class, null, true);
			SharedPrefsUtil.removePref(context, "Last_Logined_User_Token");
			HdfApplication.getInstance().setCurrentUser(null);
			break;
		}
	}

	public void showDelayDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		
		LayoutInflater factory = LayoutInflater.from(context);
		View title = factory.inflate(R.layout.dialog_title, null);
		TextView text = (TextView)title.findViewById(R.id.dialog_title);
		text.setText(R.string.yctx);
		builder.setCustomTitle(title);
		
		// The dialog preselects selectedIndex, and a tap only moves the index; if the dialog is
		// dismissed without Sure, the tapped index is still kept for the next opening.
		builder.setSingleChoiceItems(hourOptions, selectedIndex, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				selectedIndex = which;
			}
		});
		
		builder.setPositiveButton(R.string.Sure, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Only Sure applies the choice: the label is shown, then read back from the view
				// to build the stored value.
				delayTimeView.setText(hourOptions[selectedIndex]);
				// After normalize, Latin letters a–z and A–Z are stripped from the label text
				// before it is stored as the delay.
				settings.setDelayAlarm(NumberFormatUtils.normalize(delayTimeView.getText().toString()).replaceAll("[a-zA-Z]", ""));
				// Code 3 tells the host that the delay setting changed.
				saveSettings(settings, 3);
			}
		});
		
		builder.create().show();
	}

	@Override
	public void onStateChanged(View view, int state) {
		switch (view.getId()) {
		case R.id.switch_unit:
			// Each switch maps on to 1 and off to 0 and reports its own code: unit 0, disconnect
			// 1, hot alarm 2.
			settings.setTempUnit(state == SwitchView.STATE_ON ? 1 : 0);
			saveSettings(settings, 0);
			break;
		case R.id.switch_communication:
			settings.setDisconnectAlarm(state == SwitchView.STATE_ON ? 1 : 0);
			saveSettings(settings, 1);
			break;
		case R.id.switch_temp_remind:
			settings.setHotAlarm(state == SwitchView.STATE_ON ? 1 : 0);
			saveSettings(settings, 2);
			break;
		}

	}

	private void saveSettings(Measurement settings, int value) {
		// A return of -1 counts as a failed update, and in that case the host activity is not
		// notified.
		if (new SettingDao().update(settings) != -1) {
			Logger.log("更新设置信息成功！");
			((ActivityCallback)context).setUnit(value);
		}
	}
	
	private void loadSettings() {
		// Requires a logged-in current user, and the returned record becomes the shared object
		// that later changes write back.
		settings = new SettingDao().findByEmail(HdfApplication.getInstance().getCurrentUser().getEmail());

		tempRemindSwitch.setState(settings.getHotAlarm() == 1);
		communicationSwitch.setState(settings.getDisconnectAlarm() == 1);
		unitSwitch.setState(settings.getTempUnit() == 1);
		// The stored delay is shown with the hour suffix appended.
		delayTimeView.setText(settings.getDelayAlarm() + getString(R.string.hour));
		// Rebuilds the label in the same form to find its index: if the stored value plus the
		// suffix equals the third option, the index is 2.
		selectedIndex = Arrays.asList(hourOptions).indexOf(settings.getDelayAlarm() + getString(R.string.hour));
		// A stored value that matches no label falls back to index 1.
		if(selectedIndex == -1) {
			selectedIndex = 1;
		}
	}
}
