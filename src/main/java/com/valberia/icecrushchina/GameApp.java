/*
 * Holds the process-wide Application, reads the CMCC stamp resource and wraps MM billing.
 * initPurchase keeps the listener and starts MM; order reuses that listener with
 * GameActivity.instance as context, so both must be set before ordering.
 */
package com.valberia.icecrushchina;

import android.app.Application;

import com.valberia.billing.IAPListener;
import com.valberia.icecrushchina.mi.R;
import com.valberia.render.GameActivity;

import mm.purchasesdk.Purchase;

public class GameApp extends Application {
	public static GameApp instance = null;
	private IAPListener mIAPListener;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}

	/** 1 -> CM, 2 -> MM */
	public int getCMCCStamp() {
		return getResources().getInteger(R.integer.cmcc_stamp);
	}

	public void initPurchase(IAPListener listener) {
		mIAPListener = listener;
		Purchase.getInstance().init(this, listener);
	}

	public void order(String paycode) {
		Purchase.getInstance().order(GameActivity.instance, paycode, mIAPListener);
	}
}
