// Stand-in for Umeng's game analytics (not served by any registry): there is no analytics service here,
// so it logs each payment event it is handed.
package com.umeng.analytics.game;

import android.util.Log;

public class UMGameAgent {
	public static void pay(double money, double coin, int source) {
		Log.i("UMGameAgent", "pay: money=" + money + ", coin=" + coin + ", source=" + source);
	}
}
