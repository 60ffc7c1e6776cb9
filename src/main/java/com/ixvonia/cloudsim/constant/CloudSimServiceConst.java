/*
 * Defines the cloud SIM mode switch, SIM card type and seed mode codes, slot indices, setting
 * keys, and device brand and model names. SERVERMODE is the one mutable switch and starts at
 * SERVERMODE_BUSINESS; brandTable and modelTable are filled once by the static block.
 */
package com.ixvonia.cloudsim.constant;

import java.util.ArrayList;

public class CloudSimServiceConst {

    //cloudsim switch
    public static int           SERVERMODE                      = 0;
    public static final int     SERVERMODE_BUSINESS             = 0;//正式
    public static final int     SERVERMODE_TEST                 = 1;//测试1
    public static final int     SERVERMODE_TEST3                = 2;//测试3--和test2合并
    public static final int     SERVERMODE_FACTORY              = 3;//生产

    /**
     * The string card-type codes use the same digits as the int ones below: "0" physical, "1"
     * soft, "2" soft then physical, "3" physical then soft.
     */
    public static final String STR_PHY_SIM_SIMCARDTYPE          = "0"; //物理卡
    public static final String STR_SOFT_SIM_SIMCARDTYPE         = "1"; //软卡

    public static final String STR_PHY_FIRST_SIMCARDTYPE        = "3"; //物理+软卡
    public static final String STR_SOFT_FIRST_SIMCARDTYPE       = "2"; //软卡+物理

    public static final int     SOFT_SIM_SIMCARDTYPE            = 1; //软卡
    public static final int     PHY_SIM_SIMCARDTYPE             = 0;  //卡槽0的物理卡
    public static final int     SOFT_FIRST_SIMCARDTYPE          = 2; //软卡+物理
    public static final int     PHY_FIRST_SIMCARDTYPE           = 3;  //物理+软卡
    /**
     * Seed modes are numbered differently from card types: physical-first is 3 as a card type but
     * 4 as a seed mode, and slot-0 physical is 0 as a card type but 2 as a seed mode, so the two
     * sets are not interchangeable.
     */
    public static final int     SOFT_FIRST_SEEDMODE          = 3; //移动网络时物理卡优先   软卡+物理
    public static final int     PHY_FIRST_SEEDMODE           = 4;  //无移动网络时物理卡优先   物理+软卡
    public static final int     SOFT_SIM_SEEDMODE            = 1; //软卡
    public static final int     PHY_SIM_SEEDMODE             = 2;  //卡槽0的物理卡

    /**
     * Here these serve as initial capacities for the two tables; an ArrayList grows past its
     * initial capacity, and modelTable ends up with 2 entries.
     */
    public static final int     BRAND_NUM      = 3;
    public static final int     MODEL_NUM      = 3;

    public static final int     SIM_SLOT0      = 0;
    public static final int     SIM_SLOT1      = 1;

    public static final String  CLOUD_SIM_SLOT                 = "cloud_sim_slot";
    public static final String  HOME_PAGE                      = "home_start_cloudsim";
    public static final String  PERSONAL_PAGE                  = "personal_start_cloudsim";
    public static final String  SEED_SIM_MODE                  ="seed_sim_mode";


    public static final String BRAND_XIAOMI = "Xiaomi";
    public static final String BRAND_ROCK   = "Rock";
    public static final String BRAND_COOLPAD  = "Android";

    public static final String MODEL_S1       = "S1";
    public static final String MODEL_MI_MAX   = "MI MAX";
    public static final String MODEL_DIAMOND  = "Diamond";
    public static final String MODEL_COOLC103 = "C103";
    public static final String MODEL_COOLC106 = "C106";

    /**
     * brandTable gets all three brand strings, the third being "Android"; modelTable gets only
     * C103 and C106, so a lookup there for S1, MI MAX or Diamond finds nothing.
     */
    public static ArrayList<String> brandTable = new ArrayList<>(BRAND_NUM);
    public static ArrayList<String> modelTable = new ArrayList<>(MODEL_NUM);
    static{
        brandTable.add(BRAND_XIAOMI);
        brandTable.add(BRAND_ROCK);
        brandTable.add(BRAND_COOLPAD);
        modelTable.add(MODEL_COOLC103);
        modelTable.add(MODEL_COOLC106);
    }

}
