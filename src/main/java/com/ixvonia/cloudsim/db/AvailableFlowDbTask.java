package com.ixvonia.cloudsim.db;

import com.ixvonia.cloudsim.ui.myflowdata.fb.UserAvailableFb;

import java.util.List;

/**
 * Stores the user's available flow packages in the local database: the UpdateLocalOrderTask run
 * under the name UpdateService uses.
 */
public class AvailableFlowDbTask extends UpdateLocalOrderTask {

    public AvailableFlowDbTask(String source, List<UserAvailableFb.DataBean.DataListBean> list) {
        super(source, list);
    }
}
