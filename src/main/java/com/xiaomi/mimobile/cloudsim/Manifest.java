/*
 * Holds one custom permission name as a compile-time string constant.
 */
package com.xiaomi.mimobile.cloudsim;

public final class Manifest {
    public static final class permission {
        public static final String MIPUSH_RECEIVE = "com.xiaomi.mimobile.cloudsim.permission.MIPUSH_RECEIVE";
    }
}
