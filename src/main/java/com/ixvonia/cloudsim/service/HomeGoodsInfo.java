/*
 * Bundles the goods item chosen for display, its DataBean, the isPAYG flag and the nowNetTime
 * timestamp into one value. The constructor sets all four, and since there are no setters they
 * cannot be changed afterwards. Callers read them through the getters, and toString prints all
 * four for logging.
 */
package com.ixvonia.cloudsim.service;

import com.ixvonia.cloudsim.ui.QueryUsingGoods.GoodsListBean;
import com.ixvonia.cloudsim.ui.QueryUsingGoods.QueryUsingGoodsFromDsdsFb2;

public class HomeGoodsInfo{
    private GoodsListBean currentGoodForShow;
    private QueryUsingGoodsFromDsdsFb2.DataBean dataBean;
    private boolean isPAYG;
    /**
     * Stored exactly as the caller passes it; no unit or time base is applied here.
     */
    private long nowNetTime;

    public HomeGoodsInfo(GoodsListBean currentGoodForShow, QueryUsingGoodsFromDsdsFb2.DataBean dataBean, boolean isPAYG, long nowNetTime) {
        this.currentGoodForShow = currentGoodForShow;
        this.dataBean = dataBean;
        this.isPAYG = isPAYG;
        this.nowNetTime = nowNetTime;
    }

    public QueryUsingGoodsFromDsdsFb2.DataBean getDataBean() {
        return dataBean;
    }

    public boolean isPAYG() {
        return isPAYG;
    }

    public long getNowNetTime() {
        return nowNetTime;
    }

    public GoodsListBean getCurrentGoodForShow() {
        return currentGoodForShow;
    }

    @Override
    public String toString() {
        return "HomeGoodsInfo{" +
                "currentGoodForShow=" + currentGoodForShow +
                ", dataBean=" + dataBean +
                ", isPAYG=" + isPAYG +
                ", nowNetTime=" + nowNetTime +
                '}';
    }
}
