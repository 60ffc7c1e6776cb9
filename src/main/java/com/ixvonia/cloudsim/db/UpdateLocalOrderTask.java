/*
 * Saves a server-supplied list of available data-flow orders into the local UserAVLFlowDao table
 * through Sugar ORM, keeping one row per relationId with the order serialised as JSON. For each
 * order it inserts, updates or replaces the stored row, asks SimManager to activate orders whose
 * status is IN_USING or VALID, and resets that order's _ofd preference flag. It then deletes the
 * current user's rows whose relationId is absent from the list, or all of them when the list is
 * empty. A static lock makes runs of every instance take place one at a time.
 */
package com.ixvonia.cloudsim.db;

import com.google.gson.Gson;
import com.ixvonia.cloudsim.config.UserInfo;
import com.ixvonia.cloudsim.db.sugar.UserAVLFlowDao;
import com.ixvonia.cloudsim.service.simservice.SimManager;
import com.ixvonia.cloudsim.ui.myflowdata.fb.UserAvailableFb;
import com.ixvonia.cloudsim.utils.AppLogger;
import com.ixvonia.cloudsim.utils.DateUtil2;
import com.ixvonia.cloudsim.utils.PreferenceHelper;

import java.util.ArrayList;
import java.util.List;

public class UpdateLocalOrderTask implements Runnable {
	/**
	 * Shallow copy taken at construction, so later changes to the caller's list do not affect this
	 * run; a null list throws in the constructor.
	 */
	private List<UserAvailableFb.DataBean.DataListBean> flowList;

	/**
	 * Static, so one task's inserts cannot interleave with another task's deletion pass.
	 */
	private static final Object LOCK = new Object();

	public UpdateLocalOrderTask(String source, List<UserAvailableFb.DataBean.DataListBean> list) {
		AppLogger.infoMsgWithTag("UpdateLocalOrder", "UpdateLocalOrder update request from source " + source);
		flowList = new ArrayList<>(list);
	}

