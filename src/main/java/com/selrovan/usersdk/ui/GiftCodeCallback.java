/*
 * Handles the reply to a gift code claim for one list position. Both outcomes clear the gift's
 * enabled flag, which GiftFragment.onReceive sets to mark a request in flight, so the item can be
 * tried again. On success the claimed code and ids are copied into the gift and the adapter is
 * refreshed.
 */
package com.selrovan.usersdk.ui;

import android.text.TextUtils;

import app.sdk.core.SdkHelper;
import app.user.request.ResultCallback;
import com.selrovan.usersdk.model.ApiResponse;
import com.selrovan.usersdk.model.GiftCodeResult;
import com.selrovan.usersdk.model.GiftPackage;

/**
 * description：礼包回调
 */

class GiftCodeCallback implements ResultCallback {

    final GiftFragment fragment;
    /**
     * Index into the adapter, taken when the claim started; the gift is looked up again by this
     * position when the reply arrives.
     */
    final int position;

    GiftCodeCallback(GiftFragment fragment, int position) {
        this.fragment = fragment;
        this.position = position;
    }

    @Override
    public void onFailure(Exception e) {
        GiftPackage gift = (GiftPackage) fragment.adapter.getItem(position);
        if (gift != null) {
            gift.enabled = false;
            fragment.adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onSuccess(String response) {
        GiftPackage gift = (GiftPackage) fragment.adapter.getItem(position);
        if (gift != null) {
            gift.enabled = false;
            fragment.adapter.notifyDataSetChanged();
            ApiResponse<GiftCodeResult> result = GiftCodeResult.parseResponse(response);
            if (result != null && result.isSuccess()) {
                if (result.data != null) {
                    // A resultId of -1 is handled by showing the server message and leaving the
                    // gift's code fields unchanged.
                    if (result.data.resultId == -1) {
                        fragment.adapter.notifyDataSetChanged();
                        SdkHelper.showToast(fragment.activity, result.data.message);
                        return;
                    }
                    // The code is stored only when the reply's activityId matches the id of the
                    // gift at this position; leftCount drops by one for each code received.
                    if (gift.id == result.data.activityId) {
                        gift.leftCount = gift.leftCount - 1;
                        gift.code = result.data.code;
                        gift.codeId = result.data.codeId;
                        gift.grantUserId = result.data.grantUserId;
                        fragment.adapter.notifyDataSetChanged();
                    }
                }
            } else {
                SdkHelper.showToast(fragment.activity, result != null && !TextUtils.isEmpty(result.getMessage()) ? result.getMessage() : "获取礼包码失败");
            }
        }
    }
}
