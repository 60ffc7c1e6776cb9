/*
 * Turns taps on the five Shop tab entries into launches of the matching shop screens. initView
 * makes this fragment the click listener of every entry. onClick picks the activity from the
 * tapped view's id and adds a category code for the two package entries.
 */
package com.ixvonia.cloudsim.ui.home;

import android.content.Intent;
import android.view.View;

import com.ixvonia.cloudsim.R;
import com.ixvonia.cloudsim.base.BaseFragment;
import com.ixvonia.cloudsim.constant.MallConst;
import com.ixvonia.cloudsim.ui.shop.discount.DiscountActivity;
import com.ixvonia.cloudsim.ui.shop.global.GlobalFlowActivity;
import com.ixvonia.cloudsim.ui.shop.local.LocalFlowActivity;
import com.ixvonia.cloudsim.ui.shop.localpackage.LocalPackageActivity;

/**
 * The Shop tab: one entry per shop screen. The two LocalPackageActivity entries are its two
 * categories (flow packages and monthly packages).
 */
public class ShopTabFragment extends BaseFragment implements View.OnClickListener {

    @Override
    protected int getLayoutId() {
        return R.layout.home_tab_shop;
    }

    @Override
    protected void initView(View view) {
        view.findViewById(R.id.home_shop_local).setOnClickListener(this);
        view.findViewById(R.id.home_shop_global).setOnClickListener(this);
        view.findViewById(R.id.home_shop_discount).setOnClickListener(this);
        view.findViewById(R.id.home_shop_flow_package).setOnClickListener(this);
        view.findViewById(R.id.home_shop_monthly_package).setOnClickListener(this);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initEvent() {
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Stays null for an id that no branch matches, so the check below starts nothing for a
        // view this class did not register.
        Intent intent = null;
        if (id == R.id.home_shop_local) {
            intent = new Intent(mActivity, LocalFlowActivity.class);
        } else if (id == R.id.home_shop_global) {
            intent = new Intent(mActivity, GlobalFlowActivity.class);
        } else if (id == R.id.home_shop_discount) {
            intent = new Intent(mActivity, DiscountActivity.class);
        } else if (id == R.id.home_shop_flow_package) {
            intent = new Intent(mActivity, LocalPackageActivity.class);
            // Both package entries open the same LocalPackageActivity, and only the category code
            // under FILTER_LOCAK_PACKAGE tells them apart: CATEGORY_CODE_LLTC here and
            // CATEGORY_CODE_SWBY for the monthly entry.
            intent.putExtra(LocalPackageActivity.FILTER_LOCAK_PACKAGE, MallConst.CATEGORY_CODE_LLTC);
        } else if (id == R.id.home_shop_monthly_package) {
            intent = new Intent(mActivity, LocalPackageActivity.class);
            intent.putExtra(LocalPackageActivity.FILTER_LOCAK_PACKAGE, MallConst.CATEGORY_CODE_SWBY);
        }
        if (intent != null) {
            startActivity(intent);
        }
    }
}
