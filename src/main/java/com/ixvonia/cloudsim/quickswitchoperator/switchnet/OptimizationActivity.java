/*
 * Lets the user manually move the cloud SIM to one of three operators, identified by the codes 0,
 * 1 and 2 held in the type_ constants, and shows the switch's progress on screen. On start, the
 * activity reads the operator in use into nowPhoneType and asks the server through queryChangeNet
 * whether a switch is allowed. The answer enables or greys out the three buttons through
 * initDataView and the canChose flags. Confirming a button calls OperatorsManager.selectOperator,
 * shows a spinner in that button's place and posts delayed mHandler messages, including a 480 s
 * timeout. EventBus events delivered on the main thread then post success or failure to mHandler,
 * which restores the buttons; isStartSwitchCard marks a running switch, and mBottomBtnDialog holds
 * the dialog currently shown.
 */
package com.ixvonia.cloudsim.quickswitchoperator.switchnet;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.ixvonia.cloudsim.R;
import com.ixvonia.cloudsim.base.BaseActivity;
import com.ixvonia.cloudsim.config.UserInfo;
import com.ixvonia.cloudsim.constant.NormalConst;
import com.ixvonia.cloudsim.http.CloudApi;
import com.ixvonia.cloudsim.http.ProgressSubscriber;
import com.ixvonia.cloudsim.http.RxTransformers;
import com.ixvonia.cloudsim.notify.NotifyHelper;
import com.ixvonia.cloudsim.quickswitchoperator.OperatorsManager;
import com.ixvonia.cloudsim.quickswitchoperator.QuickSwitchMessage;
import com.ixvonia.cloudsim.service.simservice.CloudSimState;
import com.ixvonia.cloudsim.service.simservice.CloundSimEvent;
import com.ixvonia.cloudsim.ui.QueryUsingGoods.UsingGoodsInfo;
import com.ixvonia.cloudsim.utils.AppLogger;
import com.ixvonia.cloudsim.utils.CardSwitchGuard;
import com.ixvonia.cloudsim.utils.DeviceInfo;
import com.ixvonia.cloudsim.utils.DialogUtils;
import com.ixvonia.cloudsim.utils.MtaTracker;
import com.ixvonia.cloudsim.utils.SerialNumberUtil;
import com.ixvonia.cloudsim.utils.SwitchDialogBuilder;
import com.ixvonia.cloudsim.utils.ToastUtil;
import com.ixvonia.cloudsim.view.LoadingDialog;
import com.ixvonia.cloudsim.ui.personal.flow.ProgressView;

import de.greenrobot.event.EventBus;

/**
 * 手动切换运营商优化界面
 */
public class OptimizationActivity extends BaseActivity implements View.OnClickListener {
    private static final String USER_SELECT_OPERATOR = "USER_SELECT_OPERATOR";
    /**
     * 480000 ms is 8 minutes. It is posted as SWITCHOPERATOR_UI_TIME_OUT_WHAT when a switch
     * starts, and removed on success, on either error path and on a code 13 reply.
     */
    public static final long SWITCHOPERATOR_UI_TIME_OUT = 480000; //480s
    public static final int SWITCHOPERATOR_UI_TIME_OUT_WHAT = 1;
    /**
     * True from the moment beginView runs until success, failure or timeout. While it is true, the
     * back key is blocked and success events are acted on.
     */
    private Boolean isStartSwitchCard = false;
    /**
     * The same numbers travel to and from OperatorsManager as the strings "0", "1" and "2".
     * getUsedOperators uses 3 for any other answer.
     */
    public static final int type_yidong = 0;
    public static final int type_liantong = 1;
    public static final int type_dianxin = 2;
    private int type = type_liantong ;
    private  TextView tvDx,tvLt,tvYd,tvMsg;
    /**
     * Highest progress code seen so far in type 3 events. It starts at -1 so that the first code
     * of 0 or more passes the check, and it is reset to -1 once progress goes past 98.
     */
    private int present = -1;
    private int nowPhoneType = 0 ;//当前运营商
    public  static final  int SWITCH_NET_SUCCESS = 20 ;//显示切换成功
    public  static final  int SWITCH_NET_SHOW_REMIND_SEARCH = 17 ;//显示提示
    public  static final  int SWITCH_NET_SHOW_REMIND_SEARCH_BIG = 18 ;//显示提示
    /**
     * Time at which a code 14 reply of "0" arrived; it stays 0 until then. Success signals that
     * arrive within 15 * NormalConst.ONE_SECOND of this time are ignored.
     */
    private long getResultTime ;
    public  static final  int SWITCH_NET_SHOW_REMIND_BEST_NET = 19 ;//显示提示当前无运行商
    private ProgressView loadYd ,loadLt,loadDx ;
    private Button mBtnSetCommon ;
    private Dialog mBottomBtnDialog ;
    private LoadingDialog mLoadingDialog;
    public static final int SWITCH_NET_FAILED = 21  ;//显示失败
    /**
     * Gate the three operator buttons in onClick. initDataView sets them, and beginView and
     * endView clear them all.
     */
    private  boolean canChoseDx ,canChoseYd,canChoseLt ;
    /**
     * Set true when the success message is handled, then set false again by endView(..., true) in
     * the same case.
     */
    private boolean  isSwitchSuccess = false   ;

