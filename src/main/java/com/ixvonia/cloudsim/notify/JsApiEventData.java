/*
 * Event payload whose int type records which constructor built it: 1 for an offer list item, 2 for
 * a type name alone, 9 for dialog data, or a value the caller chooses. Fields that a constructor
 * does not set stay null. Readers should therefore check getType before calling the matching
 * getter.
 */
package com.ixvonia.cloudsim.notify;

import com.ixvonia.cloudsim.activity.home.OpenDialogData;
import com.ixvonia.cloudsim.ui.shop.shop.DSDSOfferListInfoFb;

public class JsApiEventData {
    private DSDSOfferListInfoFb.DataBean.DataListBean dataListBean;
    private OpenDialogData openDialogData;
    private String typeName;
    private int type;

    @Override
    public String toString() {
        return "jsApiEventData{" +
                "dataListBean=" + dataListBean +
                ", openDialogData=" + openDialogData +
                ", typaname='" + typeName + '\'' +
                ", type=" + type +
                '}';
    }

    public OpenDialogData getOpenDialogData() {
        return openDialogData;
    }

    /**
     * Example: new JsApiEventData("close") gives type 2, with dataListBean and openDialogData both
     * null.
     */
    public JsApiEventData(String typeName) {
        this.typeName = typeName;
        this.type = 2;
    }

    public JsApiEventData(OpenDialogData openDialogData) {
        this.openDialogData = openDialogData;
        this.type = 9;
    }


    public JsApiEventData(DSDSOfferListInfoFb.DataBean.DataListBean dataListBean) {
        this.dataListBean = dataListBean;
        this.type = 1;
    }

    /**
     * Accepts any type, including 1, 2 or 9, so the type alone does not prove which payload field
     * is filled.
     */
    public JsApiEventData(String typeName, int type) {
        this.typeName = typeName;
        this.type = type;
    }

    public DSDSOfferListInfoFb.DataBean.DataListBean getDataListBean() {
        return dataListBean;
    }

    public String getTypeName() {
        return typeName;
    }

    public int getType() {
        return type;
    }
}
