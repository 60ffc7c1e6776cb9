/*
 * Lists the coupons whose status is not AVAILABLE; the footer link on the usable-coupon screen
 * leads here. It runs its own PromotionListPresenter on the same page layout. Results go to a
 * CouponAdapter wrapped in a HeaderFooterAdapter, with an empty or network-error placeholder as
 * the only header. Both pull-to-refresh and the error view's button call presenter.refresh. No
 * footer is added, so the placeholders fill the whole list.
 */
package com.ixvonia.cloudsim.view.coupon;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.ixvonia.cloudsim.R;
import com.ixvonia.cloudsim.base.BaseActivity;
import com.ixvonia.cloudsim.ui.goods.PromotionApi.PromotionVo;
import com.ixvonia.cloudsim.utils.AppLogger;

import java.util.ArrayList;
import java.util.List;

public class MyInvalidCouponActivity extends BaseActivity implements PromotionContract.PromotionView {

    private PromotionContract.PromotionPresenter presenter;

    private List<PromotionVo> invalidCoupons = new ArrayList<>();

    private RecyclerView recyclerView;
    private CouponAdapter adapter;
    private HeaderFooterAdapter headerAdapter;
    private SmartRefreshLayout refreshLayout;

    private View noDataView, netEmptyView;

    private Context mContext;

    private void initViewsAndListeners() {
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Stops the pull animation at once; the refreshed data arrives later through the
                // view callbacks.
                MyInvalidCouponActivity.this.refreshLayout.finishRefresh();
                presenter.refresh();
            }
        });
        refreshLayout.setEnableLoadMore(false);

        // Uses the same empty-state layout as the usable-coupon screen, with its tip set to the
        // generic no-data text below.
        noDataView = LayoutInflater.from(mContext).inflate(R.layout.layout_no_package, null, false);
        netEmptyView = LayoutInflater.from(mContext).inflate(R.layout.layout_net_empty, null, false);

        TextView tip = noDataView.findViewById(R.id.tv_tip);
        tip.setText(R.string.no_data);
        Button btnRefresh = netEmptyView.findViewById(R.id.btn_refresh);
        btnRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.refresh();
            }
        });
    }

    private void initRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(layoutManager);
        ((android.support.v7.widget.SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        adapter = new CouponAdapter(this);
        headerAdapter = new HeaderFooterAdapter(adapter);
        recyclerView.setAdapter(headerAdapter);
    }

    @Override
    public void showPromotions(List<PromotionVo> promotions) {
        invalidCoupons.clear();;
        // Keeps only promotions that are not AVAILABLE, so a result holding only usable coupons
        // ends in the empty view.
        for (PromotionVo promotion : promotions) {
            if (!promotion.getStatus().equals(CouponConstans.PromotionStatus.AVAILABLE)) {
                invalidCoupons.add(promotion);
            }
        }
        if (invalidCoupons.isEmpty()) {
            showEmptyView();
        } else {
            clearStatusViews();
            adapter.setData(invalidCoupons);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.page_my_coupon;
    }

    @Override
    protected void initView() {
        mContext = this;
        refreshLayout = findViewById(R.id.mSmartRefreshLayout);
        recyclerView = findViewById(R.id.rvCoupon);

        initViewsAndListeners();
        initRecyclerView();
        // Created after the views and adapters exist, because its callbacks use them.
        presenter = new PromotionListPresenter(this, this);
        presenter.start();
    }

    @Override
    protected void onDestroy() {
        presenter.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initEvent() {

    }

    @Override
    public void showEmptyView() {
        AppLogger.traceMsg("showEmptyView");
        // Clears any earlier placeholder and the list rows before adding the new header, so
        // exactly one placeholder shows.
        clearStatusViews();
        adapter.setData(null);
        // MATCH_PARENT height, because there is no footer to leave room for.
        noDataView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.MATCH_PARENT));
        headerAdapter.addHeaderView(noDataView);
    }

    private void clearStatusViews() {
        // Calls remove only when a header exists, and removes both because either may be showing.
        if (headerAdapter.getHeaderCount() > 0) {
            headerAdapter.removeHeaderView(noDataView);
            headerAdapter.removeHeaderView(netEmptyView);
        }
    }

    @Override
    public void showNetErrorView() {
        AppLogger.traceMsg("showNetErrorView");
        clearStatusViews();
        adapter.setData(null);
        // Same full-height sizing as the empty view, so the retry button fills the list area.
        netEmptyView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.MATCH_PARENT));
        headerAdapter.addHeaderView(netEmptyView);
    }

    @Override
    public void setActionBar() {
        setActivityTitle(R.string.my_invalid_coupon);
    }
}
