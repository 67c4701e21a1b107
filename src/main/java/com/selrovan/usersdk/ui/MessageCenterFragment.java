package com.selrovan.usersdk.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import app.ui.adapter.TabPagerAdapter;
import app.account.login.PreferenceHelper;
import app.sdk.core.ResourceUtil;
import app.sdk.core.SdkHelper;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import com.yyh.sdk.YYHSDKAPI;

public class MessageCenterFragment extends BaseLoadingFragment
        implements View.OnClickListener {

    RadioButton notifyTab;
    RadioButton letterTab;
    ImageView notifyUnreadDot;
    ImageView letterUnreadDot;
    ViewPager pager;
    private int fromPage;
    private int activityWidth;
    private int orientation;

    public MessageCenterFragment() {
    }

    public static MessageCenterFragment newInstance(int fromPage, int activityWidth, int orientation) {
        final Bundle args = new Bundle();
        args.putInt("fromPage", fromPage);
        args.putInt("activityWidth", activityWidth);
        args.putInt("orientation", orientation);
        final MessageCenterFragment fragment = new MessageCenterFragment();
        fragment.setArguments(args);
        return fragment;
    }

    void selectTab(int position) {
        switch (position) {
            case 0:
                notifyTab.setChecked(true);
                break;
            case 1:
                letterTab.setChecked(true);
                break;
            default:
                break;
        }
    }

    private void readArguments(Bundle args, Bundle savedInstanceState) {
        if (getCallback() == null) {
            throw new RuntimeException("Activity must be implements OnUnReadCallback");
        }

        if (args == null) {
            if (savedInstanceState != null) {
                fromPage = savedInstanceState.getInt("fromPage");
                activityWidth = savedInstanceState.getInt("activityWidth");
                orientation = savedInstanceState.getInt("orientation", YYHSDKAPI.cpInfo.orientation);
            }
        } else {
            fromPage = args.getInt("fromPage");
            activityWidth = args.getInt("activityWidth");
            orientation = args.getInt("orientation", YYHSDKAPI.cpInfo.orientation);

        }
    }

    final OnUnReadCallback getCallback() {
        FragmentActivity activity = getActivity();
        return activity instanceof OnUnReadCallback ? (OnUnReadCallback) activity : null;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == ResourceUtil.getViewId(getActivity(),
                "yyh_center_msg_delete")) {
            SdkHelper.showToast(activity, "删除");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readArguments(getArguments(), savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(ResourceUtil.getLayoutId(getActivity(), "yyh_fragment_acenter_msg"), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        pager = (ViewPager) view.findViewById(ResourceUtil.getViewId(getActivity(), "yyh_center_msg_pagercontainer"));
        notifyTab = (RadioButton) view.findViewById(ResourceUtil.getViewId(getActivity(), "yyh_center_msg_notify"));
        letterTab = (RadioButton) view.findViewById(ResourceUtil.getViewId(getActivity(), "yyh_center_msg_letter"));
        RadioGroup tabGroup = (RadioGroup) view.findViewById(ResourceUtil.getViewId(getActivity(), "yyh_center_msg_rg"));
        ImageView deleteBtn = (ImageView) view.findViewById(ResourceUtil.getViewId(getActivity(), "yyh_center_msg_delete"));
        letterUnreadDot = (ImageView) view.findViewById(ResourceUtil.getViewId(getActivity(), "yyh_center_msg_letter_unread"));
        notifyUnreadDot = (ImageView) view.findViewById(ResourceUtil.getViewId(getActivity(), "yyh_center_msg_notify_unread"));

        deleteBtn.setOnClickListener(this);

        //是否显示未读小圆点
        if (PreferenceHelper.getBoolean(getActivity(), "key_private_letter_unread", false)) {
            letterUnreadDot.setVisibility(View.VISIBLE);
        }
        if (PreferenceHelper.getBoolean(getActivity(), "key_cp_notification_unread", false)) {
            notifyUnreadDot.setVisibility(View.VISIBLE);
        }

        tabGroup.setOnCheckedChangeListener(new UnreadTabListener(this));
        pager.addOnPageChangeListener(new MessagePageChangeListener(this));

        final Fragment[] fragments = {
                MessageNotifyFragment.newInstance(activityWidth, orientation),
                LetterListFragment.newInstance(activityWidth, orientation),
        };
        pager.setAdapter(new TabPagerAdapter(getChildFragmentManager(), fragments));
        pager.setCurrentItem(fromPage);
        selectTab(pager.getCurrentItem());
    }

    public interface OnUnReadCallback {
        void onUnreadChanged();
    }
}
