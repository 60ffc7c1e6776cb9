/*
 * Shows the details of one data package passed in through the launching Intent, and lets the user
 * activate or unsubscribe it. initData reads the package, then calls refreshViews, which picks
 * layouts and labels from its status, category code and goods type. Once the gauge has been laid
 * out, initData animates how much data has been used. Activation and unsubscribe go through
 * DetailsPresenter, which reports back through setActivateState and setUnsubscribeState; both
 * re-run refreshViews and set resultChanged so that finish returns RESULT_OK. When
 * PreferenceHelper holds no true flag for the order's relation id, activation first runs a
 * DownloadSoftsimTask on the thread pool behind a loading dialog, and onEventMainThread closes
 * that dialog when a SoftSimDownloadResult is handled.
 */
package com.ixvonia.cloudsim.ui.myflowdata;

import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvonia.cloudsim.R;
import com.ixvonia.cloudsim.base.BaseMVPActivity;
import com.ixvonia.cloudsim.config.UserInfo;
import com.ixvonia.cloudsim.service.simservice.DownloadSoftsimTask;
import com.ixvonia.cloudsim.service.simservice.SimManager;
import com.ixvonia.cloudsim.service.simservice.SoftSimDownloadResult;
import com.ixvonia.cloudsim.ui.myflowdata.fb.UserAvailableFb;
import com.ixvonia.cloudsim.ui.myflowdata.mvp.DetailsContract;
import com.ixvonia.cloudsim.ui.myflowdata.mvp.DetailsPresenter;
import com.ixvonia.cloudsim.utils.AppLogger;
import com.ixvonia.cloudsim.utils.BalanceFormatter;
import com.ixvonia.cloudsim.utils.DateUtil2;
import com.ixvonia.cloudsim.utils.DialogUtils;
import com.ixvonia.cloudsim.utils.FlowSizeFormatter;
import com.ixvonia.cloudsim.utils.MccTable;
import com.ixvonia.cloudsim.utils.MtaTracker;
import com.ixvonia.cloudsim.utils.PreferenceHelper;
import com.ixvonia.cloudsim.utils.SeedSimModeConverter;
import com.ixvonia.cloudsim.utils.SwitchDialogBuilder;
import com.ixvonia.cloudsim.utils.ThreadPoolManager;
import com.ixvonia.cloudsim.utils.ToastUtil;
import com.ixvonia.cloudsim.view.DataSeekView;
import com.ixvonia.cloudsim.view.LoadingDialog;
import com.ixvonia.framework.ui.FlowOrder;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the MVP view for DetailsPresenter and as the click listener for the area row, the
 * unsubscribe view and the activate view wired in initEvent.
 */
