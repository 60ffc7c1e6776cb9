/*
 * Loads the user's promotions from CloudApi and hands them to a PromotionView. start and refresh
 * both call loadPromotions, which sends a new QueryPromotionInstRequest with no fields set here.
 * The request runs on IO with results delivered on the main thread, passes the result check, and
 * is received by a ProgressSubscriber bound to the context. An empty data list goes to
 * showEmptyView, any other list to showPromotions, and errors to showNetErrorView.
 */
package com.ixvonia.cloudsim.view.coupon;

import android.content.Context;

import com.ixvonia.cloudsim.http.CloudApi;
import com.ixvonia.cloudsim.http.ProgressSubscriber;
import com.ixvonia.cloudsim.http.RxTransformers;
import com.ixvonia.cloudsim.ui.goods.PromotionApi.BaseResponseData2;
import com.ixvonia.cloudsim.ui.goods.PromotionApi.PageData;
import com.ixvonia.cloudsim.ui.goods.PromotionApi.PromotionVo;
import com.ixvonia.cloudsim.ui.goods.PromotionApi.QueryPromotionInstRequest;
import com.ixvonia.cloudsim.utils.AppLogger;

public class PromotionListPresenter extends PromotionContract.PromotionPresenter {
    private static final String TAG = PromotionListPresenter.class.getSimpleName();

    private Context mContext;
    PromotionContract.PromotionView view;

    public PromotionListPresenter(PromotionContract.PromotionView pView, Context context) {
        super(pView);
        view = pView;
        mContext = context;
    }

    @Override
    public void start() {
        loadPromotions(false);
        initPresenter();
    }

    private void initPresenter() {

    }

    @Override
    public void refresh() {
        loadPromotions(true);
    }

    private void loadPromotions(Boolean needRefresh) {
        QueryPromotionInstRequest request = new QueryPromotionInstRequest();
        CloudApi.getInstance()
                .queryPromotionInst(request)
                .compose(RxTransformers.getInstance().ioToMainTransformer())
                .compose(RxTransformers.getInstance().checkResultTransformer())
                .subscribe(new ProgressSubscriber(mContext) {
            @Override
            protected void _onNext(Object o) {
                // The subscriber receives plain Objects, so the response is cast to the paged
                // promotion type the query returns.
                handlePromotions((BaseResponseData2<PageData<PromotionVo>>) o);
            }

            protected void handlePromotions(BaseResponseData2<PageData<PromotionVo>> response) {
                // A result made up only of unusable coupons is not empty here; each view decides
                // that after filtering by status.
                if (response.getData().getDataList().isEmpty()) {
                    view.showEmptyView();
                } else {
                    view.showPromotions(response.getData().getDataList());
                }
            }

            @Override
            protected void _onError(String code, String message) {
                // Logs the error code and message, then shows the view's retry placeholder.
                AppLogger.traceMsg("queryPromotionInst _onError:" + code + "," + message);
                view.showNetErrorView();
            }
        });
    }
}
