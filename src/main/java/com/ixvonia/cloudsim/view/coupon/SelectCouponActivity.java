/*
 * Lets the user pick a coupon and returns it to the calling activity as a result. initData uses
 * the views found by initView to set up two CouponAdapter2 lists, built with 1 for usable and 2
 * for unusable coupons. It then starts a CouponPresenter, which fills the screen through
 * showAvailableCoupons, showUnavailableCoupons or showEmpty. Selecting a usable row or tapping the
 * unused-coupon link finishes the screen through returnCoupon with RESULT_OK.
 */
package com.ixvonia.cloudsim.view.coupon;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvonia.cloudsim.R;
import com.ixvonia.cloudsim.base.BaseActivity;
import com.ixvonia.cloudsim.ui.goods.PromotionApi.PromotionVo;

import java.util.List;

public class SelectCouponActivity extends BaseActivity implements View.OnClickListener, CouponContract.CouponView {

    CouponContract.CouponBasePresenter presenter;

    RecyclerView validRecyclerView;
    RecyclerView invalidRecyclerView;
    LinearLayout validLayout;
    LinearLayout invalidLayout;
    LinearLayout emptyLayout;
    TextView tipText;
    TextView unusedCouponLink;
    private CouponAdapter2 validAdapter;
    private CouponAdapter2 invalidAdapter;

    private void initRecyclerViews() {
        validRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        invalidRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        validAdapter = new CouponAdapter2(this, 1);
        invalidAdapter = new CouponAdapter2(this, 2);
        validRecyclerView.setAdapter(validAdapter);
        invalidRecyclerView.setAdapter(invalidAdapter);
    }

    @Override
    public void showAvailableCoupons(final List<PromotionVo> coupons) {
        // Hides the empty layout so that a coupon result replaces an earlier empty state.
        emptyLayout.setVisibility(View.GONE);
        if (coupons != null && !coupons.isEmpty()) {
            validLayout.setVisibility(View.VISIBLE);
            validAdapter.setData(coupons);
            // The listener captures this call's list, so a selected position maps to a coupon from
            // the same result. Each call replaces the listener.
            validAdapter.setSelectListener(new CouponAdapter2.OnCouponSelectedListener() {
                @Override
                public void onCouponSelected(int pos) {
                    returnCoupon(coupons.get(pos));
                }
            });
        } else {
            validLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void showUnavailableCoupons(List<PromotionVo> coupons) {
        // No select listener is set on this adapter here, so unusable coupons are only displayed.
        if (coupons != null && !coupons.isEmpty()) {
            invalidLayout.setVisibility(View.VISIBLE);
            invalidAdapter.setData(coupons);
        } else {
            invalidLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void showEmpty() {
        invalidLayout.setVisibility(View.GONE);
        validLayout.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.VISIBLE);
        tipText.setText(R.string.no_data);
    }

    /**
     * Returns the selected coupon, or null for none, to the caller.
     */
    public void returnCoupon(PromotionVo vo) {
        Intent intent = new Intent();
        // The PromotionVo travels under extra_coupon_code_data. When null is passed, the extra is
        // stored as null, which tells the caller that no coupon was chosen.
        intent.putExtra("extra_coupon_code_data", vo);
        // RESULT_OK in both cases; the caller tells a chosen coupon from none only by the extra.
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void setActionBar() {
        setActivityTitle(R.string.promotions);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        initRecyclerViews();
        presenter = new CouponPresenter(this);
        presenter.start();
    }

    @Override
    protected void initEvent() {

    }

    @Override
    protected void initView() {
        validRecyclerView = findViewById(R.id.rvValidCoupon);
        invalidRecyclerView = findViewById(R.id.rvInValidCoupon);
        validLayout = findViewById(R.id.layout_valid);
        invalidLayout = findViewById(R.id.layout_invalid);
        tipText = findViewById(R.id.tv_tip);
        unusedCouponLink = findViewById(R.id.tv_unused_coupon);
        unusedCouponLink.setOnClickListener(this);
        emptyLayout = findViewById(R.id.layout_data_empty);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.page_select_coupon;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_unused_coupon) {
            // Passes null so that the caller receives a result meaning no coupon is to be used.
            returnCoupon(null);
        }
    }
}
