/*
 * Shows the local data offers for the user's home country in three sections. Each section is a
 * RecyclerView with its own adapter over a list this activity owns. The presenter is asked for
 * page 1 on every resume, on pull-to-refresh and on the retry button. For each page it calls
 * showDayFlows, showMonthFlows and showDataFlows, then either loadNextPage or setNoPackageTips.
 * Each show method appends the page to its list, drops repeated goods ids through the presenter
 * and notifies its adapter, so repeated loads merge instead of duplicating.
 */
package com.ixvonia.cloudsim.ui.shop.local;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.refresh.PtrDefaultHandler;
import com.example.refresh.PtrFrameLayout;
import com.example.refresh.PtrHandler;
import com.ixvonia.cloudsim.R;
import com.ixvonia.cloudsim.base.BaseMVPActivity;
import com.ixvonia.cloudsim.ui.country.CountryInfo;
import com.ixvonia.cloudsim.ui.shop.shop.DSDSOfferListInfoFb;
import com.ixvonia.cloudsim.ui.shop.shop.DsdsOfferAdapter;
import com.ixvonia.cloudsim.utils.AppLogger;
import com.ixvonia.cloudsim.utils.CountryUtils;
import com.ixvonia.cloudsim.utils.ListUtil;
import com.ixvonia.cloudsim.utils.RefreshHeaderUtils;

import java.util.ArrayList;
import java.util.List;

public class LocalFlowActivity extends BaseMVPActivity<LocalFlowPresenter> implements LocalFlowContract.LocalFlowView {

    /**
     * Backing lists for the three sections. The adapters below are built over them, and the show
     * methods grow and dedupe them in place before notifying, so their items persist across
     * refreshes.
     */
    private List<DSDSOfferListInfoFb.DataBean.DataListBean> dayDataList = new ArrayList<>();
    private List<DSDSOfferListInfoFb.DataBean.DataListBean> monthDataList = new ArrayList<>();
    private List<DSDSOfferListInfoFb.DataBean.DataListBean> flowDataList = new ArrayList<>();
    private DsdsOfferAdapter dayAdapter;
    private DsdsOfferAdapter monthAdapter;
    private DsdsOfferAdapter dataAdapter;

    private RecyclerView dayRecyclerView;
    private RecyclerView monthRecyclerView;
    private RecyclerView dataRecyclerView;
    private LinearLayout dataLayout;
    private LinearLayout dayLayout;
    private LinearLayout monthLayout;

    /**
     * Pull-to-refresh container. Each callback that ends a load calls refreshComplete on it so the
     * header stops.
     */
    private PtrFrameLayout mRefresHeader;
    /**
     * The tip area, button, image and text below serve both the no-internet and the no-package
     * notice, which set them differently.
     */
    private View mNoInternetTipArea;
    private View mTipButton;
    private ImageView mTipImage;
    private TextView mTipsInfo;

    @Override
    public void setActionBar() {
        setActivityTitle(getString(R.string.local_flow));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads from page 1 whenever the screen comes to the front, including the first launch.
        // The pages are merged into the existing lists.
        mPresenter.loadFlowData(1);

    }

    @Override
    protected void initData(Bundle savedInstanceState) {

        // Uses views found in initView, so that method must run before this one.
        RefreshHeaderUtils.setupRefreshHeader(mRefresHeader);
        dayAdapter = new DsdsOfferAdapter(dayDataList);
        monthAdapter = new DsdsOfferAdapter(monthDataList);
        dataAdapter = new DsdsOfferAdapter(flowDataList);

        // Each RecyclerView gets its own LinearLayoutManager because one manager cannot be
        // attached to two RecyclerViews. Nested scrolling is off and auto-measure is on for all
        // three lists.
        LinearLayoutManager layoutManager = new LinearLayoutManager(mBaseActivity, LinearLayoutManager.VERTICAL, false);
        layoutManager.setSmoothScrollbarEnabled(true);
        layoutManager.setAutoMeasureEnabled(true);
        dayRecyclerView.setHasFixedSize(true);
        dayRecyclerView.setNestedScrollingEnabled(false);

        LinearLayoutManager layoutManager1 = new LinearLayoutManager(mBaseActivity, LinearLayoutManager.VERTICAL, false);
        layoutManager1.setSmoothScrollbarEnabled(true);
        layoutManager1.setAutoMeasureEnabled(true);
        monthRecyclerView.setHasFixedSize(true);
        monthRecyclerView.setNestedScrollingEnabled(false);

        LinearLayoutManager layoutManager2 = new LinearLayoutManager(mBaseActivity, LinearLayoutManager.VERTICAL, false);
        layoutManager2.setSmoothScrollbarEnabled(true);
        layoutManager2.setAutoMeasureEnabled(true);
        dataRecyclerView.setHasFixedSize(true);
        dataRecyclerView.setNestedScrollingEnabled(false);

        dayRecyclerView.setLayoutManager(layoutManager);
        dayRecyclerView.setAdapter(dayAdapter);
        monthRecyclerView.setLayoutManager(layoutManager1);
        monthRecyclerView.setAdapter(monthAdapter);
        dataRecyclerView.setLayoutManager(layoutManager2);
        dataRecyclerView.setAdapter(dataAdapter);
    }

