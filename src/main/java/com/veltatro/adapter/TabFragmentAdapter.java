/*
 * Supplies a ViewPager with its pages and tab titles, with the page count and titles coming from
 * the constructor. Pages 0 and 1 each get one CarOrganizationFragment, created lazily with a
 * different request name and kept for reuse. Before returning a page, getItem starts a transaction
 * on the shared FragmentManager and records hide operations for any fragment already created.
 */
package com.veltatro.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;

import com.veltatro.main.fragment.CarOrganizationFragment;

import java.util.List;

/**
 * 管理ViewPager上的fragment
 */

public class TabFragmentAdapter extends FragmentPagerAdapter {
    /**
     * Number of pages reported to the pager; any position other than 0 or 1 has no case in
     * getItem, which returns null for it.
     */
    private int tabNum;
    private FragmentManager manager;
    private Fragment fragment1;
    private Fragment fragment2;
    private List<String> titles;

    public TabFragmentAdapter(FragmentManager servicesFrag, int nNumTab, List<String> list) {
        super(servicesFrag);
        tabNum = nNumTab;
        manager = servicesFrag;
        titles = list;
    }

    @Override
    public Fragment getItem(int nPos) {
        FragmentTransaction transaction = manager.beginTransaction();
        hideFragments(transaction);
        Fragment fragment = null;
        switch (nPos) {
            case 0:
                if (fragment1 == null) {
                    fragment1 = CarOrganizationFragment.newInstance("GetVehicleListByOrganization");
                }
                fragment = fragment1;
                break;
            case 1:
                if (fragment2 == null) {
                    fragment2 = CarOrganizationFragment.newInstance("GetVehicleListByGroup");
                }
                fragment = fragment2;
                break;

        }
        return fragment;
    }

    @Override
    public int getCount() {
        return tabNum;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles are looked up by page position, so the list needs at least tabNum entries.
        return titles.get(position);
    }

    public void hideFragments(FragmentTransaction transaction) {
        if(fragment1!=null){
            transaction.hide(fragment1);
        }
        if(fragment2!=null){
            transaction.hide(fragment2);
        }
    }
}
