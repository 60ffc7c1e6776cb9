/*
 * Enumerates notice kinds, each carrying a numeric id; the ids run from 1 to 10 in declaration
 * order, so each id equals its ordinal plus one.
 */
package com.ixvonia.cloudsim.quickswitchoperator;

public enum NoticeType {
    WARNING_MODEM_RESET(1), //模组重置
    WARNING_SEED_CARD_NO_NET(2), //种子卡无网
    WARNING_SEED_CARD_SWITCH_NET(3), //种子卡换网
    WARNING_CLOUD_CARD_WEAK_SIGNAL(4), //云卡弱信号
    WARNING_CLOUD_CARD_NO_NET(5), //云卡无网络
    WARNING_CLOUD_CARD_FREQUENT_NETWORK_TYPE_CHANGE(6), //云卡网络制式切换频繁
    WARNING_CLOUD_CARD_SR_FREQUENT_AUTH(7), //云卡SR频繁鉴权
    NORMAL_USER_CLICK_DIALOG(8), //用户点击正常消息窗口
    NORMAL_CLOUD_CARD_NETWORK_TYPE_CHANGE(9), //云卡网络制式切换
    NORMAL_ONE_KEY_OPTIMIZE_NET(10); //一键优化网络
    /**
     * Every constant passes its own id, so the -1 initializer is always replaced.
     */
    public int id = -1;

    NoticeType(int id) {
        this.id = id;
    }
}
