/*
 * Shows the user's data packages in a RecyclerView. The presenter delivers the available orders
 * through showFlowListPage and the history orders through showFlowList, and refreshList merges
 * them into displayList with a trailing null entry that renders as the expand/collapse row.
 * isExpand decides whether history items are appended, and lastExpanded lets refreshList animate
 * the inserted or removed range before a full refresh. Starting a soft SIM download posts a
 * handler message that shows a loading dialog and records downloadRelationId; the EventBus
 * SoftSimDownloadResult callback then closes that dialog and may activate the order. onResume
 * reloads the available list, and reloads the history list only if it was already loaded.
 */
package com.ixvonia.cloudsim.ui.myflowdata;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvonia.cloudsim.R;
import com.ixvonia.cloudsim.activity.home.HomeActivity;
import com.ixvonia.cloudsim.base.BaseMVPActivity;
import com.ixvonia.cloudsim.base.DelegateAdapter;
import com.ixvonia.cloudsim.base.DelegateAdapter.ItemClickListener;
import com.ixvonia.cloudsim.base.DelegateAdapter.ItemViewHolder;
import com.ixvonia.cloudsim.base.DelegateAdapter.ViewTypeDelegate;
import com.ixvonia.cloudsim.config.UserInfo;
import com.ixvonia.cloudsim.service.simservice.DownloadSoftsimTask;
import com.ixvonia.cloudsim.service.simservice.SimManager;
import com.ixvonia.cloudsim.service.simservice.SoftSimDownloadResult;
import com.ixvonia.cloudsim.ui.myflowdata.mvp.AvailableFlowContract;
import com.ixvonia.cloudsim.ui.myflowdata.mvp.MyFlowPresenter;
import com.ixvonia.cloudsim.ui.myflowdata.fb.UserAvailableFb;
import com.ixvonia.cloudsim.utils.MccTable;
import com.ixvonia.cloudsim.utils.SeedSimModeConverter;
import com.ixvonia.cloudsim.utils.BalanceFormatter;
import com.ixvonia.cloudsim.utils.PreferenceHelper;
import com.ixvonia.cloudsim.utils.ThreadPoolManager;
import com.ixvonia.cloudsim.utils.DateUtil2;
import com.ixvonia.cloudsim.utils.ToastUtil;
import com.ixvonia.cloudsim.utils.MtaTracker;
import com.ixvonia.cloudsim.utils.SwitchDialogBuilder;
import com.ixvonia.cloudsim.utils.DialogUtils;
import com.ixvonia.cloudsim.utils.FlowSizeFormatter;
import com.ixvonia.cloudsim.utils.AppLogger;
import com.ixvonia.cloudsim.view.LoadingDialog;
import com.ixvonia.framework.ui.FlowOrder;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own list delegate (layouts, view types, binding), as the adapter's click listener,
 * and as the presenter's view, so every list callback lands in this one class and shares its
 * fields.
 */
