// Stand-in for the Mi market update SDK (com.xiaomi.market.sdk): the newer version the server offers.
package com.xiaomi.market.sdk;

public class UpdateResponse {
    public String versionName;
    public String updateLog;
}
