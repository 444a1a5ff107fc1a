// Stand-in for China Unicom's pay SDK (not served by any registry): there is no Unicom billing here,
// so every order is answered unpaid (flag 2, failed), on the main thread as from the SDK's pay screen.
package com.unicom.dcLoader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class Utils {
	public interface UnipayPayResultListener {
		void PayResult(String paycode, int flag, int flag2, String error);
	}

	private static final Utils instance = new Utils();

	public static Utils getInstances() {
		return instance;
	}

	public void pay(Context context, String paycode, UnipayPayResultListener listener) {
		new Handler(Looper.getMainLooper()).post(() -> listener.PayResult(paycode, 2, 0, "no billing service"));
	}
}
