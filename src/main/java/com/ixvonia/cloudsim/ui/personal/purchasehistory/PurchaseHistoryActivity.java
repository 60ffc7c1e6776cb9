/*
 * Shows the user's purchase records for a date range, one page at a time. resetQuery builds a
 * fresh adapter with a loading footer and a load-more callback. The presenter is then asked for
 * page 1 after start-up, after a date pick or after a refresh tap. Each reply reaches
 * showPurchaseHistory, which drops unpaid records, stores the page count, replaces or appends rows
 * and advances mRequestPageNext. Scrolling to the footer calls requestPage with that counter until
 * it passes mTotalpages, at which point the load-end footer is shown instead.
 */
package com.ixvonia.cloudsim.ui.personal.purchasehistory;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixvonia.cloudsim.R;
import com.ixvonia.cloudsim.base.BaseMVPActivity;
import com.ixvonia.cloudsim.utils.AppLogger;
import com.ixvonia.cloudsim.utils.BalanceFormatter;
import com.ixvonia.cloudsim.utils.DateUtil2;
import com.ixvonia.cloudsim.utils.MtaTracker;
import com.ixvonia.cloudsim.view.DatePickerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Introduce：购买记录页面
 */

public class PurchaseHistoryActivity extends BaseMVPActivity<PurchaseHistoryPresenterImpl> implements PurchaseHistoryContract.PurchaseHistoryView {
    private PurchaseHistoryAdapter adapter;
    private RecyclerView recyclerView;
    private View mEmptyView;
    private View loadFailedView;
    private Handler mHandler = new Handler();
    /**
     * Page count from the last reply; requestPage stops asking once the next page is greater than
     * this.
     */
    private int mTotalpages = 1;
    /**
     * The page the next request asks for; starts at 1 and goes up by one after every reply.
     */
    private int mRequestPageNext = 1;
    private View mNoInternetTipArea;
    private View refreshButton;
    /**
     * The default range is the last 30 days: 30L*24*60*60*1000 = 2,592,000,000 ms, which fits only
     * because the first factor is a long; int arithmetic would pass 2,147,483,647.
     */
    private long startTime = System.currentTimeMillis() - 30L * 24 * 60 * 60 * 1000;
    private long endTime = System.currentTimeMillis();

