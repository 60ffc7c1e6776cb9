/*
 * Shows the offers of one category code passed in the launching intent, and closes itself for
 * codes other than "LLTC" and "SWBY". Each resume, pull-to-refresh or retry tap asks the presenter
 * for page 1. The presenter answers through the contract callbacks, and getMore chains the later
 * pages one at a time. Pages build up in flowDataList, which the adapter shares and which is
 * deduplicated by goodsId after every append. A failed request swaps the list for a retry area.
 */
package com.ixvonia.cloudsim.ui.shop.localpackage;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.refresh.PtrFrameLayout;
import com.example.refresh.PtrDefaultHandler;
import com.example.refresh.PtrHandler;
import com.ixvonia.cloudsim.R;
import com.ixvonia.cloudsim.base.BaseMVPActivity;
import com.ixvonia.cloudsim.ui.shop.shop.DSDSOfferListInfoFb;
import com.ixvonia.cloudsim.ui.shop.shop.DsdsOfferAdapter;
import com.ixvonia.cloudsim.utils.RefreshHeaderUtils;
import com.ixvonia.cloudsim.utils.AppLogger;
import com.ixvonia.cloudsim.utils.ListUtil;

import java.util.ArrayList;
import java.util.List;

public class LocalPackageActivity extends BaseMVPActivity<LocalPackagePresenter> implements LocalPackageContract.View {

    /**
     * Intent extra key whose string value is the category code sent to the server and used to pick
     * the title.
     */
    public static final String FILTER_LOCAK_PACKAGE = "com.ixvonia.cloudsim.ui.shop.localpackage.type";
    /**
     * The same instance is handed to the adapter in initData and is only appended to or pruned in
     * place, so notifyDataSetChanged is enough to show new rows.
     */
    private List<DSDSOfferListInfoFb.DataBean.DataListBean> flowDataList = new ArrayList<DSDSOfferListInfoFb.DataBean.DataListBean>();
    private DsdsOfferAdapter mlocalPackageAdapter;
    private RecyclerView mlocalPackage;
    private PtrFrameLayout mRefresHeader;
    private String mCategorys;
    private View mNoInternetTipArea;
    private View mTipButton;
    private ImageView mTipImage;
    private TextView mTipsInfo;

    @Override
    protected void initInject() {
        if (mPresenter == null) {
            mPresenter = new LocalPackagePresenter(this);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_local_package;
    }

    @Override
    public void setActionBar() {
        // The title is chosen ignoring letter case, so "lltc" counts as "LLTC". Any code other
        // than the two handled ones finishes the screen.
        mCategorys = getIntent().getStringExtra(FILTER_LOCAK_PACKAGE);
        if (mCategorys.equalsIgnoreCase("LLTC")) {
            setActivityTitle(getString(R.string.flow_filling_bag));
        } else if (mCategorys.equalsIgnoreCase("SWBY")) {
            setActivityTitle(getString(R.string.package_monthly_payment));
        } else {
            this.finish();
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        RefreshHeaderUtils.setupRefreshHeader(mRefresHeader);
        mlocalPackageAdapter = new DsdsOfferAdapter(flowDataList);
        LinearLayoutManager layoutManager =
                new LinearLayoutManager(mBaseActivity, LinearLayoutManager.VERTICAL, false);
        layoutManager.setSmoothScrollbarEnabled(true);
        // 设置为自动测量模式
        layoutManager.setAutoMeasureEnabled(true);
        mlocalPackage.setHasFixedSize(true);
        mlocalPackage.setNestedScrollingEnabled(false);
        mlocalPackage.setLayoutManager(layoutManager);
        mlocalPackage.setAdapter(mlocalPackageAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads from page 1 every time the screen comes back to the foreground. This is the only
        // call that passes true as the third argument.
        mPresenter.getLocalpackage(1, mCategorys, true);
    }

    @Override
    protected void initEvent() {
        mRefresHeader.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout ptrFrameLayout, View view, View view1) {
                return PtrDefaultHandler.checkContentCanBePulledDown(ptrFrameLayout, view, view1);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
                mPresenter.getLocalpackage(1, mCategorys, false);
            }
        });
        mTipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPresenter.getLocalpackage(1, mCategorys, false);
            }
        });

    }

    /**
     * Shows the list and ends any refresh animation even when the page is null or empty; in that
     * case the rows are left as they are. Holding A,B,C and receiving B,D first gives A,B,C,B,D,
     * which removeDuplicate reduces to A,B,C,D.
     */
    @Override
    public void setLocalPackageData(List<DSDSOfferListInfoFb.DataBean.DataListBean> localpackage) {
        mlocalPackage.setVisibility(View.VISIBLE);
        mNoInternetTipArea.setVisibility(View.GONE);
        if (mRefresHeader != null) {
            mRefresHeader.refreshComplete();
        }
        if (ListUtil.isEmpty(localpackage) == false) {
            flowDataList.addAll(localpackage);
            mPresenter.removeDuplicate(flowDataList);
            AppLogger.traceMsg("flowDataList:"+flowDataList.size());
            mlocalPackageAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Requests the page after the one just loaded, so 1 becomes 2. The presenter calls this only
     * while currentPage is below the total page count.
     */
    @Override
    public void getMore(int currectPage, String categorys) {
        mPresenter.getLocalpackage(currectPage + 1, categorys, false);
    }

    /**
     * Neither argument is read. The tip area gets the retry button and the no-connection image,
     * and the list is hidden.
     */
    @Override
    public void setNoInternetTips(String code, String message) {
        if (mRefresHeader != null) {
            mRefresHeader.refreshComplete();
        }
        mNoInternetTipArea.setVisibility(View.VISIBLE);
        mTipButton.setVisibility(View.VISIBLE);
        mTipImage.setImageResource(R.mipmap.i_no_internet);
        mTipsInfo.setText(R.string.no_internet_click_to_refresh);
        mlocalPackage.setVisibility(View.GONE);
    }

    /**
     * The empty state appears only if no earlier page delivered any offer. Reaching the last page
     * after data has loaded leaves the list in view.
     */
    @Override
    public void setNoPackageTips() {
        if (flowDataList.size() <= 0) {
            mNoInternetTipArea.setVisibility(View.VISIBLE);
            mTipButton.setVisibility(View.GONE);
            mTipImage.setImageResource(R.mipmap.ic_no_flow);
            mTipsInfo.setText(R.string.no_flow_need_buy);
            mlocalPackage.setVisibility(View.GONE);
        }
    }

    /**
     * initData and initEvent dereference these fields, so they depend on this lookup having run
     * first.
     */
    @Override
    protected void initView() {
        mlocalPackage = findViewById(R.id.rv_local_package);
        mRefresHeader = findViewById(R.id.refresh_header);
        mNoInternetTipArea = findViewById(R.id.no_internet_tip_ll);
        mTipButton = findViewById(R.id.btn_click_to_refresh);
        mTipImage = findViewById(R.id.iv_no_internet);
        mTipsInfo = findViewById(R.id.tv_no_internet);

    }

}
