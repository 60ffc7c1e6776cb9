/*
 * Feedback form: the user writes a description, can attach up to three gallery pictures, can opt
 * into app and QXDM logs, and then submits. On commit, the chosen log files from LogUploadUtils,
 * the picture files and a written text summary are zipped. If zipping works, the same nine form
 * values go to FeedbackPresenterImpl with the zip's remote path last, and the zip is also
 * uploaded. If zipping fails, the last value is "not log" instead. The presenter answers through
 * onSubmitResult, which closes the screen on success or re-enables the commit button. While the
 * gallery picker is open, the three add-picture buttons are disabled.
 */
package com.ixvonia.cloudsim.ui.feedback;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvonia.cloudsim.R;
import com.ixvonia.cloudsim.base.BaseMVPActivity;
import com.ixvonia.cloudsim.config.UserInfo;
import com.ixvonia.cloudsim.service.simservice.SimManager;
import com.ixvonia.cloudsim.ui.country.CountryInfo;
import com.ixvonia.cloudsim.ui.feedback.mvp.FeedbackContract;
import com.ixvonia.cloudsim.ui.feedback.mvp.FeedbackPresenterImpl;
import com.ixvonia.cloudsim.utils.AppLogger;
import com.ixvonia.cloudsim.utils.AppVersionUtils;
import com.ixvonia.cloudsim.utils.BitmapLoader;
import com.ixvonia.cloudsim.utils.CountryUtils;
import com.ixvonia.cloudsim.utils.DateUtil2;
import com.ixvonia.cloudsim.utils.DialogUtils;
import com.ixvonia.cloudsim.utils.LogUploadUtils;
import com.ixvonia.cloudsim.utils.MccTable;
import com.ixvonia.cloudsim.utils.MtaTracker;
import com.ixvonia.cloudsim.utils.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 *  反馈页面
 */

