/*
 * Builds the side menu as a list of six icon-and-label entries and routes taps by list position.
 * Some entries switch tabs in the host activity through MainCallback; others open a new fragment
 * through the navigator. The order of items in setupViews and the case numbers in onItemClick must
 * stay in step, because the handler sees only the position.
 */
package com.belsavex.ichoicetemp.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import app.adapter.MenuAdapter;
import app.common.module.callback.MainCallback;

import com.belsavex.ichoicetemp.R;
import com.belsavex.ichoicetemp.entity.CodeMessage;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * 侧滑菜单
 */
public class MenuFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    /**
     * Injected by xUtils from the inflated layout; it stays null until injection has run.
     */
    @ViewInject(R.id.menu_list)
    private ListView menuList;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_menu, container, false);
    }

    @Override
    protected void setupViews() {
        // List order fixes each entry's position in onItemClick: Home 0, Record 1, fever helper 2,
        // settings 3, device binding 4, about 5.
        List<CodeMessage> items = new ArrayList<>();
        items.add(new CodeMessage(R.drawable.ic_menu_home, getString(R.string.Home_page)));
        items.add(new CodeMessage(R.drawable.ic_menu_record, getString(R.string.Record)));
        items.add(new CodeMessage(R.drawable.ic_menu_doctor, getString(R.string.Good_helper_for_fever)));
        items.add(new CodeMessage(R.drawable.ic_menu_setting, getString(R.string.setting)));
        items.add(new CodeMessage(R.drawable.ic_menu_device, getString(R.string.Bund_device)));
        items.add(new CodeMessage(R.drawable.ic_menu_about, getString(R.string.About_Us)));
        menuList.setAdapter(new MenuAdapter(context, items));
        menuList.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (position) {
            // Home and Record use their menu position directly as the tab index, 0 and 1.
            case 0:
            case 1:
                ((MainCallback) context).showTab(position, null);
                break;
            case 2:
                navigator.showFragment(new DoctorFragment());
                break;
            // Settings is menu position 3 but tab index 2, so the index is given explicitly.
            case 3:
                ((MainCallback) context).showTab(2, null);
                break;
            case 4:
                navigator.showFragment(new DeviceBindFragment());
                break;
            case 5:
                navigator.showFragment(new AboutUsFragment());
                break;
        }
    }
}
