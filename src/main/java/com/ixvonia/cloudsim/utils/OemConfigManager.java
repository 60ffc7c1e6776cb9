/*
 * Loads the per-server OEM configuration through SimManager's config query interface and pushes it
 * into SystemConfig, shared preferences, the static ServerApiConst and AccessParamConst fields,
 * and the HTTP clients. The public entry point is initEnvironment. It waits briefly for
 * SimManager's access service, then asks isCfgVersionUpdate whether the stored product id, cfg
 * version or environment differ from what the service reports. Only in that case does parseConfig
 * read the slot-specific values into an MvnoConfig, build a FunctionConfig of feature switches
 * through buildFunctionConfig, and hand both to applyMvnoConfig. Several accessors later read back
 * the preference entries written by applyFunctionConfig.
 */
package com.ixvonia.cloudsim.utils;

import com.ixvonia.cloudsim.config.FunctionConfig;
import com.ixvonia.cloudsim.config.SystemConfig;
import com.ixvonia.cloudsim.constant.AccessParamConst;
import com.ixvonia.cloudsim.constant.ServerApiConst;
import com.ixvonia.cloudsim.http.ApiClient;
import com.ixvonia.cloudsim.http.CloudApi;
import com.ixvonia.cloudsim.service.simservice.SimManager;
import com.ixvonia.cloudsim.ui.config.MvnoConfig;
import com.ixvonia.framework.ui.IUcloudAccess;

/**
 * Holds no loaded data of its own. Everything it loads is written into SystemConfig, preferences
 * and static constant fields, so the results are shared process-wide rather than kept in this
 * object.
 */
public class OemConfigManager {

    /**
     * The single shared instance, created on the first getInstance call.
     */
    private static OemConfigManager instance;

    public static OemConfigManager getInstance(){
        if(null == instance){
            instance = new OemConfigManager();
        }
        return instance;
    }

