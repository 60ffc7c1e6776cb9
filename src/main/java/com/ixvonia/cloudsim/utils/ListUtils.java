/*
 * Null-safe emptiness check: a null list counts as empty.
 */
package com.ixvonia.cloudsim.utils;

import java.util.List;

public class ListUtils {
    public static boolean isEmpty(List list){
        return list == null || list.size() == 0;
    }
}
