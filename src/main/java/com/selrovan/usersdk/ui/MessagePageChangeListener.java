/*
 * Keeps the message center's tabs in step with its pager by passing each selected page's index to
 * the fragment's selectTab.
 */
package com.selrovan.usersdk.ui;

import android.support.v4.view.ViewPager;

/**
 * 消息中心 公告/私信 页面切换监听
 */
class MessagePageChangeListener extends ViewPager.SimpleOnPageChangeListener {

    final MessageCenterFragment fragment;

    MessagePageChangeListener(MessageCenterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPageSelected(int position) {
        fragment.selectTab(position);
    }
}
