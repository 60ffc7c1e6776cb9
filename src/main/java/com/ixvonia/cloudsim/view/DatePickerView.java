/*
 * Shows a two-step date-range picker: a dialog holds year, month and day wheels, and the user
 * picks a start date, presses next, then picks an end date and confirms. Each wheel listener
 * writes into either the start or the end fields, chosen by mState. syncCurrentDate then copies
 * the active step's date into the current fields, which refreshWheels and the day-list lookup
 * read. showDialog builds the dialog from a layout, finds the picker inside it and calls
 * setDateRange, which touches views bound in onFinishInflate and so must run after inflation. On
 * confirm the end date may not be before the start date; otherwise a toast is shown and the dialog
 * stays open.
 */
package com.ixvonia.cloudsim.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvonia.cloudsim.R;
import com.ixvonia.cloudsim.utils.AppLogger;
import com.ixvonia.cloudsim.utils.ScreenUtils;
import com.ixvonia.cloudsim.utils.ToastUtil;

import java.util.ArrayList;
import java.util.Calendar;

public class DatePickerView extends LinearLayout implements View.OnClickListener {
    private final String TAG = "DatePickerView";
    private final int maxMonth = 12;
    private final int maxDate = 31;

    /**
     * mState picks which of the start or end fields the wheels edit; a new picker begins on the
     * start step.
     */
    private final int stateStart = 0;
    private final int stateEnd = 1;
    private int mState = stateStart;

    /**
     * Months and days are 1-based; a negative value in any start or end field marks that date as
     * unset, and syncCurrentDate replaces it with today.
     */
    private int startYear;
    private int startMonth;
    private int startDate;

    private int endYear;
    private int endMonth;
    private int endDate;

    private Context mContext;
    private int pickerHeight;

    private DatePickerView pickerView;
    private TextView titleView;
    private TextView cancelView;
    private TextView nextOkView;
    private TextView upStepView;
    private WheelView yearWheel;
    private WheelView monthWheel;
    private WheelView dateWheel;

    // init list
    private ArrayList<String> yearList;
    private ArrayList<String> monthList;
    private ArrayList<String> dateList31;
    private ArrayList<String> dateList30;
    private ArrayList<String> dateList29;
    private ArrayList<String> dateList28;

    /**
     * Year of wheel item 0; the wheel listeners turn indices into years with it, while init and
     * refreshWheels use the literal 2005, so the two must stay equal.
     */
    private final int baseYear = 2005;

    private OnDateSelectedListener listener;
    private Dialog mDialog;

    public interface OnDateSelectedListener {
        void onDateSelected(int startYear, int startMonth, int startDate, int endYear, int endMonth, int endDate);
    }

    public DatePickerView(Context context) {
        super(context);
        init(context);
    }

