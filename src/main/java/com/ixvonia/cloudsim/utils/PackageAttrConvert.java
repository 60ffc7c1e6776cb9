package com.ixvonia.cloudsim.utils;

public class PackageAttrConvert {

    /** Maps a package seed SIM mode to the CloudSim mode value; unknown modes give 0. */
    public static int convertSeedSimMode(int seedSimMode) {
        JLog.d("start cloudsim convertSeedSimMode package seedSimMode:"+seedSimMode);
        int mode = 0;
        // The mapping is not an identity: 0→2, 1→1, 2→3, 3→4. Converting an already converted
        // value gives the wrong mode; 2 becomes 3.
        switch (seedSimMode) {
            case 0:
                mode = 2;
                break;
            case 1:
                mode = 1;
                break;
            case 2:
                mode = 3;
                break;
            case 3:
                mode = 4;
                break;
        }
        JLog.d("start cloudsim convertSeedSimMode mode "+mode);
        return mode;
    }

}