    /**
     * Reads the configuration for server slot selectServer and applies it. product_id and
     * cfg_version are read first, without a suffix; every other key has the slot number appended.
     * If any query in the try block throws, the whole MvnoConfig is discarded, so a half-filled
     * config is never applied. The method then throws, either from the empty id/version check or
     * from the null check in applyMvnoConfig.
     */
    private void parseConfig(int selectServer)throws Exception{
        AppLogger.traceMsg("start parseConfig");
        // Built fresh on each call and handed on only if every query below completed.
        MvnoConfig mvnoConfig = new MvnoConfig();
        // These empty defaults matter: if the product_id or cfg_version query throws, both stay ""
        // and the check after the try block aborts the whole call.
        String productId = "";
        String cfgVersion = "";
        try{
            // Read before the slot-specific keys so the check below still has them when a later
            // key fails. They are saved to SystemConfig only at the end, after applyMvnoConfig
            // succeeds.
            productId = SimManager.getInstance().queryConfigOrThrow("QUERY_OEM_CONFIG:product_id");
            cfgVersion = SimManager.getInstance().queryConfigOrThrow("QUERY_OEM_CONFIG:cfg_version");

            // Keys are built by appending the slot number, so slot 1 reads
            // QUERY_OEM_CONFIG:SERVER_NAME_1. If any of these queries throws, the remaining keys
            // are skipped and mvnoConfig is set to null in the catch.
            String serverName = SimManager.getInstance().queryConfigOrThrow("QUERY_OEM_CONFIG:SERVER_NAME_"+selectServer);
            AppLogger.traceMsg("QUERY_OEM_CONFIG:SERVER_NAME_"+selectServer+":"+serverName);
            mvnoConfig.setSERVER_NAME(serverName);

            // SERVER_MODE later goes through Integer.parseInt in applyMvnoConfig, so the value
            // stored for each slot must be a decimal integer string.
            String serverMode = SimManager.getInstance().queryConfigOrThrow("QUERY_OEM_CONFIG:SERVER_MODE_"+selectServer);
            AppLogger.traceMsg("QUERY_OEM_CONFIG:SERVER_MODE_"+selectServer+":"+serverMode);
            mvnoConfig.setSERVER_MODE(serverMode);

            String payAlipayBaseUrl = SimManager.getInstance().queryConfigOrThrow("QUERY_OEM_CONFIG:PAY_ALIPAY_BASE_URL_"+selectServer);
            AppLogger.traceMsg("QUERY_OEM_CONFIG:PAY_ALIPAY_BASE_URL_"+selectServer+":"+payAlipayBaseUrl);
            mvnoConfig.setPAY_ALIPAY_BASE_URL(payAlipayBaseUrl);

            String payPaypalBaseUrl = SimManager.getInstance().queryConfigOrThrow("QUERY_OEM_CONFIG:PAY_PAYPAL_BASE_URL_"+selectServer);
            AppLogger.traceMsg("QUERY_OEM_CONFIG:PAY_PAYPAL_BASE_URL_"+selectServer+":"+payPaypalBaseUrl);
            mvnoConfig.setPAY_PAYPAL_BASE_URL(payPaypalBaseUrl);

            String payWeixinBaseUrl = SimManager.getInstance().queryConfigOrThrow("QUERY_OEM_CONFIG:PAY_WEIXIN_BASE_URL_"+selectServer);
            AppLogger.traceMsg("QUERY_OEM_CONFIG:PAY_WEIXIN_BASE_URL_"+selectServer+":"+payWeixinBaseUrl);
            mvnoConfig.setPAY_WEIXIN_BASE_URL(payWeixinBaseUrl);

            String baseUrl = SimManager.getInstance().queryConfigOrThrow("QUERY_OEM_CONFIG:BASE_URL_"+selectServer);
            AppLogger.traceMsg("QUERY_OEM_CONFIG:BASE_URL_"+selectServer+":"+baseUrl);
            mvnoConfig.setBASE_URL(baseUrl);

            String upgradeUrl = SimManager.getInstance().queryConfigOrThrow("QUERY_OEM_CONFIG:UPGRADE_URL_"+selectServer);
            AppLogger.traceMsg("QUERY_OEM_CONFIG:UPGRADE_URL_"+selectServer+":"+upgradeUrl);
            mvnoConfig.setUPGRADE_URL(upgradeUrl);

            String mvnoCode = SimManager.getInstance().queryConfigOrThrow("QUERY_OEM_CONFIG:MVNO_CODE_"+selectServer);
            AppLogger.traceMsg("QUERY_OEM_CONFIG:MVNO_CODE_"+selectServer+":"+mvnoCode);
            mvnoConfig.setMVNO_CODE(mvnoCode);

            String cLIENTID = SimManager.getInstance().queryConfigOrThrow("QUERY_OEM_CONFIG:CLIENTID_"+selectServer);
            AppLogger.traceMsg("QUERY_OEM_CONFIG:CLIENTID_"+selectServer+":"+cLIENTID);
            mvnoConfig.setCLIENTID(cLIENTID);

            // The secret is traced as *** instead of its value; any new log line for this key
            // should stay masked the same way.
            String cLIENTSECRET = SimManager.getInstance().queryConfigOrThrow("QUERY_OEM_CONFIG:CLIENTSECRET_"+selectServer);
            AppLogger.traceMsg("QUERY_OEM_CONFIG:CLIENTSECRET_"+selectServer+":***");
            mvnoConfig.setCLIENTSECRET(cLIENTSECRET);

            String pARTNERCODE = SimManager.getInstance().queryConfigOrThrow("QUERY_OEM_CONFIG:PARTNERCODE_"+selectServer);
            AppLogger.traceMsg("QUERY_OEM_CONFIG:PARTNERCODE_"+selectServer+":"+pARTNERCODE);
            mvnoConfig.setPARTNERCODE(pARTNERCODE);

            String mERCHANT_CODE = SimManager.getInstance().queryConfigOrThrow("QUERY_OEM_CONFIG:MERCHANT_CODE_"+selectServer);
            AppLogger.traceMsg("QUERY_OEM_CONFIG:MERCHANT_CODE_"+selectServer+":"+mERCHANT_CODE);
            mvnoConfig.setMERCHANT_CODE(mERCHANT_CODE);

            String mERCHANT_CODE_FOR_WEIXIN = SimManager.getInstance().queryConfigOrThrow("QUERY_OEM_CONFIG:MERCHANT_CODE_FOR_WEIXIN_"+selectServer);
            AppLogger.traceMsg("QUERY_OEM_CONFIG:MERCHANT_CODE_FOR_WEIXIN_"+selectServer+":"+mERCHANT_CODE_FOR_WEIXIN);
            mvnoConfig.setMERCHANT_CODE_FOR_WEIXIN(mERCHANT_CODE_FOR_WEIXIN);

            String eNTERPRISE_CODE = SimManager.getInstance().queryConfigOrThrow("QUERY_OEM_CONFIG:ENTERPRISE_CODE_"+selectServer);
            AppLogger.traceMsg("QUERY_OEM_CONFIG:ENTERPRISE_CODE_"+selectServer+":"+eNTERPRISE_CODE);
            mvnoConfig.setENTERPRISE_CODE(eNTERPRISE_CODE);

            String iMAGE_CONFIG_URL = SimManager.getInstance().queryConfigOrThrow("QUERY_OEM_CONFIG:IMAGE_CONFIG_URL_"+selectServer);
            AppLogger.traceMsg("QUERY_OEM_CONFIG:IMAGE_CONFIG_URL_"+selectServer+":"+iMAGE_CONFIG_URL);
            mvnoConfig.setIMAGE_CONFIG_URL(iMAGE_CONFIG_URL);

        }catch (Exception e){
            // Swallowed rather than rethrown. When productId and cfgVersion were already read, the
            // null MvnoConfig makes applyMvnoConfig throw, so the caller still sees a failure.
            AppLogger.traceMsg("exception:"+e.getMessage());
            mvnoConfig = null;
        }
        // Checked before anything is applied: a missing id or version aborts with a user-facing
        // message and leaves SystemConfig, preferences and the static constants untouched.
        if("".equalsIgnoreCase(cfgVersion) || "".equalsIgnoreCase(productId)){
            AppLogger.errorMsg(" 配置失败，退出");
            throw new Exception("配置异常，请稍后重试");
        }
        // applyMvnoConfig runs before productId and cfgVersion are saved. If it throws, the stored
        // values keep their old contents, the next isCfgVersionUpdate still reports a mismatch,
        // and the load is retried. buildFunctionConfig never returns null, so only a null
        // mvnoConfig can fail the null check there.
        applyMvnoConfig(mvnoConfig,selectServer,buildFunctionConfig());
        // Saved last. These are the values isCfgVersionUpdate compares against the service on the
        // next initEnvironment call.
        SystemConfig.getInstance().setProductId(productId);
        SystemConfig.getInstance().setCfgVersion(cfgVersion);
        AppLogger.traceMsg("end parseConfig");
    }