public class OldFeedBackActivity extends BaseMVPActivity<FeedbackPresenterImpl>
        implements View.OnClickListener, FeedbackContract.FeedbackView {

    private EditText titleEditText;
    private EditText contentEditText;
    private TextView modelTextView;
    private TextView modemTextView;
    private TextView chipTextView;
    private TextView osTextView;
    private TextView areaTextView;
    private TextView dateYearTextView;
    private TextView dateHourTextView;
    private TextView userIdTextView;
    private CheckBox agreeCheckBox;
    private CheckBox qxlogCheckBox;
    private CheckBox unzipCheckBox;
    private TextView addPicture1TextView;
    private TextView addPicture2TextView;
    private TextView addPicture3TextView;
    private ImageView picture1ImageView;
    private ImageView picture2ImageView;
    private ImageView picture3ImageView;
    private Button commitButton;

    /**
     * Filesystem paths of the chosen pictures, taken from the gallery result's DATA column; each
     * stays null until its slot is filled.
     */
    private String picturePath1;
    private String picturePath2;
    private String picturePath3;
    /**
     * Request codes that let onActivityResult tell which picture slot a result belongs to.
     */
    private final int requestCodePicture1 = 1;
    private final int requestCodePicture2 = 2;
    private final int requestCodePicture3 = 3;

    /**
     * Loading dialog shown from commit until onSubmitResult dismisses it.
     */
    private Dialog progressDialog = null;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_suggestion_feedback;
    }

    @Override
    protected void initInject() {
        // The presenter is created only once, so a repeat call keeps the existing one.
        if (mPresenter == null) {
            mPresenter = new FeedbackPresenterImpl(this);
        }
    }

    @Override
    public void setActionBar() {
        setActivityTitle(R.string.feedback_title);
        setRightTextShow(true);
        // The top-right "···" action opens the debug switch screen.
        setRight("···", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(OldFeedBackActivity.this,DebugSwitchActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void initView() {
        titleEditText = (EditText) findViewById(R.id.title_et);
        contentEditText = (EditText) findViewById(R.id.content_et);
        modelTextView = (TextView) findViewById(R.id.model_tv);
        modemTextView = (TextView) findViewById(R.id.modem_tv);
        chipTextView = (TextView) findViewById(R.id.chip_tv);
        osTextView = (TextView) findViewById(R.id.os_tv);
        areaTextView = (TextView) findViewById(R.id.area_tv);
        dateYearTextView = (TextView) findViewById(R.id.date_year_tv);
        dateHourTextView = (TextView) findViewById(R.id.date_hour_tv);
        userIdTextView = (TextView) findViewById(R.id.user_id_tv);
        agreeCheckBox = (CheckBox) findViewById(R.id.agree_cb);
        qxlogCheckBox = (CheckBox) findViewById(R.id.qxlog_cb);
        unzipCheckBox = (CheckBox) findViewById(R.id.unzip_cb);
        addPicture1TextView = (TextView) findViewById(R.id.add_picture_1_tv);
        addPicture2TextView = (TextView) findViewById(R.id.add_picture_2_tv);
        addPicture3TextView = (TextView) findViewById(R.id.add_picture_3_tv);
        picture1ImageView = (ImageView) findViewById(R.id.add_picture_1_iv);
        picture2ImageView = (ImageView) findViewById(R.id.add_picture_2_iv);
        picture3ImageView = (ImageView) findViewById(R.id.add_picture_3_iv);
        commitButton = (Button) findViewById(R.id.commit_btn);
    }

    @Override
    protected void initEvent() {
        commitButton.setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The device rows are filled here because onClick and buildFeedbackText later read their
        // values back from these text views.
        fillDeviceInfo();
        addPicture1TextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All three add buttons are disabled so that a second picker cannot open before
                // this one returns; onActivityResult, loadPicture and onResume enable them again.
                setAddPictureEnabled(false);
                pickPicture(requestCodePicture1);
            }
        });
        addPicture2TextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setAddPictureEnabled(false);
                pickPicture(requestCodePicture2);
            }
        });
        addPicture3TextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setAddPictureEnabled(false);
                pickPicture(requestCodePicture3);
            }
        });
    }

    /**
     * Commit handler. An empty description stops here with a hint. Otherwise the loading dialog is
     * shown and the button stays disabled until onSubmitResult reports a failure.
     */
    @Override
    public void onClick(View view) {
        String content = contentEditText.getText().toString();
        // Only an empty string is rejected here. Whitespace-only text passes, although
        // buildFeedbackText later trims it and drops the description line.
        if (content.length() <= 0) {
            ToastUtil.showToastResWithDuration(R.string.hint_decrible_problem, 2000);
            return;
        }
        MtaTracker.initAnalytics(this, "event040");
        progressDialog = DialogUtils.createLoadingDialog(OldFeedBackActivity.this);
        progressDialog.show();
        commitButton.setEnabled(false);
        // 收集要上传的文件（日志、图片、评论）
        final List<String> logAndPicture = new ArrayList<String>();
        // Files are collected in this order: app logs, QXDM logs, pictures 1 to 3, then the text
        // summary.
        if (agreeCheckBox.isChecked()) {
            logAndPicture.addAll(LogUploadUtils.filterFiles(24));
        }
        AppLogger.traceMsg("logAndPicture 000 : " + logAndPicture.size());

        if (qxlogCheckBox.isChecked()) {
            logAndPicture.addAll(LogUploadUtils.filterQxdmFiles(24));
        }
        AppLogger.traceMsg("logAndPicture help1 : " + logAndPicture.size());

        AppLogger.traceMsg("logAndPicture help2 : " + logAndPicture.size());


        // A path is attached only if it still names a regular file, so a picture deleted after it
        // was picked is skipped.
        if (picturePath1 != null && new File(picturePath1).isFile()) {
            logAndPicture.add(picturePath1);
        }
        AppLogger.traceMsg("logAndPicture 333 : " + logAndPicture.size());
        if (picturePath2 != null && new File(picturePath2).isFile()) {
            logAndPicture.add(picturePath2);
        }
        AppLogger.traceMsg("logAndPicture 444 : " + logAndPicture.size());
        if (picturePath3 != null && new File(picturePath3).isFile()) {
            logAndPicture.add(picturePath3);
        }
        AppLogger.traceMsg("logAndPicture 555 : " + logAndPicture.size());
        String feedBackText = buildFeedbackText();
        // The summary is added only when writeFeedback's result is non-null and longer than one
        // character.
        if (feedBackText != null && feedBackText.length() > 1) {
            logAndPicture.add(feedBackText);
        }
        AppLogger.traceMsg("logAndPicture 666 : " + logAndPicture.size());
        // Both callbacks submit the feedback, so the presenter is called whether or not a zip was
        // made. The form fields are read again at callback time, not at click time.
        LogUploadUtils.zipLogs(logAndPicture, new
                LogUploadUtils.ZipCallback() {
                    @Override
                    public void onZipReady(String zipPath, String remotePath) {
                        AppLogger.traceMsg("zipFiles sucessful : " + zipPath);
                        String[] feedbackParam = new String[]{
                                contentEditText.getText().toString(),
                                modelTextView.getText().toString(),
                                chipTextView.getText().toString(),
                                osTextView.getText().toString(),
                                AppVersionUtils.getAppVersionName
                                        (OldFeedBackActivity.this),
                                areaTextView.getText().toString(),
                                DateUtil2.getDateTime(),
                                UserInfo.getInstance().getUserName(),
                                remotePath
                        };
                        // The feedback is submitted before the upload starts and does not wait for
                        // it. Upload outcomes are only logged and never reach onSubmitResult.
                        mPresenter.submitFeedback(feedbackParam);
                        LogUploadUtils.uploadZip(zipPath, new LogUploadUtils
                                .UploadCallback() {
                            @Override
                            public void onFileTooLarge() {
                                AppLogger.errorMsg("uploadLog tooBig");
                            }

                            @Override
                            public void onSuccess() {
                                AppLogger.traceMsg("uploadLog sucessful");
                            }

                            @Override
                            public void fail() {
                                AppLogger.errorMsg("uploadLog fail ");
                            }
                        });
                    }

                    @Override
                    public void fail(String message) {
                        AppLogger.errorMsg("zipFiles fail : " + message);
                        // Same fields as the success path, with "not log" in place of the remote
                        // path.
                        String[] feedbackParam = new String[]{
                                contentEditText.getText().toString(),
                                modelTextView.getText().toString(),
                                chipTextView.getText().toString(),
                                osTextView.getText().toString(),
                                AppVersionUtils.getAppVersionName
                                        (OldFeedBackActivity.this),
                                areaTextView.getText().toString(),
                                DateUtil2.getDateTime(),
                                UserInfo.getInstance().getUserName(),
                        "not log"
                        };
                        mPresenter.submitFeedback(feedbackParam);
                    }
                });
    }


    /**
     * 获取手机信息
     */
    public void fillDeviceInfo() {
        // Fills the read-only device rows of the form. The identifiers read from TelephonyManager
        // go to the trace log and are not displayed.
        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        String imei = tm.getDeviceId();
        String imsi = tm.getSubscriberId();
        String model = android.os.Build.MODEL;
        String os = android.os.Build.VERSION.RELEASE;
        tm.getLine1Number();
        String BRAND = android.os.Build.BRAND;
        String chip = android.os.Build.HARDWARE;
        String CPU_ABI = android.os.Build.CPU_ABI;
        String DEVICE = android.os.Build.DEVICE;

        AppLogger.traceMsg(" imei:" + imei + " imsi:" + imsi + " model:" + model + " os:" + os +
                " BRAND:" + BRAND + "  chip:" + chip + "  CPU_ABI: " + CPU_ABI + " DEVICE: " +
                DEVICE);
        modelTextView.setText(model);
        // The chip row joins hardware and device names with a space; for example, hardware "abc"
        // and device "xyz" show "abc xyz".
        chipTextView.setText(chip + " " + DEVICE);
        osTextView.setText(os);
        dateYearTextView.setText(DateUtil2.getDate());
        dateHourTextView.setText(DateUtil2.getTime2());
        userIdTextView.setText(UserInfo.getInstance().getUserName());
        // The area is filled only when SimManager reports the seed PLMN available and a positive
        // MCC has been recorded. Otherwise it is blank. The MCC is mapped to a country code,
        // upper-cased, and looked up to get a display name.
        if(SimManager.getInstance().getSeedPlmnAvailable())
        {
            int mcc = UserInfo.getInstance().getLatestMcc();
            if(mcc > 0){
                CountryInfo countryInfo = CountryUtils.getCountryByCode(OldFeedBackActivity.this,MccTable.getCountryCode(mcc).toUpperCase());
                areaTextView.setText(countryInfo.getCountryName());
            }
            else{
                areaTextView.setText("");
            }
        }
        else{
            areaTextView.setText("");
        }
    }

    @Override
    public void onSubmitResult(boolean result) {
        // Either way the loading dialog is dismissed. Success shows a toast and closes the screen;
        // failure leaves the form open and lets the user commit again.
        if (result) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            ToastUtil.showToastResWithDuration(R.string.feedback_successful, 1);
            finish();
        } else {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if (commitButton != null) {
                commitButton.setEnabled(true);
            }
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 防止外出选择图片取消时候无法在点击添加图片
        setAddPictureEnabled(true);
        AppLogger.traceMsg("requestCode : " + requestCode + "  resultCode: " + resultCode);
        // -1 is Activity.RESULT_OK, so a cancelled pick leaves every slot unchanged.
        if (resultCode == -1) {
            Uri uri = data.getData();
            String path = null;
            // The picked content URI is turned into a file path through the DATA column. If the
            // cursor is empty or the column is missing, the path stays null.
            Cursor cursor = getContentResolver().query(uri, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int dataIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                if (dataIndex >= 0) {
                    path = cursor.getString(dataIndex);
                }
                AppLogger.traceMsg("path : " + path);
            }
            if (cursor != null) {
                cursor.close();
            }
            // A path already held by any slot is rejected, including the slot being replaced. A
            // null path never matches, so it gets stored, and onClick then skips it at commit.
            if (isPictureAdded(path)) {
                ToastUtil.showToastText(getString(R.string.this_picture_has_added), 1);
                return;
            }

            // The request code chooses the slot; an unknown code stores nothing.
            switch (requestCode) {
                case requestCodePicture1:
                    picturePath1 = path;
                    loadPicture(picture1ImageView, picturePath1);
                    break;
                case requestCodePicture2:
                    picturePath2 = path;
                    loadPicture(picture2ImageView, picturePath2);
                    break;
                case requestCodePicture3:
                    picturePath3 = path;
                    loadPicture(picture3ImageView, picturePath3);
                    break;

                default:
                    break;
            }

        }
    }

    /**
     * Both outcomes re-enable the add buttons; the image view changes only on success.
     */
    private void loadPicture(final ImageView imageView, String path) {
        BitmapLoader.load(path, new BitmapLoader.BitmapCallback() {
            @Override
            public void onSuccess(Bitmap bitmap) {
                if (imageView != null) {
                    imageView.setImageBitmap(bitmap);
                }
                setAddPictureEnabled(true);
            }

            @Override
            public void onFailure(Throwable throwable) {
                setAddPictureEnabled(true);
            }
        });
    }

    private void setAddPictureEnabled(boolean enabled) {
        if (addPicture1TextView != null) {
            addPicture1TextView.setEnabled(enabled);
        }
        if (addPicture2TextView != null) {
            addPicture2TextView.setEnabled(enabled);
        }
        if (addPicture3TextView != null) {
            addPicture3TextView.setEnabled(enabled);
        }
        AppLogger.traceMsg("addPitctureBtn enable = " + enabled);

    }

    private boolean isPictureAdded(String path) {
        // Each stored path is compared ignoring case. Null slots and a null path never match.
        return (picturePath1 != null && (path != null && path.equalsIgnoreCase(picturePath1)))
                || (picturePath2 != null && (path != null && path.equalsIgnoreCase(picturePath2)))
                || (picturePath3 != null && (path != null && path.equalsIgnoreCase(picturePath3)));
    }

    private void pickPicture(int requestCode) {
        // Opens the gallery picker. The request code comes back in onActivityResult and chooses
        // the slot to fill.
        Intent grealleryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media
                .EXTERNAL_CONTENT_URI);
        startActivityForResult(grealleryIntent, requestCode);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Returning to the screen re-enables the add buttons, so they work again even if no result
        // callback did it.
        setAddPictureEnabled(true);
    }

    private String buildFeedbackText() {
        // The title is a fixed non-empty value, so the title line is always written.
        String title = "feedback_dsds";
        // The description is trimmed here, so whitespace-only text leaves out the description
        // line.
        String content = contentEditText.getText().toString().trim();
        StringBuffer sb = new StringBuffer();
        if (title != null && title.length() > 0) {
            sb.append("title ：").append(title).append("   ").append("\n");
        }
        if (content != null && content.length() > 0) {
            sb.append("description ：").append(content).append("   ").append("\n");
        }
        sb.append("model ：").append(modelTextView.getText().toString()).append("   ").append("\n");
        sb.append("chip ：").append(chipTextView.getText().toString()).append("\n");
        sb.append("os ：").append(osTextView.getText().toString()).append("   ").append("\n");
        sb.append("version ：").append(AppVersionUtils.getAppVersionName(this)).append("   ")
                .append("\n");
        sb.append("area ：").append(areaTextView.getText().toString()).append("   ").append("\n");
        sb.append("time ：").append(DateUtil2.getDateTime()).append("   ").append("\n");
        sb.append("contact ：").append(UserInfo.getInstance().getUserName());
        // LogUploadUtils.writeFeedback writes the summary, and its return value goes back to
        // onClick, which adds it to the zip inputs.
        return LogUploadUtils.writeFeedback(sb.toString());
    }

}
