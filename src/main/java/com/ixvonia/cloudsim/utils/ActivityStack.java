package com.ixvonia.cloudsim.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.ixvonia.cloudsim.CloudsimApp;
import com.ixvonia.cloudsim.R;
import com.ixvonia.cloudsim.activity.home.HomeActivity;
import com.ixvonia.cloudsim.config.SystemConfig;
import com.ixvonia.cloudsim.config.UserInfo;
import com.ixvonia.cloudsim.notify.ConnectNotify;
import com.ixvonia.cloudsim.service.simservice.ConnManager;
import com.ixvonia.cloudsim.service.simservice.SimManager;
import com.ixvonia.cloudsim.ui.login.LoginActivity;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 应用程序Activity管理类：用于Activity管理、Service管理和应用程序退出
 */
public class ActivityStack {

    /**
     * These lists are static but created in the private constructor, so they exist only once
     * getInstance has been called.
     */
    private static List<Activity> sActivityStack;
    private static List<Service> sServiceStack;

    private ActivityStack() {
        // CopyOnWriteArrayList lets the for-each loops below remove entries while iterating,
        // because each loop walks a snapshot.
        sActivityStack = new CopyOnWriteArrayList<>();
        sServiceStack = new CopyOnWriteArrayList<>();
    }

    public static ActivityStack getInstance() {
        return Singleton.instance;
    }

    private static class Singleton {
        private static  ActivityStack  instance = new ActivityStack();
    }

    /**
     * 添加Activity到堆栈
     *
     * @param activity
     */
    public void addActivity(Activity activity) {
        sActivityStack.add(activity);
    }

    /**
     * 移除Activity到堆栈
     *
     * @param activity
     */
    public void removeActivity(Activity activity) {
        if (activity != null) {
            sActivityStack.remove(activity);
        }
        JLog.d("removeActivity sActivityStack.size() == "+sActivityStack.size());
    }

    /**
     * 添加Service到堆栈
     *
     * @param service
     */
    public void addService(Service service) {
        sServiceStack.add(service);
    }

    /**
     * 移除Service到堆栈
     *
     * @param service
     */
    public void removeService(Service service) {
        if (service != null) {
            sServiceStack.remove(service);
        }
    }


    /**
     * 结束指定类名的Activity
     */
    public void finishActivityByClass(Class<?> cls) {

        // Only exact class matches are finished, not subclasses. Every instance of cls in the list
        // is finished.
        if (sActivityStack != null) {
            for (Activity activity : sActivityStack) {
                if (activity.getClass().equals(cls)) {
                    finishActivity(activity);
                }
            }
        }
        JLog.d("finishActivityclass sActivityStack.size() == "+sActivityStack.size());
    }

    /**
     * 结束指定的Activity
     */
    public void finishActivity(Activity activity) {

        if (activity != null) {
            // Removed before finish(), so a later removeActivity call for it changes nothing.
            sActivityStack.remove(activity);
            activity.finish();
        }
    }

    /**
     * 结束所有Activity
     */
    public void finishAllActivities() {
        if (sActivityStack != null) {
            for (Activity activity : sActivityStack) {
                if (activity != null) {
                    finishActivity(activity);
                }
            }
        }
        JLog.d("finishActivityclass sActivityStack.size() == "+sActivityStack.size());
    }

