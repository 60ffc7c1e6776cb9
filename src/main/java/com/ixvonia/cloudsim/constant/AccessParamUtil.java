/*
 * Builds three AccessParam objects, for the CN, US and EU FUT environments, once when the class
 * initializes, and lets callers fetch them as a list or by MVNO code. MVNO and partner codes are
 * copied from AccessParamConst, while merchant code, client id and secret are written as literals
 * that repeat the matching constants there.
 */
package com.ixvonia.cloudsim.constant;

import java.util.ArrayList;
import java.util.List;

public class AccessParamUtil {
    private  List<AccessParam> businessDemoList = new ArrayList<>();
    private List<AccessParam> saas3List = new ArrayList<>();
    private List<AccessParam> saas2List = new ArrayList<>();
    private List<AccessParam> glocalMeAppList = new ArrayList<>();
    /**
     * Holds CN, US and EU in that order; getBusinessFUTList returns this same list object, so a
     * change one caller makes to the list or its elements is seen by every other caller.
     */
    private static List<AccessParam>  businessFUTList = new ArrayList<>();
    /**
     * The three objects are shared for the whole process, and setting a field on one changes what
     * getAccessParamByMVNO returns everywhere.
     */
    private static  AccessParam accessParamCN = new AccessParam();
    private static  AccessParam accessParamUS;
    private static  AccessParam accessParamEU;


    static {
        accessParamCN.setMVNO_CODE(AccessParamConst.MVNO_CODE_BUSINESS_FUT_CN);
        accessParamCN.setMERCHANT_CODE("00");/**主帐号代码*/
        accessParamCN.setCLIENTID("YOUR_CLIENT_ID_FUT_CN");
        accessParamCN.setCLIENTSECRET("YOUR_CLIENT_SECRET_FUT_CN");
        accessParamCN.setPARTNERCODE(AccessParamConst.PARTNERCODE_BUSINESS_FUT_CN);

        accessParamUS  = new AccessParam();
        accessParamUS.setMVNO_CODE(AccessParamConst.MVNO_CODE_BUSINESS_FUT_US);
        accessParamUS.setMERCHANT_CODE("00");/**主帐号代码*/
        accessParamUS.setCLIENTID("YOUR_CLIENT_ID_FUT_US");
        accessParamUS.setCLIENTSECRET("YOUR_CLIENT_SECRET_FUT_US");
        accessParamUS.setPARTNERCODE(AccessParamConst.PARTNERCODE_BUSINESS_FUT_US);


        accessParamEU  = new AccessParam();
        accessParamEU.setMVNO_CODE(AccessParamConst.MVNO_CODE_BUSINESS_FUT_EU);
        accessParamEU.setMERCHANT_CODE("00");/**主帐号代码*/
        accessParamEU.setCLIENTID("YOUR_CLIENT_ID_FUT_EU");
        accessParamEU.setCLIENTSECRET("YOUR_CLIENT_SECRET_FUT_EU");
        accessParamEU.setPARTNERCODE(AccessParamConst.PARTNERCODE_BUSINESS_FUT_EU);

        businessFUTList.add(accessParamCN);
        businessFUTList.add(accessParamUS);
        businessFUTList.add(accessParamEU);
    }


    public static List<AccessParam> getBusinessFUTList(){
        return businessFUTList;

    }

    /**
     * Compares ignoring case against the current values of the three FUT MVNO constants, in the
     * order CN, US, EU, and returns null for a null or unmatched code; a code that differs from
     * the US constant only in letter case returns the US object. Those constants are not final, so
     * reassigning one changes what matches, while the returned object keeps the values copied at
     * class load.
     */
    public static AccessParam  getAccessParamByMVNO(String mvnoCode){
        if(mvnoCode!=null){
            if(mvnoCode.equalsIgnoreCase(AccessParamConst.MVNO_CODE_BUSINESS_FUT_CN)){
                return accessParamCN;
            }
            if(mvnoCode.equalsIgnoreCase(AccessParamConst.MVNO_CODE_BUSINESS_FUT_US)){
                return accessParamUS;
            }
            if(mvnoCode.equalsIgnoreCase(AccessParamConst.MVNO_CODE_BUSINESS_FUT_EU)){
                return accessParamEU;
            }

        }
        return null;




    }
}