    @Override
    public void setActionBar() {
        setActivityTitle(R.string.manual_optimization);
    }

    /**
     * Created on the thread that builds the activity, so delayed messages run on the UI thread.
     * Both the success and failure results are posted here with a 2 s delay.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(@Nullable Message msg) {
            // A null message is ignored entirely, including the call to super.handleMessage.
            if(msg!=null){
                switch (msg.what) {
                    // Re-reads the operator in use and compares it with the one the user
                    // confirmed. If they differ, a toast is shown. endView then marks the operator
                    // now in use and leaves every button unselectable.
                    case SWITCH_NET_SUCCESS:
                        AppLogger.traceMsg("switch operator showSuccess");
                        isSwitchSuccess  = true   ;
                        getUsedOperators();
                        if(nowPhoneType != chosePhoneType){
                            ToastUtil.showLongToast(getString(R.string.change_network_fail));
                        }
                        endView(nowPhoneType ,true );
                        break;
                    // Both failure codes end in showErrorDialog(String), with the same text.
                    case SWITCH_NET_FAILED :
                        AppLogger.traceMsg("switch operator showFail");
                        showErrorDialog(getString(R.string.change_network_back_fail));
                        break ;
                    case SWITCH_NET_SHOW_REMIND_BEST_NET :
                        AppLogger.traceMsg("switch operator BEST_NET showFail");
                        showErrorDialog(getString(R.string.change_network_back_fail));
                        break ;
                    // The flag is cleared before doTimeOut so that the back key can close the
                    // screen once the timeout dialog is up.
                    case SWITCHOPERATOR_UI_TIME_OUT_WHAT :
                        AppLogger.traceMsg("switch operator UI time out");
                        isStartSwitchCard = false;
                        doTimeOut();
                        break ;
                }
                super.handleMessage(msg);
            }
        }
    } ;


    @Override
    protected void initData(Bundle savedInstanceState) {
        // getUsedOperators must run before queryChange, because the request sends nowPhoneType and
        // the reply styles the buttons around it.
        NotifyHelper.getInstance().clearNotification();
        getUsedOperators();//获取当前运营商
        queryChange();//查询运营商的在用状态
        setSupportSlideBack(false);
    }

    /**
     * 获取当前运营商
     */
    private void getUsedOperators() {
        // Maps the string from OperatorsManager to an operator code. For example, "1" gives
        // type_liantong. A null is treated as "", and "", like any other unmatched value, gives 3.
        String usedOperators = OperatorsManager.getInstance().queryUsedOperators();
        AppLogger.traceMsg(  "UsedOperators:  "+usedOperators +" "    );
        if(usedOperators==null){
            usedOperators="";
        }
        if(usedOperators.equals("0")){
            nowPhoneType = type_yidong ;
        }else if(usedOperators.equals("1")) {
            nowPhoneType = type_liantong ;
        }else if(usedOperators.equals("2")) {
            nowPhoneType = type_dianxin ;
        }else{
            nowPhoneType = 3 ;
        }
    }

    @Override
    protected void initEvent() {

    }

    @Override
    protected void initView()       {
        // Registration here pairs with unregister in onDestroy. It routes events to the three
        // onEventMainThread overloads below.
        EventBus.getDefault().register(this);
        tvDx = findViewById(R.id.tv_dx_switch);  //默认状态
        tvDx.setOnClickListener(this);
        tvYd = findViewById(R.id.tv_yd_switch);  //默认状态
        tvYd.setOnClickListener(this);
        tvLt = findViewById(R.id.tv_lt_switch);  //默认状态
        tvLt.setOnClickListener(this);
        loadYd  = findViewById(R.id.load_yd) ;
        loadLt  = findViewById(R.id.load_lt) ;
        loadDx  = findViewById(R.id.load_dx) ;
        tvMsg  = findViewById(R.id.tv_msg) ;
        mBtnSetCommon = findViewById(R.id.btn_set_common);
        mBtnSetCommon.setOnClickListener(this);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_optimization;
    }

