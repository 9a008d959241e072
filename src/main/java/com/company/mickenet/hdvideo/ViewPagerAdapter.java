/*
 * Supplies the pager's pages and titles: position 0 gets a new Tab1 and any other position gets
 * null. Count and titles come from the constructor, so getCount returns the passed number and
 * getPageTitle indexes the titles array, which must hold at least that many entries.
 */
package com.company.mickenet.hdvideo;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

class ViewPagerAdapter extends FragmentStatePagerAdapter {
    CharSequence Titles[];
    int Number;
    Context pContext;
    // Build a Constructor and assign the passed Values to appropriate values in the class
    public ViewPagerAdapter(Context context, FragmentManager fm, CharSequence mTitles[], int mNumbOfTabsumb) {
        super(fm);
        this.Titles = mTitles;
        this.Number = mNumbOfTabsumb;
        this.pContext = context;
    }
    @Override
    public Fragment getItem(int position) {

        switch (position) {


            case 0:
                return new Tab1();


        }

        return null;
    }
    @Override
    public CharSequence getPageTitle(int position) {
        return Titles[position];
    }
    @Override
    public int getCount() {
        return Number;
    }
}