public class MyFlowDataDetailsActivity extends BaseMVPActivity<DetailsPresenter> implements
        View.OnClickListener, DetailsContract.DetailsView {
    private TextView nameText, effectTimeText, effectDataNameText,
            effectDataText, accTotalDataText,
            monthTotalDataText, effectPeriodText, areaText,
            descText, createTimeText, createTimeZoneText, unsubscribeText, activateText, stateText;
    private ViewGroup notActivatedLayout, validLayout, totalDataLayout, effectDataLayout,
            areaLayout, stateLayout, optLayout;
    private DataSeekView dataSeekView;
    /**
     * The package being shown. It is read from the Intent in initData and never replaced, so each
     * refreshViews redraws the same data, and only the activated flag changes which layout it
     * picks.
     */
    private UserAvailableFb.DataBean.DataListBean flowBean;
    /**
     * activated is set after a successful activation so that refreshViews treats a bean still
     * marked NOT_ACTIVATED as active. resultChanged makes finish report RESULT_OK.
     */
    private boolean activated = false, resultChanged = false;
    /**
     * Comma-joined MCC list, built once on the first refreshViews and then reused by later
     * refreshes and by the area click.
     */
    private String countryText;
    /**
     * Holds whichever dialog was shown last, either the loading dialog from showPrepareDialog or
     * the download error dialog, so that dismissLoading can close it.
     */
    private Dialog dialog;
    private View bottomLine;

    @Override
    public void setActionBar() {
        setActivityTitle(R.string.my_flow_detail);
    }

    @Override
    protected void initView() {
        nameText = findViewById(R.id.tv_mydata_details_name);
        effectTimeText = findViewById(R.id.tv_mydata_details_effecttime);
        effectDataNameText = findViewById(R.id.tv_mydata_details_effectdata_name);
        effectDataText = findViewById(R.id.tv_mydata_details_effectdata);
        accTotalDataText = findViewById(R.id.tv_mydata_details_acc_totaldata);
        monthTotalDataText = findViewById(R.id.tv_mydata_details_month_totaldata);
        effectPeriodText = findViewById(R.id.tv_mydata_details_time_effect_to_period);
        areaText = findViewById(R.id.tv_mydata_details_eara);
        descText = findViewById(R.id.tv_mydata_details_desc);
        createTimeText = findViewById(R.id.tv_mydata_details_createtime);
        createTimeZoneText = findViewById(R.id.tv_mydata_details_createtime_zone);
        unsubscribeText = findViewById(R.id.tv_mydata_details_unsubscribe);
        activateText = findViewById(R.id.tv_mydata_details_activate);
        stateText = findViewById(R.id.tv_mydata_details_state);
        notActivatedLayout = findViewById(R.id.ly_mydata_details_not_activited);
        validLayout = findViewById(R.id.ly_mydata_details_valid);
        totalDataLayout = findViewById(R.id.ly_mydata_details_totaldata);
        effectDataLayout = findViewById(R.id.ly_mydata_details_effectdata);
        areaLayout = findViewById(R.id.ly_mydata_details_eara);
        stateLayout = findViewById(R.id.ly_mydata_details_state);
        optLayout = findViewById(R.id.ly_mydata_details_opt);
        dataSeekView = findViewById(R.id.dsv_mydata_details);
        bottomLine = findViewById(R.id.line_bottom);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_data_details;
    }

    /**
     * Fills the views, then decides whether the gauge needs an animation. For BTTC and SWBY it
     * animates when an accumulated-flow entry exists; for other categories it animates when
     * surplus bytes differ from total bytes, meaning some data has been used.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        // If the "detail_bean" extra is missing, flowBean stays null and the first call on it
        // throws, so the launching Intent has to carry it.
        flowBean = (UserAvailableFb.DataBean.DataListBean) getIntent().getSerializableExtra(
                "detail_bean");
        refreshViews();
        boolean flag;
        if (flowBean.getCategoryCode().equals("BTTC")
                || flowBean.getCategoryCode().equals("SWBY")) {
            if (null != flowBean.getAccumulatedFlowList()
                    && flowBean.getAccumulatedFlowList().size() > 0) {
                flag = true;
            } else {
                flag = false;
            }
        } else {
            if (flowBean.getSurplusFlowbyte() != flowBean.getFlowByte()) {
                flag = true;
            } else {
                flag = false;
            }

        }
        // 有已用流量时以动画显示进度
        if (flag) {
            // The gauge has no size until layout, so the animation waits for the first global
            // layout pass.
            dataSeekView.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {

                        @Override
                        public void onGlobalLayout() {
                            // The listener removes itself at once, so the animation runs only
                            // after the first layout and not after every later relayout.
                            dataSeekView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            dataSeekView.postDelayed(new Runnable() {

                                @Override
                                public void run() {
                                    float max;// 总流量
                                    float current;// 已用流量
                                    if (flowBean.getCategoryCode()
                                            .equals("BTTC")
                                            || flowBean.getCategoryCode()
                                            .equals("SWBY")) {
                                        // For BTTC and SWBY the first accumulated-flow value is
                                        // both the total and the progress, so the bar fills
                                        // completely.
                                        max = (float) flowBean
                                                .getAccumulatedFlowList()
                                                .get(0)
                                                .getAccumulatedFlow();
                                        current = max;
                                    } else {
                                        max = (float) flowBean.getFlowByte();
                                        // Used bytes are the total minus the surplus; for example,
                                        // a total of 1000 with a surplus of 750 gives 250.
                                        current = max
                                                - (float) flowBean
                                                .getSurplusFlowbyte();
                                    }
                                    dataSeekView.setTotal(max);
                                    // Handle animation
                                    ValueAnimator animator = ValueAnimator
                                            .ofFloat(0, current);
                                    // The duration is the used share of 1600 ms. For example, 250
                                    // of 1000 gives 400 ms, 10 of 1000 gives 16 ms, which is
                                    // raised to the 50 ms floor, and a full BTTC or SWBY bar takes
                                    // 1600 ms.
                                    int duration = (int) (current / max * 1600);
                                    animator.setDuration(duration < 50 ? 50
                                            : duration);
                                    animator.setInterpolator(new DecelerateInterpolator());
                                    animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                        @Override
                                        public void onAnimationUpdate(
                                                ValueAnimator animation) {
                                            // Each frame passes the gauge both the raw byte value
                                            // and its formatted label.
                                            float progress = (Float) animation
                                                    .getAnimatedValue();
                                            dataSeekView.setProgress(
                                                    progress,
                                                    FlowSizeFormatter
                                                            .formatDataSize(progress));

                                        }
                                    });
                                    animator.start();

                                }
                            }, 300);

                        }

                    });
        } else {
            // With no usage the gauge is drawn empty at once; BTTC and SWBY get a total of zero
            // because they have no accumulated entry to use.
            if (flowBean.getCategoryCode().equals("BTTC")
                    || flowBean.getCategoryCode().equals("SWBY")) {
                dataSeekView.setTotal(0);
            } else {
                dataSeekView.setTotal((float) flowBean.getFlowByte());
            }
            dataSeekView.setProgress(0, "0MB");
        }

    }

    /**
     * Chooses among three layouts: NOT_ACTIVATED while activated is false, UNSUBSCRIBE, and every
     * other status, including NOT_ACTIVATED after a local activation. It is called again after
     * activate and unsubscribe, so each branch sets the visibility of the rows it depends on.
     */
    private void refreshViews() {
        nameText.setText(flowBean.getGoodsName());
        // The unsubscribe view is hidden only when the cancel flag is exactly "N"; a null flag or
        // any other value leaves it as laid out.
        if (flowBean.getAttrMap().getCancelFlag()!=null) {
			if (flowBean.getAttrMap().getCancelFlag().equals("N")) {
				unsubscribeText.setVisibility(View.GONE);
			}
		}
        AppLogger.traceMsgWithTag("MyFlowDataDetailsActivity","Status  2 = " + flowBean.getStatus());
        // Not-activated layout: the validity text, the offered data and the operation row, with
        // the state row hidden.
        if ("NOT_ACTIVATED".equals(flowBean.getStatus()) && !activated) {
            notActivatedLayout.setVisibility(View.VISIBLE);
            validLayout.setVisibility(View.GONE);
            bottomLine.setVisibility(View.VISIBLE);
            activateText.setVisibility(View.VISIBLE);
            optLayout.setVisibility(View.VISIBLE);
            stateLayout.setVisibility(View.GONE);
            // Validity is shown only when both the period and its unit are non-empty.
            if (TextUtils.isEmpty(flowBean.getPeriod()) || TextUtils.isEmpty(flowBean.getPeriodUnit())) {
                effectTimeText.setVisibility(View.GONE);
            } else {
                effectTimeText.setText(BalanceFormatter.formatValidity(flowBean.getPeriod(), flowBean.getPeriodUnit()));
            }
            // BTTC and SWBY hide the offered-data row. Other categories show the total bytes in
            // the premonth format when the period unit is "MONTH", and in the preonce format
            // otherwise.
            if (flowBean.getCategoryCode().equals("BTTC") || flowBean.getCategoryCode().equals("SWBY")) {
                effectDataLayout.setVisibility(View.GONE);
                effectDataNameText.setText(R.string.high_speed_flow);
            } else {
                effectDataNameText.setText(R.string.availble_flow);
                if ("MONTH".equals(flowBean.getPeriodUnit())) {
                    effectDataText.setText(String.format(getString(R.string.premonth), FlowSizeFormatter.formatDataSize(flowBean.getFlowByte())));
                } else {
                    effectDataText.setText(String.format(getString(R.string.preonce), FlowSizeFormatter.formatDataSize(flowBean.getFlowByte())));
                }
            }
            // Activate button rule: DISC always shows it. PKAG shows it only when the attrMap
            // active type, upper-cased and trimmed, equals "MANUAL"; an empty or different value
            // hides it. Any other goods type, or a missing one, only logs and keeps the VISIBLE
            // set just above.
            if (!TextUtils.isEmpty(flowBean.getGoodsType())) {
            	if (flowBean.getGoodsType().equalsIgnoreCase("DISC")) {
            		activateText.setVisibility(View.VISIBLE);
    			}else if (flowBean.getGoodsType().equalsIgnoreCase("PKAG")) {
    				if (TextUtils.isEmpty(flowBean.getAttrMap().getActiveType())) {
    					activateText.setVisibility(View.GONE);
    				}else{
    					if (flowBean.getAttrMap().getActiveType().toUpperCase().trim().equalsIgnoreCase("MANUAL")) {
    						activateText.setVisibility(View.VISIBLE);
    					}else{
    						activateText.setVisibility(View.GONE);
    					}
    				}
				}else{
					AppLogger.infoMsgWithTag("MyFlowDataDetailsActivity", "商品类型既不是优惠，又不是流量包，套餐配置错误！");
				}
			}else{
				AppLogger.infoMsgWithTag("MyFlowDataDetailsActivity", "没有配置商品类型，套餐配置错误！");
			}
        } else if ("UNSUBSCRIBE".equals(flowBean.getStatus())) {
            // Unsubscribed layout: the same package facts, but the operation row is hidden and the
            // state row reads has_unsubscribe.
            notActivatedLayout.setVisibility(View.VISIBLE);
            validLayout.setVisibility(View.GONE);
            bottomLine.setVisibility(View.VISIBLE);
            activateText.setVisibility(View.VISIBLE);
            optLayout.setVisibility(View.GONE);
            stateLayout.setVisibility(View.VISIBLE);
            stateText.setText(R.string.has_unsubscribe);
            if (TextUtils.isEmpty(flowBean.getPeriod()) || TextUtils.isEmpty(flowBean.getPeriodUnit())) {
                effectTimeText.setVisibility(View.GONE);
            } else {
                effectTimeText.setText(BalanceFormatter.formatValidity(flowBean.getPeriod(), flowBean.getPeriodUnit()));
            }
            if (flowBean.getCategoryCode().equals("BTTC") || flowBean.getCategoryCode().equals("SWBY")) {
                effectDataLayout.setVisibility(View.GONE);
                effectDataNameText.setText(R.string.high_speed_flow);
            } else {
                effectDataNameText.setText(R.string.availble_flow);
                if ("MONTH".equals(flowBean.getPeriodUnit())) {
                    effectDataText.setText(String.format(getString(R.string.premonth), FlowSizeFormatter.formatDataSize(flowBean.getFlowByte())));
                } else {
                    effectDataText.setText(String.format(getString(R.string.preonce), FlowSizeFormatter.formatDataSize(flowBean.getFlowByte())));
                }
            }
            // Same goods-type rule for the activate view as in the not-activated branch.
            if (!TextUtils.isEmpty(flowBean.getGoodsType())) {
            	if (flowBean.getGoodsType().equalsIgnoreCase("DISC")) {
            		activateText.setVisibility(View.VISIBLE);
    			}else if (flowBean.getGoodsType().equalsIgnoreCase("PKAG")) {
    				if (TextUtils.isEmpty(flowBean.getAttrMap().getActiveType())) {
    					activateText.setVisibility(View.GONE);
    				}else{
    					if (flowBean.getAttrMap().getActiveType().toUpperCase().trim().equalsIgnoreCase("MANUAL")) {
    						activateText.setVisibility(View.VISIBLE);
    					}else{
    						activateText.setVisibility(View.GONE);
    					}
    				}
				}else{
					AppLogger.infoMsgWithTag("MyFlowDataDetailsActivity", "商品类型既不是优惠，又不是流量包，套餐配置错误！");
				}
			}else{
				AppLogger.infoMsgWithTag("MyFlowDataDetailsActivity", "没有配置商品类型，套餐配置错误！");
			}
        } else {
            // Layout for active or ended packages: the validity period and state row are shown and
            // the activate view is hidden.
            notActivatedLayout.setVisibility(View.GONE);
            validLayout.setVisibility(View.VISIBLE);
            stateLayout.setVisibility(View.VISIBLE);
            activateText.setVisibility(View.GONE);
            // An effective time of 0 is shown as pck_not_used. The bottom line and operation row
            // stay visible only when the status is VALID.
            if (flowBean.getEffectiveTime() == 0) {
            	// 流量包不是VALID状态时，按钮和横线都隐藏
				if ("VALID".equals(flowBean.getStatus())) {
					bottomLine.setVisibility(View.VISIBLE);
					optLayout.setVisibility(View.VISIBLE);
				}else{
					bottomLine.setVisibility(View.GONE);
					optLayout.setVisibility(View.GONE);
				}
                effectPeriodText.setText(getString(R.string.pck_not_used));
            }else{
            	bottomLine.setVisibility(View.GONE);
                activateText.setVisibility(View.GONE);
                optLayout.setVisibility(View.GONE);
                // Otherwise the period is shown as start to expiry, both formatted in the time
                // zone from attrMap.
                String start = DateUtil2.formatTimeInZone(flowBean.getEffectiveTime(), flowBean.getAttrMap().getTimeZone(), "yyyy/MM/dd HH:mm");
                String end = DateUtil2.formatTimeInZone(flowBean.getExpiryTime(), flowBean.getAttrMap().getTimeZone(), "yyyy/MM/dd HH:mm");
                effectPeriodText.setText(String.format(getString(R.string.data2data), start, end));
            }
            // BTTC and SWBY hide the monthly total. The accumulated label comes from the first
            // entry's cycle: 3 gives year_grand_total, 2 month_grand_total, 1 day_grand_total, and
            // any other value hour_grand_total.
            if (flowBean.getCategoryCode().equals("BTTC") || flowBean.getCategoryCode().equals("SWBY")) {
                monthTotalDataText.setVisibility(View.GONE);
                if (flowBean.getAccumulatedFlowList() != null && flowBean.getAccumulatedFlowList().size() > 0) {
                    AppLogger.infoMsgWithTag("MyFlowDataDetailsActivity", "AccumulatedFlowListBean  flowBean" + flowBean.getAccumulatedFlowList().get(0).toString());
                    if (flowBean.getAccumulatedFlowList().get(0).getCycle() == 3) {
                        accTotalDataText.setText(R.string.year_grand_total);
                    } else if (flowBean.getAccumulatedFlowList().get(0).getCycle() == 2) {
                        accTotalDataText.setText(R.string.month_grand_total);
                    } else if (flowBean.getAccumulatedFlowList().get(0).getCycle() == 1) {
                        accTotalDataText.setText(R.string.day_grand_total);
                    } else {
                        accTotalDataText.setText(R.string.hour_grand_total);
                    }
                } else {
                    // Without accumulated entries, INVALID hides both the gauge and the total row;
                    // otherwise SWBY is labelled month_grand_total and BTTC day_grand_total.
                    if("INVALID".equals(flowBean.getStatus())){
                        dataSeekView.setVisibility(View.GONE);
                        totalDataLayout.setVisibility(View.GONE);
                    } else if (flowBean.getCategoryCode().equals("SWBY")) {
                        accTotalDataText.setText(R.string.month_grand_total);
                    } else if (flowBean.getCategoryCode().equals("BTTC")) {
                        accTotalDataText.setText(R.string.day_grand_total);
                    } else {
                        accTotalDataText.setText(R.string.hour_grand_total);
                    }
                }
            } else {
                // Other categories show the full byte total through the all_flow_total_format
                // string.
                monthTotalDataText.setVisibility(View.VISIBLE);
                monthTotalDataText.setText(String.format(getString(R.string.all_flow_total_format),
                        FlowSizeFormatter.formatDataSize(flowBean.getFlowByte())));
            }
            // IN_USING, VALID and a locally activated package all read has_been_activated. This
            // becomes in_using when the SimManager state equals 3 and this package's relation id
            // matches, ignoring case, the one UserInfo reports as in use.
            if ("IN_USING".equals(flowBean.getStatus())) {
                stateText.setText(R.string.has_been_activated);
                if(SimManager.getInstance().getSimState().getState() == 3
                        && flowBean.getRelationId().equalsIgnoreCase(UserInfo.getInstance().getUsingOrderRelationId())){
                    stateText.setText(R.string.in_using);
                }
            } else if(activated || "VALID".equals(flowBean.getStatus())){
                stateText.setText(R.string.has_been_activated);
                if(SimManager.getInstance().getSimState().getState() == 3
                        && flowBean.getRelationId().equalsIgnoreCase(UserInfo.getInstance().getUsingOrderRelationId())){
                    stateText.setText(R.string.in_using);
                }
            }else if ("USE_END".equals(flowBean.getStatus())) {
                // The remaining statuses each map to their own string; an unrecognised status
                // leaves whatever text the state view already holds.
                stateText.setText(R.string.has_been_finished);
            } else if ("EXPIRE".equals(flowBean.getStatus())) {
                stateText.setText(R.string.expire);
            } else if ("TRANSFER".equals(flowBean.getStatus())) {
                stateText.setText(R.string.transfer);
            } else if ("UNSUBSCRIBE".equals(flowBean.getStatus())) {
                stateText.setText(R.string.has_unsubscribe);
            } else if ("INVALID".equals(flowBean.getStatus())) {
                stateText.setText(R.string.invalid);

            }
        }
        // Built only once. For example, an MCC list of 460 and 454 gives "460,454"; a null list
        // gives an empty string, which makes the area click do nothing.
        if (countryText == null) {
            StringBuffer countryCode = new StringBuffer();
            if (flowBean.getMccList() != null) {
                for (int i = 0; i < flowBean.getMccList().size(); i++) {
                    // A comma follows every element except the last.
                    if (i == flowBean.getMccList().size() - 1) {
                        countryCode.append(flowBean.getMccList().get(i));
                    } else {
                        countryCode.append(flowBean.getMccList().get(i)
                                + ",");
                    }
                }
            }
            countryText = countryCode.toString();
        }
        areaText.setText(countryText);
        // The description is rendered as HTML and is left untouched when attrMap or its pkDesc is
        // empty.
        if(flowBean.getAttrMap()!=null&&!TextUtils.isEmpty(flowBean.getAttrMap().getPkDesc())){
            descText.setText(Html.fromHtml(flowBean.getAttrMap().getPkDesc()));
        }
        // The creation time is formatted with seconds in the package's time zone, and the next
        // line shows that zone through the withthegtm format.
        createTimeText.setText(DateUtil2.formatTimeInZone(flowBean.getCreateTime(), flowBean.getAttrMap().getTimeZone(), "yyyy/MM/dd HH:mm:ss"));
        createTimeZoneText.setText(String.format(getString(R.string.withthegtm), flowBean.getAttrMap().getTimeZone()));
    }

    @Override
    protected void initEvent() {
        areaLayout.setOnClickListener(this);
        unsubscribeText.setOnClickListener(this);
        activateText.setOnClickListener(this);
    }

    /**
     * Creates the presenter only when none is set, so repeated calls keep a single instance.
     */
    @Override
    protected void initInject() {
        if (mPresenter == null) {
            mPresenter = new DetailsPresenter(this);
        }
    }

    /**
     * On success, activated pushes refreshViews onto the active layout even though the bean's
     * status string is unchanged, and resultChanged makes finish report RESULT_OK. On failure it
     * only shows a toast.
     */
    @Override
    public void setActivateState(boolean success) {
        if (success) {
            activated = true;
            resultChanged = true;
            refreshViews();
            DialogUtils.showAutoCancelDialog(this, R.mipmap.ic_activation_success, getString(R.string.avtive_success));
        } else {
            ToastUtil.showToastRes(R.string.home_tips_active_discpackage_failed);
        }
    }

    /**
     * On success it flags the result and redraws. The bean's status is not changed here, so the
     * redrawn layout follows the status the bean already holds. On failure nothing is shown.
     */
    @Override
    public void setUnsubscribeState(boolean success) {
        if (success) {
            resultChanged = true;
            refreshViews();
            DialogUtils.showAutoCancelDialog(this, R.mipmap.ic_activation_success, getString(R.string.unsubscriblesuccess));
        }
    }

    /**
     * Asks the user to confirm, then builds a FlowOrder from the bean and queues a
     * DownloadSoftsimTask on the thread pool. This method does not wait for the task;
     * onEventMainThread is the handler written for SoftSimDownloadResult.
     */
    private void downloadSoftSim(final UserAvailableFb.DataBean.DataListBean dataBean) {
        DialogUtils.showLinkTextQaDialog(MyFlowDataDetailsActivity.this, new SwitchDialogBuilder()
                .setTitle(getString(R.string.type_softsim_download_confirm))
                .setMsg(getString(R.string.type_connect_for_softsim_download))
                .setPositiveText(getString(R.string.confirm))
                .setNegativeText(getString(R.string.cancel))
                .setNegativeListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppLogger.traceMsg(dataBean.getOrderId() + ",softsim_download cancel");
                    }
                }).setPositiveListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each ISO2 country expands to all of its MCCs through MccTable; for example, two
                // countries with one and two MCCs give three entries. A null iso2List throws when
                // iterated.
                List<String> iso2List = dataBean.getIso2List();
                List<Integer> mccListTmp = new ArrayList<>();
                for (String iso2 : iso2List) {
                    mccListTmp.addAll(MccTable.getMccsForCountry(iso2));
                }
                // The boxed list is copied into the int array that the FlowOrder constructor
                // takes.
                int[] mccList = new int[mccListTmp.size()];
                for (int i = 0; i < mccListTmp.size(); i++) {
                    mccList[i] = mccListTmp.get(i);
                }
                Long createTime = dataBean.getCreateTime();
                // The activation deadline defaults to 7 when attrMap has none. A value that is
                // present but not numeric makes Integer.parseInt throw NumberFormatException.
                int activeDate = 7;
                if(dataBean.getAttrMap().getActiveDeadline() != null){
                    activeDate = Integer.parseInt(dataBean.getAttrMap().getActiveDeadline());
                }
                // The seed SIM mode defaults to 1; otherwise the parsed attribute is mapped
                // through SeedSimModeConverter, with the same parse rule as the deadline.
                int simCardType = 1;
                if (dataBean.getAttrMap().getSimCardType() != null){
                    simCardType = SeedSimModeConverter.convertSeedSimMode(Integer.parseInt(dataBean.getAttrMap().getSimCardType()));
                }
                FlowOrder flowOrder = new FlowOrder(dataBean.getRelationId(), mccList, createTime, activeDate, simCardType);
                AppLogger.traceMsgWithTag("MyFlowDataDetailsActivity", "MyFlowActivity getView flowOrder" + flowOrder.toString());
                // The loading dialog is shown and stored before the task is queued, so the result
                // handler finds it in the dialog field.
                showPrepareDialog();
                ThreadPoolManager.getInstance().execute(new DownloadSoftsimTask(flowOrder));
            }
        }));
    }

    /**
     * An error code of 0 is treated as success; any other code is a failure.
     */
    public void onEventMainThread(final SoftSimDownloadResult result) {
        AppLogger.infoMsgWithTag("MyFlowDataDetailsActivity", "SoftSimDownloadResult code:"+result.getError_code()+",message "+result.getError_message());
        if (result.getError_code() == 0) {
            // A success for this package dismisses the loading dialog and toasts the server
            // message. For IN_USING or VALID packages it also activates the order in SimManager
            // with the bean's effective and expiry times; NOT_ACTIVATED packages skip that step.
            if(result.getOrderRelationId().equals(flowBean.getRelationId())){
                dismissLoading();
                ToastUtil.showToastText(result.getError_message(), Toast.LENGTH_SHORT);
                if(flowBean.getStatus().equals("IN_USING")||flowBean.getStatus().equals("VALID")){
                      SimManager.getInstance().activateUserOrder(UserInfo.getInstance().getUserCode(),flowBean.getRelationId(),flowBean.getEffectiveTime(),flowBean.getExpiryTime());
                }
            }
            // This check runs apart from the relation-id match. When the preference flag for this
            // package's relation id is true, it also dismisses the dialog and toasts the message.
            if (PreferenceHelper.getBoolean(flowBean.getRelationId())) {
                dismissLoading();
                ToastUtil.showToastText(result.getError_message(), Toast.LENGTH_SHORT);
            }
        } else if (result.getError_code()!= 0) {
            // Every failure closes the loading dialog. The error dialog is shown unless the
            // result's relation id equals the paygOrderRelationId held by UserInfo.
            dismissLoading();
            String paygOrderRelationId = UserInfo.getInstance().getPaygOrderRelationId();
            if (null == paygOrderRelationId || !result.getOrderRelationId().equals(paygOrderRelationId)) {
                // The error dialog replaces the loading dialog in the dialog field, so a later
                // dismissLoading closes this one instead.
                dialog = DialogUtils.showQaDialogWithCountdown(this, new SwitchDialogBuilder()
                                .setTitle(getString(R.string.error_stop))
                                .setMsg(result.getError_message()),
                        0L);
            }
        }
    }

    /**
     * Does nothing when no dialog was stored or when the stored one is already closed, so repeated
     * calls are harmless.
     */
    private void dismissLoading(){
        if (null != dialog && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Shows a blocking progress dialog while the soft SIM is prepared and gives up on it after a
     * fixed timeout.
     */
    private void showPrepareDialog() {
        final LoadingDialog loadingDialog = LoadingDialog.newInstance(this)
                .setMessage(getString(R.string.prepare_softsim))
                .withKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        // The back key is swallowed on its down press so the user cannot dismiss
                        // the dialog; every other key is passed on.
                        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                            return true;
                        }
                        return false;
                    }
                });
        loadingDialog.show();
        // Stored so that onEventMainThread can close it through dismissLoading.
        dialog = loadingDialog;
        // After 60000 ms, if this dialog is still showing, it shows a prepare_softsim_failed toast
        // and dismisses the dialog; a dialog closed earlier skips both steps.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (null != loadingDialog && loadingDialog.isShowing()) {
                    ToastUtil.showToastText(getString(R.string.prepare_softsim_failed), Toast.LENGTH_SHORT);
                    loadingDialog.dismiss();
                }
            }
        }, 60000L);
    }

    /**
     * Reports RESULT_OK only after a successful activation or unsubscribe; otherwise the result is
     * left as the platform default.
     */
    @Override
    public void finish() {
        if (resultChanged) {
            setResult(RESULT_OK);
        }
        super.finish();
    }

    @Override
    public void onClick(View v) {
        // The area row opens the country list only when countryText is non-empty, passing the
        // comma-joined string as the extra.
        if (v.getId() == R.id.ly_mydata_details_eara) {
            if (!TextUtils.isEmpty(countryText)) {
                Intent intent = new Intent(this, SuportContriesActivity.class);
                intent.putExtra(SuportContriesActivity.EXTRA_SUPPORT_COUNTRY, countryText);
                startActivity(intent);
            }
        } else if (v.getId() == R.id.tv_mydata_details_unsubscribe) {
            // Clicks are ignored while the view is hidden, which happens when the cancel flag is
            // "N".
            if (unsubscribeText.getVisibility() != View.GONE) {
                final MyFlowDataDetailsActivity myFlowDataDetailsActivity = this;
                // The button roles are swapped: the positive button is labelled cancel and does
                // nothing, while the negative button is labelled cancel_order and starts the
                // unsubscribe.
                DialogUtils.showTipsDialog(this, new SwitchDialogBuilder()
                                .setTitle(flowBean.getGoodsName())
                                .setMsg(getResources().getString(R.string.tips_unsubscribe))
                                .setPositiveText(getString(R.string.cancel))
                                .setNegativeText(getString(R.string.cancel_order))
                                .setPositiveListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                    }
                                })
                                .setNegativeListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The tracking event is sent before the presenter request,
                                        // so it is recorded even if the unsubscribe fails.
                                        MtaTracker.trackEvent(myFlowDataDetailsActivity, "event179", flowBean.getGoodsName());
                                        mPresenter.unsubscribePackage(flowBean);
                                    }
                                })
                ).setCancelable(true);
            }
        } else if (v.getId() == R.id.tv_mydata_details_activate) {
            // Activation is offered only while the bean's status is NOT_ACTIVATED. After a local
            // activation the bean still reads NOT_ACTIVATED, but refreshViews has already hidden
            // the activate view.
            if (flowBean.getStatus().equals("NOT_ACTIVATED")) {
                DialogUtils.showLinkTextQaDialog(this, new SwitchDialogBuilder()
                                .setTitle(flowBean.getGoodsName())
                                .setMsg(getString(R.string.will_active_package))
                                .setPositiveText(getString(R.string.confirm))
                                .setNegativeText(getString(R.string.cancel))
                                .setPositiveListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Without a true preference flag for this relation id, the
                                        // soft SIM is downloaded first instead of calling the
                                        // presenter; with the flag, activation goes straight to
                                        // the presenter.
                                        if(!PreferenceHelper.getBoolean(flowBean.getRelationId())) {
                                            downloadSoftSim(flowBean);
                                        }else{
                                            mPresenter.activePackage(flowBean);
                                        }
                                    }
                                })
                                .setNegativeListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                    }
                                })).setCancelable(true);
            }
        }
    }

}