    /**
     * Queries every feature switch key without a slot suffix, so the switches do not depend on the
     * selected server. Each query has its own try block. A failing key is only traced and leaves
     * that FunctionConfig field as constructed, while the remaining keys are still read.
     */
    private FunctionConfig buildFunctionConfig() {
        FunctionConfig functionConfig = new FunctionConfig();
        try{
            // Each switch uses the same key string here and in applyFunctionConfig. When adding a
            // switch, add the query, the FunctionConfig setter call and the preference write
            // together.
            String data = SimManager.getInstance().queryConfigOrThrow("QUERY_OEM_CONFIG:SUPPORT_ONLINE_SERVICE");
            AppLogger.traceMsg("QUERY_OEM_CONFIG:SUPPORT_ONLINE_SERVICE:"+data);
            functionConfig.setSupportOnlineService(data);
        }catch (Exception e){
            AppLogger.traceMsg("get supportOnlineService from uservice failed ");
        }


        try{
            String data = SimManager.getInstance().queryConfigOrThrow("QUERY_OEM_CONFIG:SUPPORT_CONTACTUSFORHTML");
            AppLogger.traceMsg("QUERY_OEM_CONFIG:SUPPORT_CONTACTUSFORHTML:"+data);
            functionConfig.setSupportContactusForHtml(data);
        }catch (Exception e){
            AppLogger.traceMsg("get supportContactusForHtml from uservice failed ");
        }


        try{
            String data = SimManager.getInstance().queryConfigOrThrow("QUERY_OEM_CONFIG:SUPPORT_PROMOTIONS");
            AppLogger.traceMsg("QUERY_OEM_CONFIG:SUPPORT_PROMOTIONS:"+data);
            functionConfig.setSupportPromotions(data);
        }catch (Exception e){
            AppLogger.traceMsg("get supportPromotions from uservice failed ");
        }


        try{
            String data = SimManager.getInstance().queryConfigOrThrow("QUERY_OEM_CONFIG:SUPPORT_PROMOTIONS_URL");
            AppLogger.traceMsg("QUERY_OEM_CONFIG:SUPPORT_PROMOTIONS_URL:"+data);
            functionConfig.setSupportPromotionsUrl(data);
        }catch (Exception e){
            AppLogger.traceMsg("get supportPromotionsUrl from uservice failed ");
        }


        try{
            String data = SimManager.getInstance().queryConfigOrThrow("QUERY_OEM_CONFIG:SUPPORT_FAQ");
            AppLogger.traceMsg("QUERY_OEM_CONFIG:SUPPORT_FAQ:"+data);
            functionConfig.setSupportFaq(data);
        }catch (Exception e){
            AppLogger.traceMsg("get supportFaq from uservice failed ");
        }

        try{
            String data = SimManager.getInstance().queryConfigOrThrow("QUERY_OEM_CONFIG:SUPPORT_FAQ_URL");
            AppLogger.traceMsg("QUERY_OEM_CONFIG:SUPPORT_FAQ_URL:"+data);
            functionConfig.setSupportFaqUrl(data);
        }catch (Exception e){
            AppLogger.traceMsg("get supportFaqUrl from uservice failed ");
        }

        try{
            String data = SimManager.getInstance().queryConfigOrThrow("QUERY_OEM_CONFIG:SUPPORT_FAQ_URL_FORMAT");
            AppLogger.traceMsg("QUERY_OEM_CONFIG:SUPPORT_FAQ_URL_FORMAT:"+data);
            functionConfig.setSupportFaqUrlFormat(data);
        }catch (Exception e){
            AppLogger.traceMsg("get supportFaqUrlFormat from uservice failed ");
        }
        try{
            String data = SimManager.getInstance().queryConfigOrThrow("QUERY_OEM_CONFIG:SUPPORT_LOGIN_WITHOUT_ACCOUNT");
            AppLogger.traceMsg("QUERY_OEM_CONFIG:SUPPORT_LOGIN_WITHOUT_ACCOUNT:"+data);
            functionConfig.setSupportLoginWithoutAccount(data);
        }catch (Exception e){
            AppLogger.traceMsg("get supportLoginWithoutAccount from uservice failed ");
        }

        try{
            String data = SimManager.getInstance().queryConfigOrThrow("QUERY_OEM_CONFIG:SUPPORT_PRIVACY_POLICY");
            AppLogger.traceMsg("QUERY_OEM_CONFIG:SUPPORT_PRIVACY_POLICY:"+data);
            functionConfig.setSupportPrivacyPolicy(data);
        }catch (Exception e){
            AppLogger.traceMsg("get supportPrivacyPolicy from uservice failed ");
        }

        try{
            String data = SimManager.getInstance().queryConfigOrThrow("QUERY_OEM_CONFIG:SUPPORT_POLICY_URL");
            AppLogger.traceMsg("QUERY_OEM_CONFIG:SUPPORT_POLICY_URL:"+data);
            functionConfig.setSupportPolicyUrl(data);
        }catch (Exception e){
            AppLogger.traceMsg("get supportPolicyUrl from uservice failed ");
        }
        try{
            String data = SimManager.getInstance().queryConfigOrThrow("QUERY_OEM_CONFIG:SUPPORT_PAYPAL");
            AppLogger.traceMsg("QUERY_OEM_CONFIG:SUPPORT_PAYPAL:"+data);
            functionConfig.setSupportPaypal(data);
        }catch (Exception e){
            AppLogger.traceMsg("get supportPaypal from uservice failed ");
        }

        try{
            String data = SimManager.getInstance().queryConfigOrThrow("QUERY_OEM_CONFIG:SUPPORT_UNSUBSCRIBE");
            AppLogger.traceMsg("QUERY_OEM_CONFIG:SUPPORT_UNSUBSCRIBE:"+data);
            functionConfig.setSupportUnsubscribe(data);
        }catch (Exception e){
            AppLogger.traceMsg("get supportUnsubscribe from uservice failed ");
        }

        try{
            String data = SimManager.getInstance().queryConfigOrThrow("QUERY_OEM_CONFIG:SUPPORT_USERTREATY");
            AppLogger.traceMsg("QUERY_OEM_CONFIG:SUPPORT_USERTREATY:"+data);
            functionConfig.setSupportUserTreaty(data);
        }catch (Exception e){
            AppLogger.traceMsg("get supportUserTreaty from uservice failed ");
        }

        try{
            String data = SimManager.getInstance().queryConfigOrThrow("QUERY_OEM_CONFIG:SUPPORT_USER_TREATY_URL");
            AppLogger.traceMsg("QUERY_OEM_CONFIG:SUPPORT_USER_TREATY_URL:"+data);
            functionConfig.setSupportUserTreatyUrl(data);
        }catch (Exception e){
            AppLogger.traceMsg("get supportUserTreatyUrl from uservice failed ");
        }
        try{
            String data = SimManager.getInstance().queryConfigOrThrow("QUERY_OEM_CONFIG:SUPPORT_FEEDBACK");
            AppLogger.traceMsg("QUERY_OEM_CONFIG:SUPPORT_FEEDBACK:"+data);
            functionConfig.setSupportFeedback(data);
        }catch (Exception e){
            AppLogger.traceMsg("get supportFeedback from uservice failed ");
        }

        try{
            String data = SimManager.getInstance().queryConfigOrThrow("QUERY_OEM_CONFIG:SUPPORT_ALIPAY");
            AppLogger.traceMsg("QUERY_OEM_CONFIG:SUPPORT_ALIPAY:"+data);
            functionConfig.setSupportAliPay(data);
        }catch (Exception e){
            AppLogger.traceMsg("get supportAliPay from uservice failed ");
        }
        try{
            String data = SimManager.getInstance().queryConfigOrThrow("QUERY_OEM_CONFIG:SUPPORT_WEIXINPAY");
            AppLogger.traceMsg("QUERY_OEM_CONFIG:SUPPORT_WEIXINPAY:"+data);
            functionConfig.setSupportWeixinPay(data);
        }catch (Exception e){
            AppLogger.traceMsg("get supportWeixinPay from uservice failed ");
        }

        try{
            String data = SimManager.getInstance().queryConfigOrThrow("QUERY_OEM_CONFIG:SUPPORT_YUEPAY");
            AppLogger.traceMsg("QUERY_OEM_CONFIG:SUPPORT_YUEPAY:"+data);
            functionConfig.setSupportYuePay(data);
        }catch (Exception e){
            AppLogger.traceMsg("get supportYuePay from uservice failed ");
        }
        try{
            String data = SimManager.getInstance().queryConfigOrThrow("QUERY_OEM_CONFIG:SUPPORT_PERSONAL_YUE");
            AppLogger.traceMsg("QUERY_OEM_CONFIG:SUPPORT_PERSONAL_YUE:"+data);
            functionConfig.setSupportPersonalYue(data);
        }catch (Exception e){
            AppLogger.traceMsg("get supportPersonalYue from uservice failed ");
        }

        try{
            String data = SimManager.getInstance().queryConfigOrThrow("QUERY_OEM_CONFIG:SUPPORT_STANDBYLINE");
            AppLogger.traceMsg("QUERY_OEM_CONFIG:SUPPORT_STANDBYLINE:"+data);
            functionConfig.setSupportStandbyLine(data);
        }catch (Exception e){
            AppLogger.traceMsg("get supportStandbyLine from uservice failed ");
        }

        try{
            String data = SimManager.getInstance().queryConfigOrThrow("QUERY_OEM_CONFIG:SUPPORT_REMOTESIM");
            AppLogger.traceMsg("QUERY_OEM_CONFIG:SUPPORT_REMOTESIM:"+data);
            functionConfig.setSupportRemoteSim(data);
        }catch (Exception e){
            AppLogger.traceMsg("get supportRemoteSim from uservice failed ");
        }

        try{
            String data = SimManager.getInstance().queryConfigOrThrow("QUERY_OEM_CONFIG:SUPPORT_PAYG");
            AppLogger.traceMsg("QUERY_OEM_CONFIG:SUPPORT_PAYG:"+data);
            functionConfig.setSupportPayg(data);
        }catch (Exception e){
            AppLogger.traceMsg("get supportPayg from uservice failed ");
        }

        try{
            String data = SimManager.getInstance().queryConfigOrThrow("QUERY_OEM_CONFIG:SUPPORT_STARTUP");
            AppLogger.traceMsg("QUERY_OEM_CONFIG:SUPPORT_STARTUP:"+data);
            functionConfig.setSupportStartup(data);
        }catch (Exception e){
            AppLogger.traceMsg("get supportStartup from uservice failed ");
        }

        try{
            String data = SimManager.getInstance().queryConfigOrThrow("QUERY_OEM_CONFIG:SUPPORT_SLOTSELECT");
            AppLogger.traceMsg("QUERY_OEM_CONFIG:SUPPORT_SLOTSELECT:"+data);
            functionConfig.setSupportSlotSelect(data);
        }catch (Exception e){
            AppLogger.traceMsg("get supportSlotSelect from uservice failed ");
        }
        try{
            String data = SimManager.getInstance().queryConfigOrThrow("QUERY_OEM_CONFIG:SUPPORT_CONTACTUSFORHTML_URL");
            AppLogger.traceMsg("QUERY_OEM_CONFIG:SUPPORT_CONTACTUSFORHTML_URL:"+data);
            functionConfig.setSupportContactusForHtmlUrl(data);
        }catch (Exception e){
            AppLogger.traceMsg("get supportContactusForHtmlUrl from uservice failed ");
        }
        try{
            String data = SimManager.getInstance().queryConfigOrThrow("QUERY_OEM_CONFIG:SUPPORT_APP_SID");
            AppLogger.traceMsg("QUERY_OEM_CONFIG:SUPPORT_APP_SID:"+data);
            functionConfig.setSupportAppSID(data);
        }catch (Exception e){
            AppLogger.traceMsg("get supportAppSid from uservice failed ");
        }
        try{
            String data = SimManager.getInstance().queryConfigOrThrow("QUERY_OEM_CONFIG:SUPPORT_SERVICE_SID");
            AppLogger.traceMsg("QUERY_OEM_CONFIG:SUPPORT_SERVICE_SID:"+data);
            functionConfig.setSupportServiceSID(data);
        }catch (Exception e){
            AppLogger.traceMsg("get supportServiceSid from uservice failed ");
        }
        try{
            // The SUPPORT_START_WIFI_MODE key is stored through setSupportStartSifiMode;
            // applyFunctionConfig writes it back under the same key.
            String data = SimManager.getInstance().queryConfigOrThrow("QUERY_OEM_CONFIG:SUPPORT_START_WIFI_MODE");
            AppLogger.traceMsg("QUERY_OEM_CONFIG:SUPPORT_START_WIFI_MODE:"+data);
            functionConfig.setSupportStartSifiMode(data);
        }catch (Exception e){
            AppLogger.traceMsg("get supportStartSifiMode from uservice failed ");
        }

        try{
            // SUPPORT_LOGIN_WITHOUT_ACCOUNT_FORMAT is kept in the account-format field, whose
            // accessor name does not match the key.
            String data = SimManager.getInstance().queryConfigOrThrow("QUERY_OEM_CONFIG:SUPPORT_LOGIN_WITHOUT_ACCOUNT_FORMAT");
            AppLogger.traceMsg("QUERY_OEM_CONFIG:SUPPORT_LOGIN_WITHOUT_ACCOUNT_FORMAT:"+data);
            functionConfig.setSupportAccountFormat(data);
        }catch (Exception e){
            AppLogger.traceMsg("get supportAccountFormat from uservice failed ");
        }
        try{
            String data = SimManager.getInstance().queryConfigOrThrow("QUERY_OEM_CONFIG:SUPPORT_PAY");
            AppLogger.traceMsg("QUERY_OEM_CONFIG:SUPPORT_PAY:"+data);
            functionConfig.setSupportPay(data);
        }catch (Exception e){
            AppLogger.traceMsg("get supportPay from uservice failed ");
        }
        try{
            String data = SimManager.getInstance().queryConfigOrThrow("QUERY_OEM_CONFIG:SUPPORT_LOCAL_SERVICE_SHOW");
            AppLogger.traceMsg("QUERY_OEM_CONFIG:SUPPORT_LOCAL_SERVICE_SHOW:"+data);
            functionConfig.setSupportLocalServiceShow(data);
        }catch (Exception e){
            AppLogger.traceMsg("get supportLocalServiceShow from uservice failed ");
        }
        try{
            String data = SimManager.getInstance().queryConfigOrThrow("QUERY_OEM_CONFIG:SUPPORT_HOT_REGION");
            AppLogger.traceMsg("QUERY_OEM_CONFIG:SUPPORT_HOT_REGION:"+data);
            functionConfig.setSupportHotRegion(data);
        }catch (Exception e){
            AppLogger.traceMsg("get supportHotRegion from uservice failed ");
        }
        try{
            String data = SimManager.getInstance().queryConfigOrThrow("QUERY_OEM_CONFIG:SUPPORT_HOT_REGIONS_GLOBAL");
            AppLogger.traceMsg("QUERY_OEM_CONFIG:SUPPORT_HOT_REGIONS_GLOBAL:"+data);
            functionConfig.setSupportHotRegionsGlobal(data);
        }catch (Exception e){
            AppLogger.traceMsg("get supportHotRegionsGlobal from uservice failed ");
        }
        try{
            String data = SimManager.getInstance().queryConfigOrThrow("QUERY_OEM_CONFIG:SUPPORT_LANGUAGE");
            AppLogger.traceMsg("QUERY_OEM_CONFIG:SUPPORT_LANGUAGE:"+data);
            functionConfig.setSupportLanguage(data);
        }catch (Exception e){
            AppLogger.traceMsg("get supportLanguage from uservice failed ");
        }

        // Returned even when every query failed; applyFunctionConfig then only sees the
        // FunctionConfig's initial field values.
        return functionConfig;
    }

