/*
 * Routes an in-game purchase to one of several payment SDKs and reports the outcome back to the
 * game. requestPurchaseItem picks the SDK from EzAppUtils.getMobileType() and, for type 0, from
 * the stamp held in mCmccStamp, then passes that SDK the SKU at the product's index. Each SDK
 * callback maps the returned SKU back to an index through getIndexByProductSku. Success flows
 * through billingSuccess and EzAppUtils.umengPay, while failure and cancel flow through
 * billingFailed. The SKU, description and price arrays are parallel and share one product index.
 */
package com.valberia.ext.utils;

import android.app.Activity;
import android.widget.Toast;

import cn.cmgame.billing.api.GameInterface;
import cn.egame.terminal.paysdk.EgamePay;
import cn.egame.terminal.paysdk.EgamePayListener;

import com.valberia.helper.EzAppUtils;
import com.valberia.icecrushchina.GameApp;
import com.valberia.render.GameActivity;
import com.unicom.dcLoader.Utils;

import java.util.HashMap;
import java.util.Map;

public class GameSecretLib {
	/**
	 * Starts as null and is dereferenced directly by IAPListener, so it must be assigned before
	 * the first billing callback arrives.
	 */
	public static GameSecretLib instance = null;

	public void showAdTop() {
	}

	public void showAdBottom() {
	}

	public void hideAd() {
	}

	public boolean isAdShown() {
		return false;
	}

	public boolean showFullAd() {
		return false;
	}

	public boolean isFullAdReady() {
		return false;
	}

	/*------------------------------------------------------------------*/

	/** 1 -> CM, 2 -> MM */
	private int mCmccStamp = 1;

	/**
	 * Being static, this lets GameInterface.initializeApp run at most once per process, on the
	 * first type-0 request whose stamp is not 2.
	 */
	private static boolean isCMInit = false;
	/**
	 * Position i in every SKU table, in mProductsDesc and in mProductsPrice names the same
	 * product, so a product must be added at the same index in all of them. Blank entries hold
	 * positions that have no SKU in that table.
	 */
	private String[] mProductSkus_mm = { "30000895155704", "30000895155705", "30000895155706",
			"30000895155714", "30000895155715", "30000895155716", "",
			"", "", "", "30000895155719",
			"30000895155717", "30000895155707", "30000895155708", "30000895155709",
			"30000895155710", "30000895155711", "30000895155712",
			"30000895155713", "", "30000895155718", "30000895155701",
			"30000895155702", "30000895155703", "30000895155721", "30000895155720",
			"30000895155722", "30000895155723", };

	private String[] mProductSkus_cm = { "004", "005", "006",
			"015", "016", "017", "",
			"", "", "", "019",
			"020", "007", "008", "009",
			"010", "011", "012",
			"028", "", "018", "001",
			"002", "003", "026", "025",
			"027", "029" };

	//电信计费点
	private String[] mProductSkus_egame = {
		"5102194",			// 1-60雪球
		"5102195",			// 1-160雪球
		"5102196",			// 1-340雪球
		"5102205",			// 1-雪人3
		"5102206",			// 1-雪人4
		"5102207",			// 1-雪人5
		"",
		"",
		"",
		"",
		"5111460",			// 1-+30精力瓶
		"5102210",			// 1-+5精力瓶
		"5102197",			// 1-锤子
		"5102198",			// 1-炸弹
		"5102199",			// 1-十字脉冲
		"5102200",			// 1-强制交换
		"5102201",			// 1-步数+5
		"5102202",			// 1-复活步数+5
		"5160485",			// 1-复活步数+5
		"",
		"5111459",			// 1-超值礼包
		"5102191",			// 1-畅玩包
		"5102192",			// 1-闯关包
		"5102193",			// 1-冲星包
		"",			// 1-金币包
		"5111461",			// 1-宠物大礼包
		"5160484",			// 1-精力大礼包
		"TOOL30",			// 1-每日特惠包
	}; 


