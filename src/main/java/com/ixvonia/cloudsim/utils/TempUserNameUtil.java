/*
 * getTempUserName and isTempUserName share the fixed "@tempuser.example" suffix, so every name the
 * first method builds is recognized by the second.
 */
package com.ixvonia.cloudsim.utils;

import android.text.TextUtils;

/**
 * 伪造临时的userName，由原用户名加固定后缀构成。
 */
public class TempUserNameUtil {
    public static String getTempUserName(String originalUserName){
        String tempUserName ;
        if(originalUserName.contains("@")){
            String name = originalUserName.substring(0,originalUserName.indexOf("@"));
            String houzhui = originalUserName.substring(originalUserName.indexOf("@")+1,originalUserName.length());
            tempUserName = name + houzhui +"@tempuser.example";
        }else{
            tempUserName = originalUserName + "@tempuser.example";
        }
        return tempUserName;
    }
    
    //判断假的userName
    public static boolean isTempUserName(String account){
        boolean result = false;
        // A null or empty account is never treated as temporary.
        if(!TextUtils.isEmpty(account)){
            if(account.endsWith("@tempuser.example")){
                result = true;
            }
        }
        return result;
    }
}
