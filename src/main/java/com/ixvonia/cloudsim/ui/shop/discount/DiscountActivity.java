/*
 * Shows a pull-to-refresh list of recommended offers. The presenter's loadOffers runs on every
 * resume and on each pull. Its reply comes back through showOffers, which ends the pull animation
 * and hands the list to the adapter. initView must look up the views before initData wires the
 * list and initEvent attaches the pull handler.
 */
package com.ixvonia.cloudsim.ui.shop.discount;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.example.refresh.PtrFrameLayout;
import com.ixvonia.cloudsim.R;
import com.ixvonia.cloudsim.base.BaseMVPActivity;
import com.ixvonia.cloudsim.ui.shop.shop.RecommendAdapter;
import com.ixvonia.cloudsim.ui.shop.shop.RecommendOfferFb;
import com.ixvonia.cloudsim.utils.RefreshHeaderUtils;

import java.util.List;

public class DiscountActivity extends BaseMVPActivity<DiscountPresenterImpl> implements DiscountContract.DiscountView {


    private RecyclerView mRecyclerView;
    private RecommendAdapter mAdapter;
    private PtrFrameLayout mRefresHeader;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_discount;
    }

    @Override
    public void setActionBar() {
        setActivityTitle(R.string.special_package);
    }

    @Override
    protected void initView() {
        mRecyclerView = findViewById(R.id.discount_recyclerView);
        mRefresHeader = findViewById(R.id.refresh_header);

    }

    @Override
    protected void initInject() {
        // Builds the presenter only when none exists yet, so repeated calls keep the same
        // instance.
        if (mPresenter == null) {
            mPresenter = new DiscountPresenterImpl(this);
        }
    }


    @Override
    protected void initData(Bundle savedInstanceState) {
        RefreshHeaderUtils.setupRefreshHeader(mRefresHeader);
        // Starts with no data; rows appear once showOffers delivers a list.
        mAdapter = new RecommendAdapter(null);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mBaseActivity, LinearLayoutManager.VERTICAL, false));

        mRecyclerView.setAdapter(mAdapter);


    }

    @Override
    public void onResume() {
        super.onResume();
        // The offers are fetched again whenever the screen comes back to the foreground, not only
        // on first start.
        mPresenter.loadOffers();
    }

    @Override
    protected void initEvent() {
        mRefresHeader.setPtrHandler(new com.example.refresh.PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull starts only when PtrDefaultHandler reports that the content can be pulled
                // down.
                return com.example.refresh.PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                mPresenter.loadOffers();
            }
        });
    }

    @Override
    public void showOffers(List<RecommendOfferFb.DataBean> offers) {
        if (mRefresHeader != null) {
            // showOffers is reached on both success and error (null on error), so the pull
            // animation is ended on both paths.
            mRefresHeader.refreshComplete();
        }
        mAdapter.setData(offers);
    }

}
