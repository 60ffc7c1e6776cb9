/*
 * Mirrors a list of a user's available flow orders into the local UserAVLFlowDao table, as a
 * Runnable that can be run on a background thread. The constructor copies the incoming list. run()
 * then works under one class-wide lock and does three things for each order: it writes one row per
 * relationId, activates orders whose status is IN_USING or VALID through SimManager, and resets a
 * per-order preference flag. Afterwards it deletes stored rows of the current user whose
 * relationId is missing from the list.
 */
package com.ixvonia.cloudsim.db;

import com.google.gson.Gson;
import com.ixvonia.cloudsim.config.UserInfo;
import com.ixvonia.cloudsim.db.sugar.UserAVLFlowDao;
import com.ixvonia.cloudsim.service.simservice.SimManager;
import com.ixvonia.cloudsim.ui.myflowdata.fb.UserAvailableFb;
import com.ixvonia.cloudsim.utils.JLog;
import com.ixvonia.cloudsim.utils.SharedPreferencesUtil;
import com.ixvonia.cloudsim.utils.TimeUtil;

import java.util.ArrayList;
import java.util.List;

public class UpdateLocalOrder implements Runnable {
    /**
     * Snapshot of the caller's list, taken in the constructor, so later adds or removes on the
     * caller's list do not change what run() writes.
     */
    private List<UserAvailableFb.DataBean.DataListBean> mAvaibleFlowList;
    /**
     * Shared by every instance, so only one update at a time runs its find, save and delete steps
     * against the table.
     */
    private static final Object UpdateLocalOrderLOCK = new Object();

