/*
 * Edits the profile of the application's current user. setupViews fills the form from that user.
 * The birthday field opens a date picker seeded from its own text. Save copies the form back onto
 * the same user object, writes it with UserDao and then navigates back. The back button leaves
 * without saving, so edits made in the views are dropped.
 */
package com.belsavex.ichoicetemp.fragment;

import android.app.DatePickerDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import app.database.UserDao;
import app.util.DatePickerUtil;
import app.util.DateFormatUtil;
import app.util.NumberFormatUtils;

import com.belsavex.ichoicetemp.R;
import com.belsavex.ichoicetemp.application.HdfApplication;
import com.belsavex.ichoicetemp.entity.User;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.Date;
import java.util.Locale;

/**
 * 个人信息：昵称、性别、生日、身高、体重
 */
public class PersonalInfoFragment extends BaseFragment implements DatePickerDialog.OnDateSetListener {

    @ViewInject(R.id.actionbar_title)
    private TextView titleText;

    @ViewInject(R.id.et_nickname)
    private EditText nicknameInput;

    @ViewInject(R.id.rg_gender)
    private RadioGroup genderGroup;

    @ViewInject(R.id.tv_birthday)
    private TextView birthdayText;

    @ViewInject(R.id.et_height)
    private EditText heightInput;

    @ViewInject(R.id.et_weight)
    private EditText weightInput;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_personal_info, container, false);
    }

    @Override
    protected void setupViews() {
        titleText.setText(R.string.Personal_information);
        User user = HdfApplication.getInstance().getCurrentUser();
        nicknameInput.setText(user.getNickName());
        // Gender 1 shows female and any other value shows male; save writes back 1 or 0 the same
        // way.
        genderGroup.check(user.getGender() == 1 ? R.id.rb_female : R.id.rb_male);
        birthdayText.setText(user.getBirthday());
        // A height or weight of zero or less leaves the field empty instead of showing 0. Blank
        // input saves as 0, so it comes back empty on the next visit.
        if (user.getHeight() > 0) {
            heightInput.setText(String.valueOf(user.getHeight()));
        }
        if (user.getWeight() > 0) {
            weightInput.setText(String.valueOf(user.getWeight()));
        }
    }

    @Override
    @OnClick({R.id.actionbar_previous, R.id.tv_birthday, R.id.btn_save})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_previous:
                onDone();
                break;
            case R.id.tv_birthday:
                // A null result opens the picker with no preset date. Otherwise the date is
                // reformatted and split to seed year, month and day.
                Date birthday = DateFormatUtil.parseDate(birthdayText.getText().toString(), "yyyy-MM-dd");
                if (birthday == null) {
                    DatePickerUtil.showDatePicker(context, this);
                } else {
                    String[] ymd = DateFormatUtil.formatDate(birthday, "yyyy-MM-dd").split("-");
                    // E.g. "1990-03-07" splits into 1990, 3 and 7.
                    DatePickerUtil.showDatePicker(context, this, Integer.parseInt(ymd[0]), Integer.parseInt(ymd[1]), Integer.parseInt(ymd[2]));
                }
                break;
            case R.id.btn_save:
                // save runs before onDone, so the user is updated before the fragment leaves.
                save();
                onDone();
                break;
        }
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        // DatePicker months are 0-based, hence month + 1. E.g. year 1990, month 2, day 7 gives
        // "1990-03-07", the same pattern the click handler parses.
        birthdayText.setText(String.format(Locale.ENGLISH, "%04d-%02d-%02d", year, month + 1, dayOfMonth));
    }

    private void save() {
        // Mutates the shared current-user object in place, so other code reading it sees the new
        // values before UserDao persists them.
        User user = HdfApplication.getInstance().getCurrentUser();
        user.setNickName(nicknameInput.getText().toString().trim())
                .setGender(genderGroup.getCheckedRadioButtonId() == R.id.rb_female ? 1 : 0)
                .setBirthday(birthdayText.getText().toString())
                .setHeight(parseNumber(heightInput))
                .setWeight(parseNumber(weightInput))
                .setLastUpdate(DateFormatUtil.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss"));
        new UserDao().update(user);
    }

    /**
     * Normalizes before parsing, e.g. " 62,5 " becomes "62.5" and parses to 62.5. Blank input
     * gives 0. Text that is still not a number makes Float.parseFloat throw NumberFormatException.
     */
    private static float parseNumber(EditText input) {
        String text = NumberFormatUtils.normalize(input.getText().toString());
        return NumberFormatUtils.isEmpty(text) ? 0 : Float.parseFloat(text);
    }

    /**
     * 保存或返回之后
     */
    protected void onDone() {
        navigator.goBack();
    }
}