    /**
     * Decides whether parseConfig must run. Returns true when the service's product_id or
     * cfg_version differs from the one saved in SystemConfig, when the selected environment
     * differs from the one last applied, or when anything in the try block throws. Example: a
     * stored cfg_version of 5 against a service value of 6 gives true. With both at 6, envSelect 2
     * and envUsing 1 still gives true. With both at 6 and equal environments, it gives false.
     */
    private Boolean isCfgVersionUpdate() {
        AppLogger.traceMsg("start isCFGVersionUpdate");
        boolean sCFGVersionUpdate;
        String productIdServer = "";
        String cfgVersionServer = "";

        String productIdLocal = "";
        String cfgVersionLocal = "";
        try{
            productIdServer = SimManager.getInstance().queryConfigOrThrow("QUERY_OEM_CONFIG:product_id");
            cfgVersionServer = SimManager.getInstance().queryConfigOrThrow("QUERY_OEM_CONFIG:cfg_version");

            // If a stored value is null, the equals call below throws and the catch turns that
            // into true.
            productIdLocal = SystemConfig.getInstance().getProductId();
            cfgVersionLocal = SystemConfig.getInstance().getCfgVersion();

            AppLogger.traceMsg("Usevice ----QUERY_OEM_CONFIG:product_id:"+productIdServer+",cfg_version:"+cfgVersionServer);
            AppLogger.traceMsg("local ----QUERY_OEM_CONFIG:product_id:"+productIdLocal+",cfg_version:"+cfgVersionLocal);
            // applyMvnoConfig copies envSelect into envUsing, so these two differ only after the
            // selection has changed since the last successful load.
            int selectEnv = SystemConfig.getInstance().getEnvSelect();
            int usingEnv = SystemConfig.getInstance().getEnvUsing();

            AppLogger.traceMsg("selectEnv:"+selectEnv+",usingEnv:"+usingEnv);
            // A mismatch on either id or version forces a reload. The environment test is reached
            // only when both match.
            if(productIdLocal == "" || !productIdLocal.equals(productIdServer) || cfgVersionLocal == "" || !cfgVersionLocal.equals(cfgVersionServer)){
                AppLogger.traceMsg("sCFGVersionUpdate:"+true);
                sCFGVersionUpdate = true;
            }else if(selectEnv != usingEnv){
                AppLogger.traceMsg("sCFGVersionUpdate:"+true);
                sCFGVersionUpdate = true;
            }else{
                AppLogger.traceMsg("sCFGVersionUpdate:"+false);
                sCFGVersionUpdate = false;
            }

        }catch (Exception e){
            // A failed query counts as needing an update, so parseConfig runs and its own checks
            // decide whether to throw.
            AppLogger.traceMsg("isCFGVersionUpdate_e:"+e.getMessage());
            AppLogger.traceMsg("sCFGVersionUpdate:"+true);
            sCFGVersionUpdate = true;
        }
        return sCFGVersionUpdate;
    }