    @Override
    public void onClick(View v) {
        // Taps on an operator button do nothing unless its canChose flag is true. This covers a
        // running switch, a finished switch and a server that refused switching.
        switch (v.getId()) {
            case R.id.tv_dx_switch :
                if( canChoseDx == true ) showMsgDialog(type_dianxin);
                break ;
            case R.id.tv_yd_switch :
                if( canChoseYd == true ) showMsgDialog(type_yidong);
                break ;
            case R.id.tv_lt_switch:
                if( canChoseLt== true ) showMsgDialog(type_liantong);
                break ;
            case R.id.btn_set_common:
                setCommonChose();
                break;
        }
    }

    private void setCommonChose(){
        // The choice index goes to setCommon, which forwards it as a string; for example, 1
        // becomes "1". The preselected item is 0.
        DialogUtils.showSimSelectDialog3(this, "选择常用运营商", "中国移动", "中国联通", "中国电信", 0, new DialogUtils.SimSelectCallback() {
            @Override
            public void onClickYes(int which) {
                ToastUtil.showLongToast("设置已下发，短时间内下发指令只有第一次生效，实际启动连接的运营商以服务结果为准。");
                setCommon(which);
            }
        });

    }

    /**
     * Styles the buttons around operatorType. The current operator always gets style 2 (used).
     * With enabale false, the other buttons get style 1 and all three flags are cleared. With
     * enabale true, the others get style 0 and become selectable. For example, operatorType 1 with
     * true leaves tvLt used and tvDx and tvYd selectable. An unknown operator (3) gives every
     * button style 1 when disabled, or style 0 and selectable when enabled.
     */
    private void initDataView(int operatorType  ,boolean enabale){
        if( enabale == false){
            if(operatorType ==  type_yidong ){
                setTvBackground(2, tvYd);
                setTvBackground(1, tvDx);
                setTvBackground(1, tvLt);
            }
            else  if(operatorType ==  type_liantong ){
                setTvBackground(2, tvLt );
                setTvBackground(1, tvDx);
                setTvBackground(1, tvYd);
            }
            else  if(operatorType ==  type_dianxin ){
                setTvBackground(2, tvDx);
                setTvBackground(1, tvYd);
                setTvBackground(1, tvLt);
            }else{
                setTvBackground(1, tvYd);
                setTvBackground(1, tvLt);
                setTvBackground(1, tvDx);
            }
            canChoseYd = false  ;
            canChoseDx = false  ;
            canChoseLt = false  ;
        }else{
            if(operatorType ==  type_yidong ){
                setTvBackground(2, tvYd );
                setTvBackground(0, tvDx);
                setTvBackground(0, tvLt);
                canChoseYd = false  ;
                canChoseDx = true  ;
                canChoseLt = true  ;
            }
            else  if(operatorType ==  type_liantong ){
                setTvBackground(2, tvLt );
                setTvBackground(0, tvDx);
                setTvBackground(0, tvYd);
                canChoseLt = false;
                canChoseDx = true;
                canChoseYd = true;

            }
            else  if(operatorType ==  type_dianxin ){
                setTvBackground(2, tvDx);
                setTvBackground(0, tvYd);
                setTvBackground(0, tvLt);
                canChoseDx = false ;
                canChoseYd = true ;
                canChoseLt = true ;
            }else{
                setTvBackground(0, tvYd);
                setTvBackground(0, tvLt);
                setTvBackground(0, tvDx);
                canChoseDx = true ;
                canChoseYd = true ;
                canChoseLt = true ;
            }
        }
    }

