/*
 * Stores string settings as a plain bean: each getter returns exactly what its setter last stored,
 * and nothing here parses, validates, defaults or links one value to another. Every field starts
 * null, because there are no field initializers and only the implicit no-argument constructor
 * exists.
 */
package com.ixvonia.cloudsim.config;

/**
 * There is no equals, hashCode or toString override, so two instances with the same settings are
 * still different objects and print as Object's default text.
 */
public class FunctionConfig {
    /**
     * Settings are Strings rather than booleans, so a reader has to compare against the exact text
     * that was stored, case included; null means the setter was never called or was given null.
     */
    private String supportLanguage;
    private String supportPay;
    private String supportAccountFormat;
    private String supportStartSifiMode;
    private String supportOnlineService;
    private String supportContactusForHtml;
    private String supportPromotions;
    /**
     * A switch field and its matching URL field are independent here: setting one never clears or
     * fills the other, so a URL can be present while its switch is null, or the reverse.
     */
    private String supportPromotionsUrl;
    private String supportFaq;
    private String supportFaqUrl;
    /**
     * This is a separate value from supportFaqUrl; this class never combines the two.
     */
    private String supportFaqUrlFormat;
    private String supportLoginWithoutAccount;
    private String supportPrivacyPolicy;
    private String supportPolicyUrl;
    private String supportUnsubscribe;
    private String supportUserTreaty;
    private String supportUserTreatyUrl;
    private String supportFeedback;
    private String supportPaypal;
    private String supportAliPay;
    private String supportWeixinPay;
    private String supportYuePay;
    private String supportPersonalYue;
    private String supportRemoteSim;
    private String supportPayg;
    private String supportStartup;
    private String supportStandbyLine;
    private String supportSlotSelect;
    /**
     * Declared far from supportContactusForHtml but kept the same way as the other pairs: an
     * independent String with no link to that switch.
     */
    private String supportContactusForHtmlUrl;
    private String supportAppSID;
    private String supportServiceSID;
    private String supportLocalServiceShow;

    /**
     * Both fields are also null until their setters run, and neither is derived from the other.
     */
    private String supportHotRegion;
    private String supportHotRegionsGlobal;

    /**
     * Returns the stored reference itself; since String is immutable, a caller cannot change the
     * setting through it.
     */
    public String getSupportLanguage() {
        return supportLanguage;
    }

    /**
     * Setters accept any value, null and the empty string included, and overwrite the previous
     * value without comparing or keeping it.
     */
    public void setSupportLanguage(String supportLanguage) {
        this.supportLanguage = supportLanguage;
    }

    public String getSupportPay() {
        return supportPay;
    }

    public void setSupportPay(String supportPay) {
        this.supportPay = supportPay;
    }

    public String getSupportAccountFormat() {
        return supportAccountFormat;
    }

    public void setSupportAccountFormat(String supportAccountFormat) {
        this.supportAccountFormat = supportAccountFormat;
    }

    public String getSupportStartSifiMode() {
        return supportStartSifiMode;
    }

    public void setSupportStartSifiMode(String supportStartSifiMode) {
        this.supportStartSifiMode = supportStartSifiMode;
    }

    public String getSupportOnlineService() {
        return supportOnlineService;
    }

    public void setSupportOnlineService(String supportOnlineService) {
        this.supportOnlineService = supportOnlineService;
    }

    public String getSupportContactusForHtml() {
        return supportContactusForHtml;
    }

    public void setSupportContactusForHtml(String supportContactusForHtml) {
        this.supportContactusForHtml = supportContactusForHtml;
    }

    public String getSupportPromotions() {
        return supportPromotions;
    }

    public void setSupportPromotions(String supportPromotions) {
        this.supportPromotions = supportPromotions;
    }

    public String getSupportPromotionsUrl() {
        return supportPromotionsUrl;
    }

    public void setSupportPromotionsUrl(String supportPromotionsUrl) {
        this.supportPromotionsUrl = supportPromotionsUrl;
    }

    public String getSupportFaq() {
        return supportFaq;
    }

    public void setSupportFaq(String supportFaq) {
        this.supportFaq = supportFaq;
    }

    public String getSupportFaqUrl() {
        return supportFaqUrl;
    }

    public void setSupportFaqUrl(String supportFaqUrl) {
        this.supportFaqUrl = supportFaqUrl;
    }

    public String getSupportFaqUrlFormat() {
        return supportFaqUrlFormat;
    }

    public void setSupportFaqUrlFormat(String supportFaqUrlFormat) {
        this.supportFaqUrlFormat = supportFaqUrlFormat;
    }

    public String getSupportLoginWithoutAccount() {
        return supportLoginWithoutAccount;
    }