    public boolean isSupportAllowed(){
        return false;
    }

    public boolean isSupportDenied(){
        return false;
    }

    /**
     * Reads the SUPPORT_ALIPAY preference written by applyFunctionConfig, with "true" as the
     * default argument. Boolean.parseBoolean accepts only "true" in any letter case, so a stored
     * "1" or "yes" yields false.
     */
    public boolean isSupportAliPay(){
        String supportAliPay = PreferenceHelper.getString("SUPPORT_ALIPAY","true");
        AppLogger.traceMsg("SUPPORT_ALIPAY:"+supportAliPay);
        return Boolean.parseBoolean(supportAliPay);
    }

    /**
     * Same pattern as isSupportAliPay for SUPPORT_WEIXINPAY: the default is "true", and any stored
     * value other than a case-insensitive "true" yields false.
     */
    public boolean isSupportWeixinPay(){
        String supportWeixinPay = PreferenceHelper.getString("SUPPORT_WEIXINPAY","true");
        AppLogger.traceMsg("SUPPORT_WEIXINPAY:"+supportWeixinPay);
        return Boolean.parseBoolean(supportWeixinPay);
    }

    /**
     * Same pattern for SUPPORT_YUEPAY: the default is "true", and a stored value parses to true
     * only when it is "true" ignoring case.
     */
    public boolean isSupportYuePay(){
        String supportYuePay = PreferenceHelper.getString("SUPPORT_YUEPAY","true");
        AppLogger.traceMsg("SUPPORT_YUEPAY:"+supportYuePay);
        return Boolean.parseBoolean(supportYuePay);
    }

