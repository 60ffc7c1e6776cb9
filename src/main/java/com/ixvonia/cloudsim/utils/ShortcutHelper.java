/*
 * Adds, disables and checks one launcher shortcut that opens the app's home action. Each public
 * method branches on the API level: from 26 it works through ShortcutManager under one fixed id,
 * and below that it sends launcher broadcasts and stores a flag in the UI preferences, which
 * isShortcutAdded reads back. On 26+ no flag is kept, because requestPinShortcut only asks for the
 * pin, so the real state is read from the pinned shortcuts. The legacy add and remove build the
 * same name and intent so the launcher can match the entry.
 */
package com.ixvonia.cloudsim.utils;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;
import android.os.Build;

import com.ixvonia.cloudsim.CloudsimApp;

import java.util.Collections;

/**
 * The launcher shortcut that opens the app's home screen (CloudsimApp.ACTION_GO_HOME). From API 26
 * it is a pinned shortcut; before that it goes through the launcher's INSTALL/UNINSTALL_SHORTCUT
 * broadcasts and its state is remembered in the preferences.
 */
public class ShortcutHelper {
    /**
     * Shared by enable, disable and the pinned-shortcut lookup; a shortcut pinned under another id
     * would no longer be found by isShortcutAdded.
     */
    private static final String SHORTCUT_ID = "cloudsim_home";
    /**
     * Read and written only on the pre-26 path.
     */
    private static final String KEY_SHORTCUT_ADDED = "KEY_SHORTCUT_ADDED";

    /**
     * setPackage keeps the action from resolving to another app; NEW_TASK is needed because the
     * launcher starts it from outside any task of this app, and CLEAR_TOP brings an existing home
     * activity to the front, dropping the ones above it.
     */
    private static Intent homeIntent(Activity activity) {
        Intent intent = new Intent(CloudsimApp.ACTION_GO_HOME);
        intent.setPackage(activity.getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    /**
     * Add and remove both use this label, so the legacy uninstall broadcast names the same entry
     * that the install broadcast created.
     */
    private static String label(Activity activity) {
        return activity.getApplicationInfo().loadLabel(activity.getPackageManager()).toString();
    }

    public static void addShortcut(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ShortcutManager sm = activity.getSystemService(ShortcutManager.class);
            // When pinning is not supported, nothing is sent and no state changes.
            if (sm != null && sm.isRequestPinShortcutSupported()) {
                // A shortcut disabled by removeShortcut is enabled again before it is re-pinned.
                sm.enableShortcuts(Collections.singletonList(SHORTCUT_ID));
                ShortcutInfo info = new ShortcutInfo.Builder(activity, SHORTCUT_ID)
                        .setShortLabel(label(activity))
                        .setIcon(Icon.createWithResource(activity, activity.getApplicationInfo().icon))
                        .setIntent(homeIntent(activity))
                        .build();
                // With a null callback the app gets no notice of the user's answer; the method
                // returns before the pin is confirmed.
                sm.requestPinShortcut(info, null);
            }
        } else {
            Intent add = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
            add.putExtra(Intent.EXTRA_SHORTCUT_NAME, label(activity));
            add.putExtra(Intent.EXTRA_SHORTCUT_INTENT, homeIntent(activity));
            add.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
                    Intent.ShortcutIconResource.fromContext(activity, activity.getApplicationInfo().icon));
            // Asks the launcher not to add a second copy when one already exists.
            add.putExtra("duplicate", false);
            activity.sendBroadcast(add);
            // Set right after sending, without any confirmation from the launcher.
            PreferenceHelper.putBooleanToUiConfig(activity, KEY_SHORTCUT_ADDED, true);
        }
    }

    /**
     * A pinned shortcut (API 26+) cannot be removed by the app; it is disabled instead.
     */
    public static void removeShortcut(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ShortcutManager sm = activity.getSystemService(ShortcutManager.class);
            if (sm != null) {
                // The shortcut stays pinned but can't be used; isShortcutAdded then reports false
                // because it requires isEnabled.
                sm.disableShortcuts(Collections.singletonList(SHORTCUT_ID));
            }
        } else {
            Intent remove = new Intent("com.android.launcher.action.UNINSTALL_SHORTCUT");
            remove.putExtra(Intent.EXTRA_SHORTCUT_NAME, label(activity));
            remove.putExtra(Intent.EXTRA_SHORTCUT_INTENT, homeIntent(activity));
            activity.sendBroadcast(remove);
            PreferenceHelper.putBooleanToUiConfig(activity, KEY_SHORTCUT_ADDED, false);
        }
    }

    public static boolean isShortcutAdded(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ShortcutManager sm = activity.getSystemService(ShortcutManager.class);
            if (sm == null) {
                return false;
            }
            // Counts as added only when pinned with this id and enabled, so a shortcut disabled by
            // removeShortcut reads as removed.
            for (ShortcutInfo info : sm.getPinnedShortcuts()) {
                if (SHORTCUT_ID.equals(info.getId()) && info.isEnabled()) {
                    return true;
                }
            }
            return false;
        }
        return PreferenceHelper.getBooleanFromUiConfig(activity, KEY_SHORTCUT_ADDED, false);
    }
}
