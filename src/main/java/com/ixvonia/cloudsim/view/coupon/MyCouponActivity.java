/*
 * Shows the user's usable coupons in a pull-to-refresh list, with a footer link to the unusable
 * ones. initView finds the views and builds the placeholders and the footer. It then wraps a
 * CouponAdapter in a HeaderFooterAdapter and starts a PromotionListPresenter, which calls back
 * into showPromotions, showEmptyView or showNetErrorView. showPromotions splits the result by
 * status: AVAILABLE coupons go to the adapter, and the rest only decide whether the footer link is
 * visible. The empty and network-error placeholders are added as header rows, and clearStatusViews
 * removes them before each new state so that only one shows.
 */
package com.ixvonia.cloudsim.view.coupon;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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

public class MyCouponActivity extends BaseActivity implements PromotionContract.PromotionView {

    private PromotionContract.PromotionPresenter presenter;

    /**
     * Both lists are rebuilt on each showPromotions. The adapter keeps a reference to validCoupons
     * itself, so clearing that list also empties the adapter's data.
     */
    private List<PromotionVo> validCoupons = new ArrayList<>();
    private List<PromotionVo> invalidCoupons = new ArrayList<>();

    private RecyclerView recyclerView;
    private CouponAdapter adapter;
    private HeaderFooterAdapter headerAdapter;
    private SmartRefreshLayout refreshLayout;

    /**
     * Inflated once and reused: noPackageView and netEmptyView are added as header rows and
     * invalidCouponFooter as the footer row.
     */
    private View noPackageView, netEmptyView, invalidCouponFooter;
    private TextView invalidCouponLink;

    private Context mContext;

    private void initViewsAndListeners() {
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Ends the pull animation at once instead of waiting for the request; the
                // presenter's callback updates the list later.
                MyCouponActivity.this.refreshLayout.finishRefresh();
                presenter.refresh();
            }
        });
        refreshLayout.setEnableLoadMore(false);

        // Inflated with no parent; each one gets RecyclerView.LayoutParams when it is added as a
        // header.
        noPackageView = LayoutInflater.from(mContext).inflate(R.layout.layout_no_package, null, false);
        netEmptyView = LayoutInflater.from(mContext).inflate(R.layout.layout_net_empty, null, false);
        invalidCouponFooter = LayoutInflater.from(mContext).inflate(R.layout.layout_coupon_check_invalid, null, false);
        TextView tip = noPackageView.findViewById(R.id.tv_tip);
        tip.setText(R.string.no_coupon);
        invalidCouponLink = invalidCouponFooter.findViewById(R.id.tv_check_invalid_coupon);
        invalidCouponLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openActivity(MyInvalidCouponActivity.class);
            }
        });
        Button btnRefresh = netEmptyView.findViewById(R.id.btn_refresh);
        btnRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.refresh();
            }
        });
    }

    protected void openActivity(Class<? extends Activity> clazz) {
        Intent intent = new Intent(this, clazz);
        startActivity(intent);
    }

    private void initRecyclerView() {
        // A vertical manager with auto-measure turned off, so the RecyclerView measures through
        // this manager's onMeasure.
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false) {
            private int measureFlag = LinearLayoutManager.HORIZONTAL;

            @Override
            public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
                super.onMeasure(recycler, state, widthSpec, heightSpec);
                measureFlag = LinearLayoutManager.HORIZONTAL;
            }

            @Override
            public boolean isAutoMeasureEnabled() {
                return false;
            }

            @Override
            public void layoutDecoratedWithMargins(View child, int left, int top, int right, int bottom) {
                super.layoutDecoratedWithMargins(child, left, top, right, bottom);
            }
        };
        recyclerView.setLayoutManager(layoutManager);
        ((android.support.v7.widget.SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        adapter = new CouponAdapter(this);
        headerAdapter = new HeaderFooterAdapter(adapter);
        // The footer is added before the adapter is attached and stays for the life of the screen.
        headerAdapter.addFooterView(invalidCouponFooter);
        recyclerView.setAdapter(headerAdapter);
    }

    @Override
    public void showPromotions(List<PromotionVo> promotions) {
        validCoupons.clear();
        invalidCoupons.clear();
        // Every promotion goes into exactly one list: AVAILABLE into validCoupons and any other
        // status into invalidCoupons.
        for (PromotionVo promotion : promotions) {
            if (promotion.getStatus().equals(CouponConstans.PromotionStatus.AVAILABLE)) {
                validCoupons.add(promotion);
            } else {
                invalidCoupons.add(promotion);
            }
        }
        // With no usable coupons the empty placeholder shows even when unusable ones exist; the
        // footer link still leads to them.
        if (validCoupons.isEmpty()) {
            showEmptyView();
        } else {
            clearStatusViews();
            adapter.setData(validCoupons);
        }
        if (invalidCoupons.isEmpty()) {
            // INVISIBLE rather than GONE keeps the footer's space, so the footer height used to
            // size the placeholders does not change.
            invalidCouponLink.setVisibility(View.INVISIBLE);
        } else {
            invalidCouponLink.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.page_my_coupon;
    }

    @Override
    protected void initView() {
        refreshLayout = findViewById(R.id.mSmartRefreshLayout);
        recyclerView = findViewById(R.id.rvCoupon);
        mContext = this;
        initViewsAndListeners();
        initRecyclerView();
        // The presenter is created last because its callbacks use the adapter, header adapter and
        // placeholder views set up above.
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
        clearStatusViews();
        adapter.setData(null);
        // Sizes the placeholder to the list height minus the footer height, so the two together
        // fill the list. For example, a 1200 px list and a 150 px footer give a 1050 px
        // placeholder.
        int height = recyclerView.getHeight();
        int invalidHeight = invalidCouponFooter.getHeight();
        noPackageView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, height - invalidHeight));
        headerAdapter.addHeaderView(noPackageView);
    }

    private void clearStatusViews() {
        // Removes both placeholders whenever any header is present, since either one may be
        // showing.
        if (headerAdapter.getHeaderCount() > 0) {
            headerAdapter.removeHeaderView(noPackageView);
            headerAdapter.removeHeaderView(netEmptyView);
        }
    }

    @Override
    public void showNetErrorView() {
        AppLogger.traceMsg("showNetErrorView");
        clearStatusViews();
        adapter.setData(null);
        // Uses the same sizing as showEmptyView, so the retry view and the footer together fill
        // the list.
        int height = recyclerView.getHeight();
        int invalidHeight = invalidCouponFooter.getHeight();
        netEmptyView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, height - invalidHeight));
        headerAdapter.addHeaderView(netEmptyView);
    }

    @Override
    public void setActionBar() {
        setActivityTitle(R.string.my_coupon);
    }
}