    /**
     * Returns the SUPPORT_APP_SID preference saved by applyFunctionConfig, with "" as the default
     * argument.
     */
    public String getSupportAppSid(){
        String data = PreferenceHelper.getString("SUPPORT_APP_SID","");
        AppLogger.traceMsg("SUPPORT_APP_SID:"+data);
        return data;
    }

    /**
     * Returns the SUPPORT_SERVICE_SID preference saved by applyFunctionConfig, with "" as the
     * default argument.
     */
    public String getSupportServiceSid(){
        String data = PreferenceHelper.getString("SUPPORT_SERVICE_SID","");
        AppLogger.traceMsg("SUPPORT_SERVICE_SID:"+data);
        return data;
    }

    /**
     * Public entry point. Slot numbers start at 1, so a select of 0 or below is raised to 1;
     * initEnvironment(0) reads the _1 keys. Any exception from parseConfig or applyMvnoConfig
     * propagates out of this method.
     */
    public void initEnvironment(int select)throws Exception{
        AppLogger.traceMsg("initEnvironment");

        AppLogger.traceMsg("initEnvironment select :"+select);
        if(select < 1 ){
            AppLogger.traceMsg("initEnvironment  select < 1 ,so select set 1");
            select = 1;
        }

        // wait up to 10 * 500 ms for the access service to be bound
        IUcloudAccess homeServer = SimManager.getInstance().accessService;
        // The loop ends early once accessService is non-null. If it is still null after the last
        // retry, the method does not fail here and goes on to the version check.
        if(homeServer == null){

            for(int i=0;i<10;i++){
                AppLogger.traceMsg("mHomeServer:"+i+" "+homeServer);
                if(homeServer != null){
                    break;
                }
                try{
                    Thread.sleep(500);
                    homeServer = SimManager.getInstance().accessService;
                    AppLogger.traceMsg("do get mHomeServer");
                }catch (InterruptedException ex){
                    AppLogger.traceMsg("e_initEnvironment:"+ex.getMessage());
                    // Restores the interrupt flag before rethrowing so code further up can still
                    // see the interruption; no configuration is loaded in that case.
                    Thread.currentThread().interrupt();
                    throw ex;
                }
            }
        }

        // parseConfig gets the clamped slot number. If nothing changed since the last successful
        // load, the method returns without touching any configuration.
        if(isCfgVersionUpdate()){
            parseConfig(select);
        }
    }