	@Override
    public void run() {
        synchronized (LOCK) {
            try {
                ArrayList<UserAvailableFb.DataBean.DataListBean> avaibleFlowList = new ArrayList<>(flowList);

                AppLogger.infoMsgWithTag("UpdateLocalOrder", "UpdateLocalOrder save start locAvaibleFlowList size " + avaibleFlowList.size() + ",AvaibleFlowList " + flowList.size());

                // Every relationId in the incoming list, used after the loop to decide which
                // stored rows are stale.
                ArrayList<String> dbRelatIdList = new ArrayList<>();
                Gson gson = new Gson();
                // Sugar must be initialised before the find, save and deleteAll calls below.
                com.ixvonia.cloudsim.db.AccountHistoryDbHelper.ensureSugarContext();
                for (int i = 0; i < avaibleFlowList.size(); i++) {
                    UserAvailableFb.DataBean.DataListBean dataBean = avaibleFlowList.get(i);
                    dbRelatIdList.add(dataBean.getRelationId());
                    AppLogger.infoMsgWithTag("UpdateLocalOrder", "UpdateLocalOrder updateLocalAvaibleFlow avaibleFlowList " + i + " : " + dataBean.getRelationId() + " " + dataBean.getFlowByte() + " " + (dataBean.getAttrMap() != null ? (Object) dataBean.getAttrMap().getFlowSize() : (Object) Integer.valueOf(0)));

                    //存入本地数据库
                    List<UserAVLFlowDao> userAVLFlowDaos = UserAVLFlowDao.find(UserAVLFlowDao.class, "relationId = ?", dataBean.getRelationId());
                    // Zero matches inserts a new row, one match updates it in place, and several
                    // matches are deleted and replaced by a single row, so after each pass one row
                    // holds this relationId.
                    if (userAVLFlowDaos == null || userAVLFlowDaos.size() == 0) {
                        //初次插入数据进数据库
                        UserAVLFlowDao userAVLFlowDao = new UserAVLFlowDao();
                        userAVLFlowDao.setRelationId(dataBean.getRelationId());
                        userAVLFlowDao.setGoodsId(dataBean.getGoodsId());
                        userAVLFlowDao.setCustomerId(dataBean.getCustomerId());
                        userAVLFlowDao.setInserTime(DateUtil2.getDateTime());
                        userAVLFlowDao.setGoodsJsonData(gson.toJson(dataBean));
                        userAVLFlowDao.save();
                    } else if (userAVLFlowDaos.size() == 1) {
                        //更新
                        userAVLFlowDaos.get(0).setRelationId(dataBean.getRelationId());
                        userAVLFlowDaos.get(0).setGoodsId(dataBean.getGoodsId());
                        userAVLFlowDaos.get(0).setCustomerId(dataBean.getCustomerId());
                        // The insert time is refreshed on every update, so it records the latest
                        // sync rather than the first insert.
                        userAVLFlowDaos.get(0).setInserTime(DateUtil2.getDateTime());
                        userAVLFlowDaos.get(0).setGoodsJsonData(gson.toJson(dataBean));
                        userAVLFlowDaos.get(0).save();
                    } else if (userAVLFlowDaos.size() > 1) {
                        //先删除数据库所有关于该订单的数据并插入新数据为防止数据库关于该订单产生重复数据
                        UserAVLFlowDao.deleteAll(UserAVLFlowDao.class, "relationId = ?", dataBean.getRelationId());
                        UserAVLFlowDao userAVLFlowDao = new UserAVLFlowDao();
                        userAVLFlowDao.setRelationId(dataBean.getRelationId());
                        userAVLFlowDao.setGoodsId(dataBean.getGoodsId());
                        userAVLFlowDao.setCustomerId(dataBean.getCustomerId());
                        userAVLFlowDao.setInserTime(DateUtil2.getDateTime());
                        userAVLFlowDao.setGoodsJsonData(gson.toJson(dataBean));
                        userAVLFlowDao.save();
                    }

                    //不过时的剩余流量才开启激活
                    if (dataBean.getStatus().equals("IN_USING") || dataBean.getStatus().equals("VALID")){
                        // A null status throws before this call; the outer catch then ends the
                        // whole run, skipping the remaining orders and the deletion pass.
                        SimManager.getInstance().activateUserOrder(UserInfo.getInstance().getUserCode(), dataBean.getRelationId(), dataBean.getEffectiveTime(), dataBean.getExpiryTime());
                    }
                    // Set for every listed order, whatever its status.
                    PreferenceHelper.putBoolean(dataBean.getRelationId() + "_ofd", false);
                }

                // Deletion failures are caught here so the end-of-run log below still runs.
                try {
                    //list不为空: 删除不在列表中的数据库订单
                    //list为空: 删除全部库存数据
                    if (dbRelatIdList.size() > 0){
                        // Only rows whose customerId equals the current user id are checked; e.g.
                        // stored A, B and C with incoming A and C deletes B.
                        List<UserAVLFlowDao> userAVLFlowDaos = UserAVLFlowDao.find(UserAVLFlowDao.class, "customerId = ?", UserInfo.getInstance().getUserId());
                        for (int i = 0; i < userAVLFlowDaos.size(); i++){
                            if (!dbRelatIdList.contains(userAVLFlowDaos.get(i).getRelationId())){
                                AppLogger.infoMsgWithTag("UpdateLocalOrder", "UpdateLocalOrder delete db data getRelationId " + userAVLFlowDaos.get(i).getRelationId());
                                UserAVLFlowDao.deleteAll(UserAVLFlowDao.class, "relationId = ?", userAVLFlowDaos.get(i).getRelationId());
                            }
                        }
                    } else if (dbRelatIdList.size() == 0){
                        AppLogger.traceMsgWithTag("UpdateLocalOrder", "UpdateLocalOrder delete all db data.userAVLFlowDaos2 size is 0");
                        // Clears every row of the current user; other customers' rows stay.
                        UserAVLFlowDao.deleteAll(UserAVLFlowDao.class, "customerId = ?", UserInfo.getInstance().getUserId());
                    }
                } catch (Exception e){
                    e.printStackTrace();
                }

                AppLogger.traceMsgWithTag("UpdateLocalOrder", "UpdateLocalOrder save end locAvaibleFlowList size " + avaibleFlowList.size() + ",AvaibleFlowList " + flowList.size());
            } catch (Exception e) {
                AppLogger.errorMsgWithTag("UpdateLocalOrder", "UpdateLocalOrder Exception  " + e.getMessage());
                e.printStackTrace();
            }
        }
    }
}
