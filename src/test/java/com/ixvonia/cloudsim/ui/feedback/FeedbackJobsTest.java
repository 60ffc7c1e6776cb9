/*
 * Drives FeedBackActivity under Robolectric against the backend server and a local FTP server,
 * both started once for the class. Each upload test sets the FTP port system property before
 * building the activity: the live server's port, or a port just freed so nothing listens. submit
 * fills the form, taps commit, waits until the activity finishes and the backend holds a new
 * record, and returns that record, whose tmlMsg JSON names the log zip. waitFor pumps the main
 * looper until a condition holds or 20 seconds pass.
 */
package com.ixvonia.cloudsim.ui.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixvonia.cloudsim.R;
import com.ixvonia.cloudsim.backend.BackendServer;
import com.ixvonia.cloudsim.backend.LogFtpServer;
import com.ixvonia.cloudsim.ui.myflowdata.PackageTestSupport;
import com.ixvonia.cloudsim.utils.LogUploadUtils;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.net.ServerSocket;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Feedback (FeedBackActivity): the text and contact reach the stand-in backend (addFeedbackInfo),
 * and the zipped logs go by FTP to an FTP server on this machine; with that server down the upload
 * fails, the zip is dropped and the feedback still goes out. The "···" button opens the log
 * switches for result 1120.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedbackJobsTest {

    private static LogFtpServer ftp;

    @BeforeClass
    public static void startServers() throws Exception {
        PackageTestSupport.startServer();

        ftp = LogFtpServer.start();
    }

    @AfterClass
    public static void stopFtp() {
        // Stays null if either server failed to start before assignment, leaving nothing to stop.
        if (ftp != null) {
            ftp.stop();
        }
    }

    @Test
    public void feedbackReachesTheServerAndTheLogsReachTheFtpServer() throws Exception {
        System.setProperty(UpLogArgs.FTP_PORT_SETTING, String.valueOf(ftp.port()));
        FeedBackActivity feedback = Robolectric.buildActivity(FeedBackActivity.class).setup().get();

        // the "···" action opens the log switches for the result onActivityResult handles
        feedback.findViewById(R.id.base_toolbar_right).performClick();
        ShadowActivity.IntentForResult debug = shadowOf(feedback).getNextStartedActivityForResult();
        assertEquals(LogDebugSwitchActivity.class.getName(), debug.intent.getComponent().getClassName());
        // The log switch screen is started for result 1120; receiveResult hands back RESULT_OK
        // with key_log2 true and key_log3 false through onActivityResult.
        assertEquals(1120, debug.requestCode);
        shadowOf(feedback).receiveResult(debug.intent, Activity.RESULT_OK,
                new Intent().putExtra("key_log2", true).putExtra("key_log3", false));

        final JsonObject sent = submit(feedback, "No data abroad", "13800001111");
        // The stored text is the feedback followed by the contact in brackets: "No data abroad"
        // and "13800001111" give "No data abroad [13800001111]".
        assertEquals("No data abroad [13800001111]", sent.get("fbContext").getAsString());
        // tmlMsg holds a JSON string, so it is parsed again to reach logName.
        final String logName = JsonParser.parseString(sent.get("tmlMsg").getAsString()).getAsJsonObject()
                .get("logName").getAsString();
        assertTrue(logName, logName.endsWith(".zip"));

        final File uploaded = new File(ftp.home(), "dsdslog/" + logName);
        // The upload finishes after submit returns, so the wait requires a non-empty file before
        // the zip is read.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return uploaded.isFile() && uploaded.length() > 0;
            }
        });
        boolean hasReport = false;
        try (ZipInputStream zip = new ZipInputStream(new FileInputStream(uploaded))) {
            for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
                // Passes if any entry name ends with feedback.txt.
                hasReport |= e.getName().endsWith("feedback.txt");
            }
        }
        assertTrue(hasReport);
    }

    @Test
    public void withTheFtpServerDownTheUploadFailsAndTheFeedbackStillGoesOut() throws Exception {
        // A port that was free a moment ago and has no listener, so the FTP connection fails.
        System.setProperty(UpLogArgs.FTP_PORT_SETTING, String.valueOf(freePort()));
        FeedBackActivity feedback = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        JsonObject sent = submit(feedback, "Upload while offline", "");
        final String logName = JsonParser.parseString(sent.get("tmlMsg").getAsString()).getAsJsonObject()
                .get("logName").getAsString();
        assertTrue(logName, logName.endsWith(".zip"));
        // the failure path deletes the zip that could not be sent
        final File zip = new File(LogUploadUtils.getLogRootDir() + File.separator + "uaflogs"
                + File.separator + File.separator + "cloudSimTemp", logName);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !zip.exists();
            }
        });
        // Nothing reached the FTP server under that name either.
        assertFalse(new File(ftp.home(), "dsdslog/" + logName).exists());
    }

    /** Types the text and contact, taps commit and returns the feedback record the server got. */
    @Test
    public void aChosenLogFileWithNoFilePathLeavesTheHintInPlace() {
        FeedBackActivity feedback = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        feedback.findViewById(R.id.tv_checkfile).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(feedback).getNextStartedActivityForResult();
        // a document provider that gives no file path for the chosen zip
        shadowOf(feedback).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://com.android.providers.downloads.documents/document/7")));
        // The content URI gives no file path, so tv_filepath keeps the check_bugfile_path hint.
        assertEquals(feedback.getString(R.string.check_bugfile_path),
                ((TextView) feedback.findViewById(R.id.tv_filepath)).getText().toString());
    }

    private static JsonObject submit(final FeedBackActivity feedback, final String text, String contact) throws Exception {
        // The count is taken before commit so the wait recognises a new record, not one from an
        // earlier test.
        final int before = BackendServer.current().feedback().size();
        ((EditText) feedback.findViewById(R.id.ed_feedback)).setText(text);
        ((EditText) feedback.findViewById(R.id.ed_feedback_phone_email)).setText(contact);
        feedback.findViewById(R.id.tv_feedback_commit).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return feedback.isFinishing() && BackendServer.current().feedback().size() > before;
            }
        });
        assertEquals("Feedback sent", ShadowToast.getTextOfLatestToast());
        List<JsonObject> all = BackendServer.current().feedback();
        // The last record is this submission's.
        JsonObject sent = all.get(all.size() - 1);
        assertNotNull(sent.get("tmlMsg"));
        return sent;
    }

    private static int freePort() throws Exception {
        // Binding port 0 makes the system pick a free port; the socket closes on return, leaving
        // the port unused.
        try (ServerSocket s = new ServerSocket(0)) {
            return s.getLocalPort();
        }
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (Boolean.TRUE.equals(condition.call())) {
                return;
            }
            Thread.sleep(20);
        }
        // Unlike the other waits, the timeout message carries the latest toast, showing what the
        // screen last reported.
        throw new AssertionError("timed out; last toast: " + ShadowToast.getTextOfLatestToast());
    }
}
