/*
 * Self-inflating row for one pay type. The constructor inflates the layout into this frame and
 * caches the icon, title and tips views, all looked up by name through ResourceUtil. The three
 * setters then change only those cached views.
 */
package com.selrovan.usersdk.widget;

import app.sdk.core.ResourceUtil;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One pay type row of the pay hub: icon, title and a bottom tips line.
 */
public class PayTypeItemView extends FrameLayout {
	private ImageView iconView;
	private TextView titleView;
	private View tipsView;

	public PayTypeItemView(Context context) {
		super(context);
		// Passing this as the root attaches the inflated layout as a child, which lets the
		// findViewById calls below find its views.
		LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId(context, "yyh_pay_type_item"), this);
		iconView = (ImageView) findViewById(ResourceUtil.getViewId(context, "text_paytype_item_icon"));
		titleView = (TextView) findViewById(ResourceUtil.getViewId(context, "text_paytype_item_title"));
		tipsView = findViewById(ResourceUtil.getViewId(context, "layout_paytype_item_bottom_tips"));
	}

	public void setIcon(int resId) {
		iconView.setImageResource(resId);
	}

	public void setTitle(String title) {
		titleView.setText(title);
	}

	public void setTipsVisibility(boolean visible) {
		// GONE rather than INVISIBLE, so a hidden tips line takes no space in the row.
		tipsView.setVisibility(visible ? View.VISIBLE : View.GONE);
	}
}
