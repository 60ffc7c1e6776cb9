/*
 * Lists string codes for mall orders and goods (order and goods statuses, package category codes,
 * goods types, soft-SIM flags, activation and effective-date types, currency codes) along with
 * purchase quantity bounds. The values are matched as plain strings, so spelling and case must be
 * exactly the same wherever they are compared.
 */
package com.ixvonia.cloudsim.constant;

public class MallConst {

    //商户订单的订单状态:待支付(UNPAID),已支付(FINISHED),已撤销(CANCEL)
    public final static String ORDER_STATUS_UNPAY = "UNPAID" ;//待支付
    public final static String ORDER_STATUS_FINISHED = "FINISHED";//已支付
    public final static String ORDER_STATUS_CANCEL = "CANCEL";//已撤销

    //商品的状态:NOT_ACTIVATED(待激活),VALID(生效中),EXPIRE(已失效);
    public final static String GOODS_STATUS_NOT_ACTIVATED = "NOT_ACTIVATED"; //待激活
    public final static String GOODS_STATUS_VALID = "VALID"; //生效中
    /**
     * EXPIRE and INVALID carry the same Chinese label but are different strings, so code that
     * treats both as expired has to test for each one.
     */
    public final static String GOODS_STATUS_EXPIRE = "EXPIRE"; //已失效
    public final static String GOODS_STATUS_INVALID = "INVALID"; //已失效
    public final static String GOODS_STATUS_UNSUBSCRIBE = "UNSUBSCRIBE"; //（退订）
    public final static String GOODS_STATUS_IN_USING = "IN_USING"; //使用中
    public final static String GOODS_STATUS_TRANSFER = "TRANSFER"; //转赠
    public final static String GOODS_STATUS_USE_END = "USE_END"; //使用结束

    //一:流量包归类(我的流量包列表,流量购买历史传递的是实际类型参数)
    public final static String CATEGORY_CODE_SWBY = "SWBY"; //上网包月
    public final static String CATEGORY_CODE_ZLTC = "ZLTC"; //周流套餐
    public final static String CATEGORY_CODE_BYTC = "BYTC"; //包月套餐
    public final static String CATEGORY_CODE_LLTC = "LLTC"; //流量套餐
    public final static String CATEGORY_CODE_BTTC = "BTTC";//包天套餐
    public final static String CATEGORY_CODE_CXTC = "CXTC";//促销套餐


    //二:流量购买历史
    public final static String GOODSTYPE_PKAG = "PKAG";//虚拟流量包
    public static final String GOODSTYPE_DISC = "DISC";//物理流量包

    /**
     * The soft-SIM flag is the text "true" or "false", not a boolean; comparisons use equals, so
     * "TRUE" does not match SOFTSIMFLAG_TRUE.
     */
    public static final String SOFTSIMFLAG_TRUE = "true";//软卡
    public static final String SOFTSIMFLAG_FALSE = "false";//实体卡

    public static final String ACTIVETYPE_AUTO = "AUTO";//自动激活 直接跳入我的流量界面
    public static final String ACTIVETYPE_MANUAL = "MANUAL";//手动  在我的售后界面进行激活

    //您购买的流量包下次月份生效(NEXT_MONTH)  立即生效(IMMEDIATELY)  次日生效(MORROW)
    //激活上网(ACTIVATION) 用户自定义生效时间(USER_DEFINED)
    public static final String EFF_TYPE_NEXT_MONTH = "NEXT_MONTH" ;
    public static final String EFF_TYPE_IMMEDIATELY = "IMMEDIATELY" ;
    public static final String EFF_TYPE_MORROW = "MORROW" ;
    public static final String EFF_TYPE_ACTIVATION = "ACTIVATION" ;
    public static final String EFF_TYPE_USER_DEFINED = "USER_DEFINED" ;

    //以下需与服务器统一的币种code
    public static final String CURRENCY_CNY = "CNY";
    public static final String CURRENCY_EUR = "EUR"; //欧元

    //MIN:最低1个，MAX:最多个数一次抢秒下单 (宝天只能订购到7天)
    public static final int MIN_QUANTITY = 1;
    public static final int MAX_QUANTITY_BAO_TIAN = 7;
    public static final int MAX_QUANTITY_BAO_YUE = 12;

}