    public void setSupportLoginWithoutAccount(String supportLoginWithoutAccount) {
        this.supportLoginWithoutAccount = supportLoginWithoutAccount;
    }

    public String getSupportPrivacyPolicy() {
        return supportPrivacyPolicy;
    }

    public void setSupportPrivacyPolicy(String supportPrivacyPolicy) {
        this.supportPrivacyPolicy = supportPrivacyPolicy;
    }

    public String getSupportPolicyUrl() {
        return supportPolicyUrl;
    }

    public void setSupportPolicyUrl(String supportPolicyUrl) {
        this.supportPolicyUrl = supportPolicyUrl;
    }

    public String getSupportUnsubscribe() {
        return supportUnsubscribe;
    }

    public void setSupportUnsubscribe(String supportUnsubscribe) {
        this.supportUnsubscribe = supportUnsubscribe;
    }

    public String getSupportUserTreaty() {
        return supportUserTreaty;
    }

    public void setSupportUserTreaty(String supportUserTreaty) {
        this.supportUserTreaty = supportUserTreaty;
    }

    public String getSupportUserTreatyUrl() {
        return supportUserTreatyUrl;
    }

    public void setSupportUserTreatyUrl(String supportUserTreatyUrl) {
        this.supportUserTreatyUrl = supportUserTreatyUrl;
    }

    public String getSupportFeedback() {
        return supportFeedback;
    }

    public void setSupportFeedback(String supportFeedback) {
        this.supportFeedback = supportFeedback;
    }

    public String getSupportPaypal() {
        return supportPaypal;
    }

    public void setSupportPaypal(String supportPaypal) {
        this.supportPaypal = supportPaypal;
    }

    public String getSupportAliPay() {
        return supportAliPay;
    }

    public void setSupportAliPay(String supportAliPay) {
        this.supportAliPay = supportAliPay;
    }

    public String getSupportWeixinPay() {
        return supportWeixinPay;
    }

    public void setSupportWeixinPay(String supportWeixinPay) {
        this.supportWeixinPay = supportWeixinPay;
    }

    public String getSupportYuePay() {
        return supportYuePay;
    }

    public void setSupportYuePay(String supportYuePay) {
        this.supportYuePay = supportYuePay;
    }

    public String getSupportPersonalYue() {
        return supportPersonalYue;
    }

    public void setSupportPersonalYue(String supportPersonalYue) {
        this.supportPersonalYue = supportPersonalYue;
    }

    public String getSupportStandbyLine() {
        return supportStandbyLine;
    }

    public void setSupportStandbyLine(String supportStandbyLine) {
        this.supportStandbyLine = supportStandbyLine;
    }

    public String getSupportRemoteSim() {
        return supportRemoteSim;
    }

    public void setSupportRemoteSim(String supportRemoteSim) {
        this.supportRemoteSim = supportRemoteSim;
    }

    public String getSupportPayg() {
        return supportPayg;
    }

    public void setSupportPayg(String supportPayg) {
        this.supportPayg = supportPayg;
    }

    public String getSupportStartup() {
        return supportStartup;
    }

    public void setSupportStartup(String supportStartup) {
        this.supportStartup = supportStartup;
    }

    public String getSupportSlotSelect() {
        return supportSlotSelect;
    }

    public void setSupportSlotSelect(String supportSlotSelect) {
        this.supportSlotSelect = supportSlotSelect;
    }

    public String getSupportContactusForHtmlUrl() {
        return supportContactusForHtmlUrl;
    }

    public void setSupportContactusForHtmlUrl(String supportContactusForHtmlUrl) {
        this.supportContactusForHtmlUrl = supportContactusForHtmlUrl;
    }

    public String getSupportAppSID() {
        return supportAppSID;
    }

    public void setSupportAppSID(String supportAppSID) {
        this.supportAppSID = supportAppSID;
    }

    public String getSupportServiceSID() {
        return supportServiceSID;
    }

    public void setSupportServiceSID(String supportServiceSID) {
        this.supportServiceSID = supportServiceSID;
    }

    public String getSupportLocalServiceShow() {
        return supportLocalServiceShow;
    }

    public void setSupportLocalServiceShow(String supportLocalServiceShow) {
        this.supportLocalServiceShow = supportLocalServiceShow;
    }

    public String getSupportHotRegion() {
        return supportHotRegion;
    }

    public void setSupportHotRegion(String supportHotRegion) {
        this.supportHotRegion = supportHotRegion;
    }

    public String getSupportHotRegionsGlobal() {
        return supportHotRegionsGlobal;
    }

    public void setSupportHotRegionsGlobal(String supportHotRegionsGlobal) {
        this.supportHotRegionsGlobal = supportHotRegionsGlobal;
    }
}
