/*
 * Shows a screen with two tappable rows. One opens the online chat through ChatLauncher and the
 * other starts FeedBackActivity. initView makes this activity the click listener for both rows,
 * and onClick picks the action by view ID; initData and initEvent do nothing.
 */
package com.ixvonia.cloudsim.ui.personal.contactus;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ixvonia.cloudsim.R;
import com.ixvonia.cloudsim.base.BaseActivity;
import com.ixvonia.cloudsim.chat.ChatLauncher;
import com.ixvonia.cloudsim.ui.feedback.FeedBackActivity;
import com.ixvonia.cloudsim.utils.AppLogger;

/**
 * Contact us screen (service menu, help centre JS "toContactUsActivity", jump code 4): the two ways
 * the app reaches customer service, the online chat and the feedback form.
 */
public class ContactUsActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected int getLayoutId() {
        return R.layout.support_contact_us;
    }

    @Override
    public void setActionBar() {
        setActivityTitle(R.string.contact_us_title);
    }

    @Override
    protected void initView() {
        // Both rows share one listener, so onClick has to tell them apart by ID.
        findViewById(R.id.ly_contactus_online_service).setOnClickListener(this);
        findViewById(R.id.ly_contactus_feedback).setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected void initEvent() {
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // A tap on any other view ID falls through both branches and does nothing.
        if (id == R.id.ly_contactus_online_service) {
            AppLogger.traceMsgWithTag("ContactUsActivity", "open online service");
            // Only the chat branch writes a trace log before it acts; the feedback branch starts
            // its activity without logging.
            ChatLauncher.getInstance().openChat(getApplicationContext());
        } else if (id == R.id.ly_contactus_feedback) {
            startActivity(new Intent(this, FeedBackActivity.class));
        }
    }
}
