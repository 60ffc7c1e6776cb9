/*
 * Shows the global data screen: a four-column grid of default countries, a button that opens the
 * country list, and a list of recommended offers. initData starts the presenter's loadOffers, and
 * the result arrives through one of three callbacks. showRecommendOffers shows the list.
 * setNoPackageTips shows a message without a retry button. setNoInternetTips shows a message with
 * a retry button that calls loadOffers again. Each callback shows either the tip area or the offer
 * list and hides the other.
 */
package com.ixvonia.cloudsim.ui.shop.global;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvonia.cloudsim.R;
import com.ixvonia.cloudsim.base.BaseMVPActivity;
import com.ixvonia.cloudsim.ui.country.CountryListActivity;
import com.ixvonia.cloudsim.ui.shop.shop.CountryAdapter;
import com.ixvonia.cloudsim.ui.shop.shop.RecommendOfferFb;
import com.ixvonia.cloudsim.utils.AppLogger;
import com.ixvonia.cloudsim.utils.CountryUtils;
import com.ixvonia.cloudsim.utils.ListUtil;

import java.util.List;

public class GlobalFlowActivity extends BaseMVPActivity<GlobalFlowPresenterImpl> implements GlobalFlowContract.GlobalFlowView {
    private RecyclerView mGridRecyclerView;
    private CountryAdapter mGridAdapter;
    private View mSearchButton;
    private RecyclerView mRecommendRecyclerView;
    private GlobalOfferAdapter mRecommendAdapter;
    /**
     * One tip area serves both the no-internet and the no-package message; its button, image and
     * text are set for each case.
     */
    private View mNoInternetTipArea;
    private TextView mTipsInfo;
    private ImageView mTipImage;
    private View mTipButton;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_global_flow;
    }

    @Override
    public void setActionBar() {
        setActivityTitle(R.string.global_flow);
    }

    @Override
    protected void initView() {
        mGridRecyclerView = findViewById(R.id.global_recyclerView);
        mSearchButton = findViewById(R.id.btn_search_foreign_flow);
        mRecommendRecyclerView = findViewById(R.id.global_recommend_recyclerView);
        mNoInternetTipArea = findViewById(R.id.no_internet_tip_ll);
        mTipButton = findViewById(R.id.btn_click_to_refresh);
        mTipImage = findViewById(R.id.iv_no_internet);
        mTipsInfo = findViewById(R.id.tv_no_internet);

    }

    @Override
    protected void initInject() {
        if (mPresenter == null) {
            // Passes this activity so the presenter can bind its request to this screen's
            // lifecycle.
            mPresenter = new GlobalFlowPresenterImpl(this);
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);

        LinearLayoutManager linearLayoutManager2 = new LinearLayoutManager(this);
        linearLayoutManager2.setSmoothScrollbarEnabled(true);
        linearLayoutManager2.setAutoMeasureEnabled(true);

        // The request starts before the adapters are attached; its reply arrives later through the
        // view callbacks.
        mPresenter.loadOffers();
        mGridAdapter = new CountryAdapter(CountryUtils.getDefaultCountries(this));
        // With four columns, eight default countries would fill two rows.
        mGridRecyclerView.setLayoutManager(new GridLayoutManager(this, 4));//layout group into recycer in the grid/matrix
        mGridRecyclerView.setHasFixedSize(true);//preperty to opt performance for list and grid view
        mGridRecyclerView.setNestedScrollingEnabled(false);
        mGridRecyclerView.setAdapter(mGridAdapter);

        // Starts empty; GlobalOfferAdapter reports zero items while its list is null.
        mRecommendAdapter = new GlobalOfferAdapter(null);
        mRecommendRecyclerView.setLayoutManager(linearLayoutManager);
        // Fixed size means adapter changes do not change the RecyclerView's own size, so it need
        // not re-measure itself.
        mRecommendRecyclerView.setHasFixedSize(true);
        mRecommendRecyclerView.setNestedScrollingEnabled(false);
        mRecommendRecyclerView.setAdapter(mRecommendAdapter);
    }

    @Override
    protected void initEvent() {
        mSearchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GlobalFlowActivity.this, CountryListActivity.class);
                intent.putExtra("EXTRA_TYPE", 5);
                startActivity(intent);
            }
        });

        mTipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retry re-runs both server calls; the button is visible only in the no-internet
                // state.
                mPresenter.loadOffers();
            }
        });

    }

    @Override
    public void showRecommendOffers(List<RecommendOfferFb.DataBean> offers) {
        AppLogger.traceMsg("GlobalRecommend_list" + offers.size());
        mNoInternetTipArea.setVisibility(View.GONE);
        mRecommendRecyclerView.setVisibility(View.VISIBLE);
        // An empty list leaves the adapter's previous rows in place, while the list view is still
        // made visible.
        if (!ListUtil.isEmpty(offers)) {
            mRecommendAdapter.setData(offers);
        }
    }

    @Override
    public void setNoInternetTips(String code, String msg) {
        mRecommendRecyclerView.setVisibility(View.GONE);
        mNoInternetTipArea.setVisibility(View.VISIBLE);
        mTipButton.setVisibility(View.VISIBLE);
        mTipImage.setImageResource(R.mipmap.i_no_internet);
        mTipsInfo.setText(R.string.no_internet_click_to_refresh);
    }

    @Override
    public void setNoPackageTips() {
        mNoInternetTipArea.setVisibility(View.VISIBLE);
        // No retry button, because the load succeeded and only the filtered offer list was empty.
        mTipButton.setVisibility(View.GONE);
        mTipImage.setImageResource(R.mipmap.ic_no_flow);
        mTipsInfo.setText(R.string.no_flow_need_buy);
        mRecommendRecyclerView.setVisibility(View.GONE);
    }
}
