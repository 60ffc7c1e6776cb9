/*
 * Runs the screen from which the user starts an operator or card switch and watches it until it
 * succeeds, fails or times out. A tap on one of two buttons sends a request through
 * OperatorsManager and shows the working panel. After that, timers on mHandler and EventBus events
 * (CloundSimEvent, QuickSwitchMessage, CloudSimState, NotifyType) add tip lines to mLrcView and
 * finally flip mFrame to a success or failure image, or show an error dialog. Handlers share
 * several fields: current_View gates most events, isStartSwitchCard blocks leaving the page,
 * isHasCardForSwitch and getResultTime gate success, and mBottomBtnDialog holds the one tracked
 * dialog. initView registers with EventBus and onDestroy unregisters, clears timers and stops the
 * switch.
 */
package com.ixvonia.cloudsim.quickswitchoperator

import android.app.Dialog
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.KeyEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.ixvonia.cloudsim.R
import com.ixvonia.cloudsim.base.BaseActivity
import com.ixvonia.cloudsim.config.UserInfo
import com.ixvonia.cloudsim.constant.NormalConst
import com.ixvonia.cloudsim.notify.NotifyHelper
import com.ixvonia.cloudsim.notify.NotifyType
import com.ixvonia.cloudsim.service.simservice.CloudSimState
import com.ixvonia.cloudsim.service.simservice.CloundSimEvent
import com.ixvonia.cloudsim.utils.AppLogger
import com.ixvonia.cloudsim.utils.CardSwitchGuard
import com.ixvonia.cloudsim.utils.DialogUtils
import com.ixvonia.cloudsim.utils.FlipAnimUtil
import com.ixvonia.cloudsim.utils.SwitchCardChecker
import com.ixvonia.cloudsim.utils.SwitchDialogBuilder
import com.ixvonia.cloudsim.utils.ToastUtil
import de.greenrobot.event.EventBus

