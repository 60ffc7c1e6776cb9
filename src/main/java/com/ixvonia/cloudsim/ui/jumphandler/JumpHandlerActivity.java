/*
 * Entry activity that decides where an incoming launch goes and then closes itself. It reads the
 * top running task: if that task already holds other activities and the user is logged in,
 * JumpHelper opens the page named by the action extra. Otherwise it starts FirstActivity and
 * carries the launch extras across.
 */
package com.ixvonia.cloudsim.ui.jumphandler;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import com.ixvonia.cloudsim.activity.home.FirstActivity;
import com.ixvonia.cloudsim.config.UserInfo;

import java.util.List;

/**
 * app会先跳到这
 *
 */
public class JumpHandlerActivity extends AppCompatActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 检测整个应用是否全部被杀
        List<ActivityManager.RunningTaskInfo> tasks = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(1);
        ActivityManager.RunningTaskInfo runningTaskInfo = tasks.get(0);
        int size = runningTaskInfo.numActivities;

        // More than one activity in the task means the app was already running under this one.
        // With only this activity present, the home page is started fresh instead.
        if (size > 1 ) {
            if (UserInfo.getInstance().isLoggedIn()) {
                JumpHelper.routeByAction(getIntent(), JumpHandlerActivity.this);
            }
        } else {
            // 回到管理页面
            Intent intent = new Intent(JumpHandlerActivity.this, FirstActivity.class);
            intent = JumpHelper.transferLaunchExtras(getIntent(), intent);
            startActivity(intent);
        }
        // Runs on every path, including the logged-out case where nothing is started.
        finish();
    }
}
