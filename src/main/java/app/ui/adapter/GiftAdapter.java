/*
 * Shows gift packages as list rows whose look depends on each gift's state. getView inflates a row
 * once, and a GiftHolder looks up its views and attaches two click listeners. On every call
 * getView then rebinds the holder to the current position and gift. The listeners keep the holder
 * rather than a fixed gift, so a tap on a recycled row reports whatever the holder was last bound
 * to. bind picks the background from status, then updateState sets the code area, button, time,
 * count and copy area together.
 */
package app.ui.adapter;

import app.sdk.core.ResourceUtil;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selrovan.usersdk.model.GiftPackage;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class GiftAdapter extends BaseAdapter {

    private List<GiftPackage> items;
    private GiftListener listener;

    public GiftAdapter(List<GiftPackage> items, GiftListener listener) {
        this.items = items;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Only a null list is guarded; positions are expected to lie between 0 and getCount() - 1.
        return items != null ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            GiftHolder holder = new GiftHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(
                    ResourceUtil.getLayoutId(parent.getContext(),
                            "yyh_item_gift"), parent, false);
            convertView.setTag(holder);
            // Runs once per inflated view, so the listeners created there persist across every
            // later rebind.
            holder.bindViews(convertView, listener);
        }
        GiftHolder holder = (GiftHolder) convertView.getTag();
        // Every call rebinds, so a recycled view always reflects the gift at this position.
        holder.bind(position, items.get(position));

        return convertView;
    }

    static class GiftHolder {
        /**
         * Written by bind and read by the click listeners at tap time.
         */
        int position;
        GiftPackage gift;

        LinearLayout itemLayout;
        RelativeLayout contentLayout;
        TextView titleView;
        TextView contentView;
        RelativeLayout codeLayout;
        Button actionButton;
        TextView remainingCountView;
        TextView timeView;
        TextView codeView;
        LinearLayout copyLayout;

        /**
         * Each holder owns its own formatter. kk counts hours 1 to 24, so a time just after
         * midnight prints as 24:05 rather than 00:05. The lint warning about the implicit locale
         * is suppressed, so the default locale applies.
         */
        @SuppressLint("SimpleDateFormat")
        private SimpleDateFormat dateFormat = new SimpleDateFormat(
                "yyyy-MM-dd kk:mm");

        private GiftHolder() {}

        /**
         * Must run after bindViews, since it writes to the views looked up there.
         */
        private void bind(int position, GiftPackage gift) {
            this.position = position;
            this.gift = gift;

            titleView.setText(gift.title);
            contentView.setText(gift.content);

            int backgroundRes = 0;
            // The background depends only on status above zero; every other value, including -1,
            // gets the unused background.
            if (gift.status > 0) {
                backgroundRes = ResourceUtil.getDrawableId(
                        itemLayout.getContext(), "yyh_active_item_used_bg");
            } else {
                backgroundRes = ResourceUtil.getDrawableId(
                        itemLayout.getContext(), "yyh_active_item_unuse_bg");
            }
            itemLayout.setBackgroundResource(backgroundRes);
            updateState();
        }

        private void updateState() {
            // Any actType other than 1 hides the whole code area, so none of the state branches
            // below apply.
            if (gift.actType != 1) {
                codeLayout.setVisibility(View.GONE);
            } else {
                codeLayout.setVisibility(View.VISIBLE);
                // Branch order matters: status -1 and status above zero are tested before
                // grantUserId and leftCount. So a gift with status 2 and leftCount 10 still shows
                // "已抢光" (all claimed) with a count of 0.
                if (gift.status == -1) {
                    actionButton.setText("未开始");
                    actionButton.setTextColor(ResourceUtil.getColor(
                            actionButton.getContext(), "yyh_gray_dark"));
                    actionButton.setBackgroundColor(Color.TRANSPARENT);
                    timeView.setVisibility(View.VISIBLE);
                    // Only the not-started state shows the start time; every other branch shows
                    // the end time.
                    timeView.setText(String.format("活动开始时间：%s",
                            dateFormat.format(new Date(gift.startTime))));
                    remainingCountView.setVisibility(View.VISIBLE);
                    remainingCountView.setText("活动未开始");
                    copyLayout.setVisibility(View.GONE);
                } else if (gift.status > 0) { // 已抢光
                    actionButton.setText("已抢光");
                    actionButton.setTextColor(ResourceUtil.getColor(
                            actionButton.getContext(), "yyh_gray_dark"));
                    actionButton.setBackgroundColor(Color.TRANSPARENT);
                    timeView.setVisibility(View.VISIBLE);
                    timeView.setText(String.format("有效时间至：%s",
                            dateFormat.format(new Date(gift.endTime))));
                    remainingCountView.setVisibility(View.VISIBLE);
                    remainingCountView.setText("剩余数量：0");
                    // In the all-claimed state the code and copy area still appear when
                    // grantUserId is above zero.
                    if (gift.grantUserId > 0) {  // 已领取
                        copyLayout.setVisibility(View.VISIBLE);
                        codeView.setText(gift.code);
                    } else {    // 未领取
                        copyLayout.setVisibility(View.GONE);
                    }
                } else if (gift.grantUserId > 0) {  // 已领取
                    actionButton.setText("已领取");
                    actionButton.setTextColor(ResourceUtil.getColor(
                            actionButton.getContext(), "yyh_gray_dark"));
                    actionButton.setBackgroundColor(Color.TRANSPARENT);
                    timeView.setVisibility(View.VISIBLE);
                    // Locale.US has no effect on %s with an already formatted date string; the
                    // date text comes from dateFormat alone.
                    timeView.setText(String.format(Locale.US,
                            "有效时间至：%s",
                            dateFormat.format(new Date(gift.endTime))));
                    remainingCountView.setVisibility(View.VISIBLE);
                    // Locale.US keeps %d in ASCII digits whatever the device locale is.
                    remainingCountView.setText(String.format(Locale.US,
                            "剩余数量：%d", gift.leftCount));
                    copyLayout.setVisibility(View.VISIBLE);
                    codeView.setText(gift.code);
                } else if (gift.leftCount <= 0) {   // 已抢光
                    actionButton.setText("已抢光");
                    actionButton.setTextColor(ResourceUtil.getColor(
                            actionButton.getContext(), "yyh_gray_dark"));
                    actionButton.setBackgroundColor(Color.TRANSPARENT);
                    timeView.setVisibility(View.VISIBLE);
                    timeView.setText(String.format("有效时间至：%s",
                            dateFormat.format(new Date(gift.endTime))));
                    remainingCountView.setVisibility(View.VISIBLE);
                    remainingCountView.setText("剩余数量：0");
                    copyLayout.setVisibility(View.GONE);
                } else {    // 还没领取，需要领取按钮
                    // When enabled is true the button shows a grey "领取中..." (receiving) label;
                    // when false it shows the blue "领取" (receive). The receive listener stays
                    // attached in both cases.
                    if (gift.enabled) { // 领取中
                        actionButton.setText("领取中...");
                        actionButton.setTextColor(ResourceUtil.getColor(
                                actionButton.getContext(), "yyh_gray_dark"));
                        actionButton.setBackgroundResource(ResourceUtil
                                .getDrawableId(actionButton.getContext(),
                                        "yyh_click_grey"));
                    } else {
                        actionButton.setText("领取");
                        actionButton.setBackgroundResource(ResourceUtil
                                .getDrawableId(actionButton.getContext(),
                                        "yyh_corner_blue_3_bg"));
                        actionButton.setTextColor(ResourceUtil.getColor(
                                actionButton.getContext(), "yyh_white"));
                    }
                    timeView.setVisibility(View.VISIBLE);
                    timeView.setText(String.format("有效时间至：%s",
                            dateFormat.format(new Date(gift.endTime))));
                    remainingCountView.setVisibility(View.VISIBLE);
                    remainingCountView.setText(String.format(Locale.US, "剩余数量：%d",
                            gift.leftCount));
                    copyLayout.setVisibility(View.GONE);
                }
            }
        }

        /**
         * Runs once per inflated row. Both listeners created here capture this holder, so they
         * read position and gift at tap time rather than at creation.
         */
        private void bindViews(View convertView, GiftListener listener) {
            itemLayout = (LinearLayout) convertView
                    .findViewById(ResourceUtil.getViewId(convertView.getContext(),
                            "yyh_active_item_lay"));
            contentLayout = (RelativeLayout) convertView
                    .findViewById(ResourceUtil.getViewId(convertView.getContext(),
                            "yyh_active_content_lay"));
            titleView = (TextView) convertView
                    .findViewById(ResourceUtil.getViewId(convertView.getContext(),
                            "yyh_active_title"));
            contentView = (TextView) convertView
                    .findViewById(ResourceUtil.getViewId(convertView.getContext(),
                            "yyh_active_content"));
            codeLayout = (RelativeLayout) convertView
                    .findViewById(ResourceUtil.getViewId(convertView.getContext(),
                            "yyh_active_code_lay"));
            actionButton = (Button) convertView.findViewById(ResourceUtil
                    .getViewId(convertView.getContext(), "yyh_active_btn"));
            remainingCountView = (TextView) convertView
                    .findViewById(ResourceUtil.getViewId(convertView.getContext(),
                            "yyh_active_last_num"));
            timeView = (TextView) convertView
                    .findViewById(ResourceUtil.getViewId(convertView.getContext(),
                            "yyh_active_dead_time"));
            codeView = (TextView) convertView
                    .findViewById(ResourceUtil.getViewId(convertView.getContext(),
                            "yyh_active_code"));
            copyLayout = (LinearLayout) convertView
                    .findViewById(ResourceUtil.getViewId(convertView.getContext(),
                            "yyh_active_copy"));

            copyLayout.setOnClickListener(new GiftCopyClickListener(this, listener));
            actionButton.setOnClickListener(new GiftReceiveClickListener(this, listener));
        }
    }

    /**
     * onReceive fires for every action-button tap, whatever label updateState gave the button.
     */
    public interface GiftListener {
        void onReceive(int position, GiftPackage gift);

        void onCopy(int position, GiftPackage gift);
    }
}
