/*
 * Feeds a view pager with the caller's tab fragments and gives the sliding tab strip a title and
 * an icon for each position. Titles come from string resources through the app context. Icons come
 * from parallel arrays, chosen by whether a position equals the stored current position.
 */
package com.ixvonia.cloudsim.ui.home;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.base.ucloud.HomeTabItem;
import com.ixvonia.cloudsim.CloudsimApp;
import com.ixvonia.cloudsim.R;
import com.ixvonia.cloudsim.view.PagerSlidingTabStrip;

import java.util.List;

public class HomePagerAdapter extends FragmentPagerAdapter implements PagerSlidingTabStrip.IconTabProvider {
    /**
     * Defaults to 0, so the first tab shows its selected icon until setCurrentPosition is called.
     */
    private int mCurrentPosition;
    private boolean isShow = true;
    private List<HomeTabItem> tabFragments;
    /**
     * All three icon arrays are indexed by tab position and hold three entries. getPageIconResId throws
     * ArrayIndexOutOfBoundsException if tabFragments has more than three tabs.
     */
    int[] selectedIcons = new int[]{R.mipmap.nav_btn_home_selected, R.mipmap.nav_btn_shop_selected, R.mipmap.nav_btn_me_selected};
    int[] defaultIcons = new int[]{R.mipmap.nav_btn_home_default, R.mipmap.nav_btn_shop_default, R.mipmap.nav_btn_me_default};
    int[] disabledIcons = new int[]{R.mipmap.nav_btn_home_selected, R.mipmap.nav_btn_shop_disabled, R.mipmap.nav_btn_me_disabled};
    /**
     * Title string ids, indexed by position like the icon arrays.
     */
    int[] titles = new int[]{R.string.home_tab_home, R.string.home_tab_shop, R.string.home_tab_me};

    public HomePagerAdapter(FragmentManager fm, List<HomeTabItem> tabFragments) {
        super(fm);
        this.tabFragments = tabFragments;
    }

    @Override
    public Fragment getItem(int position) {
        // Hands back the caller's list entry as is, so position must be below getCount.
        return tabFragments.get(position);
    }

    public void setCurrentPosition(int currentPosition) {
        // Only stores the index; icons change the next time getPageIconResId is called. For
        // example, after setCurrentPosition(1), position 1 gets the shop selected icon and
        // positions 0 and 2 get their default icons.
        this.mCurrentPosition = currentPosition;
    }

    @Override
    public int getCount() {
        return tabFragments.size();
    }

    // The word under the tab's icon
    @Override
    public CharSequence getPageTitle(int position) {
        return CloudsimApp.getAppContext().getString(titles[position]);
    }

    // Icon for the tab: disabled set when hidden, otherwise selected or default
    @Override
    public int getPageIconResId(int position) {
        if(!isShow){
            return disabledIcons[position];
        }else if (mCurrentPosition == position)
            return selectedIcons[position];
        else
            return defaultIcons[position];

    }
}