    /**
     * 结束所有Service，退出应用程序
     */
    public void exitApp() {
        // Activities are finished and services stopped, but entries stay in the lists until their
        // own remove calls run.
        if (sActivityStack != null) {
            int size = sActivityStack.size();
            for (int i = 0; i < size; i++) {
                sActivityStack.get(i).finish();
            }
        }
        if (sServiceStack != null) {
            int size = sServiceStack.size();
            for (int i = 0; i < size; i++) {
                sServiceStack.get(i).stopSelf();
            }
        }
    }
    /**
     *   起其它activity 关闭其它所有页面
     * @param target
     *
     */
    public static void startActivityClearTask(Class<? extends Activity> target){
        Intent it = new Intent(CloudsimApp.getAppContext(), target);
        // CLEAR_TASK together with NEW_TASK empties the current task so target becomes its only
        // activity. NEW_TASK is also needed because this starts from the application context.
        it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK|Intent.FLAG_ACTIVITY_NEW_TASK);
        CloudsimApp.getAppContext().startActivity(it);
    }

    /**
     * 完整退出应用，停止vsim并清除登录状态
     */
    public void doExitApp() {

        // Runs after 1000 ms on the app handler. It stops vsim, clears login state and token, and
        // sets AUTO_WHEN_REBOOT to OFF before finishing activities and stopping services.
        CloudsimApp.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                JLog.d("exit APP");
                SimManager.getInstance().stopVsim();
                ConnectNotify.getInstance().connNotificationClear();
                UserInfo.getIstance().setLoginState(false);
                UserInfo.getIstance().setAccessToken("");
                SimManager.getInstance().addConfig("AUTO_WHEN_REBOOT", "OFF");
                ActivityStack.getInstance().finishActivityByClass(HomeActivity.class);
                ActivityStack.getInstance().exitApp();
            }
        }, 1000);
    }

    /**
     * 停止vsim并关闭所有页面，不清除登录状态
     */
    public void doExitAppForSplash() {
        // Same sequence as doExitApp but after 500 ms, and login state and token are kept.
        CloudsimApp.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                JLog.d("doExitAppForSplash!");
                SimManager.getInstance().stopVsim();
                ConnectNotify.getInstance().connNotificationClear();
                SimManager.getInstance().addConfig("AUTO_WHEN_REBOOT", "OFF");
                ActivityStack.getInstance().finishActivityByClass(HomeActivity.class);
                ActivityStack.getInstance().exitApp();
            }
        }, 500);
    }



    /**
     * clearLoginStateGoLogin,you need show dialog to hint user relogin
     */
    public void clearLoginStateAndGoLogin() {
        JLog.d(" clearLoginStateGoLogin");
        SystemConfig.getInstance().setUpgradeHint(false);
        
        // The connection service may not exist yet, so stopConnect is called only when it does.
        if (ConnManager.getInstance().getConnService() != null)
            ConnManager.getInstance().getConnService().stopConnect();
        ConnectNotify.getInstance().connNotificationClear();
        UserInfo.getIstance().setLoginState(false);
        UserInfo.getIstance().setAccessToken("");
        // The saved password is kept only while remember-password is on.
        if (!SystemConfig.getInstance().getRemeberPW())
            UserInfo.getIstance().setPasswd("");
        SimManager.getInstance().addConfig("AUTO_WHEN_REBOOT", "OFF");
        ActivityStack.getInstance().finishActivityByClass(HomeActivity.class);

        // The toast is posted to the app handler rather than shown directly on the calling thread.
        CloudsimApp.getHandler().post(new Runnable() {
            @Override
            public void run() {
                ToastUtils.toastShow(CloudsimApp.getAppContext().getString(R.string.login_invalid), 1000);
            }
        });
        SharedPreferencesUtil.putBoolean(CloudsimApp.getAppContext(), "has_msg_from_online_service", false);

        // State is already cleared above; the open pages close and the login screen opens.
        finishAllActivities();
        startActivityClearTask(LoginActivity.class);
    }
    
    /**
     * 判断进程是否处于前台
     *
     * @param mContext
     * @param activityClassName
     * @return true为存在 false反之
     */

    public static boolean isActivityForeground(Context mContext, String activityClassName) {
        boolean isActivityRunning = false;

        // Up to API 21, the top activity of the top task is compared with activityClassName. Above
        // that, this process must also be in the foreground.
        if (Build.VERSION.SDK_INT <= 21) {
            ActivityManager activityManager = (ActivityManager) mContext
                    .getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> info = activityManager.getRunningTasks(1);
            if (info != null && info.size() > 0) {
                ComponentName component = info.get(0).topActivity;
                if (activityClassName.equals(component.getClassName())) {
                    isActivityRunning = true;
                }
            }
        } else {
            ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
             List<ActivityManager.RunningAppProcessInfo> runningAppProcessInfoList = am.getRunningAppProcesses();
             // getRunningTasks still gives the app's own tasks, so their top activity is compared.
             List<ActivityManager.RunningTaskInfo> ownTasks = am.getRunningTasks(1);
             if(runningAppProcessInfoList != null){
                 for(ActivityManager.RunningAppProcessInfo processInfo: runningAppProcessInfoList){
                     // True when this package's process is in the foreground with the activity on top.
                     if(processInfo.processName.equals(mContext.getPackageName()) && processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                             && ownTasks != null && !ownTasks.isEmpty()
                             && activityClassName.equals(ownTasks.get(0).topActivity.getClassName())){
                         return true;
                     }
                 }
             }
        }

        return isActivityRunning;
    }
    /**
     * 判斷是否是前台
     * @param context
     * @return
     */
    public static boolean isForeground(final Context context) {
        boolean isForeground = false;
        if (context != null) {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            ComponentName cn = am.getRunningTasks(1).get(0).topActivity;
            String currentPackageName = cn.getPackageName();
            // Only the package of the top task's top activity is compared, not the activity class.
            if (!TextUtils.isEmpty(currentPackageName) && currentPackageName.equals(context.getPackageName())) {
                isForeground = true;
            }

        }

        return isForeground;
    }

    /**
     * 判断是否后台运行
     */
    public static boolean isAppInBackground(Context context) {
        boolean isBackgroundRunning =false;
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
                .getRunningAppProcesses();
        // The first process named after the package decides the result. If none matches, the
        // result is false.
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            //进程名与包名相同的即本应用进程
            if (appProcess.processName.equals(context.getPackageName())) {
                if (appProcess.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    JLog.d( "Background running " + appProcess.processName);
                    return true;
                } else {
                    JLog.d( "Forahead running " + appProcess.processName);
                    return false;
                }
            }
        }
        return isBackgroundRunning;
    }

    public static void startActivityByName(Context context, String className) {
        //要跳转的页面类

        Intent intent = new Intent();
        // A className starting with a dot is appended to the package name; for example, ".ui.Foo"
        // in package a.b gives "a.b.ui.Foo". Any other className is taken as the full class name.
        intent.setClassName(context.getPackageName(), className.startsWith(".") ? context.getPackageName() + className : className);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
