/*
 * Shows a date-grouped, paged list of flow records for a time range, with the activity also acting
 * as the adapter's item delegate. initData wires the adapter, sticky header decoration and scroll
 * listener, then posts the first request(). request asks the presenter for the current page, and
 * the presenter answers through showFlowRecords. That callback either fills the warning layout or
 * appends records ahead of a trailing placeholder bean that serves as the footer row. Scrolling
 * onto the footer loads the next page, and picking dates resets paging. The fields loading, page,
 * totalCount and rangeChanged are shared by these paths to keep one request in flight.
 */
package com.ixvonia.cloudsim.ui.personal.flowhistory;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvonia.cloudsim.R;
import com.ixvonia.cloudsim.base.BaseMVPActivity;
import com.ixvonia.cloudsim.base.BaseRecyclerAdapter;
import com.ixvonia.cloudsim.base.DelegateAdapter;
import com.ixvonia.cloudsim.ui.personal.flowhistory.fb.FlowRecordBean;
import com.ixvonia.cloudsim.ui.personal.flowhistory.mvp.FlowHistoryContract;
import com.ixvonia.cloudsim.ui.personal.flowhistory.mvp.FlowHistoryPresenterImpl;
import com.ixvonia.cloudsim.utils.AppLogger;
import com.ixvonia.cloudsim.utils.FlowSizeFormatter;
import com.ixvonia.cloudsim.view.DatePickerView;
import com.ixvonia.cloudsim.view.stickyheader.StickyHeaderDecoration;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

/**
 * Des:流量历史记录界面
 */
