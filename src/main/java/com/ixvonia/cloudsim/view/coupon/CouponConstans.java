/*
 * Holds the promotion status strings that the coupon screens compare with PromotionVo.getStatus();
 * as annotation members they are implicitly public static final constants.
 */
package com.ixvonia.cloudsim.view.coupon;

import android.support.annotation.Keep;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class CouponConstans {
    /**
     * invalid，不可用
     expire，过期
     available，可使用
     used，已使用
     */
    @Documented
    @Retention(RetentionPolicy.CLASS)
    @Keep
    public @interface PromotionStatus {
        String INVAILD = "INVAILD";
        String EXPIRE = "EXPIRE";
        String AVAILABLE = "AVAILABLE";
        String USED = "USED";
    }
}
