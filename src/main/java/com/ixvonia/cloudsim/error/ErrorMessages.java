/*
 * Turns error codes from the network, card, soft-SIM and remote-service layers into user-facing
 * text taken from the app's string resources. Codes arrive either as strings (connection and HTTP
 * failures) or as ints (service results), and each form has its own lookup. Every lookup resolves
 * text through CloudsimApp.getAppContext(), so the application context must exist before either
 * lookup runs. The class keeps no state of its own. Three int codes also have side effects: they
 * reset a stored preference and post an event, so a lookup is not always a pure read.
 */
package com.ixvonia.cloudsim.error;

import android.text.TextUtils;

import com.ixvonia.cloudsim.CloudsimApp;
import com.ixvonia.cloudsim.R;
import com.ixvonia.cloudsim.notify.NamedItem;
import com.ixvonia.cloudsim.utils.PreferenceHelper;
import com.ixvonia.cloudsim.utils.StringUtil;
import com.ixvonia.cloudsim.utils.AppLogger;

import de.greenrobot.event.EventBus;

/**
 * Holds only static lookups and no fields, so callers use it without creating an instance and
 * nothing carries over between calls.
 */
public class ErrorMessages {

    /**
     * Matches the string code against a fixed set with equalsIgnoreCase and returns the first hit;
     * a null errCode throws NullPointerException on the first comparison, so callers must pass a
     * non-null code.
     */
    public static String getErrorMessage(String errCode) {
        // Starting from the code itself means an unmatched, non-numeric code comes back unchanged,
        // e.g. "timeout" returns "timeout", while matched codes are replaced below.
        String errMsg = errCode;
        // Each branch compares the whole string, so "99999999 " with a trailing space or
        // "099999999" does not match and falls through to the final else.
        if (errCode.equalsIgnoreCase("99999999")) {
            // getString resolves the resource against the app context's current configuration, so
            // the returned text follows the device language at call time.
            errMsg = CloudsimApp.getAppContext().getString(R.string.ser_99999999);
        } else if (errCode.equalsIgnoreCase("110")) {
            // Three distinct codes, "110", "110502" and "110400", all map to the same HTTP_ERROR
            // text; e.g. "110400" returns exactly what "110" returns.
            errMsg = CloudsimApp.getAppContext().getString(R.string.HTTP_ERROR);
        } else if (errCode.equalsIgnoreCase("110502")) {
            errMsg = CloudsimApp.getAppContext().getString(R.string.HTTP_ERROR);
        } else if (errCode.equalsIgnoreCase("110400")) {
            errMsg = CloudsimApp.getAppContext().getString(R.string.HTTP_ERROR);
        } else if (errCode.equalsIgnoreCase("110999404")) {
            // Only "110999404" gets LOCAL_CONNECT_FAILED; the similar-looking "404999404" below
            // gets the separate _NET variant.
            errMsg = CloudsimApp.getAppContext().getString(R.string.LOCAL_CONNECT_FAILED);
        } else if (errCode.equalsIgnoreCase("404999404")) {
            // "404999404" and "110999030" share LOCAL_CONNECT_FAILED_NET, so changing that
            // resource changes the message for both codes.
            errMsg = CloudsimApp.getAppContext().getString(R.string.LOCAL_CONNECT_FAILED_NET);
        } else if (errCode.equalsIgnoreCase("110999030")){
            errMsg = CloudsimApp.getAppContext().getString(R.string.LOCAL_CONNECT_FAILED_NET);
        } else if (errCode.equalsIgnoreCase("110999911")){
            // "110999911" is the only string code that maps to LOCAL_LIMIT_ACCESS_NETWORK.
            errMsg = CloudsimApp.getAppContext().getString(R.string.LOCAL_LIMIT_ACCESS_NETWORK);
        } else {
            // Unmatched codes that are empty or that StringUtil.isNumeric accepts become "", so a
            // bare number is never shown as text; e.g. "500" returns "" while "Socket closed" is
            // returned as is.
            if (TextUtils.isEmpty(errMsg) || StringUtil.isNumeric(errMsg)){
                errMsg = "";
            }
        }
        // For non-null input the result is never null: it is a resource string, the original code,
        // or "".
        return errMsg;
    }

