/*
 * Serves the home pager's fragments from a supplied list and picks each tab's icon for the sliding
 * tab strip. The icon depends on two values the caller sets: the current position and whether tabs
 * are in normal or disabled mode.
 */
package com.ixvonia.cloudsim.ui.home;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.base.ucloud.SupportFragment;
import com.ixvonia.cloudsim.R;
import com.ixvonia.cloudsim.view.PagerSlidingTabStrip;

import java.util.List;

public class HomeFragmentAdapter extends FragmentPagerAdapter implements PagerSlidingTabStrip.IconTabProvider{
    private List<SupportFragment> fragments;
    private int mCurrentPosition;
    private boolean isShow = true;//True is normal State fasle is Deisable State

    /**
     * Each icon array has three entries indexed by tab, so getPageIconResId needs an index from 0
     * to 2 whatever the fragment list's size.
     */
    int[] resIdSelect = new int[]{R.mipmap.nav_btn_home_selected, R.mipmap.nav_btn_shop_selected, R.mipmap.nav_btn_me_selected};
    int[] resIdNormal = new int[]{R.mipmap.nav_btn_home_default, R.mipmap.nav_btn_shop_default, R.mipmap.nav_btn_me_default};
    /**
     * The disabled set keeps the selected home icon for tab 0, so home still looks selected while
     * the other tabs look disabled.
     */
    int[] resIdDisable = new int[]{R.mipmap.nav_btn_home_selected,R.mipmap.nav_btn_shop_disabled,R.mipmap.nav_btn_me_disabled};

    public HomeFragmentAdapter( FragmentManager fm, List<SupportFragment> fragments) {
        super(fm);
        this.fragments=fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return this.fragments.get(position);
    }

    public void setCurrentPosition(int currentPosition) {
        this.mCurrentPosition = currentPosition;
    }

    public void setShowNormalIcon(boolean isShow) {
        this.isShow = isShow;
    }
    @Override
    public int getCount() {
        return this.fragments.size();
    }

    @Override
    public int getPageIconResId(int index) {
        int defResId;
        // Disabled mode is checked before selection: with isShow false, index 0 gives the selected
        // home icon whatever mCurrentPosition is; with isShow true and mCurrentPosition 1, index 1
        // gives the selected shop icon and index 2 the default one.
        if (!isShow) {
            defResId = resIdDisable[index];
        } else if (mCurrentPosition == index) {
            defResId = resIdSelect[index];
        } else {
            defResId = resIdNormal[index];
        }
        return defResId;
    }
}
