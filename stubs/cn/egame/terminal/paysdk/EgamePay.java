// Stand-in for China Telecom's Egame pay SDK (not served by any registry): there is no Egame billing here,
// so every order is answered unpaid (payFailed), on the main thread as from the SDK's pay screen.
package cn.egame.terminal.paysdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Map;

public class EgamePay {
	private static final int NO_BILLING = -1;

	public static void pay(Context context, Map<String, String> payParams, EgamePayListener listener) {
		new Handler(Looper.getMainLooper()).post(() -> listener.payFailed(payParams, NO_BILLING));
	}
}
