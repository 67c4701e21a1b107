/*
 * Passes ViewPager events to the account center activity: scroll progress moves the tab cursor by
 * page position and pixel offset, and a settled page selects its tab with false as the second
 * argument.
 */
package com.selrovan.usersdk.ui;

import android.support.v4.view.ViewPager;

/**
 * description：页面切换监听
 */

class PageChangeListener implements ViewPager.OnPageChangeListener {

    final YYHAccountCenterActivity activity;

    PageChangeListener(YYHAccountCenterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrolled(int position, float offset, int offsetPixels) {
        activity.moveCursor(position, offsetPixels);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageSelected(int position) {
        activity.selectTab(position, false);
    }
}
