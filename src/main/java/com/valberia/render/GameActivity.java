/*
 * Starts the game screen: onCreate publishes the activity statically, starts a looper thread named
 * render, creates GameSecretLib and starts billing, and runOnRenderThread queues work on that
 * thread in the order it is posted.
 */
package com.valberia.render;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;

import com.valberia.billing.IAPHandler;
import com.valberia.billing.IAPListener;
import com.valberia.ext.utils.GameSecretLib;
import com.valberia.icecrushchina.GameApp;

public class GameActivity extends Activity {
	public static GameActivity instance = null;
	private Handler mRenderHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before initPurchase, because GameApp.order takes GameActivity.instance as the
		// context for MM orders.
		instance = this;
		// The game's renderer is not part of this project: a looper thread stands in for its render thread.
		HandlerThread renderThread = new HandlerThread("render");
		renderThread.start();
		mRenderHandler = new Handler(renderThread.getLooper());
		GameSecretLib.instance = new GameSecretLib(this);
		GameApp.instance.initPurchase(new IAPListener(this, new IAPHandler(this)));
	}

	public void runOnRenderThread(Runnable runnable) {
		mRenderHandler.post(runnable);
	}
}
