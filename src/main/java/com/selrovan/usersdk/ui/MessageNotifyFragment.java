/*
 * Lists stored notices, or shows an empty-state message when there are none. onCreate restores
 * width and orientation, then onViewCreated loads notices from MessageStore into a NoticeAdapter,
 * which reports taps back through NoticeListener. A tap opens a notification dialog. A long press
 * shows a small popup whose DeleteNoticeClickListener calls deleteNotice, which marks the notice
 * deleted in the store and refreshes the list.
 */
package com.selrovan.usersdk.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.yyh.sdk.YYHSDKAPI;

import java.util.ArrayList;
import java.util.List;

import app.dialog.NotificationDialog;
import app.sdk.core.MessageStore;
import app.sdk.core.ResourceUtil;
import app.sdk.core.SdkHelper;
import app.ui.adapter.NoticeAdapter;
import com.selrovan.usersdk.model.Notice;

/**
 * 系统消息列表
 */
public class MessageNotifyFragment extends BaseLoadingFragment implements NoticeAdapter.NoticeListener {

    public static MessageNotifyFragment newInstance(int activityWidth, int orientation) {
        Bundle args = new Bundle();
        args.putInt("activityWidth", activityWidth);
        args.putInt("orientation", orientation);
        MessageNotifyFragment fragment = new MessageNotifyFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Arguments win over saved state. A missing orientation falls back to the SDK default, and a
     * missing width stays 0.
     */
    private void restoreArguments(Bundle arguments, Bundle savedInstanceState) {
        if (arguments == null) {
            if (savedInstanceState != null) {
                activityWidth = savedInstanceState.getInt("activityWidth");
                orientation = savedInstanceState.getInt("orientation"
                        , YYHSDKAPI.cpInfo.orientation);
            }
        } else {
            activityWidth = arguments.getInt("activityWidth");
            orientation = arguments.getInt("orientation"
                    , YYHSDKAPI.cpInfo.orientation);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.restoreArguments(getArguments(), savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int layoutId = ResourceUtil.getLayoutId(getActivity(), "yyh_fragment_acenter_msg_notify");
        return inflater.inflate(layoutId, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        emptyView = (TextView) view.findViewById(ResourceUtil.getViewId(getActivity(), "yyh_empty"));
        listView = (ListView) view.findViewById(ResourceUtil.getViewId(getActivity(), "yyh_lv_center_msg_nofity"));

        loadNotices();
    }

    /**
     * 加载消息数据
     */
    private void loadNotices() {
        MessageStore messageStore = MessageStore.getInstance(activity);
        List<Notice> notices = messageStore.getNotifies();
        // A null result, or an empty one inside a demo package, is replaced by 29 generated sample
        // notices. Any other empty list is kept and leads to the empty view.
        if (notices == null || (notices.size() == 0 && SdkHelper.isDemoPackage(getActivity()))) {
            notices = new ArrayList<Notice>();
            for (int i = 0; i < 29; i++) {
                notices.add(Notice.createSample(i));
            }
        }
        adapter = new NoticeAdapter(notices, this);
        refreshList();
    }

    /**
     * 刷新消息列表
     */
    private void refreshList() {
        // Switches between the list and the empty view, and detaches the adapter when it is empty.
        // It runs again after each delete, so removing the last notice shows the empty text.
        if (adapter == null || adapter.getCount() <= 0) {
            listView.setAdapter(null);
            listView.setVisibility(View.GONE);
            emptyView.setText("暂无通知哦~");
            emptyView.setVisibility(View.VISIBLE);
        } else {
            listView.setAdapter(adapter);
            listView.setVisibility(View.VISIBLE);
            emptyView.setText(null);
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onItemClick(int position, Notice item) {
        // Opens a dialog of fixed type 10200 that shows the notice's title and content.
        new NotificationDialog(this.activity
                , 10200
                , this.orientation)
                .setTitle(item.title)
                .setContent(item.content)
                .show();
    }

    @Override
    public void onItemLongClick(int position, final Notice item, View view) {
        // The popup is 100dp by 40dp and placed relative to the pressed row.
        int width = SdkHelper.dpToPx(activity, 100);
        int height = SdkHelper.dpToPx(activity, 40);
        final LayoutInflater layoutInflater = LayoutInflater.from(this.activity);
        View popupView = layoutInflater.inflate(ResourceUtil.getLayoutId(getActivity(), "yyh_widget_popup"), null);
        final PopupWindow window = new PopupWindow(popupView, width, height, true);
        window.setTouchable(true);
        View.OnClickListener listener = new DeleteNoticeClickListener(this, item, window);
        popupView.setOnClickListener(listener);
        window.setBackgroundDrawable(getResources().getDrawable(ResourceUtil.getDrawableId(getActivity(), "yyh_trans_bg")));
        // showAsDropDown measures offsets from the anchor's bottom-left corner, so this negative y
        // raises the popup by 35dp plus its own height. At density 2 with activityWidth 1080:
        // height 80, offsetY -70-80 = -150, margin 60, width 200, offsetX (1080-60-200)/2 = 410.
        int offsetY = SdkHelper.dpToPx(this.activity, -35) - height;
        int margin = SdkHelper.dpToPx(activity, 30);
        int offsetX = (activityWidth - margin - width) / 2;
        window.showAsDropDown(view, offsetX, offsetY);
    }

    void deleteNotice(Notice item) {
        MessageStore messageStore = MessageStore.getInstance(activity);
        // Only a nonzero count of affected rows counts as success. The adapter item is removed
        // only then, so the list keeps matching the store.
        int rowAffected = messageStore.markNotifyDeleted(item);
        if (rowAffected != 0) {
            SdkHelper.showToast(activity, "删除成功");
            this.adapter.removeItem(item);
            refreshList();
        } else {
            SdkHelper.showToast(activity, "删除失败");
        }
    }

    private NoticeAdapter adapter;//消息适配器

    /**
     * Stays 0 when no arguments or saved state supplied it, which shifts the popup's horizontal
     * offset.
     */
    private int activityWidth;//Activity宽度

    private int orientation;//横屏、竖屏
    private ListView listView;
    private TextView emptyView;
}