    /**
     * Pushes a loaded configuration into process-wide state in a fixed order. Feature switches go
     * to preferences first, then MvnoConfig values go into SystemConfig, then SystemConfig values
     * are copied into the static ServerApiConst and AccessParamConst fields. CloudApi is rebuilt
     * and ApiClient reset last.
     */
    private void applyMvnoConfig(MvnoConfig mvnoConfig, int num,FunctionConfig functionConfig)throws Exception{
        AppLogger.traceMsg("start setUsertMvno");
        // The null check comes before any write, so a rejected call changes nothing. From
        // parseConfig, a null mvnoConfig means one of its queries threw.
        if(mvnoConfig == null || functionConfig==null){
            AppLogger.errorMsg(" 配置失败，退出");
            throw new Exception("配置异常，请稍后重试");
        }

        // Runs first, so the new switches are already in preferences if a later step in this
        // method throws.
        applyFunctionConfig(functionConfig);

        SystemConfig.getInstance().setPayAlipayBaseUrl(mvnoConfig.getPAY_ALIPAY_BASE_URL());
        SystemConfig.getInstance().setPayPaypalBaseUrl(mvnoConfig.getPAY_PAYPAL_BASE_URL());
        SystemConfig.getInstance().setPayWeixinBaseUrl(mvnoConfig.getPAY_WEIXIN_BASE_URL());
        SystemConfig.getInstance().setBaseUrl(mvnoConfig.getBASE_URL());
        SystemConfig.getInstance().setUpgradeUrl(mvnoConfig.getUPGRADE_URL());
        SystemConfig.getInstance().setMERCHANT_CODE(mvnoConfig.getMERCHANT_CODE());
        SystemConfig.getInstance().setMerchantCodeForWeixin(mvnoConfig.getMERCHANT_CODE_FOR_WEIXIN());
        SystemConfig.getInstance().setCLIENTID(mvnoConfig.getCLIENTID());
        SystemConfig.getInstance().setCLIENTSECRET(mvnoConfig.getCLIENTSECRET());
        SystemConfig.getInstance().setPARTNERCODE(mvnoConfig.getPARTNERCODE());
        SystemConfig.getInstance().setEnterpriseCode(mvnoConfig.getENTERPRISE_CODE());
        SystemConfig.getInstance().setImageConfigUrl(mvnoConfig.getIMAGE_CONFIG_URL());
        SystemConfig.getInstance().setMVNO_CODE(mvnoConfig.getMVNO_CODE());
        // SERVER_MODE is used three ways: as a SimManager flag under SERVER_TYPE, parsed to an int
        // for setAssServer, and as a string for setServerMode.
        SimManager.getInstance().addConfigFlag("SERVER_TYPE",mvnoConfig.getSERVER_MODE());
        SystemConfig.getInstance().setServerName(mvnoConfig.getSERVER_NAME());
        // Integer.parseInt throws NumberFormatException for an empty or non-numeric mode. By then
        // the preferences and the SystemConfig fields above are written, but productId and
        // cfgVersion are not saved, so the next initEnvironment attempts the load again.
        SystemConfig.getInstance().setAssServer(Integer.parseInt(mvnoConfig.getSERVER_MODE()));
        SystemConfig.getInstance().setServerMode(mvnoConfig.getSERVER_MODE());
        // Records the applied environment, which keeps the selectEnv != usingEnv test in
        // isCfgVersionUpdate false until the selection changes.
        SystemConfig.getInstance().setEnvUsing(SystemConfig.getInstance().getEnvSelect());
        SystemConfig.getInstance().setChooseCity(0);

        // These static fields are read back from SystemConfig, not from mvnoConfig, so the rest of
        // the program sees whatever SystemConfig's setters stored.
        ServerApiConst.SERVER_NAME = SystemConfig.getInstance().getServerName();
        ServerApiConst.BASE_URL = SystemConfig.getInstance().getBaseUrl();
        ServerApiConst.UPGRADE_URL = SystemConfig.getInstance().getUpgradeUrl();
        ServerApiConst.PAY_ALIPAY_BASE_URL = SystemConfig.getInstance().getPayAlipayBaseUrl();
        ServerApiConst.PAY_PAYPAL_BASE_URL = SystemConfig.getInstance().getPayPaypalBaseUrl();
        ServerApiConst.PAY_WEIXIN_BASE_URL = SystemConfig.getInstance().getPayWeixinBaseUrl();
        // The access parameters follow the same rule as the URLs above: each is copied from
        // SystemConfig after it has been set there.
        AccessParamConst.MVNO_CODE=SystemConfig.getInstance().getMVNO_CODE();
        AccessParamConst.MERCHANT_CODE=SystemConfig.getInstance().getMERCHANT_CODE();
        AccessParamConst.MERCHANT_CODE_FOR_WEIXIN=SystemConfig.getInstance().getMerchantCodeForWeixin();
        AccessParamConst.CLIENTID=SystemConfig.getInstance().getCLIENTID();
        AccessParamConst.CLIENTSECRET=SystemConfig.getInstance().getCLIENTSECRET();
        AccessParamConst.PARTNERCODE=SystemConfig.getInstance().getPARTNERCODE();
        AccessParamConst.ENTERPRISE_CODE=SystemConfig.getInstance().getEnterpriseCode();
        AccessParamConst.IMAGE_CONFIG_URL=SystemConfig.getInstance().getImageConfigUrl();
        // Called only after every static URL and access parameter has been assigned. New fields
        // should be assigned above these two calls, not after them.
        CloudApi.getInstance().rebuildService();
        ApiClient.getInstance().reset();

        AppLogger.traceMsg("end setUsertMvno");
    }