    @Override
    protected void initView() {
        dayRecyclerView = findViewById(R.id.flow_day_recyclerView);
        monthRecyclerView = findViewById(R.id.flow_month_recyclerView);
        dataRecyclerView = findViewById(R.id.flow_data_recyclerView);
        dataLayout = findViewById(R.id.flow_data_ll);
        dayLayout = findViewById(R.id.flow_day_ll);
        monthLayout = findViewById(R.id.flow_month_ll);
        mRefresHeader = findViewById(R.id.refresh_header);
        mNoInternetTipArea = findViewById(R.id.no_internet_tip_ll);
        mTipButton = findViewById(R.id.btn_click_to_refresh);
        mTipImage = findViewById(R.id.iv_no_internet);
        mTipsInfo = findViewById(R.id.tv_no_internet);

    }

    @Override
    protected void initEvent() {
        // A pull restarts loading from page 1, but only when the library's default check allows
        // the content to be pulled down.
        mRefresHeader.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                mPresenter.loadFlowData(1);
            }
        });
        // The button is made visible only by setNoInternetTips, where it gives a retry from page
        // 1.
        mTipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.loadFlowData(1);
            }
        });
    }

    @Override
    protected void initInject() {
        mPresenter = new LocalFlowPresenter(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_local_flow;
    }

    @Override
    public void showMonthFlows(List<DSDSOfferListInfoFb.DataBean.DataListBean> list) {
        mNoInternetTipArea.setVisibility(View.GONE);
        // A null or empty list only hides the no-internet tip and calls refreshComplete on the header. The
        // section keeps its previous visibility and items.
        if (mRefresHeader!=null)
            mRefresHeader.refreshComplete();
        if (!ListUtil.isEmpty(list)) {
            monthLayout.setVisibility(View.VISIBLE);
            monthDataList.addAll(list);
            // Deduping the whole accumulated list keeps earlier entries in place and drops
            // repeated goods ids from the new page, so a reload of page 1 adds nothing already
            // shown.
            mPresenter.removeDuplicate(monthDataList);
            monthAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Same steps as showMonthFlows, for the day section; the presenter feeds it BTTC offers.
     */
    @Override
    public void showDayFlows(List<DSDSOfferListInfoFb.DataBean.DataListBean> list) {
        mNoInternetTipArea.setVisibility(View.GONE);
        if (mRefresHeader!=null)
            mRefresHeader.refreshComplete();
        if (!ListUtil.isEmpty(list)) {
            dayLayout.setVisibility(View.VISIBLE);
            dayDataList.addAll(list);
            mPresenter.removeDuplicate(dayDataList);
            dayAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Same steps, for the data section, which is fed LLTC offers. A null or empty list leaves the
     * section unchanged.
     */
    @Override
    public void showDataFlows(List<DSDSOfferListInfoFb.DataBean.DataListBean> list) {
        mNoInternetTipArea.setVisibility(View.GONE);
        if (mRefresHeader!=null)
            mRefresHeader.refreshComplete();
        if (!ListUtil.isEmpty(list)) {
            dataLayout.setVisibility(View.VISIBLE);
            flowDataList.addAll(list);
            mPresenter.removeDuplicate(flowDataList);
            dataAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void loadNextPage(int currentPage) {
        // Requests the page after the one just shown. The presenter calls this only while
        // currentPage is below the total page count.
        mPresenter.loadFlowData(currentPage + 1);
    }

    @Override
    public void showCountryTitle(String iso2) {
        // Wrapped in runOnUiThread so the title can be set whichever thread the presenter calls
        // on. An unknown code falls back to the generic title also set in setActionBar.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AppLogger.traceMsg("iso2:"+iso2);
                CountryInfo countryInfo = CountryUtils.getCountryByCode(LocalFlowActivity.this, iso2);
                if (countryInfo != null) {
                    AppLogger.traceMsg("countryName:"+countryInfo.getCountryName());
                    setActivityTitle(countryInfo.getCountryName());
                } else {
                    AppLogger.traceMsg("conutry is null");
                    setActivityTitle(getString(R.string.local_flow));

                }

            }
        });

    }

    @Override
    public void setNoInternetTips(String code, String msg) {
        // Stops the refresh, shows the retry variant of the tip and hides all three sections.
        // Their lists keep their items, so the next successful non-empty page shows a section
        // again with the merged data.
        if (mRefresHeader!=null)
            mRefresHeader.refreshComplete();
        mNoInternetTipArea.setVisibility(View.VISIBLE);
        mTipButton.setVisibility(View.VISIBLE);
        mTipImage.setImageResource(R.mipmap.i_no_internet);
        mTipsInfo.setText(R.string.no_internet_click_to_refresh);
        dataLayout.setVisibility(View.GONE);
        dayLayout.setVisibility(View.GONE);
        monthLayout.setVisibility(View.GONE);

    }

    @Override
    public void setNoPackageTips() {
        // Called after the last page or after an empty page list. The notice appears only when all
        // three lists are empty; for example, a month list of two items with the others empty
        // returns here and leaves the sections as they were.
        if ((dayDataList.size()>0)||(monthDataList.size()>0)||(flowDataList.size()>0))
            return;

        mNoInternetTipArea.setVisibility(View.VISIBLE);
        // No retry button here, because this notice follows a successful query that had nothing to
        // show.
        mTipButton.setVisibility(View.GONE);
        mTipImage.setImageResource(R.mipmap.ic_no_flow);
        mTipsInfo.setText(R.string.no_flow_need_buy);
        dataLayout.setVisibility(View.GONE);
        dayLayout.setVisibility(View.GONE);
        monthLayout.setVisibility(View.GONE);

    }

}
