package com.selrovan.usersdk.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.ui.adapter.LetterAdapter;
import app.dialog.NotificationDialog;
import app.sdk.core.MessageStore;
import app.sdk.core.ResourceUtil;
import app.sdk.core.SdkHelper;

import com.selrovan.usersdk.model.PrivateMessage;
import com.yyh.sdk.YYHSDKAPI;

import java.util.ArrayList;
import java.util.List;

public class LetterListFragment extends BaseLoadingFragment implements LetterAdapter.LetterListener {
    private ListView listView;
    private TextView emptyView;
    private LetterAdapter adapter;
    private int activityWidth;
    private int orientation;

    public static LetterListFragment newInstance(int activityWidth, int orientation) {
        final Bundle args = new Bundle();
        args.putInt("activityWidth", activityWidth);
        args.putInt("orientation", orientation);
        final LetterListFragment fragment = new LetterListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void readArguments(Bundle args, Bundle savedInstanceState) {
        if (args == null) {
            if (savedInstanceState != null) {
                activityWidth = savedInstanceState.getInt("activityWidth");
                orientation = savedInstanceState.getInt("orientation", YYHSDKAPI.cpInfo.orientation);
            }
        } else {
            activityWidth = args.getInt("activityWidth");
            orientation = args.getInt("orientation", YYHSDKAPI.cpInfo.orientation);
        }


    }

    void deleteLetter(PrivateMessage item) {
        if (MessageStore.getInstance(activity).markLetterDeleted(item) == 0) {
            SdkHelper.showToast(activity, "删除失败");
            return;
        }
        SdkHelper.showToast(activity, "删除成功");
        adapter.removeItem(item);
        refreshList();
    }

    private void loadLetters() {
        List<PrivateMessage> letters = MessageStore.getInstance(activity).getLetters();
        if (letters == null || (letters.size() == 0 && SdkHelper.isDemoPackage(getActivity()))) {

            letters = new ArrayList<PrivateMessage>();
            for (int i = 0; i < 29; i++) {
                letters.add(PrivateMessage.createSample(i));
            }
        }

        adapter = new LetterAdapter(letters, this);
        refreshList();
    }

    private void refreshList() {
        if (adapter != null && adapter.getCount() > 0) {
            listView.setAdapter(adapter);
            listView.setVisibility(View.VISIBLE);
            emptyView.setText(null);
            emptyView.setVisibility(View.GONE);
        } else {
            listView.setAdapter(null);
            listView.setVisibility(View.GONE);
            emptyView.setText("暂无私信哦~");
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onItemClick(int position, PrivateMessage item) {
        if (item.status != 1) {
            item.status = 1;
            adapter.notifyDataSetChanged();
            MessageStore.getInstance(activity).markLetterRead(item);
        }

        new NotificationDialog(activity, 10200, orientation)
                .setTitle(item.subtitle)
                .setLink(item.sublink)
                .setContent(item.content)
                .show();
    }

    @Override
    public void onItemLongClick(int position, PrivateMessage item, View view) {
        final int popWidth = SdkHelper.dpToPx(activity, 100);
        final int popHeight = SdkHelper.dpToPx(activity, 40);

        View popView = LayoutInflater.from(activity).
                inflate(ResourceUtil.getLayoutId(getActivity(), "yyh_widget_popup"), null);
        final PopupWindow window = new PopupWindow(popView, popWidth, popHeight, true);
        window.setTouchable(true);

        popView.setOnClickListener(new DeleteLetterClickListener(this, item, window));

        window.setBackgroundDrawable(getResources().getDrawable(ResourceUtil.getDrawableId(getActivity(), "yyh_trans_bg")));

        int offsetY = SdkHelper.dpToPx(activity, -35) - popHeight;
        int windowWidth = activityWidth - SdkHelper.dpToPx(activity, 30);

        // 判断气泡的位置显示，气泡中间距离view中心点的位置为 内容长度的一半
        int offsetX = (windowWidth - popWidth) / 2;
        //显示气泡
        window.showAsDropDown(view, offsetX, offsetY);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readArguments(getArguments(), savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(ResourceUtil.getLayoutId(getActivity(), "yyh_fragment_acenter_msg_notify"), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listView = (ListView) view.findViewById(ResourceUtil.getViewId(getActivity(), "yyh_lv_center_msg_nofity"));
        emptyView = (TextView) view.findViewById(ResourceUtil.getViewId(getActivity(), "yyh_empty"));


        loadLetters();
    }
}
