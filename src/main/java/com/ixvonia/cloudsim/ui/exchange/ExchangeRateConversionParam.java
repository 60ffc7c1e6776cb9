/*
 * Request body filled through setters only; with no getters, the object is just handed on whole.
 */
package com.ixvonia.cloudsim.ui.exchange;

/**
 * Body of the exchange-rate conversion request.
 */
public class ExchangeRateConversionParam {
    private String streamNo;
    private String partnerCode;
    private String langType;
    private String mvnoCode;
    /**
     * A double, so a fractional amount is kept as given, with no rounding to minor units; the
     * conversion goes from sourceCurrency to targetCurrency.
     */
    private double amount;
    private String sourceCurrency;
    private String targetCurrency;

    public void setStreamNo(String streamNo) {
        this.streamNo = streamNo;
    }

    public void setPartnerCode(String partnerCode) {
        this.partnerCode = partnerCode;
    }

    public void setLangType(String langType) {
        this.langType = langType;
    }

    public void setMvnoCode(String mvnoCode) {
        this.mvnoCode = mvnoCode;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public void setSourceCurrency(String sourceCurrency) {
        this.sourceCurrency = sourceCurrency;
    }

    public void setTargetCurrency(String targetCurrency) {
        this.targetCurrency = targetCurrency;
    }
}
