/*
 * Holds one shared list of setup-step tips and rewrites their status codes, as read by
 * ProcessListViewAdapter, when setup moves on or fails. initListData builds the list lazily with
 * ten entries, the last five at status 4. setNextStep and setFailedPos change only the entries
 * before those five, and both build the list first when it is still null.
 */
package com.ixvonia.cloudsim.ui.home;

import java.util.ArrayList;
import java.util.List;

public class HomeStateListData {
    private List<SetupProcessTips> setupProcessTipsList;

    /**
     * The nested holder creates the instance when getInstance first touches it, so class
     * initialization gives a single instance.
     */
    private static class Singleton{
        private static HomeStateListData instance = new HomeStateListData();
    }

    public static HomeStateListData getInstance(){
        return Singleton.instance;
    }

    /**
     * The first call builds the list; later calls reset the leading entries to 0 and return the
     * same list object, so anything holding it sees the change.
     */
    public List<SetupProcessTips> initListData(){
        if (setupProcessTipsList==null){
            setupProcessTipsList = new ArrayList<>();
            setupProcessTipsList.add(new SetupProcessTips("debug one one one",0));
            setupProcessTipsList.add(new SetupProcessTips("debug two two two",0));
            setupProcessTipsList.add(new SetupProcessTips("debug noce more",0));
            setupProcessTipsList.add(new SetupProcessTips("debug noce more again",0));
            setupProcessTipsList.add(new SetupProcessTips("debug noce more again test",0));
            setupProcessTipsList.add(new SetupProcessTips("debug noce more again test",4));
            setupProcessTipsList.add(new SetupProcessTips("debug noce more again test",4));
            setupProcessTipsList.add(new SetupProcessTips("debug noce more again test",4));
            setupProcessTipsList.add(new SetupProcessTips("debug noce more again test",4));
            setupProcessTipsList.add(new SetupProcessTips("debug noce more again test",4));
        }else{
            // only the first entries are real steps; the last five stay hidden
            for (int i = 0;i<setupProcessTipsList.size()-5;i++){
                setupProcessTipsList.get(i).setStatus(0);
            }
        }
        return setupProcessTipsList;
    }

    /**
     * Entries before position become 2, the one at position 1 and later ones 0; position 2 gives
     * 2,2,1,0,0 for the first five. Position 5 or more leaves none at 1, and a negative position
     * sets all five to 0.
     */
    public List<SetupProcessTips> setNextStep(int position){
        if (null != setupProcessTipsList && setupProcessTipsList.size() > 0) {
            for (int i = 0; i < setupProcessTipsList.size() - 5; i++) {
                if (i < position) {
                    setupProcessTipsList.get(i).setStatus(2);
                }

                if (i == position) {
                    setupProcessTipsList.get(i).setStatus(1);
                }

                if (i > position) {
                    setupProcessTipsList.get(i).setStatus(0);
                }
            }
        } else {
            // A null list is built first with its leading entries at 0, so only earlier entries
            // and the current one need setting; a non-null empty list stays empty and nothing is
            // changed.
            initListData();
            for (int i = 0; i < setupProcessTipsList.size() - 5; i++) {
                if (i <= position - 1) {
                    setupProcessTipsList.get(i).setStatus(2);
                }

                if (i == position) {
                    setupProcessTipsList.get(i).setStatus(1);
                }
            }
        }
        return setupProcessTipsList;
    }

    /**
     * Same walk as setNextStep, but the entry at position gets 3; position 1 gives 2,3,0,0,0 for
     * the first five.
     */
    public List<SetupProcessTips> setFailedPos(int position){
        if (null != setupProcessTipsList && setupProcessTipsList.size() > 0) {
            for (int i = 0; i < setupProcessTipsList.size() - 5; i++) {
                if (i < position)
                    setupProcessTipsList.get(i).setStatus(2);

                if (i == position) {
                    setupProcessTipsList.get(i).setStatus(3);
                }
                if (i > position) {
                    setupProcessTipsList.get(i).setStatus(0);
                }
            }
        } else {
            initListData();
            for (int i = 0; i < setupProcessTipsList.size() - 5; i++) {
                if (i < position)
                    setupProcessTipsList.get(i).setStatus(2);

                if (i == position) {
                    setupProcessTipsList.get(i).setStatus(3);
                }
            }
        }
        return setupProcessTipsList;
    }


}
