/*
 * Treats a null list and a list with no elements alike as empty.
 */
package com.ixvonia.cloudsim.utils;

import java.util.List;

public class ListUtil {


    public static boolean isEmpty(List list) {
        return list == null || list.size() == 0;
    }
}