public class FlowHistoryActivity extends
        BaseMVPActivity<FlowHistoryPresenterImpl> implements
        View.OnClickListener, DelegateAdapter.ItemClickListener<FlowRecordBean>,
        BaseRecyclerAdapter.ItemDelegate<FlowRecordBean>, FlowHistoryContract.FlowHistoryView {

    /**
     * 开始时间
     */
    private long startTime;
    /**
     * 结束时间
     */
    private long endTime;

    private RecyclerView recyclerView;
    private BaseRecyclerAdapter<FlowRecordBean> adapter;
    /**
     * 空或网络异常视图
     */
    private View warnLayout;
    private ImageView warnIcon;
    private TextView warnText;
    private TextView refreshButton;
    //header装饰
    private StickyHeaderDecoration headerDecoration;
    /**
     * getViewType also returns these values, and getLayoutRes maps each one to a layout, so
     * the two must stay distinct.
     */
    private final int TYPE_ITEM = 0;
    private final int TYPE_FOOTER = 1;
    //缓存解析后的数据
    private HashMap<Long, FlowRecordInfo> dateCache = new HashMap<>();
    //分页加载的总个数，没有数据时为-1
    private int totalCount = -1;
    //当前页面
    private int page = 1;
    /**
     * Set by request and cleared on every exit of showFlowRecords; while true, request returns at
     * once and the scroll listener does not page.
     */
    private boolean loading = false;
    //选择新时间范围时旧请求仍未返回
    private boolean rangeChanged = false;
    //底部的文字
    private String footerText = "";
    /**
     * True after a later page fails; bindViewHolder then makes the footer clickable so a tap
     * retries.
     */
    private boolean footerError = false;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_flow_history;
    }

    @Override
    public void setActionBar() {
        setActivityTitle(R.string.flowhistory);
        setRightTextShow(false);
        // A tap on this image is routed to onClick's default branch, which opens the date picker.
        setRightImageImg(R.mipmap.i_date_pick, this);
    }

    @Override
    public void initView() {
        recyclerView = findViewById(R.id.rcy_flow_history);
        warnLayout = findViewById(R.id.ly_flowhistory_warnmessage);
        warnIcon = findViewById(R.id.iv_flowhistory_warnmessage);
        warnText = findViewById(R.id.tv_flowhistory_warnmessage);
        refreshButton = findViewById(R.id.tv_flowhistory_warnmessage_refresh);
    }

    @Override
    protected void initEvent() {
        refreshButton.setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The activity is passed as the delegate, so view types, layouts and row binding all come
        // from the methods below.
        adapter = new BaseRecyclerAdapter<>(getApplication(), this);
        adapter.setItemClickListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplication()));
        headerDecoration = new StickyHeaderDecoration(adapter);
        recyclerView.addItemDecoration(headerDecoration);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(scrollListener);
        // Sets startTime and endTime and resets paging before the delayed first request reads
        // them.
        initTimeRange();
        //延迟发起第一次请求
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The request runs only if the presenter still exists, since onDestroy nulls it;
                // any exception thrown here is swallowed.
                try {
                    if (mPresenter != null)
                        request();
                } catch (Exception e) {
                }
            }
        }, 200);
    }

    @Override
    protected void onDestroy() {
        // Removing pending callbacks first stops the delayed first request from firing after
        // teardown.
        mHandler.removeCallbacksAndMessages(null);
        mHandler = null;
        mPresenter = null;
        recyclerView.removeItemDecoration(headerDecoration);
        recyclerView.removeOnScrollListener(scrollListener);
        recyclerView.clearOnChildAttachStateChangeListeners();
        recyclerView.clearOnScrollListeners();
        recyclerView.setAdapter(null);
        headerDecoration.invalidateHeaders();
        headerDecoration = null;
        adapter.clear();
        adapter = null;
        scrollListener = null;
        recyclerView = null;
        dateCache.clear();
        dateCache = null;
        super.onDestroy();
    }

    /**
     * 请求加载下一页流量记录，首次请求时清空列表
     */
    private void request() {
        AppLogger.traceMsgWithTag("FlowHistoryActivity", "FlowHistoryActivity request begin");
        // A call made while a page is in flight is dropped; a range change instead sets
        // rangeChanged and waits for the response.
        if (loading) {
            return;
        }
        AppLogger.traceMsgWithTag("FlowHistoryActivity", "FlowHistoryActivity request ing");
        loading = true;
        // A totalCount of -1 marks the first page of a range, so the old rows are cleared. This
        // leaves the list empty for showFlowRecords' first-page checks.
        if (totalCount == -1) {
            adapter.getItems().clear();
            adapter.notifyDataSetChanged();
        }

        // The result returns through showFlowRecords, which clears loading.
        mPresenter.loadFlowHistory(startTime, endTime, page);
    }

    /**
     * 初始化时间范围为2010年至今
     */
    private void initTimeRange() {
        resetPaging();
        Calendar calendar = Calendar.getInstance();
        endTime = calendar.getTimeInMillis();
        // Only the year is changed, so the start keeps the current month, day and time of day in
        // 2010.
        calendar.set(Calendar.YEAR, 2010);
        startTime = calendar.getTimeInMillis();
    }

    /**
     * 重置分页参数
     */
    private void resetPaging() {
        // With -1 the scroll listener's test size - 1 < totalCount can never hold, so scrolling
        // never pages before a first page succeeds.
        totalCount = -1;
        page = 1;
    }


    @Override
    protected void initInject() {
        // The presenter is created once and reused if initInject runs again.
        if (mPresenter == null)
            mPresenter = new FlowHistoryPresenterImpl(this);
    }

    /**
     * onClick视图的点击事件
     *
     * @param v 点击的视图对象
     */
    @Override
    public void onClick(View v) {
        // Only the refresh button is matched by id; any other clicked view, such as the action-bar
        // image from setActionBar, opens the date picker.
        switch (v.getId()) {
            // After a first-page failure, page and totalCount are unchanged, so this clears the
            // list and asks for the same page again.
            case R.id.tv_flowhistory_warnmessage_refresh:
                request();
                break;
            default:
                DatePickerView.showDefaultDialog(this, new DatePickerView.OnDateSelectedListener() {
                    @Override
                    public void onDateSelected(int startYear, int startMonth, int startDay, int endYear, int endMonth, int endDay) {
                        resetPaging();
                        Calendar calendar;
                        calendar = Calendar.getInstance();
                        // The picker gives 1-based months while Calendar uses 0-based, so March
                        // (3) becomes index 2. The start is set to 00:00:00 and the end to
                        // 23:59:59 of the chosen days.
                        calendar.set(startYear, startMonth - 1, startDay, 0, 0, 0);
                        startTime = calendar.getTimeInMillis();
                        calendar.set(endYear, endMonth - 1, endDay, 23, 59, 59);
                        endTime = calendar.getTimeInMillis();
                        // While a request for the old range is still pending, the new range is
                        // requested once that response arrives.
                        if (loading) {
                            rangeChanged = true;
                        } else {
                            request();
                        }
                    }
                });
                break;
        }
    }

    /**
     * showFlowRecords展示流量记录列表
     *
     * @param items 流量记录列表
     * @param total 总个数
     */
    @Override
    public void showFlowRecords(List<FlowRecordBean> items, int total) {
        AppLogger.infoMsgWithTag("FlowHistoryActivity", "QueryFlowHistory " +
                " size:" + (items == null ? null : items.size()) + "  " +
                total);
        // The response belongs to the old range, so it is discarded. Paging was already reset, so
        // clearing loading lets request() fetch page 1 of the new range.
        if (rangeChanged) {
            rangeChanged = false;
            loading = false;
            request();
            return;
        }
        //没有错误
        footerError = false;
        //如果这是第一页
        if (adapter.getItems().size() == 0) {
            //第一页无网络时总数为-1
            if (items == null && total == -1) {
                // First-page network failure: the list is hidden and the warning shows the refresh
                // button, whose click calls request again.
                warnLayout.setVisibility(View.VISIBLE);
                warnIcon.setVisibility(View.VISIBLE);
                warnText.setVisibility(View.VISIBLE);
                refreshButton.setVisibility(View.VISIBLE);
                warnIcon.setBackgroundResource(R.mipmap.i_no_internet);
                warnText.setText(R.string.no_connect_need_refresh);
                recyclerView.setVisibility(View.GONE);
                loading = false;
                return;
                //第一个返回的总数为0
            } else if (total == 0) {
                // The first page reports no records at all, so an empty-state warning without a
                // refresh button is shown; totalCount stays -1.
                warnLayout.setVisibility(View.VISIBLE);
                warnIcon.setVisibility(View.VISIBLE);
                warnText.setVisibility(View.VISIBLE);
                refreshButton.setVisibility(View.GONE);
                warnIcon.setBackgroundResource(R.mipmap.ic_no_flow);
                warnText.setText(R.string.flowhistory_nodata);
                loading = false;
                return;
            }
        }

        //非第一页的错误
        if (items == null && total == -1) {
            //底部文字，点击刷新
            footerText = getString(R.string.flow_query_failed_try_again);
            // A later page failed: the footer shows retry text and becomes clickable. page was not
            // advanced, so a footer tap re-requests the same page.
            footerError = true;
            loading = false;
            adapter.notifyDataSetChanged();
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            warnLayout.setVisibility(View.GONE);
            // page advances only after a successful response, so a failed page is asked for again
            // on retry.
            page++;
            //如果是第一页
            if (totalCount == -1) {
                // On the first page a blank FlowRecordBean is appended after the records;
                // getViewType treats the last position as the footer.
                adapter.getItems().addAll(items);
                //添加一个占位对象
                adapter.getItems().add(new FlowRecordBean());
                totalCount = total;
                adapter.notifyDataSetChanged();
            } else {
                //添加到本地末尾item之前
                adapter.getItems().addAll(adapter.getItems().size() - 1, items);
                // Later pages are inserted at size() - 1 so the placeholder footer stays last.
                totalCount = total;
                adapter.notifyDataSetChanged();
            }
            //如果所有记录都已加载
            if ((adapter.getItems().size() - 1) == total) {
                // The footer row is not counted: with total 25 and pages of 20 and 5, size is 26,
                // and 26 - 1 == 25 shows the no-more text.
                footerText = getString(R.string.flowhistory_fotter_nomore);
            } else {
                footerText = getString(R.string.loading);
            }
            loading = false;
        }
    }

    /**
     * Item点击事件onItemClick
     *
     * @param view      被点击的视图
     * @param item      被点击的item
     * @param itemIndex 被点击位置索引
     */
    @Override
    public void onItemClick(View view, FlowRecordBean item, int itemIndex) {
        // Within this class a click listener is bound only to the footer while footerError is set,
        // so a tap here retries the page that failed.
        request();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
        }
        return super.onKeyDown(keyCode, event);
    }

    //--------------------实现List头部悬停效果Begin--------------------------

    @Override
    public int getItemLayoutRes() {
        // This layout is used for the group header, whose text rebindViewHolder fills from the
        // record's end date.
        return R.layout.item_flowhistory_header;
    }

    @Override
    public int getLayoutRes(int viewType) {
        // Any view type other than TYPE_ITEM maps to the footer layout.
        return viewType == TYPE_ITEM ? R.layout.item_flowhistory : R.layout.item_flowhistory_fotter;
    }

    @Override
    public void bindViewHolder(BaseRecyclerAdapter<FlowRecordBean> adapter, DelegateAdapter.ItemViewHolder holder, int position, FlowRecordBean item) {
        // The footer is clickable only in the error state, so a tap retries through
        // onItemClick. Otherwise the listener is removed, because holders are reused.
        if (getViewType(position, item) == TYPE_FOOTER) {
            // footerText is chosen in showFlowRecords: loading, no more records, or retry after
            // failure.
            holder.findViewOfType(R.id.tv_item_flowhistory_fotter, TextView.class).setText(footerText);
            if (footerError) {
                adapter.bindClickListener(position, holder.findViewOfType(R.id.tv_item_flowhistory_fotter, TextView.class));
            } else {
                adapter.unbindClickListener(holder.findViewOfType(R.id.tv_item_flowhistory_fotter, TextView.class));
            }
        } else {
            holder.findViewOfType(R.id.tv_item_flowhistory_time, TextView.class).setText(getRecordInfo(item).timeText);
            holder.findViewOfType(R.id.tv_item_flowhistory_flow, TextView.class).setText(getRecordInfo(item).flowText);

            //设置item背景
            if (!(position != 0 && getRecordInfo(item).headerId == getRecordInfo(adapter.getItems().get(position - 1)).headerId) && !(position != adapter.getItems().size() - 1 && getRecordInfo(item).headerId == getRecordInfo(adapter.getItems().get(position + 1)).headerId)) {
                // The background depends on whether the neighbouring rows share this row's
                // headerId, which is the same end date. With neither neighbour matching, the row
                // is a standalone rounded card with no divider; with both matching it is a middle
                // piece. A row that matches only the previous one is a bottom piece with an
                // invisible divider, and one that matches only the next is a top piece. Three
                // records on one day at positions 0, 1 and 2 become top, middle and bottom.
                holder.findViewOfType(R.id.ly_item_flowhistory, View.class)
                        .setBackgroundResource(R.drawable.rounded_rectangle_normal_item_bg);
                holder.findViewOfType(R.id.line_driver, View.class).setVisibility(View.GONE);
            }
            else if (position != 0 && getRecordInfo(item).headerId == getRecordInfo(adapter.getItems().get(position - 1)).headerId) {
                //如果不是同组最后一个item
                if (position != adapter.getItems().size() - 1 && getRecordInfo(item).headerId == getRecordInfo(adapter.getItems().get(position + 1)).headerId) {
                    holder.findViewOfType(R.id.ly_item_flowhistory, View.class)
                            .setBackgroundResource(R.drawable.layerlist_flowhistory_middle);
                    holder.findViewOfType(R.id.line_driver, View.class).setVisibility(View.VISIBLE);
                } else {
                    holder.findViewOfType(R.id.ly_item_flowhistory, View.class)
                            .setBackgroundResource(R.drawable.layerlist_flowhistory_bottom);
                    holder.findViewOfType(R.id.line_driver, View.class).setVisibility(View.INVISIBLE);
                }
            } else {
                holder.findViewOfType(R.id.ly_item_flowhistory, View.class).setBackgroundResource(R.drawable.layerlist_flowhistory_top);
                holder.findViewOfType(R.id.line_driver, View.class).setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void rebindViewHolder(BaseRecyclerAdapter<FlowRecordBean> adapter, DelegateAdapter.ItemViewHolder holder, int longPosition, FlowRecordBean item) {
        // Sets the header text for the group that item belongs to.
        holder.findViewOfType(R.id.tv_item_flowhistory_header, TextView.class).setText(getRecordInfo(item).headerText);
    }

    @Override
    public int getViewType(int position, FlowRecordBean item) {
        // The last position is always the footer, which relies on the placeholder bean appended in
        // showFlowRecords.
        return position == adapter.getItems().size() - 1 ? TYPE_FOOTER : TYPE_ITEM;
    }


    @Override
    public int getItemId(int position, FlowRecordBean item) {
        // The footer reports -1, and rows with the same end date report the same headerId.
        return getViewType(position, item) == TYPE_FOOTER ? -1 : getRecordInfo(item).headerId;
    }

    /**
     * getRecordInfo加载解析后的数据并缓存
     *
     * @param item
     */
    private FlowRecordInfo getRecordInfo(FlowRecordBean item) {
        // Parsed info is cached by end time, so records with equal end times reuse the info built
        // from the first one seen.
        if (!dateCache.containsKey(item.getEndTime())) {
            FlowRecordInfo info = new FlowRecordInfo(item);
            dateCache.put(item.getEndTime(), info);
            return info;
        } else {
            return dateCache.get(item.getEndTime());
        }
    }

    //--------------------实现List头部悬停效果End--------------------------

    /**
     * FlowRecordInfo流量记录项信息
     */
    private class FlowRecordInfo {
        public String headerText;
        public int headerId;
        public String flowText;
        public String timeText;

        /**
         * Builds display strings from the record's end and begin times, its byte count and a
         * day-based group id.
         */
        public FlowRecordInfo(FlowRecordBean record) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(record.getEndTime());
            String.format("%04d%02d%02d", calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) +
                    1, calendar.get(Calendar.DAY_OF_MONTH));

            int end_day = calendar.get(Calendar.DAY_OF_MONTH);
            // end_month stays 0-based here; headerId uses it as is and only headerText adds 1.
            int end_month = calendar.get(Calendar.MONTH);
            int end_year = calendar.get(Calendar.YEAR);

            int end_hour = calendar.get(Calendar.HOUR_OF_DAY);
            int end_minute = calendar.get(Calendar.MINUTE);

            calendar.setTimeInMillis(record.getBgTime());
            String.format("%04d%02d%02d", calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));

            int start_day = calendar.get(Calendar.DAY_OF_MONTH);
            int start_month = calendar.get(Calendar.MONTH);
            int start_hour = calendar.get(Calendar.HOUR_OF_DAY);
            int start_minute = calendar.get(Calendar.MINUTE);

            // When the end and begin days of month are equal, only HH:mm~HH:mm is shown, such as
            // 09:05~10:30. Otherwise the localized format receives the start month (made 1-based
            // by ++), start day and time, then the end day and time.
            if (end_day == start_day) {
                timeText = String.format("%02d:%02d~%02d:%02d", start_hour, start_minute, end_hour, end_minute);
            } else {
                timeText = String.format(
                        getString(R.string.flowhistory_format_not_one_day), ++start_month,
                        start_day, start_hour, start_minute, end_day,
                        end_hour, end_minute);
            }
            AppLogger.traceMsgWithTag("FlowHistoryActivity", "getFlowByte() = " + record.getFlowByte());
            // From 999 * 1024 = 1,022,976 bytes upward, the value is divided by 1024 twice and
            // formatted with formatDataSize, so 2,097,152 bytes is passed as 2.0. Smaller counts
            // are passed to formatDataSizeKb as raw bytes.
            if (record.getFlowByte() >= 999 * 1024) {
                double size = (double) (record.getFlowByte());
                size /= 1024;
                size /= 1024;
                flowText = FlowSizeFormatter.formatDataSize(size);
            } else {
                flowText = FlowSizeFormatter.formatDataSizeKb(record.getFlowByte());
            }
            // With end year Y, zero-based month M and day D, the id is Y * 10000 + M * 100 + D,
            // giving one distinct id per calendar day.
            headerId = 10000 * end_year + 100 * end_month + end_day;
            // The ++ makes the month 1-based for display only, after headerId has already been
            // computed.
            headerText = String.format(getString(R.string.flowhistory_format_header), end_year, ++end_month, end_day);
        }
    }

    /**
     * 滚动事件，分页加载核心部分
     */
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            AppLogger.traceMsgWithTag("FlowHistoryActivity", "mOnScrollListener onScrollStateChanged");
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            AppLogger.traceMsgWithTag("FlowHistoryActivity", "mOnScrollListener onScrolled");
            // The next page is requested only when no request is in flight, fewer records are
            // loaded than totalCount, rows exist, and the last visible position has reached the
            // footer. For example, with totalCount 50 and 20 records (size 21), a last visible
            // position of 20 triggers the request.
            boolean isRefreshing = !loading && adapter.getItems().size() - 1 < totalCount &&
                    recyclerView.getLayoutManager().getChildCount() > 0 &&
                    ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition() >= adapter.getItems().size() - 1;
            AppLogger.infoMsgWithTag("FlowHistoryActivity", (((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition() + ":" + (adapter.getItems().size() - 1)));
            if (isRefreshing) {
                request();
            }
        }
    };
    /**
     * Initialized with the activity instance, so it exists before initData posts the first
     * request; onDestroy clears its callbacks and nulls it.
     */
    private Handler mHandler = new Handler();
}