	// 联通计费点
	private String[] mProductSkus_unicom = { "004", "005", "006",
			"015", "016", "017", "",
			"", "", "", "026",
					"020", "007", "008", "009",
			"010", "011", "012",
					"030", "", "025", "001",
					"002", "003", "028", "027",
			"029", "031" };

	// simtype: 0 -> CMCC, 1 -> Unicom, 2 -> Telecom (egame)
	private int getIndexByProductSku(String productSku, int simtype) {
		// A linear search of the table for the given SIM type, returning the first matching
		// position. It returns -1 when nothing matches, when productSku is null
		// (String.equals(null) is false), or when simtype is not 0, 1 or 2. For type 0 the table
		// follows mCmccStamp as last set by requestPurchaseItem, so a callback that arrives before
		// any request searches the stamp-1 table. For example, a code found at position 10 of the
		// unicom table yields 10, and mProductsPrice[10] is then the price reported.
		if (simtype == 0) {
			if (mCmccStamp == 1) {
				for (int i = 0; i < mProductSkus_cm.length; i++) {
					if (mProductSkus_cm[i].equals(productSku)) {
						return i;
					}
				}
			} else if (mCmccStamp == 2) {
				for (int i = 0; i < mProductSkus_mm.length; i++) {
					if (mProductSkus_mm[i].equals(productSku)) {
						return i;
					}
				}
			}
		}
		else if (simtype == 1) {
			for (int i = 0; i < mProductSkus_unicom.length; i++) {
				if (mProductSkus_unicom[i].equals(productSku)) {
					return i;
				}
			}
		}
		else if (simtype == 2) {
			for (int i = 0; i < mProductSkus_egame.length; i++) {
				if (mProductSkus_egame[i].equals(productSku)) {
					return i;
				}
			}
		}

		return -1;
	}

	public GameSecretLib(Activity activity) {
	}

	public final void initBillingService(Activity activity) {
	}

	public final void shutdown(Activity activity) {

	}

	/**
	 * Looks up the SKU in the table for the current SIM type and, on a match, queues
	 * EzAppUtils.onIAPSuccess(index, 0) on the render thread. The orderId is not used. The index
	 * is returned whatever onIAPSuccess reports, so callers send analytics only for recognized
	 * SKUs.
	 */
	public int billingSuccess(String productSku, String orderId) {
		int simtype = EzAppUtils.getMobileType();

		int productIndex = getIndexByProductSku(productSku, simtype);
		if (productIndex != -1) {
			// The game-state update is posted to the render thread and not run on the caller's
			// thread. The Runnable can capture productIndex because that local is never
			// reassigned.
			GameActivity.instance.runOnRenderThread(new Runnable() {
					@Override
					public void run() {
						if (EzAppUtils.onIAPSuccess(productIndex, 0)) {
							GameActivity.instance.runOnUiThread(new Runnable() {
									@Override
									public void run() {
									}
								});
						}
					}
				});
		}
		return productIndex;
	}

	/**
	 * The index must come from a successful billingSuccess call, because -1 would throw
	 * ArrayIndexOutOfBoundsException. The price is read from the parallel mProductsPrice array.
	 */
	public void sendUmengPayMsg(int productIndex) {
		EzAppUtils.umengPay(mProductsPrice[productIndex], 100, 1);
	}

	/**
	 * Runs EzAppUtils.onIAPFailed on the render thread after an SDK failure, a cancel, a
	 * non-success code or an unsupported SIM type.
	 */
	public void billingFailed() {
		GameActivity.instance.runOnRenderThread(new Runnable() {
				@Override
				public void run() {
					EzAppUtils.onIAPFailed();
				}
			});
	}

	/**
	 * recordId is not used. The stamp is re-read from GameApp on every request, and that value
	 * also decides which type-0 table later callbacks search. For example, simtype 0 with stamp 2
	 * goes to doMMPay, simtype 0 with any other stamp goes to doCMPay, and simtype 3 calls
	 * billingFailed at once.
	 */
	public void requestPurchaseItem(int productIndex, int recordId) {
		int simtype = EzAppUtils.getMobileType();
		mCmccStamp = GameApp.instance.getCMCCStamp();

		if (simtype == 0) {
			if (mCmccStamp == 2) {
				doMMPay(productIndex);
			} else {
				if (!isCMInit) {
					GameInterface.initializeApp(GameApp.instance);
					isCMInit = true;
				}
				if (isCMInit) {
					doCMPay(productIndex);
				}
			}
		} else if (simtype == 1) {
			doUnicomPay(productIndex);
		} else if (simtype == 2) {
			doEgamePay(productIndex);
		}else {
			billingFailed();
		}
	}