    /**
     * Source tags for the from argument; in the code here that argument is only written to the
     * log.
     */
    public static final String UPDATE_FROM_BACK = "BACK";
    public static final String UPDATE_FROM_MYFLOWPAGE = "MYFLOW";
    /**
     * A null list makes the ArrayList copy throw here, before any run.
     */
    public UpdateLocalOrder(String from,List<UserAvailableFb.DataBean.DataListBean> avaibleFlowList){
        JLog.i(UpdateLocalOrder.class.getSimpleName()+" update request from source "+from);
        this.mAvaibleFlowList =new ArrayList<>(avaibleFlowList);
    }
    @Override
    public void run() {
        synchronized (UpdateLocalOrderLOCK) {
                try {
                    ArrayList<UserAvailableFb.DataBean.DataListBean> localAvaibleFlowList = new ArrayList<>(mAvaibleFlowList);
                    JLog.i("UpdateLocalOrder save start locAvaibleFlowList size " + localAvaibleFlowList.size() + ",AvaibleFlowList " + this.mAvaibleFlowList.size());
                    // Every incoming relationId is gathered here and used after the loop to decide
                    // which stored rows are stale.
                    ArrayList<String> orderRelationIds = new ArrayList<String>();
                    Gson gson = new Gson();
                    DbHelper.initSugarContext();
                    for (int i = 0; i < localAvaibleFlowList.size(); i++) {
                        UserAvailableFb.DataBean.DataListBean avaibleFlow = localAvaibleFlowList.get(i);
                        orderRelationIds.add(avaibleFlow.getRelationId());
                        JLog.d("UpdateLocalOrder updateLocalAvaibleFlow avaibleFlowList " + i + " : " + avaibleFlow.getRelationId());
                        // The number of rows for this relationId picks the branch: none inserts a
                        // row, one updates it in place, and more than one deletes them all and
                        // inserts a single row. Each relationId in the list therefore ends with
                        // exactly one row.
                        ArrayList<UserAVLFlowDao> userAVLFlowDaos = (ArrayList<UserAVLFlowDao>) UserAVLFlowDao.find(UserAVLFlowDao.class, "relationId = ?", avaibleFlow.getRelationId());
                        if (userAVLFlowDaos == null || userAVLFlowDaos.size() == 0) {
                            UserAVLFlowDao userAVLFlowDao = new UserAVLFlowDao();
                            userAVLFlowDao.setRelationId(avaibleFlow.getRelationId());
                            userAVLFlowDao.setGoodsId(avaibleFlow.getGoodsId());
                            userAVLFlowDao.setCustomerId(avaibleFlow.getCustomerId());
                            userAVLFlowDao.setInserTime(TimeUtil.getYyyy_mmd_dd_hh_mm_ss());
                            userAVLFlowDao.setGoodsJsonData(gson.toJson(avaibleFlow));
                            userAVLFlowDao.save();
                        } else if (userAVLFlowDaos.size() == 1) {
                            userAVLFlowDaos.get(0).setRelationId(avaibleFlow.getRelationId());
                            userAVLFlowDaos.get(0).setGoodsId(avaibleFlow.getGoodsId());
                            userAVLFlowDaos.get(0).setCustomerId(avaibleFlow.getCustomerId());
                            // The insert time is rewritten on update too, so it records the latest
                            // sync rather than the first storage.
                            userAVLFlowDaos.get(0).setInserTime(TimeUtil.getYyyy_mmd_dd_hh_mm_ss());
                            userAVLFlowDaos.get(0).setGoodsJsonData(gson.toJson(avaibleFlow));
                            userAVLFlowDaos.get(0).save();
                        } else if (userAVLFlowDaos.size() > 1) {
                            // duplicate rows: replace them with a single fresh row
                            UserAVLFlowDao.deleteAll(UserAVLFlowDao.class, "relationId = ?", avaibleFlow.getRelationId());
                            UserAVLFlowDao userAVLFlowDao = new UserAVLFlowDao();
                            userAVLFlowDao.setRelationId(avaibleFlow.getRelationId());
                            userAVLFlowDao.setGoodsId(avaibleFlow.getGoodsId());
                            userAVLFlowDao.setCustomerId(avaibleFlow.getCustomerId());
                            userAVLFlowDao.setInserTime(TimeUtil.getYyyy_mmd_dd_hh_mm_ss());
                            userAVLFlowDao.setGoodsJsonData(gson.toJson(avaibleFlow));
                            userAVLFlowDao.save();
                        }
                        // A null status throws here, and the outer catch then ends the run, so
                        // later orders and the stale-row cleanup are skipped.
                        if (avaibleFlow.getStatus().equals("IN_USING")
                                ||
                                avaibleFlow.getStatus().equals("VALID")) {
                            SimManager.getInstance().activateUserOrder(UserInfo.getIstance().getUserCode(), avaibleFlow.getRelationId(),avaibleFlow.getEffectiveTime(),avaibleFlow.getExpiryTime());
                        }

                        // The flag keyed by relationId plus "_ofd" is reset to false for every
                        // order in the list, whatever its status.
                        SharedPreferencesUtil.putBoolean(avaibleFlow.getRelationId()+"_ofd",false);

                    }try {
                        // Stale-row cleanup. Example: stored rows R1, R2 and R3 for the current
                        // user and incoming R1 and R3 remove R2.
                        if(orderRelationIds.size()>0){
                            List<UserAVLFlowDao> userAVLFlowDaos2 = UserAVLFlowDao.find(UserAVLFlowDao.class, "customerId = ?", UserInfo.getIstance().getUserId());
                            for (int i = 0; i < userAVLFlowDaos2.size(); i++) {
                                if (!orderRelationIds.contains(userAVLFlowDaos2.get(i).getRelationId())) {
                                    JLog.i("UpdateLocalOrder delete db data getRelationId "+userAVLFlowDaos2.get(i).getRelationId());
                                    // Deletion goes by relationId alone, so rows with that id are
                                    // removed whatever their customerId.
                                    UserAVLFlowDao.deleteAll(UserAVLFlowDao.class, "relationId = ?", userAVLFlowDaos2.get(i).getRelationId());
                                }
                            }
                        }else if(orderRelationIds.size()==0){
                            JLog.d("UpdateLocalOrder delete all db data.userAVLFlowDaos2 size is 0");
                            // An empty list clears every row of the current user. Rows of other
                            // customers are kept, as in the branch above.
                            UserAVLFlowDao.deleteAll(UserAVLFlowDao.class, "customerId = ?", UserInfo.getIstance().getUserId());
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }


                    JLog.d("UpdateLocalOrder save end locAvaibleFlowList size " + localAvaibleFlowList.size() + ",AvaibleFlowList " + this.mAvaibleFlowList.size());
                } catch (Exception e) {
                    JLog.e("UpdateLocalOrder Exception  " + e.getMessage());
                    e.printStackTrace();
                }

            }
    }
}
