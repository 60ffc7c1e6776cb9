/*
 * Filters package and offer lists from responses down to the entries the app can use, with one
 * list filter and one per-item validator each for user flows, recommended offers and DSDS offers.
 * Each filter walks its list in order, copies accepted items into a new list, logs rejected ones,
 * and returns an empty list rather than null when the input or its data is missing. All three
 * validators apply the same rules in the same order: a non-null item with category code and MCC
 * flag set, an MCC flag other than "BLACK", an attribute map with non-empty SIM card type and
 * activation deadline, and then a category check.
 */
package com.ixvonia.cloudsim.utils;

import com.ixvonia.cloudsim.ui.myflowdata.fb.UserAvailableFb;
import com.ixvonia.cloudsim.ui.shop.shop.DSDSOfferListInfoFb;
import com.ixvonia.cloudsim.ui.shop.shop.RecommendOfferFb;

import java.util.ArrayList;
import java.util.List;

public class FlowPackageFilter {

    /**
     * The response is unwrapped twice, first data and then data list, and a null at any level
     * gives the empty result.
     */
    public static List<UserAvailableFb.DataBean.DataListBean> filterUserAvailableFlows(UserAvailableFb fb) {
        List<UserAvailableFb.DataBean.DataListBean> userFlows = new ArrayList<UserAvailableFb.DataBean.DataListBean>();
        if (fb == null || fb.getData() == null || fb.getData().getDataList() == null) {
            return userFlows;
        }

        for (int i = 0; i < fb.getData().getDataList().size(); i++) {
            UserAvailableFb.DataBean.DataListBean bean = fb.getData().getDataList().get(i);
            if (isValidFlowPackage(bean)) {
                // Accepted packages are logged at info level with goods id and order id, while
                // rejected ones go only to trace.
                AppLogger.infoMsg(" GoodsId  : "+bean.getGoodsId()+" OrderId "+bean.getOrderId());
                userFlows.add(bean);
            } else {
                AppLogger.traceMsg("Is filtered out : "+(bean != null ? bean.getGoodsId() : null));
            }
        }
        return userFlows;
    }

    /**
     * Worked cases: an MCC flag of "BLACK" is rejected whatever the category; "LLTC" with SIM card
     * type and deadline set is accepted even without an effect type; "SWBY" or "BTTC" with the
     * same attributes also needs a non-null effect type; any other category, such as "XYZ", is
     * rejected. The string comparisons are case-sensitive, so "black" passes the MCC check.
     */
    public static boolean isValidFlowPackage(UserAvailableFb.DataBean.DataListBean bean) {
        if (bean!=null&&bean.getCategoryCode() != null && bean.getMccFlag() != null && !bean.getMccFlag().equals("BLACK")) {
            // The attribute checks run before the category checks, so an "LLTC" item with a
            // missing or empty deadline is still rejected.
            if (bean.getAttrMap() == null || bean.getAttrMap().getSimCardType() == null
                    || bean.getAttrMap().getSimCardType().length() < 1
                    || bean.getAttrMap().getActiveDeadline() == null
                    || bean.getAttrMap().getActiveDeadline().length() < 1) {
                AppLogger.traceMsg("some flow package param do not set");
                AppLogger.traceMsg("filterAvidPackage bean.relationId "+bean.getRelationId());
                return false;
            } else if (bean.getCategoryCode().equals("LLTC")) {
                AppLogger.traceMsg("flow package param CATEGORY_CODE_LLTC true");
                return true;
            } else if (bean.getCategoryCode().equals("SWBY") || bean.getCategoryCode().equals("BTTC")) {
                if (bean.getAttrMap().getEffType()!=null) {
                    AppLogger.traceMsg("flow package param SWBY BTTC true");
                    return true;
                } else {
                    AppLogger.traceMsg("filterAvidPackage bean.relationId "+bean.getRelationId());
                    AppLogger.traceMsg("flow package param SWBY BTTC false");
                    return false;
                }
            } else {
                AppLogger.traceMsg("filterAvidPackage bean.relationId "+bean.getRelationId());
                AppLogger.traceMsg("flow package param out of LLTC SWBY BTTC false");
                return false;
            }
        } else {
            AppLogger.traceMsg("some flow package param do not set");
            AppLogger.traceMsg("filterAvidPackage bean.relationId "+(bean != null ? bean.getRelationId() : null));
            return false;
        }
    }

