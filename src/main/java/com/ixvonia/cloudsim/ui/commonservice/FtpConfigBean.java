/*
 * Plain holder of configuration values: three flag strings with existing notes, a display flag, an
 * image URL, two expense texts, QQ group and key, and a shortcut count. All the flags are kept as
 * strings, so callers compare text rather than booleans.
 */
package com.ixvonia.cloudsim.ui.commonservice;

public class FtpConfigBean {
    /*
     *是否显示导航网页标志位
     */
    private String isShowNavigationUrl;
    /*
     *是否显示快捷方式标志位
     */
    private String isShowQuickShort;
    /*
    *是否本地化标志位
     */
    private String isNeedLocal;
    /**
     * Like the three flags above, isShow is a String with no default and stays null until it is
     * set.
     */
    private String isShow;
    private String imageUrl;
    private String expenseRecharge;
    private String expenseStatement;
    private String qqGroup;
    private String qqKey;
    /**
     * The only int field; it defaults to 0 when never set.
     */
    private int shortCutCount;

    /**
     * This getter and setter pair uses the name IsShowNavigation but reads and writes the field
     * isShowNavigationUrl, so accessor-based and field-based readers see different property names.
     */
    public String getIsShowNavigation() {
        return isShowNavigationUrl;
    }

    public void setIsShowNavigation(String isShowNavigation) {
        this.isShowNavigationUrl = isShowNavigation;
    }

    public String getIsShowQuickShort() {
        return isShowQuickShort;
    }

    public void setIsShowQuickShort(String isShowQuickShort) {
        this.isShowQuickShort = isShowQuickShort;
    }

    public String getIsNeedLocal() {
        return isNeedLocal;
    }

    public void setIsNeedLocal(String isNeedLocal) {
        this.isNeedLocal = isNeedLocal;
    }

    public String getIsShow() {
        return isShow;
    }

    public void setIsShow(String isShow) {
        this.isShow = isShow;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getExpenseRecharge() {
        return expenseRecharge;
    }

    public void setExpenseRecharge(String expenseRecharge) {
        this.expenseRecharge = expenseRecharge;
    }

    public String getExpenseStatement() {
        return expenseStatement;
    }

    public void setExpenseStatement(String expenseStatement) {
        this.expenseStatement = expenseStatement;
    }

    public String getQqGroup() {
        return qqGroup;
    }

    public void setQqGroup(String qqGroup) {
        this.qqGroup = qqGroup;
    }

    public String getQqKey() {
        return qqKey;
    }

    public void setQqKey(String qqKey) {
        this.qqKey = qqKey;
    }

    public int getShortCutCount() {
        return shortCutCount;
    }

    public void setShortCutCount(int shortCutCount) {
        this.shortCutCount = shortCutCount;
    }
}
