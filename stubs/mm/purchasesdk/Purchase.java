// Stand-in for China Mobile's MM purchase SDK (not served by any registry): there is no MM billing here,
// so every order is answered unpaid, on the main thread as from the SDK's pay screen.
package mm.purchasesdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public class Purchase {
	private static final int INIT_OK = 100;
	private static final int NO_BILLING = 401;
	private static final Purchase instance = new Purchase();

	public static Purchase getInstance() {
		return instance;
	}

	public static String getReason(int code) {
		switch (code) {
			case INIT_OK:
				return "初始化完成";
			case NO_BILLING:
				return "无计费服务，未支付";
			default:
				return "状态码 " + code;
		}
	}

	public void init(Context context, OnPurchaseListener listener) {
		new Handler(Looper.getMainLooper()).post(() -> listener.onInitFinish(INIT_OK));
	}

	public void order(Context context, String paycode, OnPurchaseListener listener) {
		HashMap<String, String> result = new HashMap<>();
		result.put("Paycode", paycode);
		new Handler(Looper.getMainLooper()).post(() -> listener.onBillingFinish(NO_BILLING, result));
	}
}
