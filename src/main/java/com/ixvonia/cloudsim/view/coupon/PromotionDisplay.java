/*
 * Holds a promotion code together with a title and subtitle kept as CharSequence, so styled text
 * can be stored; the code can be set, and no getter for it appears here.
 */
package com.ixvonia.cloudsim.view.coupon;

public class PromotionDisplay {

    /*
        promotion code
     */
    String promotionCode;

    CharSequence title;

    CharSequence subtitle;

    public void setPromotionCode(String code) {
        promotionCode = code;
    }

    public CharSequence getTitle() {
        return title;
    }

    public void setTitle(CharSequence title) {
        this.title = title;
    }

    public CharSequence getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(CharSequence subtitle) {
        this.subtitle = subtitle;
    }
}
