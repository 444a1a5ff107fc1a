/*
 * Static bridge between the billing code and the game's saved state: getMobileType picks the
 * carrier from the SIM, onIAPSuccess adds one to a product's count in the "iap" preferences,
 * onIAPFailed only logs, and umengPay forwards a payment to UMGameAgent. The first two read
 * GameApp.instance, so GameApp.onCreate must have run first.
 */
package com.valberia.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.umeng.analytics.game.UMGameAgent;
import com.valberia.icecrushchina.GameApp;

public class EzAppUtils {
	/**
	 * BillingTest counts failures by the log entries under this tag, so a change here breaks its
	 * counts.
	 */
	private static final String TAG = "EzAppUtils";

	/** 0 -> China Mobile, 1 -> China Unicom, 2 -> China Telecom, -1 -> other or none */
	public static int getMobileType() {
		TelephonyManager tm = (TelephonyManager) GameApp.instance.getSystemService(Context.TELEPHONY_SERVICE);
		// getSimOperator gives the SIM's MCC and MNC as one string, empty without a SIM; anything
		// not listed, the empty string included, falls to -1.
		switch (tm.getSimOperator()) {
			case "46000": case "46002": case "46004": case "46007": case "46008":
				return 0;
			case "46001": case "46006": case "46009":
				return 1;
			case "46003": case "46005": case "46011":
				return 2;
			default:
				return -1;
		}
	}

	/** The game receives the bought product: one more of it in its saved counts. */
	public static boolean onIAPSuccess(int productIndex, int recordId) {
		SharedPreferences prefs = GameApp.instance.getSharedPreferences("iap", Context.MODE_PRIVATE);
		String key = "product_" + productIndex;
		// The count starts from 0, so a first purchase stores 1; commit writes at once and returns
		// whether the write succeeded.
		return prefs.edit().putInt(key, prefs.getInt(key, 0) + 1).commit();
	}

	public static void onIAPFailed() {
		Log.i(TAG, "onIAPFailed: purchase failed");
	}

	public static void umengPay(double money, int coin, int source) {
		UMGameAgent.pay(money, coin, source);
	}
}
