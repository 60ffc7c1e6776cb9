/*
 * Shows the overseas data offers for one country in three sections (day, month and data-only),
 * each a RecyclerView over a list that the activity owns. initView binds the views and must run
 * before initData, which reads the country extras from the intent, asks the presenter for page 1
 * and attaches adapters to the three lists. The presenter answers each page through the
 * showXxxOffers callbacks, which append to the lists and deduplicate them. It then either calls
 * loadNextPage or setNoPackageTips. On a request error the activity switches to a no-internet
 * panel whose button reloads page 1.
 */
package com.ixvonia.cloudsim.ui.shop.overseas;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvonia.cloudsim.R;
import com.ixvonia.cloudsim.base.BaseMVPActivity;
import com.ixvonia.cloudsim.ui.shop.shop.DSDSOfferListInfoFb;
import com.ixvonia.cloudsim.ui.shop.shop.DsdsOfferAdapter;
import com.ixvonia.cloudsim.utils.ListUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 海外流量
 */
public class OverseasFlowActivity extends BaseMVPActivity<OverseasFlowPresenter> implements OverseasFlowContract.ViewContract{

    private RecyclerView dayRecyclerView;
    private RecyclerView monthRecyclerView;
    private RecyclerView dataRecyclerView;
    private DsdsOfferAdapter dayAdapter;
    private DsdsOfferAdapter monthAdapter;
    private DsdsOfferAdapter dataAdapter;
    private LinearLayout dataLayout;
    private LinearLayout dayLayout;
    private LinearLayout monthLayout;

    private String countryName;
    private String countryCode;
    private String countryIso2;

    /**
     * The adapters hold these same list objects, so appending here and then calling
     * notifyDataSetChanged updates the screen. The lists build up across every page that is
     * loaded.
     */
    private List<DSDSOfferListInfoFb.DataBean.DataListBean> dayList = new ArrayList<>();
    private List<DSDSOfferListInfoFb.DataBean.DataListBean> monthList = new ArrayList<>();
    private List<DSDSOfferListInfoFb.DataBean.DataListBean> flowDataList = new ArrayList<>();
    private View mNoInternetTipArea;
    private View mTipButton;
    private ImageView mTipImage;
    private TextView mTipsInfo;

    @Override
    public void setActionBar() {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Emptying the lists first means the entries shown come only from pages fetched by this
        // load.
        dayList.clear();
        monthList.clear();
        flowDataList.clear();
        countryName = getIntent().getStringExtra("EXTRA_COUNTRY_NAME");
        countryCode = getIntent().getStringExtra("EXTRA_COUNTRY_CODE");
        // The ISO2 code is what gets sent to the presenter as its mcc parameter; the name is used
        // only for the title.
        countryIso2 = getIntent().getStringExtra("EXTRA_COUNTRY_ISO2");
        setActivityTitle(countryName);
        mPresenter.loadFlowPage(1, countryIso2);
        dayAdapter = new DsdsOfferAdapter(dayList);
        monthAdapter = new DsdsOfferAdapter(monthList);
        dataAdapter = new DsdsOfferAdapter(flowDataList);
        dayRecyclerView.setLayoutManager(new LinearLayoutManager(mBaseActivity, LinearLayoutManager.VERTICAL, false));
        dayRecyclerView.setHasFixedSize(true);
        dayRecyclerView.setNestedScrollingEnabled(false);
        dayRecyclerView.setAdapter(dayAdapter);
        monthRecyclerView.setLayoutManager(new LinearLayoutManager(mBaseActivity, LinearLayoutManager.VERTICAL, false));
        monthRecyclerView.setHasFixedSize(true);
        monthRecyclerView.setNestedScrollingEnabled(false);
        monthRecyclerView.setAdapter(monthAdapter);
        dataRecyclerView.setLayoutManager(new LinearLayoutManager(mBaseActivity, LinearLayoutManager.VERTICAL, false));
        dataRecyclerView.setHasFixedSize(true);
        dataRecyclerView.setNestedScrollingEnabled(false);
        dataRecyclerView.setAdapter(dataAdapter);
    }