    /**
     * @Title: getServiceErrMsg
     * @Description: 获取错误码对应的提示信息
     */
    public static String getServiceErrMsg(int errCode) {
        // Logging the raw code before the lookup, and again with the result at the end, pairs each
        // code with the text chosen for it in the trace.
        AppLogger.traceMsg("getServiceErrMsg errCode: " + errCode);
        // Every switch branch, including default, overwrites this, so the empty start value is
        // only a placeholder and is never returned unless a resource itself is empty.
        String errMsg = "";
        // Codes fall into numeric bands: 0, 1001 to 1086, 1501 to 1517, 1601 to 1625, 1701 to
        // 1703, 2001, and the seven-digit bands 1160001+, 2160001+, 3040000+ and 3130000+. Any
        // value not listed as a case, including negatives and skipped numbers, reaches default.
        switch (errCode) {
            // Zero has its own message instead of falling to default, so a zero result still
            // produces specific text.
            case 0:
                errMsg = CloudsimApp.getAppContext().getString(R.string.exception_no_succeed);
                break;
            // The 1001 to 1086 band takes local device and session conditions; its resource names
            // end in the code, which helps keep a case and its text aligned when editing.
            case 1001:
                errMsg = CloudsimApp.getAppContext().getString(R.string.local_phy_card_not_exist1001);
                break;
            case 1002:
                errMsg = CloudsimApp.getAppContext().getString(R.string.local_soft_card_not_exist1002);
                break;
            case 1003:
                errMsg = CloudsimApp.getAppContext().getString(R.string.local_phone_data_disabled1003);
                break;
            case 1004:
                errMsg = CloudsimApp.getAppContext().getString(R.string.local_phy_network_unavailable1004);
                break;
            case 1005:
                errMsg = CloudsimApp.getAppContext().getString(R.string.local_phone_calling1005);
                break;
            case 1006:
                errMsg = CloudsimApp.getAppContext().getString(R.string.local_phy_card_disable1006);
                break;
            case 1007:
                errMsg = CloudsimApp.getAppContext().getString(R.string.local_air_mode_enabled1007);
                break;
            case 1008:
                errMsg = CloudsimApp.getAppContext().getString(R.string.local_app_in_blacklist1008);
                break;
            case 1009:
                errMsg = CloudsimApp.getAppContext().getString(R.string.local_app_recovery_timeout1009);
                break;
            case 1010:
                errMsg = CloudsimApp.getAppContext().getString(R.string.local_user_login_other_place1010);
                break;
            case 1011:
                errMsg = CloudsimApp.getAppContext().getString(R.string.local_bind_change1011);
                break;
            case 1012:
                errMsg = CloudsimApp.getAppContext().getString(R.string.local_flow_ctrl_exit1012);
                break;
            case 1013:
                errMsg = CloudsimApp.getAppContext().getString(R.string.local_force_logout_manual1013);
                break;
            case 1014:
                // The literal string "null" is stored, not a Java null, so readers of
                // WAIT_USE_PACKAGE_NAME must compare against that text. The preference is written
                // before the event is posted, so a subscriber delivered on the posting thread
                // already sees the new value.
                PreferenceHelper.putString("WAIT_USE_PACKAGE_NAME", "null");
                // Posts on the shared default EventBus, so every registered subscriber for
                // NamedItem receives this during an ordinary message lookup; the item carries the
                // same "null" text as the preference.
                EventBus.getDefault().post(new NamedItem("null"));
                // The message is set after the side effects, so the reset happens even if the
                // caller ignores the returned text.
                errMsg = CloudsimApp.getAppContext().getString(R.string.local_force_logout_fee_not_enough1014);
                break;
            case 1015:
                errMsg = CloudsimApp.getAppContext().getString(R.string.local_roam_not_enabled1015);
                break;
            case 1016:
                errMsg = CloudsimApp.getAppContext().getString(R.string.local_order_is_null1016);
                break;
            case 1017:
                errMsg = CloudsimApp.getAppContext().getString(R.string.local_order_info_is_null1017);
                break;
            case 1018:
                errMsg = CloudsimApp.getAppContext().getString(R.string.local_order_softsim_null1018);
                break;
            case 1019:
                errMsg = CloudsimApp.getAppContext().getString(R.string.local_timeout1019);
                break;
            case 1020:
                errMsg = CloudsimApp.getAppContext().getString(R.string.local_order_inactivate1020);
                break;
            case 1021:
                errMsg = CloudsimApp.getAppContext().getString(R.string.local_order_out_of_date1021);
                break;
            // 1022 and 1023 have no case, so they fall to default and show the generic
            // unknown-error text.
            case 1024:
                errMsg = CloudsimApp.getAppContext().getString(R.string.local_security_fail1024);
                break;
            case 1025:
                errMsg = CloudsimApp.getAppContext().getString(R.string.local_security_timeout1025);
                break;
            case 1026:
                errMsg = CloudsimApp.getAppContext().getString(R.string.local_bind_network_fail1026);
                break;
            // Codes 1027 to 1050 have no case; 1051 starts a run that reports user actions in
            // pairs, such as air mode on (1051) and off (1052).
            case 1051:
                errMsg = CloudsimApp.getAppContext().getString(R.string.local_user_air_mode_enable1051);
                break;
            case 1052:
                errMsg = CloudsimApp.getAppContext().getString(R.string.local_user_air_mode_disable1052);
                break;
            case 1053:
                errMsg = CloudsimApp.getAppContext().getString(R.string.local_user_phone_data_disable1053);
                break;
            case 1054:
                errMsg = CloudsimApp.getAppContext().getString(R.string.local_user_phone_data_enable1054);
                break;
            case 1055:
                errMsg = CloudsimApp.getAppContext().getString(R.string.local_user_change_dds1055);
                break;
            case 1056:
                errMsg = CloudsimApp.getAppContext().getString(R.string.local_user_dds_change_back1056);
                break;
            case 1057:
                errMsg = CloudsimApp.getAppContext().getString(R.string.local_user_phone_call_start1057);
                break;
            case 1058:
                errMsg = CloudsimApp.getAppContext().getString(R.string.local_user_phone_call_stop1058);
                break;
            case 1059:
                errMsg = CloudsimApp.getAppContext().getString(R.string.local_user_seed_sim_disable1059);
                break;
            case 1060:
                errMsg = CloudsimApp.getAppContext().getString(R.string.local_user_seed_sim_enable1060);
                break;
            case 1061:
                errMsg = CloudsimApp.getAppContext().getString(R.string.local_user_wifi_connected1061);
                break;
            case 1062:
                errMsg = CloudsimApp.getAppContext().getString(R.string.local_user_wifi_disconnected1062);
                break;
            case 1063:
                errMsg = CloudsimApp.getAppContext().getString(R.string.local_user_app_to_blacklist1063);
                break;
            case 1064:
                errMsg = CloudsimApp.getAppContext().getString(R.string.local_user_app_out_blacklist1064);
                break;
            case 1065:
                errMsg = CloudsimApp.getAppContext().getString(R.string.local_user_cloud_sim_disable1065);
                break;
            case 1066:
                errMsg = CloudsimApp.getAppContext().getString(R.string.local_user_cloud_sim_enable1066);
                break;
            case 1067:
                errMsg = CloudsimApp.getAppContext().getString(R.string.local_server_unknown_err1067);
                break;
            case 1068:
                errMsg = CloudsimApp.getAppContext().getString(R.string.local_server_package_parse_err1068);
                break;
            case 1069:
                errMsg = CloudsimApp.getAppContext().getString(R.string.local_login_timeout1069);
                break;
            case 1070:
                errMsg = CloudsimApp.getAppContext().getString(R.string.local_unknown_error1070);
                break;
            case 1071:
                errMsg = CloudsimApp.getAppContext().getString(R.string.local_invalid_vsim_apn1071);
                break;
            case 1072:
                errMsg = CloudsimApp.getAppContext().getString(R.string.local_invalid_vsim_imsi1072);
                break;
            // 1073 has no case between the invalid-IMSI code 1072 and this one, so it reaches
            // default.
            case 1074:
                errMsg = CloudsimApp.getAppContext().getString(R.string.local_invalid_soft_sim_imsi1074);
                break;
            // 1075 is likewise absent and reaches default.
            case 1076:
                errMsg = CloudsimApp.getAppContext().getString(R.string.local_invalid_soft_sim_apn1076);
                break;
            case 1077:
                errMsg = CloudsimApp.getAppContext().getString(R.string.local_get_route_table_fail1077);
                break;
            case 1078:
                // Codes 1078 to 1083 each carry a separate resource from their short-term
                // counterparts, e.g. 1007 and 1078 both concern air mode but show different text.
                errMsg = CloudsimApp.getAppContext().getString(R.string.local_air_mode_over_10min1078);
                break;
            case 1079:
                errMsg = CloudsimApp.getAppContext().getString(R.string.local_seed_card_disable_over_10min1079);
                break;
            case 1080:
                errMsg = CloudsimApp.getAppContext().getString(R.string.local_cloud_card_disable_over_10min1080);
                break;
            case 1081:
                errMsg = CloudsimApp.getAppContext().getString(R.string.local_phone_data_disable_over_10min1081);
                break;
            case 1082:
                errMsg = CloudsimApp.getAppContext().getString(R.string.local_app_in_blacklist_over_10min1082);
                break;
            case 1083:
                errMsg = CloudsimApp.getAppContext().getString(R.string.local_dds_exception_over_10min1083);
                break;
            case 1084:
                errMsg = CloudsimApp.getAppContext().getString(R.string.local_dds_in_exception1084);
                break;
            case 1085:
                errMsg = CloudsimApp.getAppContext().getString(R.string.local_dds_set_to_normal1085);
                break;
            case 1086:
                errMsg = CloudsimApp.getAppContext().getString(R.string.local_send_failed_since_not_ready1086);
                break;
            // The 1501 to 1517 band covers soft-SIM download and upload steps; every code from
            // 1501 through 1517 has a case.
            case 1501:
                errMsg = CloudsimApp.getAppContext().getString(R.string.softsim_dl_param_err1501);
                break;
            case 1502:
                errMsg = CloudsimApp.getAppContext().getString(R.string.softsim_dl_login_timeout1502);
                break;
            case 1503:
                errMsg = CloudsimApp.getAppContext().getString(R.string.softsim_dl_dispatch_timeout1503);
                break;
            case 1504:
                errMsg = CloudsimApp.getAppContext().getString(R.string.softsim_dl_get_softsim_info_timeout1504);
                break;
            case 1505:
                errMsg = CloudsimApp.getAppContext().getString(R.string.softsim_dl_get_bin_timeout1505);
                break;
            case 1506:
                errMsg = CloudsimApp.getAppContext().getString(R.string.softsim_dl_user_cancel1506);
                break;
            case 1507:
                errMsg = CloudsimApp.getAppContext().getString(R.string.softsim_dl_socket_timeout1507);
                break;
            case 1508:
                errMsg = CloudsimApp.getAppContext().getString(R.string.softsim_dl_change_new_user1508);
                break;
            case 1509:
                errMsg = CloudsimApp.getAppContext().getString(R.string.softsim_dl_no_order1509);
                break;
            case 1510:
                errMsg = CloudsimApp.getAppContext().getString(R.string.softsim_dl_no_softsim1510);
                break;
            case 1511:
                errMsg = CloudsimApp.getAppContext().getString(R.string.softsim_dl_bin_file_null1511);
                break;
            case 1512:
                errMsg = CloudsimApp.getAppContext().getString(R.string.softsim_dl_network_timeout1512);
                break;
            case 1513:
                errMsg = CloudsimApp.getAppContext().getString(R.string.softsim_dl_seed_network_fail1513);
                break;
            case 1514:
                errMsg = CloudsimApp.getAppContext().getString(R.string.softsim_up_session_invalid1514);
                break;
            case 1515:
                errMsg = CloudsimApp.getAppContext().getString(R.string.softsim_up_user_cancel1515);
                break;
            case 1516:
                errMsg = CloudsimApp.getAppContext().getString(R.string.softsim_up_dl_start1516);
                break;
            case 1517:
                errMsg = CloudsimApp.getAppContext().getString(R.string.softsim_download_addcard_fail1517);
                break;
            // The 1601 to 1625 band covers card insertion, readiness and registration; every code
            // in that range has a case.
            case 1601:
                errMsg = CloudsimApp.getAppContext().getString(R.string.card_excep_card_parameter_wrong1601);
                break;
            case 1602:
                errMsg = CloudsimApp.getAppContext().getString(R.string.card_excep_phy_card_is_null1602);
                break;
            case 1603:
                errMsg = CloudsimApp.getAppContext().getString(R.string.card_excep_phy_card_default_lost1603);
                break;
            case 1604:
                errMsg = CloudsimApp.getAppContext().getString(R.string.card_insert_soft_sim_timeout1604);
                break;
            case 1605:
                errMsg = CloudsimApp.getAppContext().getString(R.string.card_add_soft_sim_timeout1605);
                break;
            case 1606:
                errMsg = CloudsimApp.getAppContext().getString(R.string.card_ready_timeout1606);
                break;
            case 1607:
                errMsg = CloudsimApp.getAppContext().getString(R.string.card_inservice_timeout1607);
                break;
            case 1608:
                errMsg = CloudsimApp.getAppContext().getString(R.string.card_connect_timeout1608);
                break;
            case 1609:
                errMsg = CloudsimApp.getAppContext().getString(R.string.card_data_enable_closed1609);
                break;
            case 1610:
                errMsg = CloudsimApp.getAppContext().getString(R.string.card_roam_data_enable_closed1610);
                break;
            case 1611:
                errMsg = CloudsimApp.getAppContext().getString(R.string.card_close_card_timeout1611);
                break;
            case 1612:
                errMsg = CloudsimApp.getAppContext().getString(R.string.card_sim_crash1612);
                break;
            case 1613:
                errMsg = CloudsimApp.getAppContext().getString(R.string.card_except_no_available_softsim1613);
                break;
            case 1614:
                errMsg = CloudsimApp.getAppContext().getString(R.string.card_exception_fail1614);
                break;
            case 1615:
                errMsg = CloudsimApp.getAppContext().getString(R.string.card_exception_enable_timeout1615);
                break;
            case 1616:
                errMsg = CloudsimApp.getAppContext().getString(R.string.card_except_softsim_unusable1616);
                break;
            case 1617:
                errMsg = CloudsimApp.getAppContext().getString(R.string.card_except_reg_denied1617);
                break;
            case 1618:
                // 1618 uses a resource whose name starts with exception_ rather than card_, unlike
                // its neighbours, so searching by prefix alone misses it.
                errMsg = CloudsimApp.getAppContext().getString(R.string.exception_reg_denied_not_disable1618);
                break;
            case 1619:
                errMsg = CloudsimApp.getAppContext().getString(R.string.card_except_net_fail1619);
                break;
            case 1620:
                errMsg = CloudsimApp.getAppContext().getString(R.string.card_phy_roam_disable1620);
                break;
            case 1621:
                errMsg = CloudsimApp.getAppContext().getString(R.string.seed_card_cannot_be_cdma1621);
                break;
            case 1622:
                errMsg = CloudsimApp.getAppContext().getString(R.string.card_no_available_seedcard1622);
                break;
            case 1623:
                errMsg = CloudsimApp.getAppContext().getString(R.string.no_available_network_here1623);
                break;
            case 1624:
                errMsg = CloudsimApp.getAppContext().getString(R.string.seed_card_depth_opt_close1624);
                break;
            case 1625:
                errMsg = CloudsimApp.getAppContext().getString(R.string.card_phy_roam_ui_config_disable1625);
                break;
            // Only 1701, 1702 and 1703 exist in the device band; 1704 and above reach default.
            case 1701:
                errMsg = CloudsimApp.getAppContext().getString(R.string.device_root_1701);
                break;
            case 1702:
                errMsg = CloudsimApp.getAppContext().getString(R.string.device_not_granted_1702);
                break;
            case 1703:
                errMsg = CloudsimApp.getAppContext().getString(R.string.device_blank_pass_1703);
                break;
            // 2001 stands alone between the device band and the seven-digit remote codes.
            case 2001:
                errMsg = CloudsimApp.getAppContext().getString(R.string.user_cancel2001);
                break;
            // The 1160001 to 1160018 band maps remote account and binding results.
            case 1160001:
                errMsg = CloudsimApp.getAppContext().getString(R.string.rpc_user_not_exist1160001);
                break;
            case 1160002:
                errMsg = CloudsimApp.getAppContext().getString(R.string.rpc_passwd_check_fail1160002);
                break;
            case 1160003:
                errMsg = CloudsimApp.getAppContext().getString(R.string.rpc_imei_or_username_null1160003);
                break;
            case 1160004:
                errMsg = CloudsimApp.getAppContext().getString(R.string.rpc_imei_bind_not_exist1160004);
                break;
            case 1160005:
                errMsg = CloudsimApp.getAppContext().getString(R.string.rpc_user_or_passwd_null_or_not_in_bind1160005);
                break;
            case 1160006:
                errMsg = CloudsimApp.getAppContext().getString(R.string.rpc_no_activate_after_free_use1160006);
                break;
            // 1160007 has no case, so it shows the generic text.
            case 1160008:
                errMsg = CloudsimApp.getAppContext().getString(R.string.rpc_both_have_daily_monthly_package1160008);
                break;
            case 1160009:
                errMsg = CloudsimApp.getAppContext().getString(R.string.rpc_monthly_users_full1160009);
                break;
            case 1160010:
                // Same reset and event as 1014: the preference is set to the string "null" and a
                // NamedItem("null") is posted before the message is chosen.
                PreferenceHelper.putString("WAIT_USE_PACKAGE_NAME", "null");
                EventBus.getDefault().post(new NamedItem("null"));
                errMsg = CloudsimApp.getAppContext().getString(R.string.rpc_fee_not_enough_for_daily_package1160010);
                break;
            case 1160011:
                errMsg = CloudsimApp.getAppContext().getString(R.string.rpc_not_in_favor_country1160011);
                break;
            case 1160012:
                errMsg = CloudsimApp.getAppContext().getString(R.string.rpc_get_user_info_fail1160012);
                break;
            case 1160013:
                errMsg = CloudsimApp.getAppContext().getString(R.string.rpc_imei_not_exist1160013);
                break;
            case 1160014:
                errMsg = CloudsimApp.getAppContext().getString(R.string.rpc_imei_already_deleted1160014);
                break;
            case 1160015:
                errMsg = CloudsimApp.getAppContext().getString(R.string.rpc_get_access_token_err1160015);
                break;
            case 1160016:
                errMsg = CloudsimApp.getAppContext().getString(R.string.rpc_user_account_err1160016);
                break;
            case 1160017:
                errMsg = CloudsimApp.getAppContext().getString(R.string.rpc_bss_unknown_err1160017);
                break;
            case 1160018:
                errMsg = CloudsimApp.getAppContext().getString(R.string.rpc_account_is_disalbe1160018);
                break;
            // The 2160001 and later band maps session, login and dispatch results.
            case 2160001:
                errMsg = CloudsimApp.getAppContext().getString(R.string.rpc_invalid_session2160001);
                break;
            case 2160002:
                errMsg = CloudsimApp.getAppContext().getString(R.string.rpc_apdu_deal_err2160002);
                break;
            case 2160003:
                errMsg = CloudsimApp.getAppContext().getString(R.string.rpc_call_dubbo_fail2160003);
                break;
            case 2160004:
                errMsg = CloudsimApp.getAppContext().getString(R.string.rpc_call_system_service_fail2160004);
                break;
            // 2160005 has no case and reaches default.
            case 2160006:
                errMsg = CloudsimApp.getAppContext().getString(R.string.rpc_ter_sid_empty2160006);
                break;
            case 2160007:
                errMsg = CloudsimApp.getAppContext().getString(R.string.rpc_ter_imei_empty2160007);
                break;
            case 2160008:
                errMsg = CloudsimApp.getAppContext().getString(R.string.rpc_login_fail_ret_null2160008);
                break;
            case 2160009:
                errMsg = CloudsimApp.getAppContext().getString(R.string.rpc_get_service_list_fail2160009);
                break;
            case 2160010:
                errMsg = CloudsimApp.getAppContext().getString(R.string.rpc_dispatch_card_fail2160010);
                break;
            case 2160011:
                errMsg = CloudsimApp.getAppContext().getString(R.string.rpc_call_login_auth2160011);
                break;
            case 2160012:
                // Third code with the reset-and-post pair; 1014, 1160010 and 2160012 must be kept
                // in step if the reset changes, since each repeats the two calls separately.
                PreferenceHelper.putString("WAIT_USE_PACKAGE_NAME", "null");
                EventBus.getDefault().post(new NamedItem("null"));
                errMsg = CloudsimApp.getAppContext().getString(R.string.rpc_fee_not_enough2160012);
                break;
            // Codes 2160013 to 2160019 have no case; 2160020 is the next handled value.
            case 2160020:
                errMsg = CloudsimApp.getAppContext().getString(R.string.rpc_plmn_list_empty2160020);
                break;
            // 2161111, 2162000, 2163000 and 2164000 are single codes, not ranges, so e.g. 2162001
            // reaches default.
            case 2161111:
                errMsg = CloudsimApp.getAppContext().getString(R.string.rpc_call_bss_fail2161111);
                break;
            case 2162000:
                errMsg = CloudsimApp.getAppContext().getString(R.string.rpc_call_css_fail2162000);
                break;
            case 2163000:
                errMsg = CloudsimApp.getAppContext().getString(R.string.rpc_call_oss_fail2163000);
                break;
            case 2164000:
                errMsg = CloudsimApp.getAppContext().getString(R.string.rpc_call_bam_fail2164000);
                break;
            // 2169999 is matched exactly and is the last code of the 216 band.
            case 2169999:
                errMsg = CloudsimApp.getAppContext().getString(R.string.rpc_ass_unknown_err2169999);
                break;
            // The 3040000 to 3040401 band maps card-pool and dispatch results; 3040014 to 3040099
            // have no case.
            case 3040000:
                errMsg = CloudsimApp.getAppContext().getString(R.string.rpc_no_vsim_available3040000);
                break;
            case 3040001:
                errMsg = CloudsimApp.getAppContext().getString(R.string.rpc_get_userinfo_fail3040001);
                break;
            case 3040002:
                errMsg = CloudsimApp.getAppContext().getString(R.string.rpc_empty_plmn_from_ter3040002);
                break;
            case 3040003:
                errMsg = CloudsimApp.getAppContext().getString(R.string.rpc_empty_mcc_from_ter3040003);
                break;
            case 3040004:
                errMsg = CloudsimApp.getAppContext().getString(R.string.rpc_no_product_by_id3040004);
                break;
            case 3040005:
                errMsg = CloudsimApp.getAppContext().getString(R.string.rpc_no_policy_by_id3040005);
                break;
            case 3040006:
                errMsg = CloudsimApp.getAppContext().getString(R.string.rpc_no_card_pool_by_policy3040006);
                break;
            case 3040007:
                errMsg = CloudsimApp.getAppContext().getString(R.string.rpc_no_card_by_imsi3040007);
                break;
            case 3040008:
                errMsg = CloudsimApp.getAppContext().getString(R.string.rpc_no_online_user_by_usercode3040008);
                break;
            case 3040009:
                errMsg = CloudsimApp.getAppContext().getString(R.string.rpc_imsi_not_exist3040009);
                break;
            case 3040010:
                errMsg = CloudsimApp.getAppContext().getString(R.string.rpc_rat_error3040010);
                break;
            case 3040011:
                errMsg = CloudsimApp.getAppContext().getString(R.string.rpc_update_user_online_err3040011);
                break;
            case 3040012:
                errMsg = CloudsimApp.getAppContext().getString(R.string.rpc_add_dispatch_card_log_err3040012);
                break;
            // 3040013 and 3040401 use two different resources with similar names, so editing one
            // does not change the other.
            case 3040013:
                errMsg = CloudsimApp.getAppContext().getString(R.string.rpc_no_network_available3040013);
                break;
            case 3040100:
                errMsg = CloudsimApp.getAppContext().getString(R.string.rpc_no_group_by_imsi3040100);
                break;
            case 3040200:
                errMsg = CloudsimApp.getAppContext().getString(R.string.rpc_card_release_fail3040200);
                break;
            case 3040201:
                errMsg = CloudsimApp.getAppContext().getString(R.string.rpc_last_imsi_error3040201);
                break;
            // 3040401 is the only code handled above 3040201 in this band.
            case 3040401:
                errMsg = CloudsimApp.getAppContext().getString(R.string.rpc_no_network_available3040401);
                break;
            // The 3130000 to 3130104 band maps soft-SIM order results; 3130003 to 3130099 reach
            // default.
            case 3130000:
                errMsg = CloudsimApp.getAppContext().getString(R.string.rpc_no_available_softsim3130000);
                break;
            case 3130001:
                errMsg = CloudsimApp.getAppContext().getString(R.string.rpc_softsim_param_error3130001);
                break;
            case 3130002:
                errMsg = CloudsimApp.getAppContext().getString(R.string.rpc_order_not_exist3130002);
                break;
            case 3130100:
                errMsg = CloudsimApp.getAppContext().getString(R.string.rpc_call_bss_server_fail3130100);
                break;
            case 3130101:
                errMsg = CloudsimApp.getAppContext().getString(R.string.rpc_order_country_is_null3130101);
                break;
            case 3130102:
                errMsg = CloudsimApp.getAppContext().getString(R.string.rpc_order_goods_not_exist3130102);
                break;
            case 3130103:
                errMsg = CloudsimApp.getAppContext().getString(R.string.rpc_order_goods_is_null3130103);
                break;
            // 3130104 is the highest handled code; anything larger reaches default.
            case 3130104:
                errMsg = CloudsimApp.getAppContext().getString(R.string.rpc_oder_no_need_softsim3130104);
                break;
            // The generic text does not embed the code, so the trace logs before and after the
            // lookup are the only record of which code produced it.
            default:
                errMsg = CloudsimApp.getAppContext().getString(R.string.unkown_error);
                break;
        }

        if (errCode != 2160012 && errCode != 1160010 && errCode != 1014 && errCode != 1053 && !errMsg.contains(errCode + "")) {
        }
        // Logs the code with the final text, so an unexpected default message can be traced back
        // to the int that caused it.
        AppLogger.traceMsg("getServiceErrMsg errCode" + errCode + ",errMsg: " + errMsg);
        // Always returns resource text and never the raw code, unlike the string lookup, which can
        // return its input unchanged.
        return errMsg;
    }


}