class NewQuickSwitchOperatorActivity : BaseActivity() {
    /**
     * Page state kept as a string. "SWITCH_CARD" means no switch has been started yet, and while
     * it holds showSwitchFail, showSwitchSuccess and the CloundSimEvent and QuickSwitchMessage
     * handlers return without acting. START_SWITCH_CARD_VIEW, SWITCH_CARD_FAIL_VIEW and
     * SWITCH_CARD_SUCCESS_VIEW are the other values, and showViewForState uses them to pick which
     * image is visible.
     */
    private var current_View = "SWITCH_CARD"
    /**
     * Highest code seen so far from a type-3 CloundSimEvent; -1 means none. A later code below it
     * counts as a step back and shows tip 5. It resets to -1 once a code at or above it falls
     * outside 0..98.
     */
    private var present = -1
    /**
     * Index of the last tip appended by showSwitchTips, or -1 before any. The same index twice in
     * a row is dropped, so consecutive progress events in one bucket add only one line.
     */
    private var addType = -1
    /**
     * Set true by a QuickSwitchMessage code 14 with msg "0" or by any accepted type-3 progress
     * event. Cleared by showSwitchingView and by code 14 with another msg. Success signals
     * (CloundSimEvent type 2, CloudSimState 3) only schedule the success view while it is true.
     */
    private var isHasCardForSwitch = false
    /**
     * True from showSwitchingView until the fail or success view is shown. While true, the back
     * key and the toolbar navigation show a toast instead of closing the page, and showDialogs
     * picks the auto-retry dialog variant.
     */
    private var isStartSwitchCard = false
    /**
     * Single slot for the dialog on screen. Every path here that assigns it first calls
     * clearDialog, so an older dialog is dismissed before a new one is tracked.
     */
    private var mBottomBtnDialog: Dialog? = null
    lateinit private var mAirplaneImage: ImageView
    lateinit private var mImageSwitchCardFail: ImageView
    lateinit private var mImageSwitchCardSuccess: ImageView
    lateinit private var mTextCheckTips: TextView
    lateinit private var btn_return_back: TextView
    lateinit private var deal_view: View
    lateinit private var first_show_view: View
    lateinit private var mFrame: FrameLayout
    lateinit private var mLrcView: LrcView
    lateinit private var mRemindText: TextView
    lateinit private var combinationButtonRight: CombinationButton
    lateinit private var combinationButtonLeft: CombinationButton
    lateinit private var mRemindLayout: LinearLayout
    /**
     * Tip texts indexed 0..10, built in initData; showSwitchTips takes its argument as an index
     * into this array.
     */
    private var remindStrs: Array<String>? = null
    /**
     * Growing list of every tip shown so far; the whole list is handed to mLrcView on each new
     * tip.
     */
    private var mSwitchNetStrList: ArrayList<String>? = null
    /**
     * Wall-clock milliseconds when code 14 with msg "0" arrived; 0 means never. Success signals
     * that arrive within 15 × NormalConst.ONE_SECOND of it are ignored.
     */
    private var getResultTime:Long=0
    /**
     * Timer messages for the switch flow. startQuickSwitch and startSmartSwitch post 17 at 2 s, 18
     * at 60 s and 1 (timeout) at 480 s. switchCardSuccessView and switchCardFailView post 20 and
     * 21 after 1 s, and code 14 without a card posts 19 after 2 s. onDestroy removes every pending
     * message.
     */
    private val mHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            if (msg != null) {
                when (msg.what) {
                    17 -> {
                        AppLogger.traceMsgWithTag("NewQuickSwitchOperatorActivity", "switch operator REMIND_SEARCHt")
                        showSwitchTips(1)
                    }
                    18 -> {
                        AppLogger.traceMsgWithTag("NewQuickSwitchOperatorActivity", "switch operator REMIND_SEARCH_BIG")
                        showSwitchTips(2)
                    }
                    19 -> {
                        AppLogger.traceMsgWithTag("NewQuickSwitchOperatorActivity", "switch operator BEST_NET showFail")
                        showSwitchFail()
                    }
                    20 -> {
                        AppLogger.traceMsgWithTag("NewQuickSwitchOperatorActivity", "switch operator showSuccess")
                        showSwitchSuccess()
                    }
                    21 -> {
                        AppLogger.traceMsgWithTag("NewQuickSwitchOperatorActivity", "switch operator showFail")
                        showSwitchFail()
                    }
                    1 -> {
                        AppLogger.traceMsgWithTag("NewQuickSwitchOperatorActivity", "switch operator time out")
                        doTimeOut()
                    }
                    else -> {
                    }
                }
                super.handleMessage(msg)
            }
        }
    }
    /**
     * Set true when a QuickSwitchMessage with code 13 or 14 arrives.
     */
    private var hasSwitchResponse = false

    /**
     * 切卡失败
     */
    private fun showSwitchFail() {
        // Only acts after a switch has started. It hides the tip list and cancels the pending
        // timeout (message 1) so doTimeOut cannot fire over a shown result.
        if ("SWITCH_CARD" != current_View) {
            mRemindLayout.visibility = View.GONE
            mHandler.removeMessages(1)
            btn_return_back.visibility = View.VISIBLE
            current_View = "SWITCH_CARD_FAIL_VIEW"
            animateToView(current_View)
            // Restores the navigation icon and action bar that showSwitchingView blanked and hid.
            mToolbar.setNavigationIcon(R.mipmap.i_navigation_back)
            setTitleVisibility(View.VISIBLE)
            setActionBarVisibility(View.VISIBLE)
            // Clearing isStartSwitchCard lets the back key and toolbar close the page again; the
            // shared UserInfo flag is reset with it.
            isStartSwitchCard = false
            UserInfo.getInstance().isSwitchNetTestingSpeed = false
            mTextCheckTips.setText(R.string.is_best_net)
            mTextCheckTips.visibility = View.VISIBLE
            AppLogger.traceMsgWithTag("NewQuickSwitchOperatorActivity", "showFail mTextCheckTips:" + (mTextCheckTips.visibility == View.VISIBLE))
        }
    }

    /**
     * 切卡成功
     */
    private fun showSwitchSuccess() {
        // Same guard as showSwitchFail. A type-2 event and a CloudSimState 3 can each post message
        // 20, so this may run twice.
        if ("SWITCH_CARD" != current_View) {
            mRemindLayout.visibility = View.GONE
            AppLogger.traceMsgWithTag("NewQuickSwitchOperatorActivity", "11526 当前CURRENT_VIEW：" + current_View)
            mHandler.removeMessages(1)
            mToolbar.setNavigationIcon(R.mipmap.i_navigation_back)
            setTitleVisibility(View.VISIBLE)
            setActionBarVisibility(View.VISIBLE)
            // When the success view is already shown, only the toolbar is restored: the flip, the
            // text and the flags are not repeated.
            if (current_View == "SWITCH_CARD_SUCCESS_VIEW") {
                AppLogger.traceMsgWithTag("NewQuickSwitchOperatorActivity", "当前CURRENT_VIEW 是：SWITCH_CARD_SUCCESS_VIEW")
            } else {
                btn_return_back.visibility = View.VISIBLE
                current_View = "SWITCH_CARD_SUCCESS_VIEW"
                animateToView(current_View)
                mTextCheckTips.setText(R.string.switch_net_success)
                isStartSwitchCard = false
                UserInfo.getInstance().isSwitchNetTestingSpeed = false
                mTextCheckTips.visibility = View.VISIBLE
            }
        }
    }

    /**
     * 旋转动画
     * @param viewState
     */
    private fun animateToView(viewState: String) {
        AppLogger.traceMsgWithTag("NewQuickSwitchOperatorActivity", "imageRotationYAnimator:type " + viewState)
        // Flips with direction -1 only toward the switching view and with 1 toward the result
        // views.
        var direction = 1
        if (viewState == "START_SWITCH_CARD_VIEW") {
            direction = -1
        }

        FlipAnimUtil.playFlipAnimation(mFrame, 400, direction)

        // The image swap waits the same 400 passed to playFlipAnimation. It uses the captured
        // viewState, not current_View, so a later state change does not alter this swap.
        mFrame.postDelayed(object : Runnable {
            override fun run() {
                showViewForState(viewState)
            }
        }, 400)

    }

    /**
     * Each known state leaves exactly one of the three images visible. Any other string, such as
     * "SWITCH_CARD", leaves visibility unchanged.
     */
    private fun showViewForState(viewState: String) {
        when (viewState) {
            "START_SWITCH_CARD_VIEW" -> {
                mAirplaneImage.visibility = View.VISIBLE
                mImageSwitchCardSuccess.visibility = View.GONE
                mImageSwitchCardFail.visibility = View.GONE
            }

            "SWITCH_CARD_FAIL_VIEW" -> {
                mAirplaneImage.visibility = View.GONE
                mImageSwitchCardSuccess.visibility = View.GONE
                mImageSwitchCardFail.visibility = View.VISIBLE
            }

            "SWITCH_CARD_SUCCESS_VIEW" -> {
                mAirplaneImage.visibility = View.GONE
                mImageSwitchCardSuccess.visibility = View.VISIBLE
                mImageSwitchCardFail.visibility = View.GONE
            }

            else -> {}
        }
    }

    /**
     * The failure view appears one second later through message 21. Because the message goes
     * through mHandler, onDestroy cancels it if the page closes first.
     */
    private fun switchCardFailView() {
        mHandler.sendEmptyMessageDelayed(21, 1000)
    }

    /**
     * 有卡可换
     */
    private fun switchCardSuccessView() {
        // Posts message 20 after one second. The type-2 and state-3 handlers can both call this,
        // and showSwitchSuccess absorbs the duplicate.
        mHandler.sendEmptyMessageDelayed(20, 1000)
    }

    /**
     * 初始化页面
     */
    private fun showFirstView() {
        // The initial panel; showSwitchingView performs the reverse swap of these two views.
        first_show_view.visibility = View.VISIBLE
        deal_view.visibility = View.GONE

    }

    /**
     * 切卡超时
     */
    private fun doTimeOut() {
        // Reached from message 1, 480000 ms after a switch starts, or from a code-13 message with
        // msg "7". It stops the switch in OperatorsManager and replaces any dialog with a timeout
        // dialog whose button closes the page.
        OperatorsManager.getInstance().stopQuickSwitch()
        clearDialog()
        val string = getString(R.string.swtich_card_time_out)
        mBottomBtnDialog = DialogUtils.showErrorRetryDialog(this@NewQuickSwitchOperatorActivity,
                SwitchDialogBuilder()
                        .setQuickSwitch(true)
                        .setMsg(string)
                        .setPositiveText(getString(R.string.return_back)),
                object : DialogUtils.ClickCallback {
                    override fun onClick() {
                        finishPage()
                    }
                })
    }

    /**
     * 换网过程中页面
     */
    private fun showSwitchingView() {
        // Swaps to the working panel, blanks the navigation icon and hides the action bar during
        // the switch. Setting current_View opens the event handlers. isHasCardForSwitch is reset
        // so a result from an earlier attempt cannot trigger success. The shared UserInfo flag set
        // true here is cleared by the result views, the back handlers and onDestroy.
        first_show_view.visibility = View.GONE
        deal_view.visibility = View.VISIBLE
        mToolbar.setNavigationIcon(R.drawable.white_backgroud)
        setActionBarVisibility(View.GONE)
        current_View = "START_SWITCH_CARD_VIEW"
        isStartSwitchCard = true
        UserInfo.getInstance().isSwitchNetTestingSpeed = true
        isHasCardForSwitch = false
        mTextCheckTips.visibility = View.GONE
    }

    /**
     * Unregisters so EventBus stops delivering to this instance. A null token removes every
     * pending handler message, so no delayed result or timeout runs after destruction. The switch
     * is stopped and the dialog dismissed.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        mHandler.removeCallbacksAndMessages(null)
        UserInfo.getInstance().isSwitchNetTestingSpeed = false
        OperatorsManager.getInstance().stopQuickSwitch()
        clearDialog()
    }

    /**
     * Dismisses and forgets the tracked dialog; does nothing when none is held.
     */
    private fun clearDialog() {
        if (mBottomBtnDialog != null) {
            mBottomBtnDialog!!.dismiss()
            mBottomBtnDialog = null
        }
    }

    /**
     * Appends remindStrs[int] to the tip list and scrolls mLrcView to it. For example, a smart
     * switch adds 0 at once, message 17 adds 1 at 2 s, and code 14 with "0" adds 3: the list holds
     * three texts and the position is 2. Callers pass 0..10, the bounds of remindStrs.
     */
    fun showSwitchTips(int: Int) {
        AppLogger.traceMsgWithTag("NewQuickSwitchOperatorActivity", "showSwitchTips"+ "  "+ "addType :" + addType + " , type:" + int)
        if (addType == int) {
            AppLogger.traceMsgWithTag("NewQuickSwitchOperatorActivity", "showSwitchTips"+ "  "+ "type is same ,so return")
            return
        }

        if (int > 2) { // type大于2时移除之前延时发送的搜索提示消息
            mHandler.removeMessages(18)
        }

        // Recorded before the list check, so a tip dropped for missing lists still counts as the
        // last index.
        addType = int

        val strList = mSwitchNetStrList
        val strArray = remindStrs

        // Both are built in initData. A tip requested before that is only logged, not queued.
        if (strList != null && strArray != null) {
            strList.add(strArray[int])
            if (null == mLrcView) {
                AppLogger.traceMsgWithTag("NewQuickSwitchOperatorActivity", "showSwitchTips" + "  " + "mLrcView :" + mLrcView)
            } else {
                AppLogger.traceMsgWithTag("NewQuickSwitchOperatorActivity", "showSwitchTips" + "  " + "remindStrs[type]:" + strArray[int])
                AppLogger.traceMsgWithTag("NewQuickSwitchOperatorActivity", "showSwitchTips" + "  " + "mLrcView.getVisibility:" + mLrcView.visibility  )
                mLrcView.setData(strList)
                // size - 1 points at the entry just added, so the newest tip is the current line.
                mLrcView.setPosition(strList.size - 1)
            }
        } else {
            AppLogger.traceMsgWithTag("NewQuickSwitchOperatorActivity", "showSwitchTips" + "  " + "mSwitchNetStrList :" + mSwitchNetStrList + " , remindStrs:" + remindStrs)
        }
    }

    /**
     * Slide-back is turned off, so leaving goes through the back key or toolbar. Both check
     * isStartSwitchCard.
     */
    override fun setActionBar() {
        setActivityTitle(R.string.net_optimization_title)
        setTopTvShowEnable(false)
        setSupportSlideBack(false)
        setRightImg(R.drawable.change_net_tips)
    }

    /**
     * 关闭 页面
     */
    fun finishPage() {
        finish()
    }


    /**
     * Asks OperatorsManager where a switch stands, so reopening the page mid-switch shows the
     * working panel. This path posts no timers, so no timeout message is pending after such a
     * resume. "speedtest" and "end" leave the layout as it is, a null state does nothing, and any
     * other state shows the initial panel.
     */
    private fun handleCurrentState() {
        val currentState = OperatorsManager.getInstance().queryQuickSwitchState()
        AppLogger.traceMsgWithTag("NewQuickSwitchOperatorActivity", "state: "+ " " + currentState + " ")
        currentState?.let {
            when (currentState) {
                "switchcard" -> {
                    AppLogger.traceMsgWithTag("NewQuickSwitchOperatorActivity", "CHANGE_STATE_SWITCHCARD")
                    showSwitchingView()
                }
                "speedtest", "end" -> {
                }
                else -> {
                    AppLogger.traceMsgWithTag("NewQuickSwitchOperatorActivity", "默认流程  ")
                    showFirstExplainDialog()
                }
            }
        }
    }

    /**
     * The initial panel is always shown. The explanation dialog appears only while UserInfo.isShow
     * is false, and its button sets the flag so it is not offered again. This is separate from the
     * "isFirst" preference used in initEvent.
     */
    private  fun showFirstExplainDialog(){
        // 先展示初始页面
        showFirstView()
        if (!UserInfo.getInstance().isShow) {//只出现一次
            clearDialog()
            mBottomBtnDialog = DialogUtils.showOneBtnDialog(this@NewQuickSwitchOperatorActivity,
                    SwitchDialogBuilder()
                            .setQuickSwitch(true)
                            .setTitle(getString(R.string.switch_net_first_explain))
                            .setMsg(getString(R.string.switch_net_first_content))
                            .setPositiveText(getString(R.string.i_know)),
                    object : DialogUtils.ClickCallback {
                        override fun onClick() {
                            UserInfo.getInstance().isShow = true
                        }
                    })
        }
    }

    /**
     * handleCurrentState runs before the tip list and texts exist. None of its paths call
     * showSwitchTips, so this order does not lose tips.
     */
    override fun initData(savedInstanceState: Bundle?) {

        NotifyHelper.getInstance().clearNotification()
        handleCurrentState()

        mSwitchNetStrList = arrayListOf()
        // Index use in this file: 0 smart-switch start, 1 and 2 from timers 17 and 18, 3 card
        // found, 5 progress step back, 6–9 progress buckets, 10 progress end.
        remindStrs = arrayOf(
                getString(R.string.switch_net_disconn_net),//0
                getString(R.string.switch_net_search_net),//1
                getString(R.string.switch_net_search_net_big),//2
                getString(R.string.switch_net_find_new_net),//3
                getString(R.string.switch_net_done_conn_net),//4
                getString(R.string.switch_net_reset),//5
                getString(R.string.switch_net_1_34),//6
                getString(R.string.switch_net_35_64),//7
                getString(R.string.switch_net_65_74),//8
                getString(R.string.switch_net_75_99),//9
                getString(R.string.switch_net_sucess)//10
        )
        setSupportSlideBack(false)
    }

    override fun initEvent() {
        if (null != mToolbar) {
            // Same rule as the back key: a toast while switching, otherwise clear the shared flag
            // and close.
            mToolbar.setNavigationOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    AppLogger.errorMsgWithTag("NewQuickSwitchOperatorActivity", "setNavigationOnClickListener isStartSwitchCard: $isStartSwitchCard")
                    if (isStartSwitchCard) {
                        ToastUtil.showLongToastRes(R.string.canot_break)
                    } else {
                        UserInfo.getInstance().isSwitchNetTestingSpeed = false
                        finishPage()
                    }
                }
            })
        }
        if (null != btn_return_back) {
            btn_return_back.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    finishPage()
                }
            })
        }
        // The clicked button gets background type "1" and the other gets "2", so one of the two
        // stays highlighted before its flow starts.
        combinationButtonLeft.setOnClickListener {//"更换运营商"
            combinationButtonLeft.setCurrentBgType("1")
            combinationButtonRight.setCurrentBgType("2")
            startSmartSwitch()
        }
        //"自动换卡"
        combinationButtonRight.setOnClickListener {
            combinationButtonRight.setCurrentBgType("1")
            combinationButtonLeft.setCurrentBgType("2")
            startQuickSwitch()
        }

        // Mode 0 is Context.MODE_PRIVATE. A missing key reads as true, and commit writes false
        // synchronously, so the explanation shows automatically only while that key is absent.
        val sharedPreferences = getSharedPreferences("isFirst", 0)
        //取得相应的值，如果没有该值，说明还未写入，用true作为默认值
        if (sharedPreferences.getBoolean("isFirst", true)) {
            AppLogger.traceMsgWithTag("NewQuickSwitchOperatorActivity", "首次进入换网页面")
            showFirstExplain()
            val editor =getSharedPreferences("isFirst",0).edit()
            editor.putBoolean("isFirst",false)
            editor.commit()
            //进入后就把它设置为false，就不会调用了
        }



    }
    /**
     * 错误信息dialog
     * @param code
     */
    private fun showErrorDialog(code: Int) {
        // Used for CloundSimEvent type 4, listed NotifyType ids and CloudSimState 1 (with code
        // -1). Any earlier dialog is replaced, and the button closes the page.
        clearDialog()
        mBottomBtnDialog = DialogUtils.showErrorRetryAutoDialog(this@NewQuickSwitchOperatorActivity,
                SwitchDialogBuilder()
                        .setQuickSwitch(true)
                        .setErrorCode(code)
                        .setPositiveText(getString(R.string.return_back))
                        .setMsg(getString(R.string.swtich_card_error)),
                object : DialogUtils.ClickCallback {
                    override fun onClick() {
                        finishPage()
                    }
                })
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Keys other than back get the default handling.
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event)
        }
        // Every back key-down is consumed. While switching it shows a toast;
        // otherwise it closes the page.
        if (event!!.action == KeyEvent.ACTION_DOWN) {
            AppLogger.traceMsgWithTag("NewQuickSwitchOperatorActivity", "ACTION_DOWN isStartSwitchCard:  " + isStartSwitchCard)
            if (isStartSwitchCard) {
                ToastUtil.showLongToastRes(R.string.canot_break)
            } else {
                UserInfo.getInstance().isSwitchNetTestingSpeed = false
                finishPage()
            }
            return true
        }
        // Reached only for back events whose action is not ACTION_DOWN; the shared flag is cleared
        // and the base class handles the key.
        UserInfo.getInstance().isSwitchNetTestingSpeed = false
        return super.onKeyDown(keyCode, event)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_quickswitchoperator_new
    }

    override fun initView() {
        // Registering first lets the onEventMainThread methods receive events; greenrobot EventBus
        // calls methods of that name on the main thread.
        EventBus.getDefault().register(this)
        // The !! makes a layout without one of these ids fail at once, not at first use.
        mAirplaneImage = findViewById<ImageView>(R.id.image_airplane)!!
        mImageSwitchCardFail = findViewById<ImageView>(R.id.image_switch_card_fail)!!
        mImageSwitchCardSuccess = findViewById<ImageView>(R.id.image_switch_card_success)!!
        mTextCheckTips = findViewById<TextView>(R.id.text_check_tips)!!
        btn_return_back = findViewById<TextView>(R.id.btn_return_back)!!
        deal_view = findViewById<View>(R.id.deal_view)!!
        first_show_view = findViewById<View>(R.id.first_show_view)!!
        mFrame = findViewById<FrameLayout>(R.id.frame)!!
        mLrcView = findViewById<LrcView>(R.id.switch_net_remind_lrc)!!
        mRemindLayout = findViewById<LinearLayout>(R.id.switch_net_remind_layout)!!
        mRemindText = findViewById<TextView>(R.id.switch_net_remind_tex)!!
        combinationButtonRight = findViewById<CombinationButton>(R.id.btn_quick_switch_view)!!
        combinationButtonLeft = findViewById<CombinationButton>(R.id.btn_smart_switch_view)!!
        // Start state: the tip list is visible and the result text hidden until a result view
        // shows it.
        mRemindLayout.visibility = View.VISIBLE
        mTextCheckTips.visibility = View.GONE
    }

    /**
     * 点击“自动换卡”执行的流程
     */
    private fun startQuickSwitch() {
        // The request is sent only when SwitchCardChecker.canSwitchCard() returns false. Unlike
        // the smart flow, no tip 0 is added before timer 17 adds tip 1.
        if (!SwitchCardChecker.canSwitchCard()) {
            AppLogger.errorMsgWithTag("NewQuickSwitchOperatorActivity", " start quick switch")
            current_View = "START_SWITCH_CARD_VIEW"
            OperatorsManager.getInstance().switchOperator("user_switch_quick")
            showSwitchingView()
            // Tip 1 at 2 s and tip 2 at 60 s unless a tip above 2 cancels it, and the timeout at
            // 480 s unless a result or code-13 message removes it first.
            mHandler.sendEmptyMessageDelayed(17, 2000)
            mHandler.sendEmptyMessageDelayed(18, 60000)
            mHandler.sendEmptyMessageDelayed(1, 480000)
        }
    }
    /**
     * 点击智能换网执行的流程
     */
    private fun startSmartSwitch() {
        //弹出我们自己的提示框
        clearDialog()
        // Asks for confirmation first; cancel only closes the prompt and starts nothing.
        mBottomBtnDialog = DialogUtils.showPaygDialog(this@NewQuickSwitchOperatorActivity,
                SwitchDialogBuilder()
                        .setQuickSwitch(true)
                        .setTitle(getString(R.string.smart_switch))
                        .setMsg(getString(R.string.smart_switch_explain))
                        .setNegativeText(getString(R.string.cancel))
                        .setPositiveText(getString(R.string.keep_continue)),
                object : DialogUtils.ConfirmCallback {
                    override fun onCancel() {
                    }

                    override fun onConfirm() {
                        // Continues only when CardSwitchGuard reports false. At the switch-count
                        // limit it shows a reminder whose button closes the page; otherwise it
                        // starts the switch.
                        if (!(CardSwitchGuard.instance.canSwitchCard())) {
                            AppLogger.traceMsgWithTag("NewQuickSwitchOperatorActivity", " 换网最大次数：" + OperatorsManager.getInstance().isMaxSwitchCount)

                            if (OperatorsManager.getInstance().isMaxSwitchCount) {
                                clearDialog()
                                mBottomBtnDialog = DialogUtils.showOneBtnDialog(this@NewQuickSwitchOperatorActivity,
                                        SwitchDialogBuilder()
                                                .setQuickSwitch(true)
                                                .setTitle(getString(R.string.kindly_reminder))
                                                .setMsg(getString(R.string.max_limit_tips))
                                                .setPositiveText(getString(R.string.return_back)),
                                        object : DialogUtils.ClickCallback {
                                            override fun onClick() {
                                                finishPage()
                                            }
                                        })
                            } else {
                                AppLogger.traceMsgWithTag("NewQuickSwitchOperatorActivity", " start smart switch")
                                OperatorsManager.getInstance().switchOperator("user_switch")
                                showSwitchingView()
                                // Tip 0 is added at once, then the same three timers as the quick
                                // flow.
                                showSwitchTips(0)
                                mHandler.sendEmptyMessageDelayed(17, 2000)
                                mHandler.sendEmptyMessageDelayed(18, 60000)
                                mHandler.sendEmptyMessageDelayed(1, 480000)
                            }
                        }
                    }
                })
    }

    /**
     * Ignored until a switch has started. For type 3, a code at or above present selects a tip
     * bucket: with present 20, code 40 sets present to 40 and shows tip 7. A later code 30 is
     * below 40 and shows tip 5. Code 99 (or any code at or above present outside 0..98) shows tip
     * 10 and resets present.
     */
    fun onEventMainThread(s: CloundSimEvent) {
        if ("SWITCH_CARD" != current_View) {
            AppLogger.traceMsgWithTag("NewQuickSwitchOperatorActivity", "onEventMainThread CloundSimEvent " + s.toString())
            if (s.type == 3) {
                if (s.code >= present) {
                    present = s.code
                    if (present >= 0 && present <= 34) {
                        showSwitchTips(6)
                    } else if (35 <= present && present <= 64) {
                        showSwitchTips(7)
                    } else if (65 <= present && present <= 74) {
                        showSwitchTips(8)
                    } else if (75 <= present && present <= 98) {
                        showSwitchTips(9)
                    } else {
                        present = -1
                        showSwitchTips(10)
                    }
                    // Any accepted progress code marks that a card is available for the success
                    // check.
                    isHasCardForSwitch = true
                } else {
                    showSwitchTips(5)
                }
            } else if (s.type == 2) {
                // Dismisses any dialog, then posts success only with a card available.
                // getResultTime must be unset or older than the window: with a result at time T, a
                // type-2 event at T+10 s is ignored and one at T+20 s posts message 20.
                clearDialog()
                val currentTime = System.currentTimeMillis()
                AppLogger.traceMsgWithTag("NewQuickSwitchOperatorActivity", " onEventMainThread CloundSimEvent SUCCESS isHasCardForSwitch："+isHasCardForSwitch+" currentTime: "+currentTime)
                if (isHasCardForSwitch) {//有卡可换
                    if (getResultTime != 0L) {
                        //切卡服务会延时约10秒才切卡，收到结果后15秒内不再触发换网成功
                        if ((currentTime - getResultTime) <= NormalConst.ONE_SECOND * 15) {
                            AppLogger.traceMsgWithTag("NewQuickSwitchOperatorActivity", "get result time less 10 seconds, so do nothing because uservice delay 10 seconds to switch card difTime: " + (currentTime - getResultTime));
                        } else {
                            switchCardSuccessView()
                        }
                    } else {
                        switchCardSuccessView()
                    }

                }
            } else if (s.type == 4) {
                // The event code is shown in the error dialog; type 1 is only logged.
                showErrorDialog(s.code)
                AppLogger.traceMsgWithTag("NewQuickSwitchOperatorActivity", " onEventMainThread CloundSimEvent ERROR ")
            } else if (s.type == 1) {
                AppLogger.traceMsgWithTag("NewQuickSwitchOperatorActivity", " onEventMainThread CloundSimEvent STOP ")
            }
        }
    }

    //通知信息
    fun onEventMainThread(notifyType: NotifyType) {
        // Not gated by current_View, so these errors show even before a switch starts. Only type 1
        // with one of the listed ids opens the error dialog. Exceptions are caught and printed so
        // they do not leave this handler.
        AppLogger.traceMsgWithTag("NewQuickSwitchOperatorActivity", "home onEventMainThread NotifyType show " + notifyType.toString())
        try {
            if (notifyType.type == 1) {
                if (notifyType.id == 3
                        || notifyType.id == 4
                        || notifyType.id == 6
                        || notifyType.id == 7
                        || notifyType.id == 9
                        || notifyType.id == 10) {
                    AppLogger.traceMsgWithTag("NewQuickSwitchOperatorActivity", "NotifyType 异常:  " + notifyType.id)
                    showErrorDialog(notifyType.errorCode)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Also not gated by current_View. State 1 opens the error dialog with code -1. State 3 applies
     * the same card and 15-second check as CloundSimEvent type 2. States 2 and 5 are only logged,
     * and other values are ignored.
     */
    fun onEventMainThread(cloudSimState: CloudSimState) {
        AppLogger.traceMsgWithTag("NewQuickSwitchOperatorActivity", "onEventMainThread:CloudSimState ")
        try {
            val switchState = cloudSimState.state
            AppLogger.traceMsgWithTag("NewQuickSwitchOperatorActivity", "onEventMainThread CloudSimState SimManagerState change state:" + switchState)
            when (switchState) {
                1 -> {
                    AppLogger.traceMsgWithTag("NewQuickSwitchOperatorActivity", "onEventMainThread CloudSimState SimManagerState state off")
                    AppLogger.traceMsgWithTag("actionDisStart", "onEventMainThread(CloudSimState state)  state off")
                    showErrorDialog(-1)
                }
                2 -> {
                    AppLogger.traceMsgWithTag("NewQuickSwitchOperatorActivity", "onEventMainThread CloudSimState SimManagerState state_turning_on")
                }
                3 -> {
                    val currentTime = System.currentTimeMillis()
                    AppLogger.traceMsgWithTag("NewQuickSwitchOperatorActivity", "onEventMainThread CloudSimState SimManagerState state on isHasCardForSwitch: " + isHasCardForSwitch + " currentTime："+currentTime)
                    clearDialog()
                    if (isHasCardForSwitch) {//有卡可换
                        if (getResultTime != 0L) {
                            //切卡服务会延时约10秒才切卡，收到结果后15秒内不再触发换网成功
                            if ((currentTime - getResultTime) <= NormalConst.ONE_SECOND * 15) {
                                AppLogger.traceMsgWithTag("NewQuickSwitchOperatorActivity", "get result time less 10 seconds, so do nothing because uservice delay 10 seconds to switch card difTime: " + (currentTime - getResultTime));
                            } else {
                                switchCardSuccessView()
                            }
                        } else {
                            switchCardSuccessView()
                        }
                    }
                }
                5 -> {
                    AppLogger.traceMsgWithTag("NewQuickSwitchOperatorActivity", "onEventMainThread CloudSimState SimManagerState state_switching")
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Ignored until a switch has started. A null msg becomes "", so the string comparisons below
     * all fall to their last branch instead of failing.
     */
    fun onEventMainThread(quickSwitchMessage: QuickSwitchMessage) {
        if ("SWITCH_CARD" != current_View) {
            AppLogger.traceMsgWithTag("NewQuickSwitchOperatorActivity", "onEventMainThread: " + "quickSwitchOperator :" + quickSwitchMessage.toString())
            val code = quickSwitchMessage.code
            var msg = quickSwitchMessage.msg
            AppLogger.traceMsgWithTag("NewQuickSwitchOperatorActivity", "quickSwitchOperator msg: $msg code: $code")
            if (msg == null) {
                msg = ""
            }
            // Code 13 is an error reply. msg "2" or "3" shows the failure view after 1 s. "4", "5"
            // and "6" each show a dialog with their own text, "7" runs the timeout, and anything
            // else gets the generic error dialog.
            if (code == 13) {
                hasSwitchResponse = true
                AppLogger.traceMsgWithTag("NewQuickSwitchOperatorActivity", "CODE_USER_SWITCH_CARD_ERROR_REP msg: $msg")
                if (msg == "2" || msg == "3") { // 切卡失败
                    switchCardFailView()
                } else if (msg == "4") {
                    clearDialog()
                    showDialogs(R.string.switch_card_wifi_tips, code)
                } else if (msg == "5") {// 飞行模式
                    clearDialog()
                    showDialogs(R.string.switch_card_airmode_tips, code)
                } else if (msg == "6") {
                    clearDialog()
                    showDialogs(R.string.switch_card_calling_tips, code)
                } else if (msg == "7") {//超时
                    doTimeOut()
                } else {
                    clearDialog()
                    mBottomBtnDialog = DialogUtils.showErrorRetryDialog(this@NewQuickSwitchOperatorActivity,
                            SwitchDialogBuilder()
                                    .setQuickSwitch(true)
                                    .setErrorCode(code)
                                    .setMsg(getString(R.string.swtich_card_error))
                                    .setPositiveText(getString(R.string.return_back)),
                            object : DialogUtils.ClickCallback {
                                override fun onClick() {
                                    finishPage()
                                }
                            })
                }
                // Every code-13 branch ends by cancelling the 480-second timeout so it cannot fire
                // over the result.
                mHandler.removeMessages(1)
            } else if (code == 14) {
                hasSwitchResponse = true
                AppLogger.traceMsgWithTag("NewQuickSwitchOperatorActivity", "CODE_USER_SWITCH_CARD_REP: msg=$msg,OperatorsManager=0")
                if (msg == "0") {
                    isHasCardForSwitch = true
                    getResultTime= System.currentTimeMillis()
                    AppLogger.traceMsgWithTag("NewQuickSwitchOperatorActivity", "CODE_USER_SWITCH_CARD_REP 有卡可换 getResultTime: $getResultTime")
                    showSwitchTips(3)
                } else {
                    isHasCardForSwitch = false
                    AppLogger.traceMsgWithTag("NewQuickSwitchOperatorActivity", "CODE_USER_SWITCH_CARD_REP 无卡可换")
                    mHandler.sendEmptyMessageDelayed(19, 2000)
                }
            }
        }
    }

    /**
     * Does nothing when the activity is finishing. Callers dismiss the old dialog first. While
     * switching it uses the auto-retry dialog, otherwise the retry dialog; both clear the shared
     * flag and close the page.
     */
    private fun showDialogs(textRes:Int, errorCode: Int) {
        AppLogger.traceMsgWithTag("NewQuickSwitchOperatorActivity", "isStartSwitchCard "+isStartSwitchCard)
        if(!isFinishing) {
            if (isStartSwitchCard) {
                mBottomBtnDialog = DialogUtils.showErrorRetryAutoDialog(this@NewQuickSwitchOperatorActivity,
                        SwitchDialogBuilder()
                                .setQuickSwitch(true)
                                .setErrorCode(errorCode)
                                .setPositiveText(getString(R.string.return_back))
                                .setMsg(getString(textRes)),
                        object : DialogUtils.ClickCallback {
                            override fun onClick() {
                                UserInfo.getInstance().isSwitchNetTestingSpeed = false
                                finishPage()
                            }

                        })
            } else {
                mBottomBtnDialog = DialogUtils.showErrorRetryDialog(this@NewQuickSwitchOperatorActivity,
                        SwitchDialogBuilder()
                                .setQuickSwitch(true)
                                .setErrorCode(errorCode)
                                .setMsg(getString(textRes))
                                .setPositiveText(getString(R.string.return_back)),
                        object : DialogUtils.ClickCallback {
                            override fun onClick() {
                                UserInfo.getInstance().isSwitchNetTestingSpeed = false
                                finishPage()
                            }

                        })
            }
        }
    }

    override fun afterSettingActionBar() {
        super.afterSettingActionBar()
        // Colour 0 is fully transparent ARGB, so the page background shows through the toolbar.
        mToolbar.setBackgroundColor(0)
        setTitleVisibility(View.VISIBLE)
        AppLogger.traceMsgWithTag("NewQuickSwitchOperatorActivity", "" + "afterSettingActionBar")
        // The right-hand image opens the same explanation shown on the first visit.
        setRightOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                showFirstExplain()
            }
        })
    }

    /**
     * 首次换网说明
     */
    private fun showFirstExplain() {
        AppLogger.traceMsgWithTag("NewQuickSwitchOperatorActivity", "setRightOnClickListener: 显示centerTips " + "clearDialog ")
        clearDialog()
        UserInfo.getInstance().isSwitchNetTestingSpeed = false
        mBottomBtnDialog = DialogUtils.showOneBtnDialog(this@NewQuickSwitchOperatorActivity,
                SwitchDialogBuilder()
                        .setQuickSwitch(true)
                        .setTitle(getString(R.string.switch_net_first_explain))
                        .setMsg(getString(R.string.switch_net_first_content))
                        .setPositiveText(getString(R.string.i_know)),
                object : DialogUtils.ClickCallback {
                    override fun onClick() {
                        clearDialog()
                    }
                })
    }
}
