/*
 * Singleton facade over the current preferences for the goods in use. Every getter reads one key
 * through PreferenceHelper, and every setter writes one, with no copy held in memory. Two reads
 * can therefore return different values if something else changed the key in between. The goods
 * shown on screen are stored as a single Gson JSON string and rebuilt on each read.
 */
package com.ixvonia.cloudsim.ui.QueryUsingGoods;

import com.google.gson.Gson;
import com.ixvonia.cloudsim.CloudsimApp;
import com.ixvonia.cloudsim.utils.PreferenceHelper;

public class UsingGoodsInfo {

    /**
     * Double-checked locking: the unlocked check skips the lock once the instance exists, and the
     * second check inside the lock stops two threads that both saw null from creating two
     * instances.
     */
    public static UsingGoodsInfo getIstance(){
        if(instance == null){
            synchronized (UsingGoodsInfo.class){
                if(instance == null)
                    instance = new UsingGoodsInfo();
                return instance;
            }
        }
        return instance;
    }

    private UsingGoodsInfo(){

    }

    /**
     * volatile makes the instance published by getIstance fully visible to other threads, which
     * the double-checked locking depends on.
     */
    private static volatile UsingGoodsInfo instance = null;


    public String getGoodsName() {
        // Returns an empty string when no goods name has been saved.
        return PreferenceHelper.getStringFromCurrentPref(
                CloudsimApp.getAppContext(), "KEY_USING_GOODSNAME", "");
    }

    public void setGoodsName(String goodsName) {
        PreferenceHelper.saveStringToCurrentPref(
                CloudsimApp.getAppContext(), "KEY_USING_GOODSNAME", goodsName);

    }
    public String getGoodsId() {
        return PreferenceHelper.getStringFromCurrentPref(
                CloudsimApp.getAppContext(), "KEY_USING_GOODID", "");
    }
    public void setGoodsId(String goodsId) {
        PreferenceHelper.saveStringToCurrentPref(
                CloudsimApp.getAppContext(), "KEY_USING_GOODID", goodsId);

    }
    public String getOrderRelationId() {
        return PreferenceHelper.getStringFromCurrentPref(
                CloudsimApp.getAppContext(), "KEY_USING_ORDERRELATIONID", "");
    }
    public void setOrderRelationId(String orderRelationId) {
        PreferenceHelper.saveStringToCurrentPref(
                CloudsimApp.getAppContext(), "KEY_USING_ORDERRELATIONID", orderRelationId);

    }
    public String getFlow() {
        return PreferenceHelper.getStringFromCurrentPref(
                CloudsimApp.getAppContext(), "KEY_USING_FLOW", "");
    }
    public void setFlow(String flow) {
        PreferenceHelper.saveStringToCurrentPref(
                CloudsimApp.getAppContext(), "KEY_USING_FLOW", flow);

    }

    /**
     * Defaults to 0.0 when no percent has been saved, so an unset value and a stored zero look the
     * same.
     */
    public float getPercent() {
        return PreferenceHelper.getFloatFromCurrentPref(
                CloudsimApp.getAppContext(), "KEY_USING_PERCENT", 0.0F);
    }
    public void setPercent(float percent) {
        PreferenceHelper.saveFloatToCurrentPref(
                CloudsimApp.getAppContext(), "KEY_USING_PERCENT", percent);

    }

    /**
     * Defaults to 0 when unset, which cannot be told apart from a stored 0.
     */
    public int getType() {
        return PreferenceHelper.getIntFromCurrentPref(
                CloudsimApp.getAppContext(), "KEY_USING_TYPE", 0);
    }
    public void setType(int type) {
        PreferenceHelper.saveIntToCurrentPref(
                CloudsimApp.getAppContext(), "KEY_USING_TYPE", type);

    }

    public void setFlowtype(String flowtype) {
        PreferenceHelper.saveStringToCurrentPref(
                CloudsimApp.getAppContext(), "KEY_USING_FLOWTYPE", flowtype);
    }
    public String getFlowtype() {
        return PreferenceHelper.getStringFromCurrentPref(
                CloudsimApp.getAppContext(), "KEY_USING_FLOWTYPE", "");
    }

    public void setContent(String content) {
        PreferenceHelper.saveStringToCurrentPref(
                CloudsimApp.getAppContext(), "KEY_USING_CONTENT", content);
    }
    public String getContent() {
        return PreferenceHelper.getStringFromCurrentPref(
                CloudsimApp.getAppContext(), "KEY_USING_CONTENT", "");
    }
    public GoodsListBean getCurrentGoodForShow(){
        // An empty stored string is handed to Gson, which returns null for empty input, so null
        // here means nothing was saved.
        String jsonStr = PreferenceHelper.getStringFromCurrentPref(CloudsimApp.getAppContext(), "KEY_USING_CURRENTGOODFORSHOW", "");
        GoodsListBean bean = null;
        try{
            // Malformed JSON is swallowed and leaves bean null, so callers must check for null in
            // either case.
            bean = new Gson().fromJson(jsonStr,GoodsListBean.class);
        }catch (Exception e){

        }
        return bean;
    }
    public void setCurrentGoodForShow(GoodsListBean bean){
        String jsonStr = "";
        try{
            // If serialization throws, the empty string is saved instead, and
            // getCurrentGoodForShow reads that back as null.
            jsonStr = new Gson().toJson(bean, GoodsListBean.class);
        }catch (Exception e){

        }
        PreferenceHelper.saveStringToCurrentPref(CloudsimApp.getAppContext(), "KEY_USING_CURRENTGOODFORSHOW", jsonStr);
    }


}
