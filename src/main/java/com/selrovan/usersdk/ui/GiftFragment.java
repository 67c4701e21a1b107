/*
 * Shows the gift packages offered for the host app's package and lets the user claim codes and
 * copy them. The account ticket is read in onCreate, and onViewCreated binds the list views and
 * starts loading. GiftListCallback builds the GiftAdapter when the list arrives, and the adapter
 * calls back into onReceive and onCopy. A claim marks its gift as in flight through the enabled
 * flag until GiftCodeCallback clears it.
 */
package com.selrovan.usersdk.ui;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import app.account.login.AccountManager;
import app.sdk.core.ResourceUtil;
import app.sdk.core.SdkHelper;
import app.ui.adapter.GiftAdapter;
import app.user.request.ActivityCodeRequest;
import app.user.request.ActivityListRequest;
import com.selrovan.usersdk.model.GiftPackage;

/**
 * description：礼包界面
 */

public class GiftFragment extends BaseLoadingFragment implements GiftAdapter.GiftListener {

    /**
     * Package-private so that the callbacks can fill the list and the empty view directly.
     */
    ListView giftList;
    TextView emptyView;

    /**
     * Created by GiftListCallback only when a non-empty list arrives; GiftCodeCallback uses it to
     * look up and redraw claimed items.
     */
    GiftAdapter adapter;
    private String ticket;

    /**
     * Requests the gift list for this app's package with the stored ticket; the reply goes to
     * GiftListCallback.
     */
    private void loadGifts() {
        new ActivityListRequest(activity, ticket, activity.getPackageName(), 0, 20, new GiftListCallback(this)).execute();
    }

    @Override
    public void onReceive(final int position, GiftPackage gift) {
        // 仅在可领取且没有进行中的请求时发起领取
        if (gift.grantUserId > 0 || gift.status != 0 || gift.leftCount <= 0 || gift.enabled) {
            return;
        }
        // The gift is marked and redrawn before the request starts, so a second tap is ignored
        // while the claim is pending.
        gift.enabled = true;
        adapter.notifyDataSetChanged();
        new ActivityCodeRequest(activity, ticket, activity.getPackageName(), gift.id, new GiftCodeCallback(this, position)).execute();
    }

    @Override
    public void onCopy(int position, GiftPackage gift) {
        // From API 11 on, the content ClipboardManager is used with ClipData; older versions fall
        // back to the text ClipboardManager.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            ClipboardManager cm = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
            if (cm != null) {
                cm.setPrimaryClip(ClipData.newPlainText(null, gift.code));
            }
        } else {
            android.text.ClipboardManager cpm = (android.text.ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
            if (cpm != null) {
                cpm.setText(gift.code);
            }
        }
        SdkHelper.showToast(getActivity(), "已复制礼包码" + gift.code + "至粘贴板");
    }

    /**
     * The ticket is read once here, so later requests from this fragment use the account that
     * existed when it was created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ticket = AccountManager.getAccount().ticket;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(ResourceUtil.getLayoutId(getActivity(), "yyh_fragment_acenter_gift"), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        giftList = (ListView) view.findViewById(ResourceUtil.getViewId(getActivity(), "yyh_lv_center_gift"));
        emptyView = (TextView) view.findViewById(ResourceUtil.getViewId(getActivity(), "yyh_empty"));
        loadGifts();
    }
}
