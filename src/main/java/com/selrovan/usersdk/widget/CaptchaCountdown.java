/*
 * Runs a once-per-second countdown on a TextView. start shows the full count at once, and each
 * tick disables the view and shows the remaining seconds. When the count runs out, finish restores
 * the idle text and re-enables the view. Ticks are delayed messages on a main-looper handler, so
 * every view update runs on the main thread. The listener hears each tick and the finish,
 * including a finish caused by cancel.
 */
package com.selrovan.usersdk.widget;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.TextView;

import java.lang.ref.WeakReference;

public class CaptchaCountdown {
	private static class CountdownHandler extends Handler {
		/**
		 * Held weakly so that a queued tick does not keep the countdown and its view reachable; a
		 * tick that arrives after collection is dropped.
		 */
		private WeakReference<CaptchaCountdown> owner;

		private CountdownHandler(CaptchaCountdown owner) {
			super(Looper.getMainLooper());
			this.owner = new WeakReference<CaptchaCountdown>(owner);
		}

		private void cancelTick() {
			removeMessages(MSG_COUNTDOWN);
		}

		private void scheduleTick() {
			sendEmptyMessageDelayed(MSG_COUNTDOWN, 1000L);
		}

		@Override
		public void handleMessage(Message msg) {
			CaptchaCountdown owner = this.owner.get();
			if (owner != null) {
				if (msg.what == MSG_COUNTDOWN) {
					owner.tick();
				}
			}
		}
	}

	private static final int MSG_COUNTDOWN = 1002;

	private String idleText;

	private CountdownListener listener;

	private TextView textView;

	private int totalSeconds;

	private boolean running;

	private boolean finishing;

	private int remaining = 0;

	private String tickFormat;

	private CountdownHandler handler;

	CaptchaCountdown(int seconds, TextView textView, String idleText,
			String tickFormat) {
		totalSeconds = seconds;
		this.textView = textView;
		this.idleText = idleText;
		this.tickFormat = tickFormat;
		this.handler = new CountdownHandler(this);
	}

	/**
	 * With 60 seconds, the ticks at 0 to 59 s show 60 down to 1, and the tick at 60 s finds
	 * remaining at 0 and finishes.
	 */
	private void tick() {
		if (remaining > 0) {
			String text = tickFormat != null ? String.format(tickFormat,
					remaining) : String.valueOf(remaining);
			textView.setText(text);
			textView.setEnabled(false);
			if (listener != null) {
				listener.onTick(remaining);
			}
			remaining--;
			handler.scheduleTick();
		} else {
			finish();
		}
	}

	private void finish() {
		running = false;
		finishing = false;
		textView.setText(idleText);
		textView.setEnabled(true);
		if (listener != null) {
			listener.onFinish();
		}
	}

	public void cancel() {
		if (running) {
			handler.cancelTick();
			finish();
		}
	}

	void setListener(CountdownListener listener) {
		this.listener = listener;
	}

	public void start() {
		if (!running) {
			running = true;
			// Clears any queued tick before the new chain of ticks begins.
			handler.cancelTick();
			remaining = totalSeconds;
			tick();
		}
	}

	public static interface CountdownListener {
		public void onFinish();

		public void onTick(int remaining);
	}
}
