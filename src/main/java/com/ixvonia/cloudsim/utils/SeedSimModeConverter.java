/*
 * Maps an incoming seed-sim mode to another code: 0 becomes 2, 1 stays 1, 2 becomes 3 and 3
 * becomes 4. Any other value, negatives included, returns 0. Both the input and the result are
 * logged.
 */
package com.ixvonia.cloudsim.utils;

public class SeedSimModeConverter {
    public static int convertSeedSimMode (int seedSimMode){
        int mode = 0;
        AppLogger.traceMsg("start cloudsim convertSeedSimMode package seedSimMode:"+seedSimMode);
        switch (seedSimMode){
            case 0:
                {
                    mode = 2;
                }
                break;
            case 1:
                {
                    mode = 1;
                }
                break;
            case 2:
                {
                    mode = 3;
                }
                break;

            case 3:
                {
                    mode = 4;
                }
                break;
            default:
                break;
        }
        AppLogger.traceMsg("start cloudsim convertSeedSimMode mode "+mode);
        return mode;
    }
}