    @Override
    public void setActionBar() {
        setActivityTitle(R.string.setting_purchase_history);
        setRightTextShow(true);
        setRightImageImg(R.mipmap.i_date_pick, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatePickerView.OnDateSelectedListener onDateSelectedListener
                        = new DatePickerView.OnDateSelectedListener() {
                    @Override
                    public void onDateSelected(int bgYear, int bgMonth, int bgDay, int endYear,
                                               int endMonth, int endDay) {
                        // resetQuery sets the range back to the last 30 days, so it must run
                        // before the picked dates are assigned; the begin day is given 000000 and
                        // the end day 235959.
                        resetQuery();
                        startTime = DateUtil2.parseDateToMillis(bgYear,bgMonth,bgDay,"000000");
                        endTime = DateUtil2.parseDateToMillis(endYear,endMonth,endDay,"235959");
                        mPresenter.loadPurchaseHistory(1,startTime,endTime);
                    }
                };
                DatePickerView.showDefaultDialog(PurchaseHistoryActivity.this,onDateSelectedListener);
            }
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // resetQuery below replaces this adapter with a fully configured one.
        adapter = new PurchaseHistoryAdapter(this, null, true);
        recyclerView.setAdapter(adapter);
        resetQuery();
        // Page 1 is requested 200 ms later; the runnable does nothing without a presenter, and any
        // exception it throws is swallowed.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    if (null != mPresenter)
                        mPresenter.loadPurchaseHistory(1,startTime,endTime);
                } catch (Exception e) {

                }
            }
        }, 200);
    }

    @Override
    public void initView() {
        MtaTracker.trackEvent(PurchaseHistoryActivity.this, "event112", "购买记录");// 购买记录
        recyclerView =  findViewById(R.id.recyclerview_purchase_history_list);
        mNoInternetTipArea =  findViewById(R.id.no_internet_tip_ll);
        refreshButton = findViewById(R.id.btn_click_to_refresh);
    }

    @Override
    protected void initEvent() {
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Refresh discards the list and any picked range, then reloads page 1 of the last
                // 30 days.
                resetQuery();
                mPresenter.loadPurchaseHistory(1,startTime,endTime);
            }
        });
    }

    @Override
    protected void initInject() {
        if (null == mPresenter)
            mPresenter = new PurchaseHistoryPresenterImpl(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_purchase_history;
    }

    @Override
    protected void onDestroy() {
        if (adapter != null) {
            // Releases the adapter's context so the adapter does not hold it past destroy.
            adapter.mContext = null;
            adapter = null;
        }
        // Removes pending initial-load and delayed addData runnables so none runs after destroy.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void showPurchaseHistory(QueryPurchaseHistoryFb fb) {
        // 8 and 0 are the values of View.GONE and View.VISIBLE: a reply hides the no-network area
        // and shows the list.
        if (8 != mNoInternetTipArea.getVisibility()) {
            mNoInternetTipArea.setVisibility(View.GONE);
        }
        if (0 != recyclerView.getVisibility()) {
            recyclerView.setVisibility(View.VISIBLE);
        }
        // Filtering runs before the empty check, so a page whose rows are all unpaid counts as
        // empty and ends paging.
        removeUnpaidRecords(fb);
        // Requires fb and its data to be non-null.
        mTotalpages = fb.getData().getTotalPageCount();
        final List<PurchaseRecordBean> datalist = fb.getData().getDataList();
        if (null == datalist || 0 == datalist.size()) {
            AppLogger.infoMsgWithTag("PurchaseHistoryActivity", "first time datalist is null!");
            AppLogger.infoMsgWithTag("PurchaseHistoryActivity", "mRequestPageNext:" + mRequestPageNext);
            // Setting the total to the current page makes requestPage refuse the page after the
            // increment below; e.g. an empty page 3 gives total 3 and next page 4.
            mTotalpages = mRequestPageNext;
            adapter.setLoadEndFooterLayout(R.layout.load_end_layout);
            // Only an empty first page shows the no-records view; an empty later page keeps the
            // rows already listed.
            if (mRequestPageNext == 1) {
                mEmptyView = LayoutInflater.from(this).inflate(R.layout.purchase_no_record_tips,
                        (ViewGroup) recyclerView.getParent(), false);
                adapter.setEmptyView(mEmptyView);
            }
        } else {
            AppLogger.infoMsgWithTag("PurchaseHistoryActivity", "datalist is not null");
            if (datalist.size() > 0) {
                if (mRequestPageNext == 1) {
                    AppLogger.infoMsgWithTag("PurchaseHistoryActivity", "datalist is setNewData");
                    // Page 1 replaces the adapter's rows; later pages are appended 500 ms later.
                    adapter.setData(datalist);
                } else {
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            adapter.addData(datalist);
                        }
                    }, 500);

                }
            } else {
                adapter.showEmptyLoading();
                requestPage(mRequestPageNext);
            }
        }
        // Runs after every reply, empty or not. Example: with totalPageCount 3, requests go to
        // pages 1, 2 and 3, then 4 exceeds it and the end footer appears.
        mRequestPageNext++;
    }

    @Override
    public void setNoInternetTips(String title, String message) {
        // Shows the no-network area and hides the list, the reverse of showPurchaseHistory.
        if (0 != mNoInternetTipArea.getVisibility()) {
            mNoInternetTipArea.setVisibility(View.VISIBLE);
        }
        if (8 != recyclerView.getVisibility()) {
            recyclerView.setVisibility(View.GONE);
        }
    }

    private void removeUnpaidRecords(QueryPurchaseHistoryFb fb) {
        if (null != fb) {
            QueryPurchaseHistoryFb.DataBean data = fb.getData();
            // Nothing is filtered when totalCount is 0 or less, so the list stays as received.
            if (null != data && data.getTotalCount() > 0) {
                List<PurchaseRecordBean> dataList = data.getDataList();
                int k = 0;
                List<PurchaseRecordBean> realDataList = new ArrayList<>();
                if (null != dataList && dataList.size() > 0) {
                    for (int i = 0; i < dataList.size(); i++) {
                        // Example: 20 rows with 3 marked UNPAID, in any letter case, leave 17
                        // rows, and k logs 3.
                        if (!dataList.get(i).getStatus().equalsIgnoreCase("UNPAID")) {
                            realDataList.add(dataList.get(i));
                        } else {
                            k++;
                        }
                    }
                    data.setDataList(realDataList);
                    AppLogger.infoMsgWithTag("PurchaseHistoryActivity", "setPurchaseHistory 2 k" + k);
                }
            }
        }
    }

    private void requestPage(int requestPageNext) {
        AppLogger.infoMsgWithTag("PurchaseHistoryActivity", "requestPage:"
                + requestPageNext + " | mTotalpages:" + mTotalpages);
        // The end footer replaces the loading footer in the adapter, which stops further load-more
        // calls.
        if (requestPageNext > mTotalpages) {
            adapter.setLoadEndFooterLayout(R.layout.load_end_layout);
        } else {
            mPresenter.loadPurchaseHistory(requestPageNext,startTime,endTime);
        }
    }

    // 初始化adapter
    private void resetQuery() {
        // Range, counters and adapter are reset together so a new query never mixes with pages
        // from the previous one.
        startTime = System.currentTimeMillis() - 30L * 24 * 60 * 60 * 1000;
        endTime = System.currentTimeMillis();
        mTotalpages = 1;
        mRequestPageNext = 1;
        // A new adapter starts in the empty-loading state and shows a blank row until page 1
        // arrives.
        adapter = new PurchaseHistoryAdapter(this, null, true);
        adapter.showEmptyLoading();
        loadFailedView = LayoutInflater.from(PurchaseHistoryActivity.this).inflate(
                R.layout.layout_loading_failed, (ViewGroup) recyclerView.getParent(), false);
        adapter.setLoadingFooterLayout(R.layout.load_loading_layout);
        // The listener must be set before setAdapter, because the adapter adds its scroll listener
        // only when it is attached with a listener present.
        adapter.setLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(boolean fromScroll) {
                requestPage(mRequestPageNext);
            }
        });
        // The layout manager is set first so that the adapter's attach hook can use it for spans
        // and scroll checks.
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Binds one purchase record per row using the item_purchase_history_record layout.
     */
    class PurchaseHistoryAdapter extends BaseItemAdapter<PurchaseRecordBean> {
        public PurchaseHistoryAdapter(Context context, List<PurchaseRecordBean> data, boolean loadMoreEnabled) {
            super(context, data, loadMoreEnabled);
        }

        @Override
        protected void convert(PurchaseHistoryViewHolder holder, PurchaseRecordBean item) {
            String monthday = DateUtil2.formatMonthDay(item.getCreateTime(),
                    mContext.getString(R.string.month_translate),
                    mContext.getString(R.string.days_translate));
            String hourmin = DateUtil2.getHourMinute(item.getCreateTime());
            String amount = BalanceFormatter.formatBalance(item.getAmount(), item.getCurrencyType());
            AppLogger.debugMsgWithTag("PurchaseHistoryActivity", "monthday" + monthday + ",hourmin" + hourmin
                    + ",amount" + amount);
            // A single-item order shows that item's goods name; orders with more items, or none,
            // show the order number.
            if (item.getOrderItems().size() == 1) {
                holder.setText2(R.id.tv_package_name, item.getOrderItems().get(0).getGoodsName());
            } else {
                holder.setText2(R.id.tv_package_name, item.getOrderSN());
            }
            holder.setText2(R.id.tv_package_hour_min, monthday + " " + hourmin);
            holder.setText2(R.id.tv_package_price, amount);
            // Known statuses, compared case-insensitively, map to localized text; any other status
            // is shown as received.
            if (item.getStatus().equalsIgnoreCase("UNPAID")) {
                holder.setText2(R.id.tv_package_status, mContext.getString(R.string.purchase_order_status_unpay));
            } else if (item.getStatus().equalsIgnoreCase("CANCEL")) {
                holder.setText2(R.id.tv_package_status, mContext.getString(R.string.has_unsubscribe));
            } else if (item.getStatus().equalsIgnoreCase("FINISHED")) {
                holder.setText2(R.id.tv_package_status,
                        mContext.getString(R.string.purchase_order_status_finished));
            } else {
                holder.setText2(R.id.tv_package_status, item.getStatus());
            }
        }

        @Override
        protected int getItemLayoutId() {
            return R.layout.item_purchase_history_record;
        }
    }
}
