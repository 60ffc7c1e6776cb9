/*
 * Builds an exchange-rate conversion request by filling per-request fields from shared app state,
 * then the caller's currencies and amount, and returns it without sending it.
 */
package com.ixvonia.cloudsim.utils;

import com.ixvonia.cloudsim.config.UserInfo;
import com.ixvonia.cloudsim.constant.AccessParamConst;
import com.ixvonia.cloudsim.ui.exchange.ExchangeRateConversionParam;

public class ExchangeRatUtil {
    public static ExchangeRateConversionParam exchangeRat(String sCurrency,String tCurrency, double  amount){
        ExchangeRateConversionParam param = new ExchangeRateConversionParam();
        // StreamNoUtil.getStreamNo() is called once per build, so each param gets its own fetch.
        param.setStreamNo(StreamNoUtil.getStreamNo());
        param.setMvnoCode(UserInfo.getIstance().getMvnoCode());
        param.setLangType(Prefs.getLocaleLang());
        param.setPartnerCode(AccessParamConst.PARTNERCODE);
        param.setSourceCurrency(sCurrency);
        param.setTargetCurrency(tCurrency);
        // The amount is copied as given; zero or negative values are not rejected here.
        param.setAmount(amount);
        return param;
    }
}
