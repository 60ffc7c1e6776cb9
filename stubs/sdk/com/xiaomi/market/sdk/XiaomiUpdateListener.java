// Stand-in for the Mi market update SDK (com.xiaomi.market.sdk): receives the result of XiaomiUpdateAgent.update.
package com.xiaomi.market.sdk;

public interface XiaomiUpdateListener {
    /**
     * @param updateStatus XiaomiUpdateAgent.UPDATE (0) when a newer version exists, NO_UPDATE,
     *                     NO_WIFI, NO_NET or FAILED otherwise
     * @param updateInfo   the newer version, only with UPDATE
     */
    void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
