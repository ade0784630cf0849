package com.brivanix.lisasa.applock.newapplock.activity.unlock;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.brivanix.lisasa.applock.newapplock.AppLockApplication;
import com.brivanix.lisasa.applock.newapplock.activity.MainActivity;
import com.brivanix.lisasa.applock.newapplock.activity.base.UnlockActivity;
import com.best.applock.R;

import app.adapter.AdManager;
import app.adapter.Analytics;
import app.adapter.AppLockHelper;
import app.adapter.EventTracker;

/**
 * Splash screen. It leaves through message 100, sent by the timeout runnable or by the poll thread
 * once slot 0 and group 3 report loaded. It opens MainActivity if a password or pattern exists,
 * else StartUpActivity.
 */
public class WelcomeActivity extends UnlockActivity {
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The timeout and the poll thread may both send 100; once leaving, a second one is
			// dropped, so the next screen starts once.
			if (msg.what == 100 && !isFinishing()) {
				if(splashThread != null){
					// Stops the poll thread before leaving so it does not poll on.
					splashThread.setRunning(false);
				}
				Intent intent;
				if(isAccountSet()){
					intent = new Intent(mActivity, MainActivity.class);
				}else{
					intent = new Intent(mActivity, StartUpActivity.class);
				}
				startActivity(intent);
				finish();
			}
		}
	};

	private Runnable mRunnable;
	private SplashWaitThread splashThread;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);

		((AppLockApplication)getApplication()).lockPending = true;

		mRunnable = new Runnable() {
			@Override
			public void run() {
				mHandler.sendEmptyMessage(100);
			}
		};

		// Timeout comes from the ad config. Any exception while reading it, or a value of 0, falls
		// back to 4000 ms.
		long timeOut = 0;
		try {
			timeOut = AdManager.getInstance(this).getGameConfigs().splash.timeout;
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (timeOut == 0) {
			timeOut = 4000;
		}
		mHandler.postDelayed(mRunnable, timeOut);

		AdManager.getInstance(getApplicationContext()).loadAd(0);
		AdManager.getInstance(getApplicationContext()).loadAd(3);

		// Polling starts at once, so the screen can leave as soon as the ads are loaded, before the
		// timeout fallback.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				startSplashThread();
			}
		});
		EventTracker.getInstance(this).logEvent("欢迎页", "打开");

		Analytics.getInstance(this).logEvent("欢迎页", "打开");
	}

	@Override
	protected void onStart() {
		super.onStart();
		System.out.println("time2------------->"+System.currentTimeMillis());
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Finishing on stop keeps the splash screen out of the back stack.
		finish();
	}

	private void startSplashThread(){
		if(splashThread != null){
			splashThread.setRunning(false);
		}
		splashThread = new SplashWaitThread();
		splashThread.start();
	}

	private void cancelDelayedStart(){
		if(mRunnable != null){
			mHandler.removeCallbacks(mRunnable);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(splashThread != null){
			splashThread.setRunning(false);
		}
		cancelDelayedStart();
		mHandler.removeMessages(100);
	}

	class SplashWaitThread extends Thread{
		private volatile boolean running = true;

		public void setRunning(boolean running) {
			this.running = running;
		}

		@Override
		public void run() {
			super.run();

			// Poll once a second until both loads are done, then leave the welcome screen
			while (running) {
				if (AdManager.getInstance(getApplicationContext()).isAdReady(0)
						&& AdManager.getInstance(getApplicationContext()).isAdReady(3)) {
					// Removes the pending timeout runnable; one that already ran is dropped by the
					// handler.
					cancelDelayedStart();
					mHandler.sendEmptyMessage(100);
					break;
				} else {
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * True when either a password or a pattern has been stored.
	 */
	public boolean isAccountSet() {
		return !TextUtils.isEmpty(AppLockHelper.getPinPassword(this))
				|| !TextUtils.isEmpty(AppLockHelper.getPatternPassword(this));
	}
}
