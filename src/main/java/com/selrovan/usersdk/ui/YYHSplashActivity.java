/*
 * Shows a full-screen splash that closes itself after a set delay, with orientation and delay
 * taken from launch extras. On Android M and later it first asks for phone-state and storage
 * permissions. The delay starts only once both are held or granted. A denial or an empty result
 * instead shows a dialog that leads to settings or cancel. The delayed finish runs through a
 * Handler and a FinishRunnable, and onDestroy removes it.
 */
package com.selrovan.usersdk.ui;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;

import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import app.sdk.core.ResourceUtil;
import app.sdk.core.SdkHelper;

import java.lang.ref.WeakReference;

public class YYHSplashActivity extends BaseLoadingActivity {
	/**
	 * The request code ties onRequestPermissionsResult back to the request made in
	 * checkPermissions.
	 */
	private final static int REQUEST_CODE_PERMISSION = 102;
	private int orientation;

	private long duration;
	private FinishRunnable finishTask;
	private Handler handler;

	public static void start(Context context, int orientation, long duration) {
		Intent intent = new Intent(context, YYHSplashActivity.class);
		intent.putExtra("orientation", orientation);
		intent.putExtra("duration", duration);
		context.startActivity(intent);
	}

	/**
	 * With no intent the fields keep their zero defaults. A missing extra falls back to landscape
	 * and 3000 ms.
	 */
	private void readIntent(Intent intent) {
		if (intent != null) {
			orientation = intent.getIntExtra("orientation", ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			duration = intent.getLongExtra("duration", 3000L);
		}
	}

	/**
	 * Does nothing until onCreate has created both the handler and the task. That is why onCreate
	 * creates them before calling checkPermissions.
	 */
	final void scheduleFinish() {
		if (handler != null && finishTask != null) {
			handler.postDelayed(finishTask, duration);
		}
	}

	/**
	 * 请求必需权限
	 */
	private void checkPermissions() {
		// Below M, permissions are granted at install, so the finish is scheduled at once. On M
		// and later, a request is made when either permission is missing, and both permissions are
		// asked for together.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
				&& (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED
				|| ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) {
			ActivityCompat.requestPermissions(this, new String[]{
					Manifest.permission.READ_PHONE_STATE,
					Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CODE_PERMISSION);
		} else {
			scheduleFinish();
		}
	}

	private void showPermissionDialog() {
		// The Material dialog theme used here exists only from M on, so on older versions this
		// does nothing.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			new AlertDialog.Builder(this, android.R.style.Theme_Material_Light_Dialog_Alert)
					.setMessage("需要开启权限才能使用此功能")
					.setPositiveButton("设置", new OpenSettingsListener(this))
					.setNegativeButton("取消", new SplashDialogListener(this))
					.create().show();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features are set before super.onCreate and setContentView, because the platform
		// rejects them after content exists.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		readIntent(getIntent());
		SdkHelper.lockOrientation(this, orientation);
		setContentView(ResourceUtil.getLayoutId(getBaseContext(), "yyh_activity_splash"));
		finishTask = new FinishRunnable(this);
		handler = new Handler();
		checkPermissions();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes a pending finish so it cannot run after the activity is destroyed. The weak
		// reference in FinishRunnable covers the same case.
		handler.removeCallbacks(finishTask);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if (requestCode == REQUEST_CODE_PERMISSION) {
			//被拒绝，非授权状态
			if (grantResults.length != 0) {
				for (int grantResult : grantResults) {
					// A single denied permission is enough to show the dialog and stop. In that
					// case no finish is scheduled, so the splash stays until the dialog's
					// listeners act.
					if (grantResult == PackageManager.PERMISSION_DENIED) {
						showPermissionDialog();
						return;
					}
				}
				// This posts the task directly instead of going through scheduleFinish. Both are
				// already set by this point.
				handler.postDelayed(finishTask, duration);
			} else {
				showPermissionDialog();
			}
		}
	}

	/**
	 * Static with a weak reference, so a posted task does not keep a finished activity in memory.
	 * If the activity is already collected, run does nothing.
	 */
	private static class FinishRunnable implements Runnable {
		WeakReference<YYHSplashActivity> activityRef;

		FinishRunnable(YYHSplashActivity activity) {
			activityRef = new WeakReference<>(activity);
		}

		@Override
		public void run() {
			YYHSplashActivity activity = activityRef.get();
			if (activity != null) {
				activity.finish();
			}
		}
	}
}