    public DatePickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DatePickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }
    public DatePickerView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context){
        mContext = context;
        pickerHeight = getResources().getDimensionPixelSize(R.dimen.datepicker_height);
        Calendar c = Calendar.getInstance();
        startYear = c.get(Calendar.YEAR);
        startMonth = c.get(Calendar.MONTH) + 1;
        startDate = c.get(Calendar.DAY_OF_MONTH);

        // years from 2005 up to five years after the current one
        int yearCount = startYear - 2005 + 1 + 5;
        // For a current year of 2024 this gives 2024 - 2005 + 1 + 5 = 25 entries, "2005" through
        // "2029".
        yearList = new ArrayList<>();
        for(int i =0;i<yearCount;i++){
            String year = Integer.toString(i+2005);
            yearList.add(year);
        }
        monthList = new ArrayList<>();
        for(int i=1;i<=maxMonth;i++){
            // Zero-padded to two digits, so the list runs "01" to "12".
            String month = String.format("%02d", i);
            monthList.add(month);
        }
        dateList31 = new ArrayList<>();
        dateList30 = new ArrayList<>();
        dateList28 = new ArrayList<>();
        dateList29 = new ArrayList<>();
        // day lists for months of 31, 30, 29 and 28 days
        for(int i =1;i<=maxDate;i++){
            String date = String.format("%02d", i);
            dateList31.add(date);
            // Each shorter list is a prefix of dateList31, so dateList28 holds "01" to "28";
            // getDaysOfMonth hands out these shared instances rather than copies.
            if (i <= 30 ) {
                dateList30.add(date);
            }
            if (i <= 29 ) {
                dateList29.add(date);
            }
            if (i <= 28 ) {
                dateList28.add(date);
            }
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        pickerView = findViewById(R.id.dpv);
        titleView = findViewById(R.id.tv_title);
        cancelView = findViewById(R.id.tv_cancel);
        nextOkView = findViewById(R.id.tv_next_ok);
        upStepView = findViewById(R.id.tv_upstep);
        yearWheel = findViewById(R.id.wv_year);
        monthWheel = findViewById(R.id.wv_month);
        dateWheel = findViewById(R.id.wv_date);
        // The previous-step button is hidden because the start step has no step before it.
        upStepView.setVisibility(GONE);
        cancelView.setOnClickListener(this);
        nextOkView.setOnClickListener(this);
        upStepView.setOnClickListener(this);
        yearWheel.setOnWheelViewListener(yearListener);
        monthWheel.setOnWheelViewListener(monthListener);
        dateWheel.setOnWheelViewListener(dateListener);

        // With an offset of 2, the index the listeners receive includes the padding, which is why
        // each listener subtracts getOffset(); setSeletion takes the plain zero-based index.
        yearWheel.setOffset(2);
        monthWheel.setOffset(2);
        dateWheel.setOffset(2);
        // Right after inflation the start fields hold today's date from init, so the wheels open
        // on today.
        refreshWheels();
    }

    /**
     * For a current date of 2024/03/15 the selections become year index 19, month index 2 and day
     * index 14.
     */
    private void refreshWheels(){
        syncCurrentDate();
        yearWheel.setItems(yearList);
        yearWheel.setSeletion(currentYear -2005);
        monthWheel.setItems(monthList);
        monthWheel.setSeletion(currentMonth - 1);
        // The month's day list is installed before the day selection is set, so the index falls
        // inside the list for that month.
        dateWheel.setItems(getDaysOfMonth(currentYear, currentMonth));
        dateWheel.setSeletion(currentDate - 1);
        Log.i(TAG, (currentYear -2005)+":"+currentMonth+":"+(currentDate - 1));
    }

    private int currentYear;
    private int currentMonth;
    private int currentDate;
    // copies the date of the step being edited (start or end) into the current fields
    private void syncCurrentDate(){
        // Replacing unset values here keeps the wheel indices in refreshWheels from going
        // negative.
        if(startYear < 0 || startMonth < 0 || startDate < 0 ){
            Calendar c = Calendar.getInstance();
            startYear = c.get(Calendar.YEAR);
            startMonth = c.get(Calendar.MONTH) + 1;
            startDate = c.get(Calendar.DAY_OF_MONTH);
        }
        currentYear = startYear;
        currentMonth = startMonth;
        currentDate = startDate;
        // The start values are copied first and then overwritten, so the current fields follow the
        // end date only on the end step.
        if(mState == stateEnd){
            if(endYear < 0 || endMonth < 0 || endDate < 0 ){
                Calendar c = Calendar.getInstance();
                endYear = c.get(Calendar.YEAR);
                endMonth = c.get(Calendar.MONTH) + 1;
                endDate = c.get(Calendar.DAY_OF_MONTH);
            }
            currentYear = endYear;
            currentMonth = endMonth;
            currentDate = endDate;
        }
    }



    private WheelView.OnWheelViewListener yearListener = new WheelView.OnWheelViewListener() {
        @Override
        public void onSelected(int index, String item) {
            super.onSelected(index, item);
            Log.i(TAG, "onSelected:" + item + ":" + index);
            if(mState == stateStart) {
                // With offset 2, index 21 gives 21 - 2 + 2005 = 2024.
                startYear = index - yearWheel.getOffset() + baseYear;
            }else{
                endYear = index - yearWheel.getOffset() + baseYear;
            }
            // The current fields are re-synced after the write so the day-list lookup below sees
            // the newly chosen year.
            syncCurrentDate();
            ArrayList<String> newList = getDaysOfMonth(currentYear, currentMonth);
            int oldSize = dateWheel.size();
            // The day list is swapped only when its length changes, for example February going
            // from 2024 (29 days) to 2023 (28 days); the day then resets to 01, otherwise the
            // chosen day is kept.
            if (newList.size() != oldSize) {
                Log.i(TAG, "newList:" + newList.size() + " mWvDate.size():" + dateWheel.size());
                dateWheel.setItems(newList);
                dateWheel.setSeletion(0);
                if(mState == stateStart) {
                    startDate = 1;
                }else{
                    endDate = 1;
                }
            }
        }
    };

    private WheelView.OnWheelViewListener monthListener = new WheelView.OnWheelViewListener() {
        @Override
        public void onSelected(int index, String item) {
            super.onSelected(index, item);
            Log.i(TAG, "onSelected:" + item + ":" + index);
            if(mState == stateStart) {
                // With offset 2, index 4 gives month 4 - 2 + 1 = 3.
                startMonth = index - monthWheel.getOffset() + 1;
            }else{
                endMonth = index - monthWheel.getOffset() + 1;
            }
            syncCurrentDate();
            ArrayList<String> newList = getDaysOfMonth(currentYear, currentMonth);
            int oldSize = dateWheel.size();
            if (newList.size() != oldSize) {
                Log.i(TAG, "newList:" + newList.size() + " mWvDate.size():" + dateWheel.size());
                dateWheel.setItems(newList);
                dateWheel.setSeletion(0);
                if(mState == stateStart) {
                    startDate = 1;
                }else{
                    endDate = 1;
                }
            }
        }
    };

    private WheelView.OnWheelViewListener dateListener = new WheelView.OnWheelViewListener() {
        @Override
        public void onSelected(int index, String item) {
            super.onSelected(index, item);
            if(mState == stateStart) {
                // The day is derived the same way as the month: index minus offset plus one.
                startDate = index - dateWheel.getOffset() + 1;
            }else{
                endDate = index - dateWheel.getOffset() + 1;
            }
            AppLogger.infoMsgWithTag(TAG, "mState:"+mState+" startDate:"+startDate+" endDate :"+endDate);
            syncCurrentDate();
        }
    };

    /**
     * Uses the Gregorian leap rule: 2024 and 2000 get 29 days, 1900 and 2023 get 28. The returned
     * list is shared across calls, so callers must not change it.
     */
    private ArrayList<String> getDaysOfMonth(int year,int month){
        ArrayList<String> newList = dateList28;
        if(month == 1
                || month == 3
                || month == 5
                || month == 7
                || month == 8
                || month == 10
                || month == 12){
            newList = dateList31;
        }else if( month == 4
                || month == 6
                || month == 9
                || month == 11){
            newList = dateList30;
        }else{
            if(year%4 == 0 && year%100 != 0
                    || year%400 == 0){
                newList = dateList29;
            }else{
                newList = dateList28;
            }
        }

        return newList;
    }

    /**
     * Resets the picker to the start step and loads the given dates; it needs onFinishInflate to
     * have bound titleView and the wheels first.
     */
    public void setDateRange(
            OnDateSelectedListener listener,
            int startYear,int startMonth,int startDate,
            int endYear,int endMonth,int endDate,
            Dialog dialog){
        this.startYear = startYear;
        this.startMonth = startMonth;
        this.startDate = startDate;
        this.endYear = endYear;
        this.endMonth = endMonth;
        this.endDate = endDate;
        this.mDialog = dialog;
        this.mState = stateStart;
        refreshWheels();
        this.listener = listener;
        titleView.setText(R.string.start_date);
        nextOkView.setText(R.string.next_step);
    }

    /**
     * Starts on today and passes -1 for the end fields, so the end step also opens on today.
     */
    public static void showDefaultDialog(Context context, OnDateSelectedListener listener){
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH) + 1;
        int date = c.get(Calendar.DAY_OF_MONTH);
        showDialog(context,
                listener,
                year,month,date,
                -1,-1,-1);
    }

    public static void showDialog(Context context, OnDateSelectedListener listener,
                                  int startYear,int startMonth,int startDate,
                                  int endYear,int endMonth,int endDate){
        // The listener is rejected here because onClick calls it later without a null check.
        if(listener == null){
            throw new RuntimeException("onDateSeleted not null ");
        }
        final Dialog dialog = new Dialog(context, R.style.Dialog_xiaomi);
        dialog.setContentView(R.layout.view_datpicker1);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // The back key closes the dialog on key-down only; returning false leaves the
                // event unconsumed.
                if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN){
                    dialog.dismiss();
                    AppLogger.traceMsg("DatePickerView  onkeyDown "+keyCode+" "+event.getAction());
                }
                return false;
            }
        });


        // The dialog layout must contain a DatePickerView with id dpv, and its range is set before
        // the dialog is shown.
        DatePickerView datePickerView = dialog.findViewById(R.id.dpv);
        datePickerView.setDateRange(listener,startYear,startMonth,startDate,endYear,endMonth,endDate,dialog);

        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Width is the screen width minus the small margin on both sides; verticalMargin is that
        // margin as a fraction of screen height, e.g. 16 px on a 1920 px screen gives about
        // 0.0083.
        lp.width = ScreenUtils.getScreenWidth() - context.getResources().getDimensionPixelSize(R.dimen.small_margin)*2;
        lp.verticalMargin = ((float)context.getResources().getDimensionPixelSize(R.dimen.small_margin))/ScreenUtils.getScreenHeight();
        dialog.getWindow().setAttributes(lp);
        dialog.getWindow().setGravity(Gravity.BOTTOM|Gravity.CENTER);
        dialog.show();
    }

    /**
     * mDialog must already be set through setDateRange or setDialog before this is called.
     */
    public void dismissDialog() {
        mDialog.dismiss();
    }

    public void setDialog(Dialog dialog){
        this.mDialog = dialog;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_cancel:
                dismissDialog();
                break;
            case R.id.tv_next_ok:
                AppLogger.infoMsgWithTag(TAG,
                        "startYear:"+startYear+" startMonth :"+startMonth+" startDate :"+startDate+" " +
                                "endYear :"+endYear+" endMonth :"+endMonth+" endDate :"+endDate);
                // The first press moves to the end step and reloads the wheels with the end date;
                // the start values stay as picked.
                if(mState == stateStart){
                    mState = stateEnd;
                    titleView.setText(R.string.end_date);
                    nextOkView.setText(R.string.confirm);
                    upStepView.setVisibility(VISIBLE);
                    refreshWheels();
                }else{
                    // A start of 2024/03/15 with an end of 2024/03/15 passes, since equal dates
                    // are allowed; an end of 2024/03/14 fails and leaves the user on the end step.
                    boolean isqualified = false;
                    if(endYear > startYear||
                            endYear == startYear && endMonth >startMonth||
                            endYear == startYear && endMonth == startMonth &&
                                    endDate >= startDate){
                        isqualified = true;
                    }
                    if(isqualified) {
                        Log.i(TAG, startYear + "/" + startMonth + "/" + startDate + " - " + endYear + "/" + endMonth + "/" + endDate);
                        listener.onDateSelected(startYear, startMonth, startDate, endYear, endMonth, endDate);
                        dismissDialog();
                    }else{
                        ToastUtil.showLongToastRes(R.string.flow_query_startdate_greater);
                    }
                }
                break;
            // Goes back to the start step and reloads the wheels from the stored start date; the
            // end values already picked are kept.
            case R.id.tv_upstep:
                upStepView.setVisibility(GONE);
                titleView.setText(R.string.start_date);
                nextOkView.setText(R.string.next_step);
                mState = stateStart;
                refreshWheels();
                break;
        }
    }
}
