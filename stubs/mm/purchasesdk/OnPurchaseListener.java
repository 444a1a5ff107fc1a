// Stand-in for China Mobile's MM purchase SDK (not served by any registry): the listener that Purchase answers.
package mm.purchasesdk;

import java.util.HashMap;

public interface OnPurchaseListener {
	void onBeforeApply();

	void onAfterApply();

	void onBeforeDownload();

	void onAfterDownload();

	void onInitFinish(int code);

	void onBillingFinish(int code, HashMap paramHashMap);

	void onQueryFinish(int code, HashMap paramHashMap);

	void onUnsubscribeFinish(int code);
}
