/*
 * Receives the purchase SDK's callbacks, turns each status code into a readable result string and
 * prints it. Init results are posted to IAPHandler as an INIT_FINISH message. Billing results go
 * to the shared GameSecretLib.instance, which maps the returned pay code to a product index and
 * tells the game whether the purchase succeeded. Query and unsubscribe results are only printed.
 */
package com.valberia.billing;

import android.content.Context;
import android.os.Message;
import android.util.Log;

import com.valberia.ext.utils.GameSecretLib;
import com.valberia.icecrushchina.mi.R;
import com.valberia.render.GameActivity;

import java.util.HashMap;

import mm.purchasesdk.OnPurchaseListener;
import mm.purchasesdk.Purchase;

public class IAPListener implements OnPurchaseListener {
	private final String TAG = "IAPListener";
	private GameActivity context;
	private IAPHandler iapHandler;
	public IAPListener(Context context, IAPHandler iapHandler) {
		// The context must be a GameActivity or this cast throws ClassCastException; it is kept
		// for its localized strings.
		this.context = (GameActivity)context;
		this.iapHandler = iapHandler;
	}

	@Override
	public void onAfterApply() {
	}
	@Override
	public void onAfterDownload() {
	}
	@Override
	public void onBeforeApply() {
	}
	@Override
	public void onBeforeDownload() {
	}
	@Override
	public void onInitFinish(int code) {
		System.out.println("Init finish, status code = " + code);
		// obtainMessage sets iapHandler as the target, so sendToTarget delivers the text to
		// IAPHandler.handleMessage on that handler's thread.
		Message message =  iapHandler.obtainMessage(IAPHandler.INIT_FINISH);
		String result = context.getString(R.string.cn_int_result) + Purchase.getReason(code);
		message.obj = result;
		message.sendToTarget();
	}

	@Override
	public void onBillingFinish(int code, HashMap paramHashMap) {
		System.out.println("billing finish, status code = " + code);
		String result = context.getString(R.string.cn_success);
		// Codes 102, 104 and 1001 count as success and any other code as failure. With a success
		// code and a null map, only the success text is printed: neither billingSuccess nor
		// billingFailed runs.
		if (code == 102 || code == 104 || code == 1001) {
			// 状态码code为102、104、1001均为成功
			if( paramHashMap != null ){
				// Key:Paycode，支付计费点
				String paycode = (String) paramHashMap.get("Paycode");
				String tradeID = (String)paramHashMap.get("TradeID");

				// billingSuccess returns -1 when the pay code matches no SKU in the table for the
				// current SIM type, and the analytics call is then skipped.
				int productIndex = GameSecretLib.instance.billingSuccess(paycode, tradeID);
				if (productIndex != -1) {
					GameSecretLib.instance.sendUmengPayMsg(productIndex);
				}

				if (paycode != null && paycode.trim().length() != 0) {
					result = result + ",Paycode:"+ paycode;
				}

				if (tradeID!= null && tradeID.trim().length() != 0) {
					result = result + ",tradeid:"+ tradeID;
				}
			}
		} else {
			result = context.getString(R.string.cn_order_result) + Purchase.getReason(code);
			GameSecretLib.instance.billingFailed();
		}
		System.out.println(result);
	}

	@Override
	public void onQueryFinish(int code, HashMap paramHashMap) {

		Log.d(TAG, "license finish, status code = " + code);

		String result = "Query Success: This item has been purchased";
		// 查询有记录，版权状态
		if( code == 101){
			// Each field is appended only when it is present and not blank, so a missing key
			// leaves the base text unchanged.
			String leftday = (String) paramHashMap.get("LeftDay");
			if (leftday != null && leftday.trim().length() != 0) {
				result = result + ",LeftDay" + leftday;
			}

			String orderID = (String) paramHashMap.get("OrderId");
			if (orderID != null && orderID.trim().length() != 0) {
				result = result + ",OrderID:"+ orderID;
			}

			String paycode = (String) paramHashMap.get("Paycode");
			if (paycode != null && paycode.trim().length() != 0) {
				result = result + ",Paycode:"+ paycode;
			}
		}
		else{
			result = "Query Result:" + Purchase.getReason(code);
		}
		System.out.println(result);
	}

	@Override
	public void onUnsubscribeFinish(int code) {
		String result = "Unsubscribe Result:" + Purchase.getReason(code);
		System.out.println(result);
	}

}
