// Stand-in for China Mobile's CM game billing SDK (not served by any registry): there is no CM billing here,
// so every order is answered unpaid, on the main thread as from the SDK's pay screen.
package cn.cmgame.billing.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class GameInterface {
	public interface IPayCallback {
		void onResult(int resultCode, String billingIndex, Object obj);
	}

	private static boolean initialized = false;

	public static void initializeApp(Context context) {
		initialized = true;
	}

	/** Answers 2 (failed) before initializeApp, else 3 (cancelled, as when the player closes the pay screen). */
	public static void doBilling(Context context, boolean useSms, boolean isRepeated, String billingIndex,
			String cpParam, IPayCallback callback) {
		int resultCode = initialized ? 3 : 2;
		new Handler(Looper.getMainLooper()).post(() -> callback.onResult(resultCode, billingIndex, null));
	}
}
