/*
 * Lets the user pick a recharge amount and shows its value times ten. The amount comes either from
 * a custom text field of up to five characters or from the checked button in one of three radio
 * groups, where each button's tag holds its amount as a string. The check listeners, the text
 * watcher and the click listeners are separate classes that receive this activity and call back
 * into getAmount, resetRadioGroup, clearInput, updateAmountText and isDoubleClick. The layout
 * variant and the orientation lock follow the orientation in YYHSDKAPI.cpInfo.
 */
package com.selrovan.usersdk.ui;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.yyh.sdk.YYHSDKAPI;
import app.sdk.core.ResourceUtil;
import app.sdk.core.SdkHelper;

public class YYHChargeActivity extends Activity {

	RadioGroup topGroup;
	RadioGroup bottomGroup;
	RadioGroup middleGroup;
	TextView amountText;
	private EditText amountEdit;

	/**
	 * Window in milliseconds within which a repeated click counts as a double click.
	 */
	private final static int DOUBLE_CLICK_INTERVAL = 1500;
	/**
	 * Static, so the last accepted click time is shared by every instance of this activity in the
	 * process; 0 means no click yet.
	 */
	private static long lastClickTime = 0;

	/**
	 * Kept in fields so resetRadioGroup can reattach the same listener after clearing a group.
	 */
	RadioGroup.OnCheckedChangeListener topListener = new TopGroupCheckedListener(this);
	RadioGroup.OnCheckedChangeListener bottomListener = new BottomGroupCheckedListener(this);
	RadioGroup.OnCheckedChangeListener middleListener = new MiddleGroupCheckedListener(this);

	/**
	 * Typed text takes precedence over the radio groups, which are tried in order top, bottom,
	 * middle. Example: empty text and a top button tagged "50" give 50. Empty text with nothing
	 * checked gives 0. A parse failure shows a toast and also returns 0.
	 */
	final int getAmount() {
		int amount = 0;
		String amountValue = amountEdit.getText().toString();
		try {
			if (!TextUtils.isEmpty(amountValue)) {
				amount = Integer.parseInt(amountValue);
			} else {
				int topCheckedButtonId = topGroup.getCheckedRadioButtonId();
				int bottomCheckedButtonId = bottomGroup.getCheckedRadioButtonId();
				int middleCheckedButtonId = middleGroup.getCheckedRadioButtonId();

				if (topCheckedButtonId != View.NO_ID) {
					RadioButton radioButton = (RadioButton) topGroup.findViewById(topCheckedButtonId);
					amount = Integer.parseInt((String) radioButton.getTag());
				} else if (bottomCheckedButtonId != View.NO_ID) {
					RadioButton radioButton = (RadioButton) bottomGroup.findViewById(bottomCheckedButtonId);
					amount = Integer.parseInt((String) radioButton.getTag());
				} else if (middleCheckedButtonId != View.NO_ID) {
					RadioButton radioButton = (RadioButton) middleGroup.findViewById(middleCheckedButtonId);
					amount = Integer.parseInt((String) radioButton.getTag());
				}
			}

		} catch (Exception e) {
			SdkHelper.showToast(this, "您输入的金额不合法,请重新输入!");
		}
		return amount;
	}

	/**
	 * Detaching the listener first stops clearCheck from firing it with a cleared selection; the
	 * listener is then restored.
	 */
	final void resetRadioGroup(RadioGroup radioGroup,
			RadioGroup.OnCheckedChangeListener listener) {
		radioGroup.setOnCheckedChangeListener(null);
		radioGroup.clearCheck();
		radioGroup.setOnCheckedChangeListener(listener);
	}

	private void initViews() {

		amountText = (TextView) findViewById(ResourceUtil.getViewId(this,"text_charge_currency_amount"));
		topGroup = (RadioGroup) findViewById(ResourceUtil.getViewId(this,"radioGroup_charge_top"));
		bottomGroup = (RadioGroup) findViewById(ResourceUtil.getViewId(this,"radioGroup_charge_bottom"));
		middleGroup = (RadioGroup) findViewById(ResourceUtil.getViewId(this,"radioGroup_charge_middle"));
		RadioButton radioButton = (RadioButton) findViewById(ResourceUtil.getViewId(this, "radioButton_charge_default"));
		// Checked before the group listeners are attached, so no listener fires; updateAmountText
		// at the end shows this default.
		radioButton.setChecked(true);
		amountEdit = (EditText) findViewById(ResourceUtil.getViewId(this,"edit_charge_custom"));
		View commitView = findViewById(ResourceUtil.getViewId(this,"text_charge_pay"));
		commitView.setOnClickListener(new ChargeSubmitClickListener(this));
		// Five characters cap a typed amount at 99999, well within int range.
		amountEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(5) });
		topGroup.setOnCheckedChangeListener(topListener);
		bottomGroup.setOnCheckedChangeListener(bottomListener);
		middleGroup.setOnCheckedChangeListener(middleListener);
		amountEdit.addTextChangedListener(new AmountTextWatcher(this));
		updateAmountText();
	}

	/**
	 * The first call records the time and returns false. A later call within 1500 ms returns true
	 * without moving the timestamp, so the window is measured from the last accepted click.
	 * Example: accepted at 10000 ms, then 11000 gives true and 12000 gives false, resetting the
	 * stamp to 12000.
	 */
	final boolean isDoubleClick() {
		long currentTime = System.currentTimeMillis();
		boolean isDoubleClick = false;
		if (YYHChargeActivity.lastClickTime == 0) {
			YYHChargeActivity.lastClickTime = currentTime;
		} else {
			// abs keeps a clock set backwards from locking clicks out.
			long elapsed = Math.abs(currentTime - YYHChargeActivity.lastClickTime);

			if (elapsed > DOUBLE_CLICK_INTERVAL) {
				YYHChargeActivity.lastClickTime = currentTime;
			} else {
				isDoubleClick = true;
			}
		}
		return isDoubleClick;
	}

	final void clearInput() {
		amountEdit.setText("");
		amountEdit.clearFocus();
	}

	final void updateAmountText() {
		// Shown value is ten times the amount, e.g. an amount of 30 displays "300".
		amountText.setText(String.valueOf(getAmount() * 10));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The Android platform requires requestWindowFeature to be called before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		SdkHelper.lockOrientation(this, YYHSDKAPI.cpInfo.orientation);
		// Portrait loads the "_v" layout; every other orientation loads "_h".
		if (YYHSDKAPI.cpInfo.orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
			setContentView(ResourceUtil.getLayoutId(this, "yyh_charge_layout_v"));
		} else {
			setContentView(ResourceUtil.getLayoutId(this, "yyh_charge_layout_h"));
		}

		View backButton = findViewById(ResourceUtil.getViewId(this, "layout_charge_back"));
		backButton.setOnClickListener(new ChargeBackClickListener(this));

		initViews();
	}

}
