/*
 * Checks the service menu activity, with the local server started once for the class. A table of
 * row ids and target activities is clicked through and each started intent is compared. The
 * customer id and the device number are then copied and read back from the clipboard, and the
 * shortcut switch is toggled and the pinned state checked. A second test pins the shortcut while
 * the menu is in the background and expects the switch to show it after a pause and resume. A
 * third follows Contact us to the feedback form.
 */
package com.ixvonia.cloudsim.ui.commonservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.Switch;
import android.widget.TextView;

import com.ixvonia.cloudsim.R;
import com.ixvonia.cloudsim.config.UserInfo;
import com.ixvonia.cloudsim.ui.feedback.FeedBackActivity;
import com.ixvonia.cloudsim.ui.helpcenter.HelpCenterActivity;
import com.ixvonia.cloudsim.ui.myflowdata.MyFlowDataActivity;
import com.ixvonia.cloudsim.ui.myflowdata.PackageTestSupport;
import com.ixvonia.cloudsim.ui.personal.balance.RechargeActivity;
import com.ixvonia.cloudsim.ui.personal.contactus.ContactUsActivity;
import com.ixvonia.cloudsim.ui.personal.flowhistory.FlowHistoryActivity;
import com.ixvonia.cloudsim.ui.personal.purchasehistory.PurchaseHistoryActivity;
import com.ixvonia.cloudsim.utils.ShortcutHelper;
import com.ixvonia.cloudsim.view.coupon.MyCouponActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/**
 * The service menu (CommonServiceActivity): each row opens its screen, the two copy buttons put
 * the device number and customer id on the clipboard, and the switch pins the shortcut.
 */
@RunWith(RobolectricTestRunner.class)
public class ServiceMenuTest {

    @BeforeClass
    public static void startServer() throws Exception {
        PackageTestSupport.startServer();
    }

    @Test
    public void rowsOpenTheirScreensCopyIdsAndPinTheShortcut() {
        // The expected customer id CD34EF56 is the eight characters just before the @ in this
        // code, upper-cased.
        UserInfo.getInstance().setUserCode("ab12cd34ef56@cloud");
        CommonServiceActivity menu = Robolectric.buildActivity(CommonServiceActivity.class).setup().get();

        // Each row pairs a clickable view id with the activity class its click must start.
        Object[][] rows = {
                {R.id.ly_commonservice_mydata, MyFlowDataActivity.class},
                {R.id.ly_commonservice_feedback, FeedBackActivity.class},
                {R.id.ly_commonservice_connactus, ContactUsActivity.class},
                {R.id.ly_commonservice_myorderhistory, PurchaseHistoryActivity.class},
                {R.id.ly_commonservice_flowhistory, FlowHistoryActivity.class},
                {R.id.ly_commonservice_help, HelpCenterActivity.class},
                {R.id.ly_settings, SettingsActivity.class},
                {R.id.ly_recharge, RechargeActivity.class},
                {R.id.ly_commonservice_conpon, MyCouponActivity.class},
        };
        for (Object[] row : rows) {
            menu.findViewById((Integer) row[0]).performClick();
            // getNextStartedActivity removes the intent it returns, so each click's intent is
            // checked on its own.
            Intent next = shadowOf(menu).getNextStartedActivity();
            assertEquals(((Class<?>) row[1]).getName(), next.getComponent().getClassName());
            // The help row must also open the help centre with type 0.
            if (row[1] == HelpCenterActivity.class) {
                assertEquals(0, next.getIntExtra("helpcenter_type", -1));
            }
        }

        // the customer id shows (and is copied as) the last 8 characters of the user code
        ClipboardManager clipboard = (ClipboardManager) menu.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("CD34EF56", ((TextView) menu.findViewById(R.id.tv_contact_custmerid)).getText().toString());
        menu.findViewById(R.id.iv_copy_custmerid).performClick();
        assertEquals("CD34EF56", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // The device number is read from the screen rather than predicted, and trimmed before it
        // is compared with the clip.
        String deviceNumber = ((TextView) menu.findViewById(R.id.tv_contact_imei)).getText().toString().trim();
        menu.findViewById(R.id.iv_copy_imei).performClick();
        assertEquals(deviceNumber, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        Switch shortcut = menu.findViewById(R.id.switch_add_shortcut);
        // Forced off first so that the click is a real off-to-on toggle.
        shortcut.setChecked(false);
        shortcut.performClick(); // the user's toggle turns it on
        // The main looper is advanced 1.1 s so that delayed work after the toggle runs before the
        // checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertTrue(ShortcutHelper.isShortcutAdded(menu));
        assertTrue(shortcut.isChecked());
    }

    @Test
    public void theShortcutSwitchShowsAPinnedShortcutOnReturn() {
        ActivityController<CommonServiceActivity> controller = Robolectric.buildActivity(CommonServiceActivity.class).setup();
        CommonServiceActivity menu = controller.get();
        // the shortcut gets pinned while the menu is in the background
        ShortcutHelper.addShortcut(menu);
        // The switch must pick up the pinned state when the menu comes back to the foreground.
        controller.pause().resume();
        assertTrue(((Switch) menu.findViewById(R.id.switch_add_shortcut)).isChecked());
    }

    @Test
    public void contactUsLeadsToTheFeedbackForm() {
        ContactUsActivity contact = Robolectric.buildActivity(ContactUsActivity.class).setup().get();
        assertEquals("Contact us", ((TextView) contact.findViewById(R.id.base_toolbar_title)).getText().toString());
        contact.findViewById(R.id.ly_contactus_feedback).performClick();
        assertEquals(FeedBackActivity.class.getName(), shadowOf(contact).getNextStartedActivity().getComponent().getClassName());
    }
}
