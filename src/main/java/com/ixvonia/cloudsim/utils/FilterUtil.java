/*
 * Screens offer and flow-package beans from three server responses, keeping only those complete
 * enough to show. Each list overload walks its list in order, asks the matching single-bean
 * overload, copies accepted beans into a fresh list and logs the goods id of rejected ones. The
 * three single-bean overloads apply the same rule to different bean types: required fields
 * present, MCC flag not "BLACK", then a category check. A null response, null data or null list
 * yields an empty list, never null, and the input list is not modified.
 */
package com.ixvonia.cloudsim.utils;

import com.ixvonia.cloudsim.ui.myflowdata.fb.UserAvailableFb;
import com.ixvonia.cloudsim.ui.shop.shop.DSDSOfferListInfoFb;
import com.ixvonia.cloudsim.ui.shop.shop.RecommendOfferFb;

import java.util.ArrayList;
import java.util.List;

public class FilterUtil {

    /**
     * Keeps each entry of the response's data list that passes the single-bean check below,
     * preserving order; a null response, data or list gives an empty list.
     */
    public static List<UserAvailableFb.DataBean.DataListBean> filterAvidPackage(UserAvailableFb feeback) {

        List<UserAvailableFb.DataBean.DataListBean> avaibleFlowList =  new ArrayList<UserAvailableFb.DataBean.DataListBean>();

        if (feeback != null
                && feeback.getData() != null
                && feeback.getData().getDataList()!= null) {

            for (int i = 0 ; i < feeback.getData().getDataList().size(); i++  )
            {
                UserAvailableFb.DataBean.DataListBean  bean = feeback.getData().getDataList().get(i);
                    if (filterAvidPackage(bean)){
                        avaibleFlowList.add(bean);
                    } else {
                        // Null entries are rejected by the check and logged as null here instead
                        // of throwing.
                        JLog.d("Is filtered out : "+(bean != null ? bean.getGoodsId() : null));
                    }
            }
        }

        return avaibleFlowList;
    }

    /**
     * Accepts a bean only when its required fields are set and its category is allowed. Examples:
     * category "LLTC" with non-empty SIM card type and deadline passes; "SWBY" passes only if the
     * attribute map also has an effect type; any other code such as "XYZ" fails.
     */
    public static boolean filterAvidPackage(UserAvailableFb.DataBean.DataListBean  bean) {

        boolean bFlowParam = true;

        // The || tests short-circuit left to right, so each getter is reached only after the
        // objects before it were found non-null; reordering them could throw NullPointerException.
        // Empty strings count as unset for SIM card type and active deadline, and the "BLACK" and
        // category comparisons are case-sensitive.
        if (bean == null
                ||bean.getCategoryCode() == null
                || bean.getMccFlag() == null
                || bean.getMccFlag().equals("BLACK")
                || bean.getAttrMap() == null
                || bean.getAttrMap().getSimCardType() == null
                || bean.getAttrMap().getSimCardType().length() < 1
                || bean.getAttrMap().getActiveDeadline() == null
                || bean.getAttrMap().getActiveDeadline().length() < 1) {
            JLog.d("some flow package param do not set");
            JLog.d("filterAvidPackage bean.relationId "+(bean == null ? null : bean.getRelationId()));
            bFlowParam = false;

        } else if (bean.getCategoryCode().equals("LLTC")) {

            bFlowParam = true;
            JLog.d("flow package param CATEGORY_CODE_LLTC true");

        } else if (bean.getCategoryCode().equals("SWBY") || bean.getCategoryCode().equals("BTTC")) {

            // For these two categories an effect type is required as well; only its presence is
            // tested, not its value.
            if (bean.getAttrMap().getEffType() == null
                    ) {
                bFlowParam = false;
                JLog.d("filterAvidPackage bean.relationId "+bean.getRelationId());
                JLog.d("flow package param SWBY BTTC false");

            } else {
                JLog.d("flow package param SWBY BTTC true");

                bFlowParam = true;
            }

        } else {

            JLog.d("filterAvidPackage bean.relationId "+bean.getRelationId());
            JLog.d("flow package param out of LLTC SWBY BTTC false");

            bFlowParam = false;
        }

        return bFlowParam;
    }

    /**
     * Same filtering for a recommendation response whose data is itself the list, so there is no
     * inner list to null-check.
     */
    public static List<RecommendOfferFb.DataBean> filterAvidPackage(RecommendOfferFb feeback) {

        List<RecommendOfferFb.DataBean> recommendOfferList =  new ArrayList<RecommendOfferFb.DataBean>();

        if (feeback != null
                && feeback.getData() != null
                ) {

            for (int i = 0 ; i < feeback.getData().size(); i++  )
            {
               if (filterAvidPackage(feeback.getData().get(i))){

                   recommendOfferList.add(feeback.getData().get(i));

               } else {
                   // Logs goods id and name of the rejected entry, or null when the entry itself
                   // is null.
                   JLog.d("Is filtered out package RecommendOfferFb: "+(feeback.getData().get(i) != null ? feeback.getData().get(i).getGoodsId() + ",goodname "+feeback.getData().get(i).getGoodsName() : null));
               }
            }
        }

        return recommendOfferList;
    }

