/*
 * Holds named settings in a map: create() gives an empty instance and setConfigs returns the same
 * object for chaining.
 */
package com.ixvonia.access;

import java.util.HashMap;

/**
 * UService的配置类。
 */
public class UcServiceConfig {

    private HashMap configs = new HashMap();

    private UcServiceConfig(){
    }

    //创建一个配置对象
    public static UcServiceConfig create(){
        return new UcServiceConfig();
    }

    //设置一个配置参数
    public UcServiceConfig setConfigs(String what,Object value) {
        configs.put(what,value);
        return this;
    }

    //获取一个配置参数
    public Object getConfigs(String what) {
        // Returns null for a key never set.
        return configs.get(what);
    }
}
