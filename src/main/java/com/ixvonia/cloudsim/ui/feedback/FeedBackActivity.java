/*
 * Collects a problem report (free text, toggled topic tags, optional contact, up to five pictures
 * and an optional bug-report zip) and sends it. On commit it validates the input, gathers recent
 * logs, extra logs, the bug file, the pictures and a generated text report into one zip, submits
 * the message through the presenter, then uploads the zip. State shared across the flow: picPaths
 * drives the picture strip, tagSelection drives the tag chips and the message prefix,
 * logFlag2/logFlag3 come back from the debug switch screen, and bugLogPath comes from the file
 * picker. onSubmitResult closes the loading dialog and then either finishes or re-enables the
 * commit button.
 */
package com.ixvonia.cloudsim.ui.feedback;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvonia.cloudsim.R;
import com.ixvonia.cloudsim.base.BaseMVPActivity;
import com.ixvonia.cloudsim.base.DelegateAdapter;
import com.ixvonia.cloudsim.config.UserInfo;
import com.ixvonia.cloudsim.service.simservice.SimManager;
import com.ixvonia.cloudsim.ui.feedback.mvp.FeedbackContract;
import com.ixvonia.cloudsim.ui.feedback.mvp.FeedbackPresenterImpl;
import com.ixvonia.cloudsim.utils.AppLogger;
import com.ixvonia.cloudsim.utils.AppVersionUtils;
import com.ixvonia.cloudsim.utils.BitmapLoader;
import com.ixvonia.cloudsim.utils.CountryUtils;
import com.ixvonia.cloudsim.utils.DateUtil2;
import com.ixvonia.cloudsim.utils.DialogUtils;
import com.ixvonia.cloudsim.utils.FeedbackUtil;
import com.ixvonia.cloudsim.utils.FlowSizeFormatter;
import com.ixvonia.cloudsim.utils.LogUploadUtils;
import com.ixvonia.cloudsim.utils.MccTable;
import com.ixvonia.cloudsim.utils.ToastUtil;
import com.ixvonia.cloudsim.utils.ValidationUtils;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * View side of the feedback MVP pair: the presenter built in initInject receives the submission
 * and answers through onSubmitResult.
 */