    /**
     * Applies the same acceptance rule as the flow-package check above to a recommended offer,
     * differing only in what it logs.
     */
    public static boolean filterAvidPackage(RecommendOfferFb.DataBean  bean) {

        boolean bFlowParam = true;

        if (bean == null
                ||bean.getCategoryCode() == null
                || bean.getMccFlag() == null
                || bean.getMccFlag().equals("BLACK")
                || bean.getAttrMap() == null
                || bean.getAttrMap().getSimCardType() == null
                || bean.getAttrMap().getSimCardType().length() < 1
                || bean.getAttrMap().getActiveDeadline() == null
                || bean.getAttrMap().getActiveDeadline().length() < 1) {
            JLog.d("some flow package param do not set");
            bFlowParam = false;
        } else if (bean.getCategoryCode().equals("LLTC")) {

            bFlowParam = true;
            JLog.d("flow package param CATEGORY_CODE_LLTC true");

        } else if (bean.getCategoryCode().equals("SWBY") || bean.getCategoryCode().equals("BTTC")) {

            if (bean.getAttrMap().getEffType() == null
                   ) {
                bFlowParam = false;

                JLog.d("flow package param SWBY BTTC false");

            } else {
                JLog.d("flow package param SWBY BTTC true");

                bFlowParam = true;
            }

        } else {

            JLog.d("flow package param out of LLTC SWBY BTTC true");

            bFlowParam = false;
        }

        return bFlowParam;
    }

    /**
     * Filters a dual-SIM offer response through the dual-SIM bean check, returning a new list in
     * the original order.
     */
    public static List<DSDSOfferListInfoFb.DataBean.DataListBean> filterAvidPackage(DSDSOfferListInfoFb feeback) {

        List<DSDSOfferListInfoFb.DataBean.DataListBean> offerList =  new ArrayList<DSDSOfferListInfoFb.DataBean.DataListBean>();

        if (feeback != null
                && feeback.getData() != null
                && feeback.getData().getDataList()!= null) {

            for (int i = 0 ; i < feeback.getData().getDataList().size(); i++  ) {

                if (filterAvidPackage(feeback.getData().getDataList().get(i))){

                    offerList.add(feeback.getData().getDataList().get(i));

                } else {
                    JLog.d("Is filtered out package DSDSOfferListInfoFb: "+(feeback.getData().getDataList().get(i) != null ? feeback.getData().getDataList().get(i).getGoodsId() + ",goodname "+feeback.getData().getDataList().get(i).getGoodsName() : null));
                }
            }
        }

        return offerList;
    }

    /**
     * Same as the overload above but takes the dual-SIM offer list directly; a null list gives an
     * empty result.
     */
    public static List<DSDSOfferListInfoFb.DataBean.DataListBean> filterAvidPackage(List<DSDSOfferListInfoFb.DataBean.DataListBean> List) {

        List<DSDSOfferListInfoFb.DataBean.DataListBean> offerList =  new ArrayList<DSDSOfferListInfoFb.DataBean.DataListBean>();

        if (List != null) {

            for (int i = 0 ; i < List.size(); i++  ) {

                if (filterAvidPackage(List.get(i))){

                    offerList.add(List.get(i));

                } else {
                    JLog.d("Is filtered out package List: "+(List.get(i) != null ? List.get(i).getGoodsId() + ",goodname "+List.get(i).getGoodsName() : null));
                }
            }
        }

        return offerList;
    }

    /**
     * Same rule as the other bean checks; on rejection for missing fields it also logs the whole
     * bean via its toString.
     */
    public static boolean filterAvidPackage(DSDSOfferListInfoFb.DataBean.DataListBean bean) {

        boolean bFlowParam = true;

        if (bean == null
                ||bean.getCategoryCode() == null
                || bean.getMccFlag() == null
                || bean.getMccFlag().equals("BLACK")
                || bean.getAttrMap() == null
                || bean.getAttrMap().getSimCardType() == null
                || bean.getAttrMap().getSimCardType().length() < 1
                || bean.getAttrMap().getActiveDeadline() == null
                || bean.getAttrMap().getActiveDeadline().length() < 1) {
            JLog.d("some flow package param do not set");
            JLog.d("bean:"+bean);

            bFlowParam = false;
        } else if (bean.getCategoryCode().equals("LLTC")) {

            bFlowParam = true;
            JLog.d("flow package param CATEGORY_CODE_LLTC true");

        } else if (bean.getCategoryCode().equals("SWBY") || bean.getCategoryCode().equals("BTTC")) {

            if (bean.getAttrMap().getEffType() == null
            ) {
                bFlowParam = false;

                JLog.d("flow package param SWBY BTTC false");

            } else {
                JLog.d("flow package param SWBY BTTC true");

                bFlowParam = true;
            }

        } else {

            JLog.d("flow package param out of LLTC SWBY BTTC true");

            bFlowParam = false;
        }

        return bFlowParam;
    }
}
