/*
 * Fills GiftFragment's list from the gift list reply, or shows the empty message when the request
 * fails or returns no items. In a demo package an empty reply is replaced by 29 sample gifts from
 * GiftPackage.createSample, so the list can be shown without server data.
 */
package com.selrovan.usersdk.ui;

import android.view.View;

import java.util.ArrayList;

import app.sdk.core.SdkHelper;
import app.ui.adapter.GiftAdapter;
import app.user.request.ResultCallback;
import com.selrovan.usersdk.model.ApiResponse;
import com.selrovan.usersdk.model.GiftPackage;
import com.selrovan.usersdk.model.GiftPackageList;

/**
 * description：礼包列表回调
 */

class GiftListCallback implements ResultCallback {

    final GiftFragment fragment;

    GiftListCallback(GiftFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFailure(Exception e) {
        fragment.emptyView.setVisibility(View.VISIBLE);
        fragment.emptyView.setText("暂无活动哦~");
    }

    @Override
    public void onSuccess(String response) {
        ApiResponse<GiftPackageList> result = GiftPackageList.parseResponse(response);
        // Sample data is added only when the reply parsed and carried a data object; a null result
        // still falls through to the empty view.
        if (result != null && result.data != null && SdkHelper.isDemoPackage(fragment.getActivity())) {
            if (result.data.list == null || result.data.list.size() == 0) {
                result.data.list = new ArrayList<>();
                for (int i = 0; i < 29; i++) {
                    result.data.list.add(GiftPackage.createSample(i));
                }
            }
        }
        // A new adapter is created for each reply and replaces any earlier one the fragment held.
        if (result != null && result.data != null && result.data.list != null && result.data.list.size() > 0) {
            fragment.adapter = new GiftAdapter(result.data.list, fragment);
            fragment.giftList.setAdapter(fragment.adapter);
            fragment.emptyView.setVisibility(View.GONE);
        } else {
            fragment.emptyView.setVisibility(View.VISIBLE);
            fragment.emptyView.setText("暂无活动哦~");
        }
    }
}