public class MyFlowDataActivity extends BaseMVPActivity<MyFlowPresenter> implements View.OnClickListener,
        ViewTypeDelegate<UserAvailableFb.DataBean.DataListBean>, ItemClickListener<UserAvailableFb.DataBean.DataListBean>,
        AvailableFlowContract.AvailableFlowView {
    private RecyclerView recyclerView;
    private ImageView warnImage;
    private TextView warnText;
    private TextView warnRefreshText;
    /**
     * Built in initData with this activity as the delegate, so getLayoutRes, getViewType and
     * bindViewHolder decide what each row looks like.
     */
    private DelegateAdapter<UserAvailableFb.DataBean.DataListBean> adapter;

    /**
     * What the adapter shows: every available item, then the history items when expanded, then one
     * null entry for the expand row.
     */
    private ArrayList<UserAvailableFb.DataBean.DataListBean> displayList;
    /**
     * Replaced wholesale by showFlowListPage; a null list from the presenter becomes an empty
     * list, so it is never null after a callback.
     */
    private ArrayList<UserAvailableFb.DataBean.DataListBean> availableList;
    /**
     * Replaced wholesale by showFlowList, with the same null-to-empty rule as availableList.
     */
    private ArrayList<UserAvailableFb.DataBean.DataListBean> unavailableList;
    /**
     * View type values returned by getViewType; only the last adapter position gets typeExpand.
     */
    private final int typeNormal = 0;
    private final int typeExpand = 1;
    /**
     * Starts at 10 but is overwritten with the total reported by showFlowListPage, and later
     * re-queries after activation or a returned result ask for that many entries.
     */
    private int pageSize = 10;
    // True: the unavailable (history) items are shown
    private boolean isExpand = false;
    /**
     * The value of isExpand as of the last adapter update; when the two differ, refreshList sends
     * a range insert or remove notification instead of a plain refresh.
     */
    private boolean lastExpanded = isExpand;

    /**
     * Set true on the first delivery of the available list and never reset.
     */
    private boolean availableLoaded = false;
    /**
     * Set true on the first delivery of the history list; onResume re-queries history only when
     * this is true.
     */
    private boolean unavailableLoaded = false;
    /**
     * Becomes false when the available-list callback reports code 1, which makes an empty screen
     * show the offline warning with the refresh text.
     */
    private boolean networkOk = true;
    /**
     * While true, an empty available list with the history collapsed triggers an automatic history
     * query instead of the empty hint; a history callback with code 1 turns it off.
     */
    private boolean firstLoad = true;

    /**
     * Format strings are read once in initData and filled by String.format in bindViewHolder and
     * showDetailTime.
     */
    private String remainingFormat;
    private String accumulatedFormat;
    private String timeFormat;
    private String timeFormat2;
    /**
     * Both dialogs are closed together by dismissDialogs.
     */
    private LoadingDialog mLoadingDialog;
    private Dialog confirmDialog;
    private String activationTime;
    private String activationTimeCpx;
    /**
     * Relation id of the order whose download was last started, set by the handler; download
     * results are matched against it.
     */
    private String downloadRelationId;
    /**
     * The order read back from the handler message, used after a successful download to decide
     * whether to activate it.
     */
    private UserAvailableFb.DataBean.DataListBean mDataBean;


    @Override
    public void setActionBar() {
        setActivityTitle(R.string.mydata);
        setRightTextShow(false);
    }

    /**
     * Only the refresh text gets this activity as its click listener, so onClick always means
     * reload both lists.
     */
    @Override
    protected void initView() {
        // Records an analytics event each time the screen's views are set up.
        MtaTracker.trackEvent(this,"event111","\u6211\u7684\u6d41\u91cf");
        recyclerView = findViewById(R.id.recycler_myflow);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        warnImage = findViewById(R.id.iv_myflow_warnmessage);
        warnText = findViewById(R.id.tv_myflow_warnmessage);
        warnRefreshText = findViewById(R.id.tv_myflow_warnmessage_refresh);
        warnRefreshText.setOnClickListener(this);
    }

    @Override
    protected void initInject() {
        // Creates the presenter only when none has been set yet.
        if (mPresenter == null) mPresenter = new MyFlowPresenter(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_data;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dialogs are closed here so neither stays attached to a finished activity.
        dismissDialogs();
        // Drops the pending reload runnables, the 60 second download timeout and any delayed list
        // refresh, so none of them runs after destruction.
        mHandler.removeCallbacksAndMessages(null);
        // Pairs with the register call in initData; without it the bus would keep delivering
        // results to this destroyed instance.
        EventBus.getDefault().unregister(this);
        AppLogger.debugMsg("ondestory");
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Registering here lets onEventMainThread receive SoftSimDownloadResult events for as long
        // as the activity lives.
        EventBus.getDefault().register(this);
        remainingFormat = getString(R.string.remaining_mydata_format);
        accumulatedFormat = getString(R.string.accumulated_mydata_format);
        timeFormat = getString(R.string.time_mydata_format);
        timeFormat2 = getString(R.string.time_mydata_format2);
        activationTime = getString(R.string.activation_time);
        activationTimeCpx = getString(R.string.activation_time_cpx);

        // The adapter is attached before any data arrives; the lists below start empty so
        // refreshList's null guard passes on the first callback.
        adapter = new DelegateAdapter<>(this, this);
        recyclerView.setAdapter(adapter);
        displayList = new ArrayList<UserAvailableFb.DataBean.DataListBean>();
        availableList = new ArrayList<UserAvailableFb.DataBean.DataListBean>();
        unavailableList = new ArrayList<UserAvailableFb.DataBean.DataListBean>();
    }

    /**
     * Opens the detail screen when the preference flag stored under the order's relation id is
     * true, or when the status is one of four finished states compared case-insensitively;
     * otherwise asks to download a soft SIM first. When the flag is false, getStatus() is
     * dereferenced, so the status must be non-null.
     */
    private void openFlowItem(final UserAvailableFb.DataBean.DataListBean dataListBean, Activity mActivity) {
        AppLogger.traceMsgWithTag("MyFlowDataActivity","dataListBean.getStatus():" + dataListBean.getStatus());
        if (PreferenceHelper.getBoolean(dataListBean.getRelationId())
                    || dataListBean.getStatus().equalsIgnoreCase("USE_END") || dataListBean.getStatus().equalsIgnoreCase("EXPIRE")  || dataListBean.getStatus().equalsIgnoreCase("INVALID") || dataListBean.getStatus().equalsIgnoreCase("UNSUBSCRIBE")) {
            MtaTracker.trackEvent(this,"event119", dataListBean.getGoodsName());
            Intent intent = new Intent(mActivity, MyFlowDataDetailsActivity.class);
            // The bean goes into the intent under "detail_bean" as a Serializable, so the bean
            // class must implement Serializable or this cast throws.
            intent.putExtra("detail_bean",(Serializable)dataListBean);
            mActivity.startActivity(intent);
        } else {
            String title = mActivity.getString(R.string.type_softsim_download_confirm);
            String msg = mActivity.getString(R.string.type_connect_for_softsim_download);
            String positiveString = mActivity.getString(R.string.confirm);
            String negativeString = mActivity.getString(R.string.cancel);
            // The negative button only logs; only the positive button builds the order and starts
            // the download.
            DialogUtils.showLinkTextQaDialog(mActivity
                    , new SwitchDialogBuilder().setTitle(title)
                            .setMsg(msg).setPositiveText(positiveString)
                            .setNegativeText(negativeString)
                            .setNegativeListener(new View.OnClickListener(){
                                @Override
                                public void onClick(View v) {
                                    AppLogger.traceMsgWithTag("MyFlowDataActivity",dataListBean.getOrderId() +",softsim_download cancel");
                                }
                            })
                            .setPositiveListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Each country code in the order is expanded to all its MCCs,
                                    // for example two countries with one MCC each give a two-entry
                                    // array; an empty list gives an empty array.
                                    List<String> iso2List = dataListBean.getIso2List();
                                    List<Integer> mccList = new ArrayList<Integer>();
                                    for(String item:iso2List){
                                        mccList.addAll(MccTable.getMccsForCountry(item));
                                    }
                                    // FlowOrder takes an int array, so the boxed list is unboxed
                                    // element by element.
                                    int [] arrayMcc = new int [mccList.size()];
                                    for(int i=0;i<mccList.size();i++){
                                        arrayMcc[i] = mccList.get(i);
                                    }
                                    Long beginTime = dataListBean.getCreateTime();
                                    // Defaults to 7 days when the attribute is absent; a present
                                    // but non-numeric value makes parseInt throw
                                    // NumberFormatException.
                                    int activeDelayDay = 7;
                                    if(dataListBean.getAttrMap().getActiveDeadline() != null){
                                        activeDelayDay = Integer.parseInt(dataListBean.getAttrMap().getActiveDeadline());
                                    }
                                    // Defaults to 1; a present SIM card type is parsed and mapped
                                    // through SeedSimModeConverter.
                                    int seedType = 1;
                                    if(dataListBean.getAttrMap().getSimCardType() != null) {
                                        seedType = SeedSimModeConverter.convertSeedSimMode(Integer.parseInt(dataListBean.getAttrMap().getSimCardType()));

                                    }

                                    FlowOrder flowOrder = new FlowOrder(dataListBean.getRelationId(),
                                            arrayMcc, beginTime, activeDelayDay, seedType);
                                    AppLogger.traceMsgWithTag("MyFlowDataActivity","MyFlowActivity getView flowOrder" + flowOrder.toString());
                                    // The message is queued on the main looper before the task is
                                    // started, so the handler records downloadRelationId and shows
                                    // the loading dialog ahead of a result delivered to the main
                                    // thread afterwards.
                                    sendDownloadMessage(1, dataListBean);
                                    ThreadPoolManager.getInstance().execute(new DownloadSoftsimTask(flowOrder));
                                }
                            }));
        }
    }



    @Override
    protected void initEvent() {
        // The adapter reports clicks only on views passed to bindClickListener in bindViewHolder.
        adapter.setItemClickListener(this);
    }

    /**
     * Wraps the order in a Bundle under "current_download_order"; the handler reads it back only
     * when what is 1.
     */
    private void sendDownloadMessage(int what ,UserAvailableFb.DataBean.DataListBean dataBean) {
        Message msg = Message.obtain();
        msg.what = what;
        Bundle bundle = new Bundle();
        bundle.putSerializable("current_download_order", dataBean);
        msg.setData(bundle);
        mHandler.sendMessage(msg);
    }

    /**
     * Can be called whether or not either dialog was ever created, since each is checked for null
     * and for being shown.
     */
    private void dismissDialogs() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }

        if (confirmDialog != null && confirmDialog.isShowing()) {
            confirmDialog.dismiss();
        }
    }

    /**
     * EventBus calls this method on the main thread for each SoftSimDownloadResult because of its
     * onEventMainThread name. The result is handled even when it belongs to another order; only
     * the matching and flag checks below limit what is done.
     */
    public void onEventMainThread(SoftSimDownloadResult result ) {
        AppLogger.traceMsgWithTag("MyFlowDataActivity","SoftSimDownloadResult code:" + result.getError_code() + ",message " + result.getError_message());
        // On success the two checks below run independently, so one result can pass both and
        // dismiss and toast in each.
        if (result.getError_code() == 0) {
            // getOrderRelationId() must be non-null; downloadRelationId is null until a download
            // message has been handled, and then this test is false.
            if (result.getOrderRelationId().equals( downloadRelationId)) {
                dismissDialogs();
                ToastUtil.showToastText(result.getError_message(), Toast.LENGTH_SHORT);
                // Activation through SimManager happens only for orders already VALID or IN_USING;
                // other states just get the toast.
                if (mDataBean.getStatus().equals("IN_USING") || mDataBean.getStatus().equals("VALID")) {
                    SimManager.getInstance().activateUserOrder(UserInfo.getInstance().getUserCode(),mDataBean.getRelationId(),mDataBean.getEffectiveTime(),mDataBean.getExpiryTime());
                }
            }
            // Also covers results for an order whose stored preference flag is already true,
            // without requiring the relation ids to match.
            if(PreferenceHelper.getBoolean(downloadRelationId)){
                dismissDialogs();
                ToastUtil.showToastText(result.getError_message(), Toast.LENGTH_SHORT);
            }
        } else if (result.getError_code() != 0) {
            dismissDialogs();
            String paygOrderRelationId = UserInfo.getInstance().getPaygOrderRelationId();
            if (paygOrderRelationId != null) {
                if (!result.getOrderRelationId().equals(paygOrderRelationId)) {
                    confirmDialog = DialogUtils.showQaDialogWithCountdown(this, new SwitchDialogBuilder().
                            setTitle(getString(R.string.error_stop)).setMsg(result.getError_message()), 0L);
                }
            } else {
                confirmDialog = DialogUtils.showQaDialogWithCountdown(this, new SwitchDialogBuilder().
                        setTitle(getString(R.string.error_stop)).setMsg(result.getError_message()), 0L);

            }
        }
    }

    @Override
    public void onResume(){
        super.onResume();

        // The first available page is requested 200 ms after resuming, and the history follow-up
        // at 400 ms keeps the two requests in that order.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mPresenter != null) {
                    mPresenter.loadFirstAvailableFlowPage();
                }
            }
        }, 200);
        // History is re-queried only if it was loaded before; otherwise refreshList or the expand
        // row asks for it when needed.
        if(unavailableLoaded) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mPresenter != null) {
                        mPresenter.queryUnavailableFlow();
                    }
                }
            }, 400);
        }
    }

    /**
     * Makes the link part of the empty-list hint tappable; that substring must occur in the hint,
     * because an index of -1 would give an invalid span range and setSpan would throw.
     */
    private void showNoFlowHint(final TextView tv) {
        String flowHint = getString(R.string.no_flow_need_buy2);
        String tvspannable = getString(R.string.no_flow_need_buy_spannable);
        int startIndex = flowHint.indexOf(tvspannable);
        int endIndex = flowHint.indexOf(tvspannable) + tvspannable.length();
        SpannableString mSpnnableString = new SpannableString(flowHint);

        mSpnnableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // CLEAR_TOP with SINGLE_TOP brings an existing HomeActivity to the front instead
                // of stacking a new one, and finish() removes this screen.
                Intent intent = new Intent(MyFlowDataActivity.this, HomeActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);

                finish();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
                ds.setColor(0xFF2DA5E5);
                // A transparent highlight keeps a pressed link from drawing a colored background.
                tv.setHighlightColor(getResources().getColor(R.color.transparent));
            }
        }, startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Applies the same fixed color as updateDrawState, so the link text keeps it even where
        // the clickable span is not drawing.
        mSpnnableString.setSpan(new ForegroundColorSpan(0xFF2DA5E5),
                startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv.setText(mSpnnableString);
        // ClickableSpan only receives taps when the TextView uses LinkMovementMethod.
        tv.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Merges the two lists into the adapter or shows a warning. With both lists empty: offline
     * warning if networkOk is false; on the first load with history collapsed, it queries history
     * and sets isExpand so the reply is shown expanded; otherwise the no-flow hint. A history
     * reply that is also empty with code 1 clears firstLoad, and since isExpand is already true
     * either way it then reaches the no-flow hint.
     */
    private void refreshList(){
        if (unavailableList == null || availableList == null)
            return;

        AppLogger.infoMsgWithTag("MyFlowDataActivity","refreshListView mAvailableList size = "
                + availableList.size()
                + " mUnAvailableList.size " + unavailableList.size());
        // Both lists empty means nothing to show, so the RecyclerView is hidden and one of the
        // warning states replaces it.
        if (availableList.size() == 0 && unavailableList.size() == 0) {
            if (!networkOk) {
                recyclerView.setVisibility(View.GONE);
                warnImage.setVisibility(View.VISIBLE);
                warnText.setVisibility(View.VISIBLE);
                warnRefreshText.setVisibility(View.VISIBLE);
                warnImage.setBackgroundResource(R.mipmap.i_no_internet);
                warnText.setText(R.string.no_connect_need_refresh);
            } else if (firstLoad && !isExpand) {
                mPresenter.queryUnavailableFlow();
                isExpand = true;
            } else {
                recyclerView.setVisibility(View.GONE);
                warnImage.setVisibility(View.VISIBLE);
                warnText.setVisibility(View.VISIBLE);
                warnRefreshText.setVisibility(View.GONE);
                warnImage.setBackgroundResource(R.mipmap.ic_no_flow);
                showNoFlowHint(warnText);
            }
        } else {
            // Visibilities are only switched back when the list was hidden, so repeated refreshes
            // skip redundant view updates.
            if (recyclerView.getVisibility() != View.VISIBLE) {
                recyclerView.setVisibility(View.VISIBLE);
                warnImage.setVisibility(View.GONE);
                warnText.setVisibility(View.GONE);
                warnRefreshText.setVisibility(View.GONE);
            }

            displayList.clear();
            displayList.addAll(availableList);

            // Expanded before history has arrived: the adapter is left untouched and showFlowList
            // calls back into this method once the query returns.
            if (!unavailableLoaded && isExpand) {
                mPresenter.queryUnavailableFlow();
            } else {
                // With no available items and history loaded, the history is forced open and
                // lastExpanded is set to match, so no insert animation runs.
                if (displayList.size() == 0 && availableLoaded && unavailableLoaded) {
                    isExpand = true;
                    lastExpanded = true;
                }
                if (isExpand) {
                    displayList.addAll(unavailableList);
                }

                //Last Item is the expand button.
                displayList.add(null);
                // The adapter receives the same displayList instance on every call, so clearing
                // and refilling it changes what the adapter holds.
                adapter.setItems(displayList);

                // Example: with 3 available and 5 history items, expanding inserts positions 3 to
                // 7 and moves the expand row from 3 to 8; collapsing removes that same range.
                if (isExpand != lastExpanded) {
                    if (isExpand) {
                        adapter.notifyItemRangeInserted(availableList.size(), unavailableList.size());
                    } else {
                        adapter.notifyItemRangeRemoved(availableList.size(), unavailableList.size());
                    }
                    lastExpanded = isExpand;
                    // The full refresh 500 ms later rebinds the expand row so its icon and label
                    // match the new state after the range animation.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            adapter.notifyDataSetChanged();
                        }
                    }, 500);
                } else {
                    adapter.notifyDataSetChanged();
                }
            }

        }
    }

    /**
     * Created during field initialisation, so it is tied to the main thread's looper; only message
     * 1 from sendDownloadMessage is handled.
     */
    private  Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    Bundle dataBundle = msg.getData();
                    mDataBean = (UserAvailableFb.DataBean.DataListBean) dataBundle.getSerializable("current_download_order");
                    AppLogger.traceMsgWithTag("MyFlowDataActivity", "get msg mDataBean " + mDataBean.toString());
                    // The loading dialog is shown before the relation id is recorded; both happen
                    // in the same main-thread message, ahead of any later result.
                    showPrepareDialog();
                    if(mDataBean!=null){
                        downloadRelationId = mDataBean.getRelationId();
                    }
                    break;
                default:
                    break;
            }
        }
    };



    @Override
    public void showFlowListPage(List<UserAvailableFb.DataBean.DataListBean> list, int total, int code) {
        availableLoaded = true;
        // The reported total replaces the page size, so later re-queries request every entry that
        // was reported.
        pageSize = total;
        // The presenter's list is used directly, so it must be an ArrayList or null or this cast
        // throws.
        availableList = (ArrayList<UserAvailableFb.DataBean.DataListBean>) list;
        if (availableList == null)
            availableList = new ArrayList<UserAvailableFb.DataBean.DataListBean>();
        // Only code 1 marks the network as down; every other code marks it as up again.
        if (code == 1) {
            networkOk = false;
        } else {
            networkOk = true;
        }
        refreshList();
    }

    @Override
    public void showFlowList(List<UserAvailableFb.DataBean.DataListBean> dataList, int code) {
        unavailableLoaded = true;
        unavailableList = (ArrayList<UserAvailableFb.DataBean.DataListBean>) dataList;
        if (unavailableList == null)
            unavailableList = new ArrayList<UserAvailableFb.DataBean.DataListBean>();
        // Code 1 turns off the automatic history query that refreshList makes while both lists are
        // empty.
        if(code ==1){
            firstLoad = false;
        }
        refreshList();
    }

    /**
     * On success it asks for a fresh available list and shows a self-closing success dialog; the
     * immediate rebind only reflects the current data, and the new list arrives later through
     * showFlowListPage.
     */
    @Override
    public void setActivateState(boolean success) {
        if (success) {
            mPresenter.queryAvailableFlow(pageSize);
            DialogUtils.showAutoCancelDialog(this, R.mipmap.ic_activation_success
                    , getString(R.string.avtive_success));
            adapter.notifyDataSetChanged();
        } else {
            ToastUtil.showToastRes(R.string.home_tips_active_discpackage_failed);
        }
    }

    @Override
    public int getLayoutRes(int viewType) {
        // Every type other than typeExpand uses the normal item layout.
        return viewType == typeExpand ? R.layout.item_mydata_expand : R.layout.item_mydata;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1024 with RESULT_OK triggers a reload; other results are ignored.
        if (requestCode == 1024) {
            if (resultCode == RESULT_OK) {
                mPresenter.queryAvailableFlow(pageSize);
            }

        }
    }

    /**
     * The expand row is bound from the activity's state, not from its null bean. Normal rows
     * always have a non-null bean because only the last position holds the null entry.
     */
    @Override
    public void bindViewHolder(DelegateAdapter<UserAvailableFb.DataBean.DataListBean> adapter, ItemViewHolder vh, int position, UserAvailableFb.DataBean.DataListBean dataBean) {
        if (adapter.getItemViewType(position) == typeExpand) {
            // With no available items the history is forced open, so the expand row is hidden
            // instead of offering to collapse it.
            if(availableList.size() == 0){
                vh.findView(R.id.ly_mydata_expand).setVisibility(View.GONE);
            }else {
                if(vh.findView(R.id.ly_mydata_expand).getVisibility() != View.VISIBLE){
                    vh.findView(R.id.ly_mydata_expand).setVisibility(View.VISIBLE);
                }
                adapter.bindClickListener(position, vh.findView(R.id.ly_mydata_expand));
                if (isExpand) {
                vh.findViewOfType(R.id.iv_mydata_expand, ImageView.class).setImageResource(R.mipmap.ic_mydata_flod);
                vh.findViewOfType(R.id.tv_mydata_expand, TextView.class).setText(R.string.flow_dispare_history);
                } else {
                    vh.findViewOfType(R.id.iv_mydata_expand, ImageView.class).setImageResource(R.mipmap.ic_mydata_expand);
                    vh.findViewOfType(R.id.tv_mydata_expand, TextView.class).setText(R.string.flow_show_history);
                }
            }

        } else {
            adapter.bindClickListener(position, vh.findView(R.id.ly_mydata));
            vh.findViewOfType(R.id.tv_mydata_name, TextView.class).setText(dataBean.getGoodsName());
            // Rows are recycled, so a remaining-flow line hidden for an INVALID order is made
            // visible again before this order is bound.
            if (vh.findView(R.id.tv_mydata_remaining).getVisibility() != View.VISIBLE) {
                vh.findView(R.id.tv_mydata_remaining).setVisibility(View.VISIBLE);
            }

            // Each status branch sets the name color, time line, state label and whether the state
            // label is clickable; a status matching no branch keeps whatever the recycled holder
            // last showed for those.
            if ("NOT_ACTIVATED".equals(dataBean.getStatus())) {
                vh.findViewOfType(R.id.tv_mydata_name, TextView.class).setTextColor(getResources().getColor(R.color.mydata_title_text_color));
                vh.findView(R.id.tv_mydata_time).setVisibility(View.GONE);
                // The validity period line appears only when both the period and its unit are
                // non-empty.
                if(!TextUtils.isEmpty(dataBean.getPeriod()) && !TextUtils.isEmpty(dataBean.getPeriodUnit())) {
                    vh.findView(R.id.tv_mydata_time).setVisibility(View.VISIBLE);
                    vh.findViewOfType(R.id.tv_mydata_time, TextView.class).setText(String.format(timeFormat2,
                            BalanceFormatter.formatValidity(dataBean.getPeriod(),dataBean.getPeriodUnit())));
                }
                // getActiveType() must be non-null here; AUTO orders get a plain label with no
                // click, while other orders get an activate button bound to onItemClick.
                if ("AUTO".equals(dataBean.getAttrMap().getActiveType().toUpperCase().trim())) {
                    vh.findViewOfType(R.id.tv_mydata_state, TextView.class).setText(R.string.mydata_activation_auto);
                    vh.findViewOfType(R.id.tv_mydata_state, TextView.class).setBackgroundResource(0);
                    vh.findViewOfType(R.id.tv_mydata_state, TextView.class).setTextColor(getResources().getColor(R.color.mydata_activate_text_color));
                    adapter.unbindClickListener(vh.findView(R.id.tv_mydata_state));
                } else {
                    vh.findViewOfType(R.id.tv_mydata_state, TextView.class).setText(R.string.mydata_activation);
                    vh.findViewOfType(R.id.tv_mydata_state, TextView.class).setBackgroundResource(R.drawable.btn_mydata_activate);
                    vh.findViewOfType(R.id.tv_mydata_state, TextView.class).setTextColor(getResources().getColor(R.color.mydata_activate_text_color));
                    adapter.bindClickListener(position, vh.findView(R.id.tv_mydata_state));
                }
                // When SimManager reports state 3 and this order's relation id matches the one in
                // use, the label becomes "in use" and stops reacting to taps.
                if (SimManager.getInstance().getSimState().getState() == 3 &&
                        dataBean.getRelationId().equalsIgnoreCase(UserInfo.getInstance().getUsingOrderRelationId())) {
                    vh.findViewOfType(R.id.tv_mydata_state, TextView.class).setText(R.string.in_using);
                    vh.findViewOfType(R.id.tv_mydata_state, TextView.class).setTextColor(getResources().getColor(R.color.mydata_inuse_text_color));
                    adapter.unbindClickListener(vh.findView(R.id.tv_mydata_state));
                }
            } else if ("VALID".equals(dataBean.getStatus()) || "IN_USING".equals(dataBean.getStatus())) {
                vh.findViewOfType(R.id.tv_mydata_name, TextView.class).setTextColor(getResources().getColor(R.color.mydata_title_text_color));
                vh.findView(R.id.tv_mydata_time).setVisibility(View.VISIBLE);
                showDetailTime(vh, dataBean);
                vh.findViewOfType(R.id.tv_mydata_state, TextView.class).setText(R.string.has_been_activated);
                vh.findViewOfType(R.id.tv_mydata_state, TextView.class).setBackgroundResource(0);
                vh.findViewOfType(R.id.tv_mydata_state, TextView.class).setTextColor(getResources().getColor(R.color.mydata_activited_text_color));
                adapter.unbindClickListener(vh.findView(R.id.tv_mydata_state));
                if (SimManager.getInstance().getSimState().getState() == 3 &&
                        dataBean.getRelationId().equalsIgnoreCase(UserInfo.getInstance().getUsingOrderRelationId())) {
                    vh.findViewOfType(R.id.tv_mydata_state, TextView.class).setText(R.string.in_using);
                    vh.findViewOfType(R.id.tv_mydata_state, TextView.class).setTextColor(getResources().getColor(R.color.mydata_inuse_text_color));
                }

            } else if ("USE_END".equals(dataBean.getStatus())) {
                vh.findViewOfType(R.id.tv_mydata_name, TextView.class).setTextColor(getResources().getColor(R.color.mydata_content_text_color));
                vh.findView(R.id.tv_mydata_time).setVisibility(View.VISIBLE);
                showDetailTime(vh, dataBean);
                vh.findViewOfType(R.id.tv_mydata_state, TextView.class).setText(R.string.has_been_finished);
                vh.findViewOfType(R.id.tv_mydata_state, TextView.class).setBackgroundResource(0);
                vh.findViewOfType(R.id.tv_mydata_state, TextView.class).setTextColor(getResources().getColor(R.color.mydata_content_text_color));
                adapter.unbindClickListener(vh.findView(R.id.tv_mydata_state));

            } else if ("EXPIRE".equals(dataBean.getStatus())) {
                vh.findViewOfType(R.id.tv_mydata_name, TextView.class).setTextColor(getResources().getColor(R.color.mydata_content_text_color));
                vh.findView(R.id.tv_mydata_time).setVisibility(View.VISIBLE);
                showDetailTime(vh, dataBean);
                vh.findViewOfType(R.id.tv_mydata_state, TextView.class).setText(R.string.expire);
                vh.findViewOfType(R.id.tv_mydata_state, TextView.class).setBackgroundResource(0);
                vh.findViewOfType(R.id.tv_mydata_state, TextView.class).setTextColor(getResources().getColor(R.color.mydata_content_text_color));
                adapter.unbindClickListener(vh.findView(R.id.tv_mydata_state));

            } else if ("TRANSFER".equals(dataBean.getStatus())) {
                vh.findViewOfType(R.id.tv_mydata_name, TextView.class).setTextColor(getResources().getColor(R.color.mydata_content_text_color));
                vh.findView(R.id.tv_mydata_time).setVisibility(View.VISIBLE);
                showDetailTime(vh, dataBean);
                vh.findViewOfType(R.id.tv_mydata_state, TextView.class).setText(R.string.transfer);
                vh.findViewOfType(R.id.tv_mydata_state, TextView.class).setBackgroundResource(0);
                vh.findViewOfType(R.id.tv_mydata_state, TextView.class).setTextColor(getResources().getColor(R.color.mydata_content_text_color));
                adapter.unbindClickListener(vh.findView(R.id.tv_mydata_state));

            } else if ("UNSUBSCRIBE".equals(dataBean.getStatus())) {
                vh.findViewOfType(R.id.tv_mydata_name, TextView.class).setTextColor(getResources().getColor(R.color.mydata_content_text_color));
                // The time text is still filled in for this status, but the line stays hidden.
                vh.findView(R.id.tv_mydata_time).setVisibility(View.GONE);
                showDetailTime(vh, dataBean);
                vh.findViewOfType(R.id.tv_mydata_state, TextView.class).setText(R.string.has_unsubscribe);
                vh.findViewOfType(R.id.tv_mydata_state, TextView.class).setBackgroundResource(0);
                vh.findViewOfType(R.id.tv_mydata_state, TextView.class).setTextColor(getResources().getColor(R.color.mydata_content_text_color));
                adapter.unbindClickListener(vh.findView(R.id.tv_mydata_state));

            } else if ("INVALID".equals(dataBean.getStatus())) {
                vh.findViewOfType(R.id.tv_mydata_name, TextView.class).setTextColor(getResources().getColor(R.color.mydata_content_text_color));
                vh.findView(R.id.tv_mydata_time).setVisibility(View.VISIBLE);
                showDetailTime(vh, dataBean);
                vh.findViewOfType(R.id.tv_mydata_state, TextView.class).setText(R.string.invalid);
                vh.findViewOfType(R.id.tv_mydata_state, TextView.class).setBackgroundResource(0);
                vh.findViewOfType(R.id.tv_mydata_state, TextView.class).setTextColor(getResources().getColor(R.color.mydata_content_text_color));
                adapter.unbindClickListener(vh.findView(R.id.tv_mydata_state));

            }

            // getCategoryCode() must be non-null; these two categories show accumulated usage from
            // the first list entry, and all others show remaining bytes.
            if (dataBean.getCategoryCode().equals("BTTC")||dataBean.getCategoryCode().equals("SWBY")) {
                if (dataBean.getAccumulatedFlowList() == null
                        || dataBean.getAccumulatedFlowList().size() <= 0) {
                    // With no accumulated usage, INVALID orders hide both the amount and the time
                    // line; other statuses show a zero amount.
                    if("INVALID".equals(dataBean.getStatus())) {
                        vh.findView(R.id.tv_mydata_remaining).setVisibility(View.GONE);
                        vh.findView(R.id.tv_mydata_time).setVisibility(View.GONE);
                    }else {
                        vh.findViewOfType(R.id.tv_mydata_remaining, TextView.class).setText(String.format(accumulatedFormat, "0MB"));
                    }
                } else {
                    double accumulatedFlow = dataBean.getAccumulatedFlowList().get(0).getAccumulatedFlow();
                    vh.findViewOfType(R.id.tv_mydata_remaining, TextView.class).setText(String.format
                            (accumulatedFormat, FlowSizeFormatter.formatDataSize(accumulatedFlow)));
                }
            } else {
                vh.findViewOfType(R.id.tv_mydata_remaining, TextView.class).setText(String.format
                        (remainingFormat, FlowSizeFormatter.formatDataSize(dataBean.getSurplusFlowbyte())));
            }
        }
    }

    /**
     * Fills timeFormat's two slots with the effective and expiry times, each formatted as
     * yyyy/MM/dd in the order's own time zone from its attribute map.
     */
    private void showDetailTime(ItemViewHolder vh,UserAvailableFb.DataBean.DataListBean dataBean){
        vh.findViewOfType(R.id.tv_mydata_time, TextView.class).setText
                (String.format(timeFormat, DateUtil2.formatTimeInZone(dataBean.getEffectiveTime(), dataBean.getAttrMap().getTimeZone(), "yyyy/MM/dd"),
                        DateUtil2.formatTimeInZone(dataBean.getExpiryTime(), dataBean.getAttrMap().getTimeZone(), "yyyy/MM/dd")));
    }

    @Override
    public int getViewType(int position, UserAvailableFb.DataBean.DataListBean dataBean) {
        // Example: three orders plus the null entry give four items, so position 3 is the expand
        // row and positions 0 to 2 are normal rows.
        return position == adapter.getItems().size() - 1 ? typeExpand : typeNormal;
    }

    @Override
    public void onItemClick(View v, final UserAvailableFb.DataBean.DataListBean dataBean, int position) {
        // Toggling only flips isExpand; refreshList works out whether to animate, fetch history
        // first, or refresh.
        if (v.getId() == R.id.ly_mydata_expand) {
            isExpand = !isExpand;
            refreshList();
        } else if (v.getId() == R.id.ly_mydata) {
                openFlowItem(dataBean,this);
        } else if (v.getId() == R.id.tv_mydata_state) {
            // Only manually activated orders in NOT_ACTIVATED state react here, and
            // getActiveType() must be non-null.
            if (!"AUTO".equals(dataBean.getAttrMap().getActiveType().toUpperCase().trim())) {
                if ("NOT_ACTIVATED".equals(dataBean.getStatus())) {
                    DialogUtils.showLinkTextQaDialog(this, new SwitchDialogBuilder().setTitle(dataBean.getGoodsName()).setMsg(getString(R.string.will_active_package)).setPositiveText(getString(R.string.confirm)).setNegativeText(getString(R.string.cancel)).setNegativeListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    }).setPositiveListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Log.i("MyFlowDataActivity", "getBoolean = " + PreferenceHelper.getBoolean(dataBean.getRelationId()));
                            // No stored flag for this relation id means the soft SIM has to be
                            // downloaded first; with the flag set, the package is activated
                            // through the presenter directly.
                            if (!PreferenceHelper.getBoolean(dataBean.getRelationId())) {
                                showDownloadConfirm(dataBean);
                             } else
                            {
                                mPresenter.activatePackage(dataBean);
                            }
                        }
                    }));
                }
            }
        }
    }

    /**
     * Builds the same FlowOrder as the confirm path in openFlowItem: MCCs from the order's
     * countries, a 7-day default deadline, a default seed type of 1. The handler message is also
     * sent before the task is queued.
     */
    private void showDownloadConfirm(final UserAvailableFb.DataBean.DataListBean dataBean){
        final String title = getString(R.string.type_softsim_download_confirm);
        final String msg = getString(R.string.type_connect_for_softsim_download);
        final String positiveString = getString(R.string.confirm);
        final String negativeString = getString(R.string.cancel);
        DialogUtils.showLinkTextQaDialog(this
                , new SwitchDialogBuilder().setTitle(title)
                        .setMsg(msg).setPositiveText(positiveString)
                        .setNegativeText(negativeString)
                        .setNegativeListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                AppLogger.traceMsgWithTag("MyFlowDataActivity",dataBean.getOrderId() +",softsim_download cancel");
                            }
                        })
                        .setPositiveListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                List<String> iso2List = dataBean.getIso2List();
                                List<Integer> mccList = new ArrayList<Integer>();
                                for(String item:iso2List){
                                    mccList.addAll(MccTable.getMccsForCountry(item));
                                }
                                int [] arrayMcc = new int [mccList.size()];
                                for(int i=0;i<mccList.size();i++){
                                    arrayMcc[i] = mccList.get(i);
                                }
                                Long beginTime = dataBean.getCreateTime();
                                int activeDelayDay = 7;
                                if(dataBean.getAttrMap().getActiveDeadline() != null){
                                    activeDelayDay = Integer.parseInt(dataBean.getAttrMap().getActiveDeadline());
                                }
                                int seedType = 1;
                                if(dataBean.getAttrMap().getSimCardType() != null) {
                                    seedType = SeedSimModeConverter.convertSeedSimMode(Integer.parseInt(dataBean.getAttrMap().getSimCardType()));

                                }

                                FlowOrder flowOrder = new FlowOrder(dataBean.getRelationId(),
                                        arrayMcc, beginTime, activeDelayDay, seedType);
                                AppLogger.traceMsgWithTag("MyFlowDataActivity","MyFlowActivity getView flowOrder" + flowOrder.toString());
                                sendDownloadMessage(1, dataBean);
                                ThreadPoolManager.getInstance().execute(new DownloadSoftsimTask(flowOrder));
                            }
                        }));

    }

    /**
     * Shows a loading dialog with a 60 second timeout. Each call replaces mLoadingDialog, so if a
     * second download starts 10 seconds after the first, the first timer finds a different dialog
     * and does nothing.
     */
    private void showPrepareDialog() {
        mLoadingDialog = LoadingDialog.newInstance(this)
                .setMessage(getString(R.string.prepare_softsim))
                .withKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        // Consumes the back key's down event, so the user cannot close the dialog
                        // with back while the download runs.
                        return keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN;
                    }
                });
        mLoadingDialog.show();
        final LoadingDialog dialog = mLoadingDialog;
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Only a dialog that is still the current one and still showing gets the failure
                // toast and is closed; one already closed by a result is left alone.
                if (dialog == mLoadingDialog && dialog.isShowing()) {
                    ToastUtil.showToastText(getString(R.string.prepare_softsim_failed), Toast.LENGTH_SHORT);
                    dialog.dismiss();
                }
            }
        }, 60 * 1000);
    }

    @Override
    public void onClick(View v) {
        // Both lists are requested at once; each reply calls refreshList separately, so the screen
        // can update twice.
        mPresenter.loadFirstAvailableFlowPage();
        mPresenter.queryUnavailableFlow();
    }
}