    /**
     * Here the response data is the list itself; a null element is logged as null and skipped,
     * because the validator rejects it.
     */
    public static List<RecommendOfferFb.DataBean> filterRecommendOffers(RecommendOfferFb fb) {
        List<RecommendOfferFb.DataBean> recommendOffers = new ArrayList<RecommendOfferFb.DataBean>();
        if (fb == null || fb.getData() == null) {
            return recommendOffers;
        }

        for (int i = 0; i < fb.getData().size(); i++) {
            if (isValidRecommendOffer(fb.getData().get(i))) {
                recommendOffers.add(fb.getData().get(i));
            } else {
                AppLogger.traceMsg("Is filtered out package RecommendOfferFb: " + (fb.getData().get(i) != null ? fb.getData().get(i).getGoodsId() + ",goodname " + fb.getData().get(i).getGoodsName() : null));
            }
        }

        return recommendOffers;
    }

    /**
     * Applies the same rules as isValidFlowPackage, but its rejections log no relation id.
     */
    public static boolean isValidRecommendOffer(RecommendOfferFb.DataBean offer) {
        if (offer != null && offer.getCategoryCode() != null && offer.getMccFlag() != null && !offer.getMccFlag().equals("BLACK")) {
            if (offer.getAttrMap() == null || offer.getAttrMap().getSimCardType() == null
                    || offer.getAttrMap().getSimCardType().length() < 1
                    || offer.getAttrMap().getActiveDeadline() == null
                    || offer.getAttrMap().getActiveDeadline().length() < 1) {
                AppLogger.traceMsg("some flow package param do not set");
                return false;
            } else if (offer.getCategoryCode().equals("LLTC")) {
                AppLogger.traceMsg("flow package param CATEGORY_CODE_LLTC true");
                return true;
            } else if (offer.getCategoryCode().equals("SWBY") || offer.getCategoryCode().equals("BTTC")) {
                if (!(offer.getAttrMap().getEffType() == null)) {
                    AppLogger.traceMsg("flow package param SWBY BTTC true");
                    return true;
                } else {
                    AppLogger.traceMsg("flow package param SWBY BTTC false");
                    return false;
                }
            } else {
                AppLogger.traceMsg("flow package param out of LLTC SWBY BTTC true");
                return false;
            }
        } else {
            AppLogger.traceMsg("some flow package param do not set");
            return false;
        }
    }

    /**
     * Takes the bare data list rather than a response wrapper; only a null list returns early, and
     * an empty one just yields an empty result.
     */
    public static List<DSDSOfferListInfoFb.DataBean.DataListBean> filterDsdsOffers(List<DSDSOfferListInfoFb.DataBean.DataListBean> dataList) {
        List<DSDSOfferListInfoFb.DataBean.DataListBean> dsdsOffers = new ArrayList<DSDSOfferListInfoFb.DataBean.DataListBean>();
        if (dataList == null ) {
            return dsdsOffers;
        }

        for (int i = 0; i < dataList.size(); i++) {
            if (isValidDsdsOffer(dataList.get(i))) {
                dsdsOffers.add(dataList.get(i));
            } else {
                AppLogger.traceMsg("Is filtered out package List: " + (dataList.get(i) != null ? dataList.get(i).getGoodsId() + ",goodname " + dataList.get(i).getGoodsName() : null));
            }
        }

        return dsdsOffers;
    }

    public static boolean isValidDsdsOffer(DSDSOfferListInfoFb.DataBean.DataListBean bean) {
        if (bean!=null&&bean.getCategoryCode() != null && bean.getMccFlag() != null && !bean.getMccFlag().equals("BLACK")) {
            if (bean.getAttrMap() == null || bean.getAttrMap().getSimCardType() == null
                    || bean.getAttrMap().getSimCardType().length() < 1
                    || bean.getAttrMap().getActiveDeadline() == null
                    || bean.getAttrMap().getActiveDeadline().length() < 1) {
                AppLogger.traceMsg("some flow package param do not set");

                // bean is non-null here because the outer condition required it, so calling
                // toString directly can't throw.
                AppLogger.traceMsg("bean:"+bean.toString());
                return false;
            } else if (bean.getCategoryCode().equals("LLTC")) {
                AppLogger.traceMsg("flow package param CATEGORY_CODE_LLTC true");
                return true;
            } else if (bean.getCategoryCode().equals("SWBY") || bean.getCategoryCode().equals("BTTC")) {
                if (!(bean.getAttrMap().getEffType() == null)) {
                    AppLogger.traceMsg("flow package param SWBY BTTC true");
                    return true;
                } else {
                    AppLogger.traceMsg("flow package param SWBY BTTC false");
                    return false;
                }
            } else {
                AppLogger.traceMsg("flow package param out of LLTC SWBY BTTC true");
                return false;
            }
        } else {
            AppLogger.traceMsg("some flow package param do not set");
            // Concatenation is used instead of toString because bean may be null on this branch.
            AppLogger.traceMsg("bean:"+bean);
            return false;
        }
    }
}