	private void doMMPay(int productIndex) {
		// An out-of-range index is dropped without any SDK call or billingFailed, so the game
		// receives no result for that request.
		if (productIndex >= 0 && productIndex < mProductSkus_mm.length) {
			GameApp.instance.order(mProductSkus_mm[productIndex]);
		}
	}

	private void doCMPay(int productIndex) {
		if (productIndex >= 0 && productIndex < mProductSkus_cm.length) {
			GameInterface.doBilling(GameApp.instance, true, true, mProductSkus_cm[productIndex], null,
									new GameInterface.IPayCallback() {
										@Override
										public void onResult(int resultCode, String billingIndex, Object obj) {
											String result = "购买道具：[" + billingIndex + "] ";
											// resultCode 1 is success and 2 is failure, and any
											// other value is handled as a cancel. Every path
											// except success calls billingFailed, and all three
											// paths show the outcome in a Toast.
											switch (resultCode) {
											case 1:			// success
												result += "成功！";
												// The SKU that the callback returns is matched
												// against whichever table the current SIM type
												// selects.
												int productIndex = billingSuccess(billingIndex, "");
												if (productIndex != -1) {
													EzAppUtils.umengPay(mProductsPrice[productIndex], 100, 1);
												}
												break;
											case 2:			// failure
												result += "失败！";
												billingFailed();
												break;
											default:
												result += "取消！";
												billingFailed();
												break;
											}
											Toast.makeText(GameApp.instance, result, Toast.LENGTH_SHORT).show();
										}
									});
		}
	}

	private void doUnicomPay(int productIndex) {
		if (productIndex >= 0 && productIndex < mProductSkus_unicom.length) {
			unicomPay(mProductSkus_unicom[productIndex]);
		}
	}

	private void unicomPay(String code) {
		Utils.getInstances().pay(GameApp.instance, code, new Utils.UnipayPayResultListener() {
				public void PayResult(String paycode, int flag, int flag2, String error) {
					String result = "支付成功: ";
					// Any flag other than 1, 2 or 3 shows no Toast and reaches neither
					// billingSuccess nor billingFailed; only the default text and the error are
					// printed.
					switch(flag) {
						case 1:                      // 支付成功
							Toast.makeText(GameApp.instance, "支付成功", Toast.LENGTH_SHORT).show();
							String productSku = paycode;
							// Only the last three characters of paycode are matched against the
							// short codes in the unicom table. For example, a 10-character paycode
							// keeps its characters at positions 7 to 9, while a paycode of three
							// or fewer characters is used whole. The error string is passed as
							// orderId, which billingSuccess ignores.
							int len = productSku.length();
							if (len > 3)
								productSku = paycode.substring(len - 3, len);
							int productIndex = billingSuccess(productSku, error);
							if (productIndex != -1) {
								EzAppUtils.umengPay(mProductsPrice[productIndex], 100, 1);
							}
							break;
						case 2:                      // 支付失败
							result = "支付失败: " + "flag2 = " + flag2 + " ";
							Toast.makeText(GameApp.instance, "支付失败", Toast.LENGTH_SHORT).show();
							billingFailed();
							break;
						case 3:                      // 支付取消
							result = "支付取消: ";
							Toast.makeText(GameApp.instance, "支付取消", Toast.LENGTH_SHORT).show();
							billingFailed();
							break;
					}
					System.out.println(result + error);
		    	}
			});
	}

	private void doEgamePay(int productIndex) {
		if (productIndex >= 0 && productIndex < mProductSkus_egame.length) {
			// The description is taken from mProductsDesc at the same index as the SKU, so that
			// array must keep the same order as the SKU tables.
			egamePay(mProductSkus_egame[productIndex], mProductsDesc[productIndex]);
		}
	}