    @Override
    protected void initEvent() {
        mTipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reloads from page 1 without clearing the lists. Offers that are already shown
                // come back with the same goodsId and are removed again by removeDuplicate.
                mPresenter.loadFlowPage(1, countryIso2);
            }
        });
    }

    @Override
    protected void initView() {
        dayRecyclerView = findViewById(R.id.flow_day_recyclerView);
        monthRecyclerView = findViewById(R.id.flow_month_recyclerView);
        dataRecyclerView = findViewById(R.id.flow_data_recyclerView);

        dataLayout = findViewById(R.id.flow_data_ll);
        dayLayout = findViewById(R.id.flow_day_ll);
        monthLayout = findViewById(R.id.flow_month_ll);

        mNoInternetTipArea = findViewById(R.id.no_internet_tip_ll);
        mTipButton = findViewById(R.id.btn_click_to_refresh);
        mTipImage = findViewById(R.id.iv_no_internet);
        mTipsInfo = findViewById(R.id.tv_no_internet);
    }

    @Override
    protected void initInject() {
        if (mPresenter == null){
            mPresenter = new OverseasFlowPresenter(this);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_overseas_flow;
    }


    @Override
    public void showMonthlyOffers(List<DSDSOfferListInfoFb.DataBean.DataListBean> package30Days) {
        // The error panel is hidden for every page that arrives, even one with no offers in this
        // category.
        mNoInternetTipArea.setVisibility(View.GONE);
        // The presenter passes null when a page has none of this category, so the section's
        // visibility is left as it was.
        if (!ListUtil.isEmpty(package30Days)) {
            monthLayout.setVisibility(View.VISIBLE);
            monthList.addAll(package30Days);
            // Deduplicates by goodsId across pages. For example, A,B from page 1 plus B,C from
            // page 2 gives A,B,B,C, which becomes A,B,C.
            mPresenter.removeDuplicate(monthList);
            monthAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showDayOffers(List<DSDSOfferListInfoFb.DataBean.DataListBean> packageMulDays) {
        mNoInternetTipArea.setVisibility(View.GONE);
        if (!ListUtil.isEmpty(packageMulDays)) {
            dayLayout.setVisibility(View.VISIBLE);
            dayList.addAll(packageMulDays);
            mPresenter.removeDuplicate(dayList);
            dayAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showDataOffers(List<DSDSOfferListInfoFb.DataBean.DataListBean> packageDateOnly) {
        mNoInternetTipArea.setVisibility(View.GONE);
        if (!ListUtil.isEmpty(packageDateOnly)) {
            dataLayout.setVisibility(View.VISIBLE);
            flowDataList.addAll(packageDateOnly);
            mPresenter.removeDuplicate(flowDataList);
            dataAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void loadNextPage(int currentPage) {
        // The presenter passes the page it just handled, so the next page is requested here. Each
        // response then triggers the following one until the total page count is reached.
        mPresenter.loadFlowPage(currentPage + 1, countryIso2);
    }

    @Override
    public void setNoInternetTips(String errorCode, String errorMessage) {
        // Any failure hides all three sections, even when earlier pages had already filled them.
        mTipButton.setVisibility(View.VISIBLE);
        mTipImage.setImageResource(R.mipmap.i_no_internet);
        mTipsInfo.setText(R.string.no_internet_click_to_refresh);
        mNoInternetTipArea.setVisibility(View.VISIBLE);
        dataLayout.setVisibility(View.GONE);
        dayLayout.setVisibility(View.GONE);
        monthLayout.setVisibility(View.GONE);
    }

    @Override
    public void setNoPackageTips() {
        // Called when paging ends, so the "no offers" tip appears only if no page produced
        // anything in any category.
        if (dayList.size() > 0 || monthList.size() > 0 || flowDataList.size() > 0){
            return;
        }
        mNoInternetTipArea.setVisibility(View.VISIBLE);
        mTipButton.setVisibility(View.GONE);
        mTipImage.setImageResource(R.mipmap.ic_no_flow);
        mTipsInfo.setText(R.string.no_flow_need_buy);

        dataLayout.setVisibility(View.GONE);
        dayLayout.setVisibility(View.GONE);
        monthLayout.setVisibility(View.GONE);
    }
}
