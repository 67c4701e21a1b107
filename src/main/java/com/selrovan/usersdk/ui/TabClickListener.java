/*
 * On click, switches the account center to a fixed tab: selectTab gets true as its flag, and then
 * the ViewPager moves to the same index.
 */
package com.selrovan.usersdk.ui;

import android.view.View;

/**
 * description：tab点击事件
 */

class TabClickListener implements View.OnClickListener {

    final YYHAccountCenterActivity activity;
    final int index;

    TabClickListener(YYHAccountCenterActivity activity, int index) {
        this.activity = activity;
        this.index = index;
    }

    @Override
    public void onClick(View v) {
        activity.selectTab(index, true);
        activity.viewPager.setCurrentItem(index);
    }
}