    /**
     * Style codes: 1 is the grey look with the switch label, 0 is the pressable selector, and 2 is
     * the used look with a muted colour and the used label. Any other value leaves the view
     * unchanged.
     */
    private void setTvBackground(int type,TextView textView){
        if(type == 1){
            textView.setBackground(getResources().getDrawable(R.drawable.btn_pay_gray));
            textView.setTextColor(getResources().getColor(R.color.white));
            textView.setText(R.string.switch_btn);
        } else if(type == 0){
            textView.setBackground(getResources().getDrawable(R.drawable.selector_opitization));
            textView.setTextColor(getResources().getColor(R.color.white));
            textView.setText(R.string.switch_btn);
        } else if( type == 2){
            textView.setBackground(getResources().getDrawable(R.drawable.btn_skip_gray));
            textView.setTextColor(getResources().getColor(R.color.auxiliary_text_color));
            textView.setText(R.string.switch_btn_used);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, @org.jetbrains.annotations.Nullable KeyEvent event) {
        // Keys other than back get the default handling. A back ACTION_DOWN is consumed: while a
        // switch runs it only shows a toast, otherwise it clears the speed-test flag and
        // finishes. Key events without ACTION_DOWN still clear the flag before passing up.
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        if(event!=null && event.getAction() == KeyEvent.ACTION_DOWN) {
            AppLogger.traceMsg("ACTION_DOWN isStartSwitchCard:  "+isStartSwitchCard);
            if(isStartSwitchCard == true){
                ToastUtil.showLongToastRes(R.string.canot_break);
            }else{
                UserInfo.getInstance().setSwitchNetTestingSpeed(false);
                finish();
            }
            return  true ;
        }
        UserInfo.getInstance().setSwitchNetTestingSpeed(false);
        return super.onKeyDown(keyCode, event);
    }
    /**
     * Locks all three buttons, swaps the chosen button for its ProgressView, greys the other two
     * and hides the action bar. It also records tracking event event181 with the operator's label.
     * For a value outside 0 to 2, only the flags, isStartSwitchCard and the action bar change.
     */
    private void beginView(int type){
        isStartSwitchCard = true;
        canChoseDx = false ;
        canChoseLt = false ;
        canChoseYd = false ;
        if(type == type_yidong){
            MtaTracker.trackEvent(this, "event181","中国移动");    //  统计切换
            tvYd.setVisibility(View.GONE);
            loadYd.setVisibility(View.VISIBLE);
            setTvBackground(1, tvLt);
            setTvBackground(1, tvDx);
        } else if(type == type_liantong ) {
            MtaTracker.trackEvent(this, "event181","中国联通");    //  统计切换
            tvLt.setVisibility(View.GONE);
            loadLt.setVisibility(View.VISIBLE);
            setTvBackground(1, tvYd);
            setTvBackground(1, tvDx);
        } else if(type == type_dianxin) {
            MtaTracker.trackEvent(this, "event181","中国电信");    //  统计切换
            tvDx.setVisibility(View.GONE);
            loadDx.setVisibility(View.VISIBLE);
            setTvBackground(1, tvYd);
            setTvBackground(1, tvLt);
        }
        setActionBarVisibility(View.GONE );
    }


    /**
     * Undoes beginView's visibility changes, then styles operatorType as used and the others as
     * grey. Every flag is left false, so no further switch can be started from this screen. If
     * operatorType is 3, no branch matches and the buttons keep their previous style.
     */
    private void endView(int operatorType ,boolean enable){
        loadYd.setVisibility(View.GONE);
        loadLt.setVisibility(View.GONE);
        loadDx.setVisibility(View.GONE);
        tvYd.setVisibility(View.VISIBLE);
        tvLt.setVisibility(View.VISIBLE);
        tvDx.setVisibility(View.VISIBLE);
        canChoseYd = false ;
        canChoseLt = false ;
        canChoseDx = false ;
        setActionBarVisibility(View.VISIBLE );
        if(operatorType == type_yidong){
            setTvBackground(2, tvYd);
            setTvBackground(1, tvDx);
            setTvBackground(1, tvLt);
        }else if(operatorType == type_dianxin){
            setTvBackground(2, tvDx);
            setTvBackground(1, tvYd);
            setTvBackground(1, tvLt);
        }else if(operatorType == type_liantong){
            setTvBackground(2, tvLt);
            setTvBackground(1, tvDx);
            setTvBackground(1, tvYd);
        }
        if(enable == true ){
            isSwitchSuccess  = false   ;
        }
    }

    /**
     * The operator code is sent to OperatorsManager as a decimal string.
     */
    private  void  setCommon(int perator){
        AppLogger.traceMsg("send setCommon setCommonPerator");
        OperatorsManager.getInstance().setFrequentlyOperator(perator+"");
    }


    /**
     * Only schedules the message. The running flag and the timeout are cleared later, in
     * showErrorDialog(String), when the message is handled.
     */
    private void switchCardFailView(){
        mHandler.sendEmptyMessageDelayed(SWITCH_NET_FAILED ,2000 );
    }

    /**
     * Clearing the flag first means that a second success signal (CloundSimEvent type 2 or
     * CloudSimState 3) arriving before new progress finds isStartSwitchCard false and posts
     * nothing more. Removing the timeout stops the 480 s dialog from appearing after success.
     */
    private void switchCardSuccessView(){
        isStartSwitchCard = false ;
        mHandler.removeMessages(SWITCHOPERATOR_UI_TIME_OUT_WHAT);
        mHandler.sendEmptyMessageDelayed(SWITCH_NET_SUCCESS ,2000 );
    }

    /**
     * The choice is stored in chosePhoneType before the dialog is built, because the positive
     * listener reads that field rather than the parameter.
     */
    private  void  showMsgDialog(final int operatorType){
        chosePhoneType = operatorType ;
        clearDialog(); //清除弹框
        mBottomBtnDialog = DialogUtils.showLinkTextQaDialog(this, new SwitchDialogBuilder()
                .setCancelable(true)
                .setTitle(getString(R.string.title_activity_upgrade_hints))
                .setMsg(getString(R.string.manual_switch_explain))
                .setNegativeText(getString(R.string.cancel))
                .setPositiveText(getString(R.string.keep_continue))
                .setNegativeListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //取消
                    }
                }).setPositiveListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //继续
                        if (CardSwitchGuard.instance.canSwitchCard()) {
                            // When CardSwitchGuard.instance.canSwitchCard() returns true, the
                            // listener returns here and no switch is started.
                            return;
                        }
                        AppLogger.traceMsg(   " 换网最大次数："+OperatorsManager.getInstance().isMaxSwitchCount()  );
                        // Once the switch limit is reached, the confirmation dialog is replaced by
                        // a one-button dialog that closes the activity.
                        if(   OperatorsManager.getInstance().isMaxSwitchCount() == true  ){
                            clearDialog(); //清除弹框

                            SwitchDialogBuilder builder = new SwitchDialogBuilder()
                                    .setCancelable(true)
                                    .setTitle(getString(R.string.kindly_reminder))
                                    .setMsg(getString(R.string.max_limit_tips))
                                    .setPositiveText(getString(R.string.return_home));

                            mBottomBtnDialog = DialogUtils.showOneBtnDialog(OptimizationActivity.this, builder, new DialogUtils.ClickCallback() {
                                @Override
                                public void onClick() {
                                    finish();
                                }
                            });
                        }else {
                            // Order of start-up: send the operator code, lock the buttons, show
                            // tip 0, then post messages 17 after 2 s and 18 after 60 s, plus the
                            // timeout after 480 s.
                            AppLogger.traceMsg(" start switchOperatorOptimization switch "+chosePhoneType);
                            OperatorsManager.getInstance().selectOperator(chosePhoneType + "");
                            beginView(chosePhoneType);
                            showSwitchTips(0);
                            mHandler.sendEmptyMessageDelayed(SWITCH_NET_SHOW_REMIND_SEARCH ,2000 );
                            mHandler.sendEmptyMessageDelayed(SWITCH_NET_SHOW_REMIND_SEARCH_BIG ,60 *1000 );
                            mHandler.sendEmptyMessageDelayed(SWITCHOPERATOR_UI_TIME_OUT_WHAT, SWITCHOPERATOR_UI_TIME_OUT);
                        }
                    }
                }));
        // The confirmation dialog can be dismissed by tapping outside it, unlike the error dialogs
        // below.
        mBottomBtnDialog.setCancelable(true);
        mBottomBtnDialog.setCanceledOnTouchOutside(true);
    }
    /**
     * Last operator confirmed in showMsgDialog. It is compared with nowPhoneType when success is
     * handled.
     */
    private  int chosePhoneType ;
    /**
     * 清除弹框
     */
    private void clearDialog() {
        if (mBottomBtnDialog != null) {
            mBottomBtnDialog.dismiss();
            mBottomBtnDialog = null;
        }
    }

    /**
     * Both branches build the same dialog, differing only in the order of the builder calls. The
     * positive button clears the speed-test flag and finishes the activity. Nothing is shown once
     * the activity is finishing, so no dialog is attached to a closing window. This method leaves
     * isStartSwitchCard unchanged.
     */
    private void showDialogs( int messageId ,int errorcode) {
        AppLogger.traceMsg("isStartSwitchCard "+isStartSwitchCard);
        if (isFinishing()) return;
        if(isStartSwitchCard ) {
            mBottomBtnDialog = DialogUtils.showLinkTextQaDialog(this,
                    new SwitchDialogBuilder()
                            .setTitle(getString(R.string.title_activity_upgrade_hints))
                            .setCancelable(true)
                            .setErrorCode(errorcode)
                            .setPositiveText(getString(R.string.reject))
                            .setMsg(getString(messageId))
                            .setPositiveListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    UserInfo.getInstance().setSwitchNetTestingSpeed(false);
                                    finish();
                                }
                            }));
            mBottomBtnDialog.setCancelable(true);
            mBottomBtnDialog.setCanceledOnTouchOutside(false);
        }else {
            mBottomBtnDialog = DialogUtils.showLinkTextQaDialog(this,
                    new SwitchDialogBuilder()
                            .setTitle(getString(R.string.title_activity_upgrade_hints))
                            .setCancelable(true)
                            .setErrorCode(errorcode)
                            .setMsg(getString(messageId))
                            .setPositiveText(getString(R.string.reject))
                            .setPositiveListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    UserInfo.getInstance().setSwitchNetTestingSpeed(false);
                                    finish();
                                }
                            }));
            mBottomBtnDialog.setCancelable(true);
            mBottomBtnDialog.setCanceledOnTouchOutside(false);
        }

    }

    /**
     * Shows a toast rather than a dialog. It re-reads the operator, restores the spinners and
     * buttons through endView with nothing selectable, ends the running state and cancels the
     * timeout.
     */
    private void showErrorDialog(String msg) {
        ToastUtil.showLongToast(msg);
        clearDialog();
        getUsedOperators();
        endView(nowPhoneType ,false );
        isStartSwitchCard = false;
        mHandler.removeMessages(SWITCHOPERATOR_UI_TIME_OUT_WHAT);
        tvMsg.setText(getString(R.string.change_net_back_msg));
    }
    /**
     * Used for error events and for the SIM turning off. initDataView only restyles the buttons;
     * it does not change the visibility set by beginView. The dialog shows errorCode, cannot be
     * dismissed by an outside tap, and its button finishes the activity.
     */
    private void showErrorDialog(int errorCode) {
        clearDialog();
        getUsedOperators();
        initDataView(nowPhoneType  ,false );
        setActionBarVisibility(View.VISIBLE );
        isStartSwitchCard = false;
        mHandler.removeMessages(SWITCHOPERATOR_UI_TIME_OUT_WHAT);
        mBottomBtnDialog = DialogUtils.showLinkTextQaDialog(this,
                new SwitchDialogBuilder()
                        .setTitle(getString(R.string.title_activity_upgrade_hints))
                        .setCancelable(true)
                        .setErrorCode(errorCode)
                        .setPositiveText(getString(R.string.reject))
                        .setMsg(getString(R.string.swtich_card_error))
                        .setPositiveListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                finish();
                            }
                        }));
        mBottomBtnDialog.setCancelable(true);
        mBottomBtnDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Event types, per the inline notes: 3 progress, 2 success, 4 error, 1 stop.
     */
    public void onEventMainThread(CloundSimEvent event) {
        AppLogger.traceMsg("onEventMainThread CloundSimEvent "+event.toString());
        if (event.getType() == 3) { //进度
            // Progress only moves forward. For example, with present at 40, a code of 70 sets
            // present to 70 and shows tip 7. A following code of 20 shows tip 5 and keeps present
            // at 70. A code of 99 or more shows tip 10 and resets present to -1, so the next code
            // starts a new run.
            if(event.getCode() >= present ){
                present = event.getCode() ;
                if( present>= 0 && present<= 34 ){
                    showSwitchTips(3);
                }else if(35<=present && present<=64 ){
                    showSwitchTips(6);
                }else if(65<=present && present<=74 ){
                    showSwitchTips(7);
                }else if(75<=present && present<=98 ){
                    showSwitchTips(8);
                }else  {
                    present = -1 ;
                    showSwitchTips(10);
                }
                // Any in-order progress event marks a switch as running, even one this screen did
                // not start.
                isStartSwitchCard = true ;
            }else{
                showSwitchTips(5);
            }
        } else if (event.getType() == 2) { //成功
            // Success is acted on only while a switch is running. For example, with getResultTime
            // set, an event 9 seconds' worth of ONE_SECOND later is ignored, while one 20 seconds'
            // worth later calls switchCardSuccessView.
            clearDialog();
            long endTime = System.currentTimeMillis() ;
            AppLogger.traceMsg(" onEventMainThread CloundSimEvent SUCCESS isHasCardForSwitch："+isStartSwitchCard+" currentTime: "+endTime    );
            if(isStartSwitchCard) {
                if(getResultTime != 0 && (endTime-getResultTime) <= (NormalConst.ONE_SECOND *15)  ){
                    AppLogger.traceMsg(  "get result time less 10 seconds, so do nothing because uservice delay 10 seconds to switch card difTime: "+(endTime-getResultTime)  );
                }else{
                    switchCardSuccessView();
                }
            }
        } else if (event.getType() == 4){ //错误
            //显示对话框
            showErrorDialog(event.getCode());
            AppLogger.traceMsg(" onEventMainThread CloundSimEvent ERROR "      );
        }else  if(event.getType() == 1) { //停止
            AppLogger.traceMsg(" onEventMainThread CloundSimEvent STOP "      );
        }

    }

    /**
     * The body is wrapped in a catch-all, so an exception from the UI calls is printed and not
     * passed on.
     */
    public void onEventMainThread(CloudSimState event) {
        AppLogger.traceMsg("onEventMainThread:CloudSimState " );
        try {
            int e = event.getState();
            AppLogger.traceMsg("onEventMainThread CloudSimState SimManagerState change state:"+ e);
            switch (e) {
                case 1: //关掉
                    AppLogger.traceMsg("onEventMainThread CloudSimState SimManagerState state off");
                    AppLogger.traceMsgWithTag("actionDisStart", "onEventMainThread(CloudSimState state)  state off");
                    // The SIM turning off is shown through the error dialog with code -1.
                    showErrorDialog(-1);
                    break;
                // Same success rule as CloundSimEvent type 2, including the 15-second window after
                // getResultTime.
                case 3: //工作中、
                    long endTime = System.currentTimeMillis() ;
                    AppLogger.traceMsg("onEventMainThread CloudSimState SimManagerState state on isHasCardForSwitch: "+isStartSwitchCard+" currentTime："+endTime    );
                    clearDialog();
                    if(isStartSwitchCard) {
                        if(getResultTime != 0 && (endTime-getResultTime) <= (NormalConst.ONE_SECOND *15)  ){
                            AppLogger.traceMsg(  "get result time less 10 seconds, so do nothing because uservice delay 10 seconds to switch card difTime: "+(endTime-getResultTime)  );
                        }else{
                            switchCardSuccessView();
                        }
                    }
                    break;
                // States 2 and 5, and any unlisted state, are only logged.
                case 2: //启动中
                    AppLogger.traceMsg("onEventMainThread CloudSimState SimManagerState state_turning_on");
                    break;
                case 5: //切网中
                    AppLogger.traceMsg("onEventMainThread CloudSimState SimManagerState state_switching");
                    break ;
                default:

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * A null msg becomes "", which in code 13 falls to the generic retry dialog and in code 14
     * counts as no card available.
     */
    public void onEventMainThread(QuickSwitchMessage quickSwitchMessage) {
        AppLogger.traceMsg("Optimizatio onEventMainThread: quickSwitchOperator :"+quickSwitchMessage.toString());
        int code = quickSwitchMessage.getCode() ;
        String msg =  quickSwitchMessage.getMsg() ;
        AppLogger.traceMsg("Optimizatio quickSwitchOperator msg: "+msg+" code: "+code);
        if(msg==null){
            msg ="" ;
        }
        switch (code) {
            case 13: //CODE_USER_SWITCH_CARD_ERROR_REP
                AppLogger.traceMsg("CODE_USER_SWITCH_CARD_ERROR_REP msg: "+msg);
                // Sub-codes "2" and "3" report failure after 2 s. Sub-codes "4", "5" and "6" show
                // the Wi-Fi, airplane-mode and in-call tip resources, and "7" is handled like the
                // UI timeout.
                if(msg.equals("2") || msg.equals("3")){
                    switchCardFailView();
                } else if(msg.equals("4")){
                    clearDialog();
                    showDialogs(R.string.switch_card_wifi_tips, code);
                } else if(msg.equals("5")){
                    clearDialog();
                    showDialogs(R.string.switch_card_airmode_tips, code);
                } else if(msg.equals("6")){
                    clearDialog();
                    showDialogs(R.string.switch_card_calling_tips, code);
                } else if(msg.equals("7")){
                    doTimeOut();
                } else {
                    clearDialog();
                    mBottomBtnDialog = DialogUtils.showErrorRetryDialog(this,
                            new SwitchDialogBuilder()
                                    .setCancelable(true)
                                    .setErrorCode(code)
                                    .setMsg(getString(R.string.swtich_card_error))
                                    .setPositiveText(getString(R.string.return_home)),
                            new DialogUtils.ClickCallback() {
                                @Override
                                public void onClick() {
                                    finish();
                                }
                            });
                }
                // Every code 13 branch, the "7" branch included, cancels the pending 480 s
                // timeout.
                mHandler.removeMessages(SWITCHOPERATOR_UI_TIME_OUT_WHAT);
                break;
            case 14: //CODE_USER_SWITCH_CARD_REP
                AppLogger.traceMsg(  "CODE_USER_SWITCH_CARD_REP: msg="+msg +",OperatorsManager=0"  );
                // "0" records getResultTime, which opens the 15-second window in which success
                // signals are ignored. Any other value is reported 2 s later through
                // SWITCH_NET_SHOW_REMIND_BEST_NET and showErrorDialog(String).
                if (msg.equals("0")){ //有卡可换
                    getResultTime = System.currentTimeMillis();
                    AppLogger.traceMsg(  "CODE_USER_SWITCH_CARD_REP 有卡可换 getResultTime: "+getResultTime  );
                    showSwitchTips(1);
                } else {

                    AppLogger.traceMsg(  "CODE_USER_SWITCH_CARD_REP 无卡可换"  );
                    mHandler.sendEmptyMessageDelayed(SWITCH_NET_SHOW_REMIND_BEST_NET ,2000 );
                }
                break;
            // Code 16 is only logged.
            case 16: //设置常用运营商
                AppLogger.traceMsg(  "CODE_USER_SET_FREQUENTLY_OPERATOR msg="+msg  );
                break ;
        }
    }

    /**
     * Stops the quick switch in OperatorsManager, clears the speed-test flag and shows a retry
     * dialog whose button finishes the activity. The operator buttons and spinners are left as
     * they are.
     */
    private void doTimeOut() {
        OperatorsManager.getInstance().stopQuickSwitch();
        clearDialog();
        UserInfo.getInstance().setSwitchNetTestingSpeed(false);
        mBottomBtnDialog = DialogUtils.showErrorRetryDialog(this,
                new SwitchDialogBuilder()
                        .setCancelable(true)
                        .setMsg(getString(R.string.swtich_card_time_out))
                        .setPositiveText(getString(R.string.return_home)),
                () -> finish());
    }

    /**
     * Codes 0 to 3 set fixed text, and codes 5 to 8 and 10 use string resources. Any other code,
     * such as 4 or 9, leaves tvMsg unchanged.
     */
    private void showSwitchTips(int type){
        if(type == 0){
            tvMsg.setText("换卡引擎启动中...");
        }else if(type == 1){
            tvMsg.setText("获取卡信息...");
        }else if(type == 2){
            tvMsg.setText("注册卡信息");
        }
        else if(type == 3){
            tvMsg.setText("云卡启动中...");
        }
        else if(type == 5){
            tvMsg.setText(getString(R.string.switch_net_reset));
        }
        else if(type == 6){
            tvMsg.setText(getString(R.string.switch_net_1_34));
        }
        else if(type == 7){
            tvMsg.setText(getString(R.string.switch_net_35_64));
        }
        else if(type == 8){
            tvMsg.setText(getString(R.string.switch_net_65_74));
        }
        else if(type == 10){
            tvMsg.setText(getString(R.string.switch_net_sucess));
        }


    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        mHandler.removeCallbacksAndMessages(null);
        mHandler = null ;
        UserInfo.getInstance().setSwitchNetTestingSpeed(false);
        OperatorsManager.getInstance().stopQuickSwitch();
        this.clearDialog();
        super.onDestroy();
    }
    /**
     * 查询在用运营商的信息
     */
    private void queryChange() {

        // Without a goods id, only a toast is shown. The canChose flags keep their false default,
        // so no operator can be picked.
        if( TextUtils.isEmpty(UsingGoodsInfo.getIstance().getGoodsId())){
            ToastUtil.showLongToast(getString(R.string.goodid_null)  );
        }
        else{
            String imei = DeviceInfo.getImei();
            final String back_key = UserInfo.getInstance().getAccessToken();
            String userId = UserInfo.getInstance().getUserId();
            String  streamNo=  SerialNumberUtil.getStreamNo() ;
            QueryChangeNetParam queryChangeNetParam = new QueryChangeNetParam();
            queryChangeNetParam.setStreamNo(streamNo);
            queryChangeNetParam.setImei(imei);
            queryChangeNetParam.setUserCode(UserInfo.getInstance().getUserCode());
            // The operator sent is nowPhoneType, so getUsedOperators must already have run.
            queryChangeNetParam.setOperator(nowPhoneType);
            queryChangeNetParam.setGoodsId(UsingGoodsInfo.getIstance().getGoodsId());
            queryChangeNetParam.setAccess_token(back_key);
            queryChangeNetParam.setLoginCustomerId(userId);

            AppLogger.traceMsg("queryChangeNetFb="+queryChangeNetParam.toString() );
            // The request runs on an I/O thread and its result is delivered on the main thread
            // through RxTransformers. Results that pass checkResultTransformer reach _onNext.
            CloudApi.getInstance().queryChangeNet(queryChangeNetParam)
                    .compose(RxTransformers.getInstance().ioToMainTransformer())
                    .compose(RxTransformers.getInstance().checkResultTransformer())
                    .subscribe(new ProgressSubscriber<QueryChangeNetFb>(this) {
                        @Override
                        protected void _onNext(QueryChangeNetFb queryChangeNetFb) {
                            AppLogger.traceMsg("queryChangeNetFb="+JSON.toJSONString(queryChangeNetFb) );
                            // A true status enables every operator except the current one. A false
                            // status disables them all and shows the server's resultDesc both as a
                            // toast and in tvMsg.
                            boolean queryChangeNetStatus =	queryChangeNetFb.getData().getStatus() ;
                            if (queryChangeNetStatus) {//可换
                                initDataView(nowPhoneType ,true);
                            } else {
                                String msg = queryChangeNetFb.getResultDesc();
                                initDataView(nowPhoneType ,false);
                                ToastUtil.showLongToast(msg);
                                tvMsg.setText(msg);
                            }
                        }
                        @Override
                        protected void _onError(String code ,String resultDesc) {
                            // On error, all buttons are disabled, tvMsg gets a fixed
                            // service-unavailable text, and the error description is shown as a
                            // toast.
                            AppLogger.traceMsg("queryChangeNetFb  _onError resultCode="+code);
                            initDataView(nowPhoneType  ,false);
                            tvMsg.setText("服务异常，暂时不可用");
                            ToastUtil.showLongToast(resultDesc);
                        }
                    });
        }
    }

}