	private void egamePay(String toolsAlias, String toolsDesc) {
		HashMap<String, String> payParams = new HashMap<String, String>();
		payParams.put("toolsAlias", toolsAlias);
		payParams.put("toolsDesc", toolsDesc);
		EgamePay.pay(GameApp.instance, payParams, new EgamePayListener() {
				@Override
				public void paySuccess(Map<String, String> params) {
					Toast.makeText(GameApp.instance, "支付成功", Toast.LENGTH_SHORT).show();
					// paySuccess reads toolsAlias back from the returned map to find the index,
					// and it matches against the egame table only while getMobileType still
					// reports 2.
					int productIndex = billingSuccess(params.get("toolsAlias"), "");
					if (productIndex != -1) {
						EzAppUtils.umengPay(mProductsPrice[productIndex], 100, 1);
					}
				}
				@Override
				public void payFailed(Map<String, String> params, int errorInt) {
					Toast.makeText(GameApp.instance, "支付失败", Toast.LENGTH_SHORT).show();
					billingFailed();
					System.out.println(params.get("toolsAlias") + "-" + params.get("toolsDesc") + ":errorInt=" + errorInt);
				}
				@Override
				public void payCancel(Map<String, String> params) {
					Toast.makeText(GameApp.instance, "支付取消", Toast.LENGTH_SHORT).show();
					billingFailed();	
				}
			});
	}

	/**
	 * Descriptions are sent to EgamePay as toolsDesc and are indexed in parallel with the SKU
	 * tables.
	 */
	private String[] mProductsDesc = {
		"60雪球",							// 1-60雪球
		"160雪球",							// 1-160雪球
		"340雪球",							// 1-340雪球
		"雪人3",							// 1-雪人3
		"雪人4",							// 1-雪人4
		"雪人5",							// 1-雪人5
		"",
		"",
		"",
		"",
		"+30精力瓶",						// 1-+30精力瓶
		"+5精力瓶",							// 1-+5精力瓶
		"锤子",								// 1-锤子
		"炸弹",								// 1-炸弹
		"十字脉冲",							// 1-十字脉冲
		"强制交换",							// 1-强制交换
		"步数+5游戏内",						// 1-步数+5
		"复活步数+5第1次",					// 1-复活步数+5
		"复活步数+5第2次及以后",			// 1-复活步数+5
		"",
		"超值礼包",							// 1-超值礼包
		"畅玩包",							// 1-畅玩包
		"闯关包",							// 1-闯关包
		"冲星包",							// 1-冲星包
		"金币包",							// 1-金币包
		"宠物大礼包",		   	    		// 1-宠物大礼包
		"精力大礼包",						// 1-精力大礼包
		"每日特惠包",              		    // 1-每日特惠包
	};
	/**
	 * EzAppUtils.umengPay receives the price at the purchased index. The 0.0 entries sit at
	 * positions that have no SKU in any table.
	 */
	private double[] mProductsPrice = {
		6.0,									// 1-60雪球
		15.0,									// 1-160雪球
		30.0,									// 1-340雪球
		12.0,									// 1-雪人3
		18.0,									// 1-雪人4
		24.0,									// 1-雪人5
		0.0,
		0.0,
		0.0,
		0.0,
		12.0,									// 1-+30精力瓶
		3.0,									// 1-+5精力瓶
		3.0,									// 1-锤子
		6.0,									// 1-炸弹
		8.0,									// 1-十字脉冲
		5.0,									// 1-强制交换
		5.0,									// 1-步数+5
		6.0,									// 1-复活步数+5
		4.0,									// 1-复活步数+5
		0.0,
		26.0,									// 1-超值礼包
		10.0,									// 1-畅玩包
		15.0,									// 1-闯关包
		26.0,									// 1-冲星包
		0.1,									// 1-金币包
		30.0,		   	    				// 1-宠物大礼包
		30.0,									// 1-精力大礼包
		2.0,									// 1-每日特惠包
	};
	
}
