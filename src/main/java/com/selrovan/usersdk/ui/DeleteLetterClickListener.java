/*
 * Deletes a private message picked from a popup menu. Each listener is fixed to one letter and one
 * popup. A click asks the owning list fragment to delete that letter and then closes the popup.
 */
package com.selrovan.usersdk.ui;

import android.view.View;
import android.widget.PopupWindow;

import com.selrovan.usersdk.model.PrivateMessage;

class DeleteLetterClickListener implements View.OnClickListener {
    final LetterListFragment owner;
    final PrivateMessage item;
    final PopupWindow window;

    DeleteLetterClickListener(LetterListFragment fragment, PrivateMessage item, PopupWindow window) {
        this.owner = fragment;
        this.item = item;
        this.window = window;
    }

    @Override
    public void onClick(View view) {
        owner.deleteLetter(item);
        window.dismiss();
    }
}
