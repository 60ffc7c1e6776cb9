// Stand-in for the Mi market update SDK (com.xiaomi.market.sdk): which update server to ask.
package com.xiaomi.market.sdk;

public enum ServerType {
    PRODUCT
}
