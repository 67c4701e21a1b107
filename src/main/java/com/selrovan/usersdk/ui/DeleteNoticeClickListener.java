/*
 * Deletes a notice picked from a popup menu. A click passes this listener's fixed notice to the
 * fragment's deleteNotice and then dismisses the popup it came from. One listener serves one
 * notice.
 */
package com.selrovan.usersdk.ui;

import android.view.View;
import android.widget.PopupWindow;

import com.selrovan.usersdk.model.Notice;

/**
 * 删除消息点击监听器
 */

class DeleteNoticeClickListener implements View.OnClickListener {

    DeleteNoticeClickListener(MessageNotifyFragment fragment, Notice item, PopupWindow window) {
        this.owner = fragment;
        this.item = item;
        this.window = window;
    }

    @Override
    public void onClick(View v) {
        this.owner.deleteNotice(item);
        this.window.dismiss();
    }

    final MessageNotifyFragment owner;
    final Notice item;

    final PopupWindow window;
}