    /**
     * Copies each FunctionConfig switch into preferences through putStringIfNotEmpty, under the
     * same key buildFunctionConfig queried. functionConfig must be non-null; applyMvnoConfig
     * checks this before calling.
     */
    private void applyFunctionConfig(FunctionConfig functionConfig)throws Exception{
        AppLogger.traceMsg("start setFunctionConfig："+functionConfig.toString());
        PreferenceHelper.putStringIfNotEmpty("SUPPORT_ONLINE_SERVICE",functionConfig.getSupportOnlineService());
        PreferenceHelper.putStringIfNotEmpty("SUPPORT_CONTACTUSFORHTML",functionConfig.getSupportContactusForHtml());
        PreferenceHelper.putStringIfNotEmpty("SUPPORT_PROMOTIONS",functionConfig.getSupportPromotions());
        PreferenceHelper.putStringIfNotEmpty("SUPPORT_PROMOTIONS_URL",functionConfig.getSupportPromotionsUrl());
        PreferenceHelper.putStringIfNotEmpty("SUPPORT_FAQ",functionConfig.getSupportFaq());
        PreferenceHelper.putStringIfNotEmpty("SUPPORT_FAQ_URL",functionConfig.getSupportFaqUrl());
        PreferenceHelper.putStringIfNotEmpty("SUPPORT_FAQ_URL_FORMAT",functionConfig.getSupportFaqUrlFormat());
        PreferenceHelper.putStringIfNotEmpty("SUPPORT_LOGIN_WITHOUT_ACCOUNT",functionConfig.getSupportLoginWithoutAccount());
        PreferenceHelper.putStringIfNotEmpty("SUPPORT_PRIVACY_POLICY",functionConfig.getSupportPrivacyPolicy());
        PreferenceHelper.putStringIfNotEmpty("SUPPORT_POLICY_URL",functionConfig.getSupportPolicyUrl());
        PreferenceHelper.putStringIfNotEmpty("SUPPORT_UNSUBSCRIBE",functionConfig.getSupportUnsubscribe());
        PreferenceHelper.putStringIfNotEmpty("SUPPORT_USERTREATY",functionConfig.getSupportUserTreaty());
        PreferenceHelper.putStringIfNotEmpty("SUPPORT_USER_TREATY_URL",functionConfig.getSupportUserTreatyUrl());
        PreferenceHelper.putStringIfNotEmpty("SUPPORT_FEEDBACK",functionConfig.getSupportFeedback());
        PreferenceHelper.putStringIfNotEmpty("SUPPORT_PAYPAL",functionConfig.getSupportPaypal());
        // SUPPORT_ALIPAY, SUPPORT_WEIXINPAY and SUPPORT_YUEPAY are the entries read by
        // isSupportAliPay, isSupportWeixinPay and isSupportYuePay.
        PreferenceHelper.putStringIfNotEmpty("SUPPORT_ALIPAY",functionConfig.getSupportAliPay());
        PreferenceHelper.putStringIfNotEmpty("SUPPORT_WEIXINPAY",functionConfig.getSupportWeixinPay());
        PreferenceHelper.putStringIfNotEmpty("SUPPORT_YUEPAY",functionConfig.getSupportYuePay());
        PreferenceHelper.putStringIfNotEmpty("SUPPORT_PERSONAL_YUE",functionConfig.getSupportPersonalYue());
        PreferenceHelper.putStringIfNotEmpty("SUPPORT_STANDBYLINE",functionConfig.getSupportStandbyLine());
        PreferenceHelper.putStringIfNotEmpty("SUPPORT_REMOTESIM",functionConfig.getSupportRemoteSim());
        PreferenceHelper.putStringIfNotEmpty("SUPPORT_PAYG",functionConfig.getSupportPayg());
        PreferenceHelper.putStringIfNotEmpty("SUPPORT_STARTUP",functionConfig.getSupportStartup());
        PreferenceHelper.putStringIfNotEmpty("SUPPORT_SLOTSELECT",functionConfig.getSupportSlotSelect());
        PreferenceHelper.putStringIfNotEmpty("SUPPORT_CONTACTUSFORHTML_URL",functionConfig.getSupportContactusForHtmlUrl());
        // SUPPORT_APP_SID and SUPPORT_SERVICE_SID are the entries returned by getSupportAppSid and
        // getSupportServiceSid.
        PreferenceHelper.putStringIfNotEmpty("SUPPORT_APP_SID",functionConfig.getSupportAppSID());
        PreferenceHelper.putStringIfNotEmpty("SUPPORT_SERVICE_SID",functionConfig.getSupportServiceSID());
        PreferenceHelper.putStringIfNotEmpty("SUPPORT_START_WIFI_MODE",functionConfig.getSupportStartSifiMode());
        PreferenceHelper.putStringIfNotEmpty("SUPPORT_LOGIN_WITHOUT_ACCOUNT_FORMAT",functionConfig.getSupportAccountFormat());
        PreferenceHelper.putStringIfNotEmpty("SUPPORT_PAY",functionConfig.getSupportPay());
        PreferenceHelper.putStringIfNotEmpty("SUPPORT_LOCAL_SERVICE_SHOW",functionConfig.getSupportLocalServiceShow());
        PreferenceHelper.putStringIfNotEmpty("SUPPORT_HOT_REGION",functionConfig.getSupportHotRegion());
        PreferenceHelper.putStringIfNotEmpty("SUPPORT_HOT_REGIONS_GLOBAL",functionConfig.getSupportHotRegionsGlobal());
        PreferenceHelper.putStringIfNotEmpty("SUPPORT_LANGUAGE",functionConfig.getSupportLanguage());
        AppLogger.traceMsg("end setFunctionConfig");
    }



}