public class FeedBackActivity extends BaseMVPActivity<FeedbackPresenterImpl> implements View.OnClickListener,
        FeedbackContract.FeedbackView {

    private EditText feedbackEdit, contactEdit;
    private TextView contentCountText, commitButton;
    private TextView problemLabel, contactLabel, filePathText, bugFileText;
    private RecyclerView picturesRecycler, tagRecycler;
    private LinearLayout buildBugButton, checkFileLayout, helpLayout;
    private Dialog loadingDialog;

    /**
     * Filled by loadDeviceInfo and reused by both the submitted field array and the text report;
     * areaCode stays null when no MCC is known, and an empty or null bugLogPath means no bug file
     * is attached.
     */
    private String deviceModel, chipName, osVersion, areaCode, areaName, bugLogPath;
    private int redColor, greyColor;
    /**
     * picSize is the pixel side of each square thumbnail, and picDeletePadding is reused as the
     * corner radius in createRoundBitmap.
     */
    int picSize, picDeletePadding;

    private DelegateAdapter<String> picAdapter, tagAdapter;

    /**
     * Base request code for picture picks: the slot index is added, so slots 0..4 use 1110..1114
     * and onActivityResult subtracts the base to find the slot, e.g. 1112 means slot 2.
     */
    private final int REQUEST_PICK = 1110;
    private final int REQUEST_LOG = 1120;
    private final int REQUEST_BUG_FILE = 1130;
    /**
     * Ordered paths of the chosen pictures; refreshPictures stops offering the add tile once five
     * are present.
     */
    ArrayList<String> picPaths = new ArrayList<>();

    /**
     * Mirror the switches on LogDebugSwitchActivity; they are sent out and read back under
     * key_log2 and key_log3 and are consumed by prepareSubmit.
     */
    private boolean logFlag2 = false;
    private boolean logFlag3 = false;
    private final ArrayList<String> extraLogs = new ArrayList<>();
    /**
     * Becomes true only after the provider call in sendCatchLog returns without throwing, and then
     * blocks repeat bug-file requests for the life of this activity.
     */
    private boolean bugFileRequested = false;
    private boolean commitPending = false;

    @Override
    public void setActionBar() {
        setActivityTitle(R.string.feedback_title);
        setRightTextShow(true);
        // The right action opens the debug switch screen, seeded with the current flags so it can
        // show them; its answer arrives as REQUEST_LOG.
        setRight("···", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FeedBackActivity.this, LogDebugSwitchActivity.class);
                intent.putExtra("key_log2", logFlag2);
                intent.putExtra("key_log3", logFlag3);
                startActivityForResult(intent, REQUEST_LOG);
            }
        });
    }

    @Override
    protected void initView() {
        feedbackEdit = findViewById(R.id.ed_feedback);
        contentCountText = findViewById(R.id.tv_feedback_content_num);
        problemLabel = findViewById(R.id.tv_feedback);
        String problem = getString(R.string.problem_description);
        SpannableString spanText = new SpannableString(problem);
        // Colours only the final character of the label red, so the string resource must not be
        // empty, because the span start is length minus one.
        spanText.setSpan(new ForegroundColorSpan(Color.RED), spanText.length() - 1, spanText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        problemLabel.setText(spanText);

        contactLabel = findViewById(R.id.tv_feedback_phone_email);
        contactLabel.setText(getString(R.string.contact_methon));

        picturesRecycler = findViewById(R.id.rcy_feedback_pictures);
        tagRecycler = findViewById(R.id.rvy_feedback_tag);

        commitButton = findViewById(R.id.tv_feedback_commit);
        buildBugButton = findViewById(R.id.tv_build_bugfile);
        contactEdit = findViewById(R.id.ed_feedback_phone_email);
        checkFileLayout = findViewById(R.id.tv_checkfile);
        filePathText = findViewById(R.id.tv_filepath);
        bugFileText = findViewById(R.id.tv_bugfile);
        helpLayout = findViewById(R.id.ll_help);
    }

    @Override
    protected void initEvent() {
        feedbackEdit.addTextChangedListener(contentWatcher);
        commitButton.setOnClickListener(this);
        buildBugButton.setOnClickListener(this);
        checkFileLayout.setOnClickListener(this);
        helpLayout.setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Device fields are read first so they are set before any submit can use them.
        loadDeviceInfo();
        setBackPress(true);
        bugFileRequested = false;
        redColor = getResources().getColor(R.color.feedback_num_red);
        greyColor = getResources().getColor(R.color.auxiliary_text_color);
        picSize = getResources().getDimensionPixelSize(R.dimen.feedback_pic_lenth);
        picDeletePadding = getResources().getDimensionPixelSize(R.dimen.feedback_pic_delete_padding);

        picturesRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        picAdapter = new DelegateAdapter<>(FeedBackActivity.this, picViewTypeDelegate);
        picAdapter.setItemClickListener(picOnAdapterItemClickListener);
        picturesRecycler.setAdapter(picAdapter);
        // With no pictures yet this shows only the add tile.
        refreshPictures();

        tagRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        tagAdapter = new DelegateAdapter<>(FeedBackActivity.this, tagViewTypeDelegate);
        tagAdapter.setItemClickListener(tagOnAdapterItemClickListener);
        // Six fixed tag labels; tapping one toggles its entry in tagSelection, and the selected
        // ones prefix the submitted message.
        tagAdapter.getItems().add(getString(R.string.program_type0));
        tagAdapter.getItems().add(getString(R.string.program_type1));
        tagAdapter.getItems().add(getString(R.string.program_type2));
        tagAdapter.getItems().add(getString(R.string.program_type3));
        tagAdapter.getItems().add(getString(R.string.program_type4));
        tagAdapter.getItems().add(getString(R.string.program_type5));
        tagRecycler.setAdapter(tagAdapter);
    }

    /**
     * Device model, OS release and hardware always come from Build; the area name is resolved only
     * when the seed PLMN is available and the latest MCC is positive, otherwise it is set to an
     * empty string, e.g. an MCC of 0 yields "".
     */
    @SuppressLint("MissingPermission")
    public void loadDeviceInfo(){
        TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        deviceModel = android.os.Build.MODEL;
        osVersion = Build.VERSION.RELEASE;
        chipName = android.os.Build.HARDWARE;
        if(SimManager.getInstance().getSeedPlmnAvailable()) {
            int mcc = UserInfo.getInstance().getLatestMcc();
            if(mcc > 0) {
                // The country code is uppercased before the lookup by CountryUtils.
                areaCode = MccTable.getCountryCode(mcc);
                areaName = CountryUtils.getCountryByCode(this, areaCode.toUpperCase()).getCountryName();
            }else{
                areaName = "";
            }
        }else{
            areaName = "";
        }
    }

    @Override
    protected void initInject() {
        mPresenter = new FeedbackPresenterImpl(this);
    }

    @Override
    public void onSubmitResult(boolean result) {
        if (result) {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            ToastUtil.showToastResWithDuration(R.string.feedback_successful, 1);
            finish();
        } else {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            if ( commitButton != null )
                commitButton.setEnabled(true);
        }
    }
    @Override
    protected int getLayoutId() {
        return R.layout.activity_feedback;
    }

    // 提交反馈 包括日志上传和提交反馈信息
    private void submitFeedback() {
        // Checks run in order: no text and no selected tag, then text over 200 characters, then a
        // non-empty contact that is neither an email nor numeric; only the first failing check is
        // reported.
        if (feedbackEdit.getText().toString().length() <= 0
                    && getTag().length() <= 0){
            ToastUtil.showToastResWithDuration( R.string.hint_decrible_problem, 2000);
        } else if (feedbackEdit.getText().toString().length() > 200){
            ToastUtil.showToastResWithDuration(R.string.text_number_not_morethan_200, 2000);
        } else if (contactEdit.getText().toString().length() > 0
                && !ValidationUtils.isValidEmail(contactEdit.getText().toString())
                && !ValidationUtils.isNumeric(contactEdit.getText().toString())) {
            ToastUtil.showToastResWithDuration(R.string.please_input_right_email_or_phonenum, 2000);
        } else {

            // Runs before the file list is assembled so extraLogs match the current debug flags.
            prepareSubmit();

            loadingDialog = DialogUtils.createLoadingDialog(FeedBackActivity.this);
            loadingDialog.show();
            // Commit stays disabled until onSubmitResult reports failure or the activity finishes,
            // so repeated taps cannot start a second upload.
            commitButton.setEnabled(false);

            // Zip contents in order: log files filtered with 24, the extra logs, the chosen bug
            // file, the pictures, then the generated report file.
            ArrayList<String> logAndPicture = new ArrayList<>();
            logAndPicture.addAll(LogUploadUtils.filterFiles(24));
            logAndPicture.addAll(extraLogs);
            if(!TextUtils.isEmpty(bugLogPath)){
                logAndPicture.add(bugLogPath);
                AppLogger.infoMsgWithTag(FeedBackActivity.class.getSimpleName(), "logAndPicture bugLog : " + bugLogPath);
            }
            for (String picPath : picPaths) {
                logAndPicture.add(picPath);
            }

            // buildReportText writes the report and returns its path; it is added only when the
            // result is longer than one character.
            String content = buildReportText();
            if(content != null && content.length() > 1) {
                logAndPicture.add(content);
            }

            AppLogger.infoMsgWithTag(FeedBackActivity.class.getSimpleName(), "logAndPicture  : " + logAndPicture.size());
            // When zipping succeeds the message is submitted with the returned log id and the zip
            // is uploaded; upload outcomes are only logged and do not change the submit result.
            // When zipping fails the message is still submitted, with "not log" as the id.
            LogUploadUtils.zipLogs(logAndPicture, new LogUploadUtils.ZipCallback() {
                @Override
                public void onZipReady(String zipFilePath, String logId) {
                    AppLogger.infoMsgWithTag(FeedBackActivity.class.getSimpleName(), "zipFiles sucessful : " + zipFilePath);
                    // Field order is message, model, chip, OS, app version, area, time, user name,
                    // log id; the presenter receives them by position, so both calls must keep
                    // this order.
                    mPresenter.submitFeedback(new String[]{getMessage(), deviceModel,
                            chipName, osVersion, AppVersionUtils.getAppVersionName(FeedBackActivity.this), areaName, DateUtil2.getDateTime(), UserInfo.getInstance().getUserName(), logId});
                    LogUploadUtils.uploadZip(zipFilePath, new LogUploadUtils.UploadCallback() {
                        @Override
                        public void onFileTooLarge() {
                            AppLogger.errorMsgWithTag(FeedBackActivity.class.getSimpleName(), "uploadLog tooBig");
                        }

                        @Override
                        public void onSuccess() {
                            AppLogger.infoMsgWithTag(FeedBackActivity.class.getSimpleName(), "uploadLog sucessful");
                        }

                        @Override
                        public void fail() {
                            AppLogger.errorMsgWithTag(FeedBackActivity.class.getSimpleName(), "uploadLog fail ");
                        }
                    });
                }

                @Override
                public void fail(String msg) {
                    AppLogger.errorMsgWithTag(FeedBackActivity.class.getSimpleName(), "zipFiles fail : " + msg);
                    mPresenter.submitFeedback(new String[]{getMessage(), deviceModel,
                            chipName, osVersion, AppVersionUtils.getAppVersionName(FeedBackActivity.this), areaName, DateUtil2.getDateTime(), UserInfo.getInstance().getUserName(), "not log"});
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_feedback_commit) {
            submitFeedback();
        } else if ( v.getId() == R.id.tv_build_bugfile ) {
            // Requests the bug report at most once; the label switches to the in-progress text
            // whether or not the provider call threw.
            if( !bugFileRequested ) {
                sendCatchLog("android.provider.Telephony.SECRET_CODE", "284", true);
                bugFileText.setText(R.string.build_bugfile_ing);
            }
        } else if ( v.getId() == R.id.tv_checkfile ){
            // Opens a specific file explorer activity at the log directory, filtered to zip files;
            // if that activity cannot be started the exception is only logged and nothing is
            // attached.
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setClassName("com.android.fileexplorer", "com.android.fileexplorer.activity.FileActivity");
            intent.setDataAndType(Uri.parse(getLogDirectory()), "application/zip");
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            try {
                startActivityForResult(intent, REQUEST_BUG_FILE);
            } catch (Exception e) {
                AppLogger.errorMsgWithTag(FeedBackActivity.class.getSimpleName(), "Intent Exception ");
            }
        } else if (v.getId() == R.id.ll_help) {
            DialogUtils.showLogHelpDialog(this, null);
        }
    }

    /**
     * Collects the extra logs the debug screen (REQUEST_LOG) asked for, before the file list is
     * built: key_log2 adds the QXDM logs (as OldFeedBackActivity's qxlog box did), key_log3 the
     * system logs.
     */
    private void prepareSubmit() {
        // Cleared first so a second attempt after a failed submit does not add the same logs
        // twice.
        extraLogs.clear();
        if (logFlag2) {
            extraLogs.addAll(LogUploadUtils.filterQxdmFiles(24));
        }
        if (logFlag3) {
            extraLogs.addAll(FeedbackUtil.filterSysLogFile());
        }
    }

    /**
     * Packs the action, number, target package and package flag into a Bundle and invokes the
     * provider method "catchLog" on the vsimcore.setting authority; bugFileRequested is set only
     * if that call returns normally.
     */
    public void sendCatchLog(final String code, final String desc, final boolean packageFlag) {
        try {
            Bundle args = new Bundle();
            args.putString("action", code);
            args.putString("number", desc);
            args.putString("package", "com.miui.bugreport");
            args.putBoolean("needSetPackage", packageFlag);
            Uri uri = Uri.parse("content://" + "vsimcore" + "." + "setting");
            getContentResolver().call(uri, "catchLog", null, args);
            bugFileRequested = true;
            AppLogger.infoMsgWithTag(FeedBackActivity.class.getSimpleName(), "call VsimCore catLog provider");
        } catch (Exception e) {
            AppLogger.errorMsg("fail to catchLog, log number is " + desc, e);
        }
    }

    private String getLogDirectory() {
        return LogUploadUtils.getLogRootDir()+"/MIUI/debug_log";
    }

    /**
     * Builds the submitted text from the tag prefix plus the description. Example: tags A and B
     * with empty text give "#A#,#B#," trimmed to "#A#,#B#"; with text "hi" they give "#A#,#B#,hi";
     * a contact "x" then appends " [x]". Tag order follows HashMap iteration, not the display
     * order.
     */
    private String getMessage() {
        String message = getTag();
        if( message.length() == 0 ){
            message = feedbackEdit.getText().toString();
        } else {
            if( feedbackEdit.getText().toString().length() == 0 ){
                message = message.substring(0, message.length() - 1);
            } else {
                message += feedbackEdit.getText().toString();
            }
        }

        if( contactEdit.getText().toString().length() > 0 ){
            message += " [" + contactEdit.getText().toString() + "]";
        }

        return message;
    }

    /**
     * Writes labelled "name ：value" lines into the report file. The title is a non-empty constant,
     * so its line is always present; the description line appears only when the trimmed text is
     * non-empty. The contact line carries the account user name, not the contact field. Returns
     * whatever writeFeedback returns, and the caller checks that result.
     */
    private String buildReportText() {
        String des = feedbackEdit.getText().toString().trim();
        StringBuffer buf = new StringBuffer();
        String title = "feedback_dsds";

        if (title != null && title.length() > 0) {
            buf.append("title ："); 
            buf.append(title);
            buf.append("   ");
            buf.append("\n");
        }

        if (des != null && des.length() > 0) {
            buf.append("description ："); 
            buf.append(des);
            buf.append("   ");
            buf.append("\n");
        }

        buf.append("model ："); 
        buf.append(deviceModel);
        buf.append("   ");
        buf.append("\n");

        buf.append("chip ："); 
        buf.append(chipName);
        buf.append("\n");

        buf.append("os ："); 
        buf.append(osVersion);
        buf.append("   ");
        buf.append("\n");

        buf.append("version ："); 
        buf.append(AppVersionUtils.getAppVersionName(this));
        buf.append("   ");
        buf.append("\n");

        buf.append("area ："); 
        buf.append(areaName);
        buf.append("   ");
        buf.append("\n");

        buf.append("time ："); 
        buf.append(DateUtil2.getDateTime());
        buf.append("   ");
        buf.append("\n");

        buf.append("contact ："); 
        buf.append(UserInfo.getInstance().getUserName());
        return LogUploadUtils.writeFeedback(buf.toString());
    }

    /**
     * Keeps the counter equal to the description length, red while there is text and grey when it
     * is empty.
     */
    private TextWatcher contentWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
            if(feedbackEdit.length() > 0){
                contentCountText.setTextColor(redColor);
            }else{
                contentCountText.setTextColor(greyColor);
            }
            contentCountText.setText(feedbackEdit.length()+"");
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Tag label to state: 1 means selected, 0 means deselected, and a missing key counts as
     * deselected.
     */
    private HashMap<String, Integer> tagSelection = new HashMap<String, Integer>();

    private DelegateAdapter.ItemClickListener<String> tagOnAdapterItemClickListener = new DelegateAdapter.ItemClickListener<String>() {

        @Override
        public void onItemClick(View v, String data, int position) {
                // The first tap inserts 1 and later taps flip between 1 and 0.
                if( tagSelection.containsKey(data) ){
                    tagSelection.put(data,  tagSelection.get(data) == 0 ? 1 :0 );
                } else {
                    tagSelection.put(data,  1);
            }

            // Redraws every chip, because selection changes the styling that bindTagItem applies.
            tagAdapter.notifyDataSetChanged();
        }
    };

    /**
     * Single view type; each chip is styled from tagSelection when it is bound.
     */
    private DelegateAdapter.ViewTypeDelegate<String> tagViewTypeDelegate = new DelegateAdapter.ViewTypeDelegate() {
        @Override
        public int getViewType(int position, Object data) {
            return getItemType(position, (String) data);
        }

        @Override
        public void bindViewHolder(DelegateAdapter delegateAdapter, DelegateAdapter.ItemViewHolder holder, int position, Object data) {
            bindTagItem(delegateAdapter, holder, position, (String) data);
        }

        public int getItemType(int position, String data) {
            return 0;
        }

        public void bindTagItem(DelegateAdapter<String> delegateAdapter, DelegateAdapter.ItemViewHolder holder, int position, String data) {
                holder.findViewOfType(R.id.tv_item_feedback_tag, TextView.class).setText(data);

                // Grey text and outline for unselected chips, accent colours for selected ones.
                if( !tagSelection.containsKey(data) || tagSelection.get(data) == 0){
                    holder.findViewOfType(R.id.tv_item_feedback_tag, TextView.class).setTextColor(getResources().getColor(R.color.auxiliary_text_color));
                    holder.findViewOfType(R.id.tv_item_feedback_tag, TextView.class).setBackgroundResource(R.drawable.btn_stoke_grey);
                } else {
                    holder.findViewOfType(R.id.tv_item_feedback_tag, TextView.class).setTextColor(getResources().getColor(R.color.color_accent));
                    holder.findViewOfType(R.id.tv_item_feedback_tag, TextView.class).setBackgroundResource(R.drawable.btn_stoke_accent);
                }

                // The click is bound to the chip's TextView so taps reach
                // tagOnAdapterItemClickListener with this label.
                tagAdapter.bindClickListener(position, holder.findViewOfType(R.id.tv_item_feedback_tag, TextView.class));
        }

        @Override
        public int getLayoutRes(int viewType) {
            return R.layout.item_feedback_tag;
        }
    };

    /**
     * Joins each selected label as "#label#," and returns an empty string when none is selected;
     * getMessage depends on the trailing comma.
     */
    private String getTag(){
        StringBuilder stringBuilder = new StringBuilder();

        for(HashMap.Entry<String, Integer> entry :tagSelection.entrySet()) {
            if( entry.getValue() == 1 )
                stringBuilder.append("#" + entry.getKey() + "#" + ",");
        }
        return stringBuilder.toString();
    }

    /**
     * Rebuilds the adapter items from picPaths and appends an empty placeholder as the add tile
     * while fewer than five are chosen, e.g. three pictures give four items with the add tile at
     * index 3.
     */
    private void refreshPictures( ){
        picAdapter.getItems().clear();
        picAdapter.getItems().addAll(picPaths);

        if (picPaths.size() < 5) {
            picAdapter.getItems().add("");
        }

        picAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only OK results are handled here, except that a cancelled bug-file pick falls to the
        // branch below.
        if(resultCode == RESULT_OK) {
             // A flag changes only when its extra is present; a missing key keeps the previous
             // value.
             if (requestCode == REQUEST_LOG) {
                 if( data.hasExtra("key_log2") )
                     logFlag2 = data.getBooleanExtra("key_log2", false);
                 if (data.hasExtra("key_log3") )
                     logFlag3 = data.getBooleanExtra("key_log3", false);
              } else if( requestCode - REQUEST_PICK >= 0 && requestCode - REQUEST_PICK < 5) {
        Uri uri = data.getData();
                  ContentResolver contentResolver = getContentResolver();
        String path = null;
                  // Resolves the picked image to a file path through the DATA column; the path
                  // stays null if no row comes back or the column is absent.
                  Cursor cursor = contentResolver.query(uri, null, null, null, null);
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

                  // A path already in the list is rejected with a toast; a null path is skipped
                  // silently.
                  if ( containsPicture(path) ){
                      ToastUtil.showToastText(getString(R.string.this_picture_has_added), 1);
                  } else if (path != null) {

                      // A slot below the current count replaces that picture, otherwise the path
                      // is appended. Example: with two pictures the add tile sits at position 2,
                      // giving request 1112 and slot 2, which is not below 2, so the path is
                      // appended.
                      if (requestCode - REQUEST_PICK < picPaths.size()) {
                          picPaths.remove(requestCode - REQUEST_PICK);
                          picPaths.add(requestCode - REQUEST_PICK, path);
                      } else {
                          picPaths.add(path);
                      }

                      refreshPictures();
                  }
              } else if ( requestCode == REQUEST_BUG_FILE ) {
                  // A null resolved path becomes an empty File, which does not exist, so the error
                  // is logged and the previous bugLogPath is kept.
                  Uri uri = data.getData();

                  String filePath = getRealPathFromUri(uri);
                  File file = new File(filePath == null ? "" : filePath);
                  if ( file.exists() ) {
                      bugLogPath = filePath;
                      // The size is shown in megabytes: bytes divided by 1024 twice, e.g.
                      // 5,242,880 bytes gives 5.0 for the formatter.
                      filePathText.setText(file.getName() + " (" + FlowSizeFormatter.formatDataSize(file.length() / 1024.0 / 1024) + ")");
                  } else {
                      Log.e(FeedBackActivity.class.getSimpleName(), "Uri file is not exist  " + file.getAbsolutePath());
                  }
                  Log.i(FeedBackActivity.class.getSimpleName(), "Uri " + uri.toString() + " " + bugLogPath);
              }
        } else if ( resultCode == RESULT_CANCELED && requestCode == REQUEST_BUG_FILE ) {
            // Cancelling the bug-file picker detaches the file and restores the prompt text.
            bugLogPath = null;
            filePathText.setText(getString(R.string.check_bugfile_path));
            Log.e(FeedBackActivity.class.getSimpleName(), "Uri    RESULT_CANCELED");
        }
    }

    /**
     * Queries only the DATA column for the URI; any exception, such as a null cursor or a missing
     * column, is caught and null is returned, and the cursor is closed in every case.
     */
    private String getRealPathFromUri( Uri uri ) {
        String filePath = null;
        Cursor cursor = null;

        try {
            String[] projection = { MediaStore.Files.FileColumns.DATA };
            cursor = getContentResolver().query(uri, projection,null, null, null);
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA);
            cursor.moveToFirst();

            filePath = cursor.getString(column_index);
            AppLogger.infoMsgWithTag(FeedBackActivity.class.getSimpleName(), "isExternal filePath  " + filePath);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return  filePath;
    }

    /**
     * Linear scan by string equality; a null filePath never matches because equals is called on
     * the stored item.
     */
    private boolean containsPicture( String filePath ){
        for ( String item : picPaths ) {
            if ( item.equals(filePath) )
                return true;
        }

        return false;
    }

    /**
     * The delete icon removes the picture at its position; the image at position equal to the
     * picture count (the add tile) opens the gallery with request 1110 plus that position. Taps on
     * existing pictures do nothing.
     */
    private DelegateAdapter.ItemClickListener<String> picOnAdapterItemClickListener = new DelegateAdapter.ItemClickListener<String>() {

        @Override
        public void onItemClick(View v, String data, int position) {
            Log.i(FeedBackActivity.class.getSimpleName(), "onAdapterItemOnClickListener position = " + position + " size = " + picPaths.size());
            if ( v.getId() == R.id.iv_feedback_delete ) {
                picPaths.remove(position);
                refreshPictures();
            } else if ( v.getId() == R.id.iv_feedback_pic && picPaths != null && position == picPaths.size()) {
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(intent, position + REQUEST_PICK);
            }
        }
    };


    private DelegateAdapter.ViewTypeDelegate<String> picViewTypeDelegate = new DelegateAdapter.ViewTypeDelegate() {
        // Rounded thumbnails keyed by path, held softly so the system can reclaim them under
        // memory pressure; a cleared entry is simply loaded again.
        HashMap<String, SoftReference<Bitmap>> picCache = new HashMap<>();

        @Override
        public int getViewType(int position, Object data) {
            return getItemType(position, (String) data);
        }

        @Override
        public void bindViewHolder(DelegateAdapter delegateAdapter, DelegateAdapter.ItemViewHolder holder, int position, Object data) {
            bindPicItem(delegateAdapter, holder, position, (String) data);
        }

        public int getItemType(int position, String data) {
            return 0;
        }

        public void bindPicItem(DelegateAdapter<String> delegateAdapter, DelegateAdapter.ItemViewHolder holder, int position, final String data) {
            // Tags the view with its current path so an async load that finishes after the view is
            // recycled can tell it no longer matches.
            holder.findViewOfType(R.id.iv_feedback_pic, ImageView.class).setTag(R.id.iv_feedback_pic, data);

            // The last item is the add tile only while fewer than five pictures exist; it hides
            // the delete icon and shows the plus image.
            if ((picPaths.size() < 5) && (position == delegateAdapter.getItems().size() - 1)) {//最后一个与＋号图片
                holder.findView(R.id.iv_feedback_delete).setVisibility(View.GONE);
                holder.findViewOfType(R.id.iv_feedback_pic, ImageView.class).setImageResource(R.mipmap.ic_feedback_add_pic);
            } else {
                holder.findView(R.id.iv_feedback_delete).setVisibility(View.VISIBLE);

                // A live cached bitmap is shown at once; otherwise the file is loaded
                // asynchronously.
                if ( picCache.containsKey(data) && picCache.get(data).get() != null){
                    holder.findViewOfType(R.id.iv_feedback_pic, ImageView.class).setImageBitmap(picCache.get(data).get());
                } else {
                    final ImageView view = holder.findViewOfType(R.id.iv_feedback_pic, ImageView.class);
                    BitmapLoader.load(data, new BitmapLoader.BitmapCallback() {
                        @Override
                        public void onSuccess(Bitmap bitmap) {
                            if ( view != null ) {
                                // The rounded bitmap is cached even when the view has since been
                                // rebound, so a later bind of the same path hits the cache.
                                Bitmap roundBitmap = createRoundBitmap(bitmap, picSize, picSize, picDeletePadding);
                                picCache.put(data, new SoftReference<Bitmap>(roundBitmap));
                                // Sets the image only if the view still carries this path.
                                if (data.equals(view.getTag(R.id.iv_feedback_pic))) {
                                    view.setImageBitmap(roundBitmap);
                                }
                    }
                }

                        @Override
                        public void onFailure(Throwable error) {
                }
                    });
                }

            }

                // The image and the delete icon share the position, and the click listener tells
                // them apart by view id.
                delegateAdapter.bindClickListener(position, holder.findView(R.id.iv_feedback_pic));
                delegateAdapter.bindClickListener(position, holder.findView(R.id.iv_feedback_delete));
        }

        @Override
        public int getLayoutRes(int viewType) {
            return R.layout.item_feedback_pic;
            }

        // Scales the source through a shader matrix to width by height and draws a rounded
        // rectangle of the given radius into a new ARGB_8888 bitmap; a null source throws.
        // Example: a 400×200 source into 100×100 gives scale factors 0.25 and 0.5.
        private Bitmap createRoundBitmap(Bitmap bitmap, int width, int height, int radius) {
            if (bitmap == null) {
                throw new NullPointerException("Bitmap can't be null");
            }
            float sx = width*1.0f/bitmap.getWidth();
            float xy = height*1.0f/bitmap.getHeight();

            Matrix matrix = new Matrix();
            matrix.setScale(sx, xy);
            BitmapShader paintShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            paintShader.setLocalMatrix(matrix);
            Bitmap bitmapRound = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmapRound);
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setShader(paintShader);
            canvas.drawRoundRect(new RectF(0, 0, width, width), radius, radius, paint);
            return bitmapRound;
        }
    };
}
