/*
 * Shows the signed-in user's name on the Me tab and sends two menu taps to their screens. initView
 * finds the name label and makes this fragment the click listener of the service and settings
 * entries. initData then fills the label from the UserInfo singleton, and onClick picks the
 * activity from the tapped view's id.
 */
package com.ixvonia.cloudsim.ui.home;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.ixvonia.cloudsim.R;
import com.ixvonia.cloudsim.base.BaseFragment;
import com.ixvonia.cloudsim.config.UserInfo;
import com.ixvonia.cloudsim.ui.commonservice.CommonServiceActivity;
import com.ixvonia.cloudsim.ui.personal.setting.SystemSettingActivity;

/**
 * The Me tab: the account name, the service menu and the system settings.
 */
public class MeTabFragment extends BaseFragment implements View.OnClickListener {
    private TextView userName;

    @Override
    protected int getLayoutId() {
        return R.layout.home_tab_me;
    }

    @Override
    protected void initView(View view) {
        userName = view.findViewById(R.id.home_me_user_name);
        view.findViewById(R.id.home_me_service).setOnClickListener(this);
        view.findViewById(R.id.home_me_settings).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Relies on initView having bound userName first. The name is read only here, so a later
        // change in UserInfo shows only when initData runs again.
        userName.setText(UserInfo.getInstance().getUserName());
    }

    @Override
    protected void initEvent() {
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.home_me_service) {
            startActivity(new Intent(mActivity, CommonServiceActivity.class));
        } else if (id == R.id.home_me_settings) {
            startActivity(new Intent(mActivity, SystemSettingActivity.class));
        }
    }
}
