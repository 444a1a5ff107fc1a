/*
 * Drives each carrier's purchase route end to end under Robolectric: start() creates GameActivity,
 * which starts billing, and buy() sets the SIM, requests a product and drains both threads.
 * Assertions read saved counts, the EzAppUtils failure log, the UMGameAgent payment log, toasts
 * and printed text. Each Answering shadow answers at once with the static answer, set before each
 * buy; tests without shadows get the stubs' posted unpaid answers.
 */
package com.valberia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.telephony.TelephonyManager;

import cn.cmgame.billing.api.GameInterface;
import cn.egame.terminal.paysdk.EgamePay;
import cn.egame.terminal.paysdk.EgamePayListener;

import com.unicom.dcLoader.Utils;
import com.valberia.billing.IAPHandler;
import com.valberia.billing.IAPListener;
import com.valberia.ext.utils.GameSecretLib;
import com.valberia.icecrushchina.GameApp;
import com.valberia.render.GameActivity;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import mm.purchasesdk.OnPurchaseListener;
import mm.purchasesdk.Purchase;

import org.junit.Before;
import org.junit.Test;
import org.junit.function.ThrowingRunnable;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Each purchase route from the start; a paid answer comes only from the SDK shadows below. */
@RunWith(RobolectricTestRunner.class)
public class BillingTest {
	/**
	 * Result code every Answering shadow hands back; static because Robolectric builds the shadows
	 * itself, and never reset, so each test using a shadow sets it before buying.
	 */
	static int answer;
	static Map<String, String> egameParams;

	/**
	 * Fixes the stamp at 1 (CM by GameApp's own note), so the tests expect China Mobile SIMs to go
	 * through GameInterface instead of MM.
	 */
	@Implements(GameApp.class)
	public static class CMStamp extends ShadowApplication {
		@Implementation
		protected int getCMCCStamp() {
			return 1;
		}
	}

	/**
	 * Unlike the stub, answers inside order on the calling thread with the test's code and a
	 * TradeID, so each paid code can be tried.
	 */
	@Implements(Purchase.class)
	public static class AnsweringMM {
		@Implementation
		protected void order(Context context, String paycode, OnPurchaseListener listener) {
			HashMap<String, String> result = new HashMap<>();
			result.put("Paycode", paycode);
			result.put("TradeID", "T1");
			listener.onBillingFinish(answer, result);
		}
	}

	/**
	 * Answers at once with the test's code; the tests expect 1 to buy, 2 to fail and any other
	 * code, such as 5, to cancel.
	 */
	@Implements(GameInterface.class)
	public static class AnsweringCM {
		@Implementation
		protected static void doBilling(Context context, boolean useSms, boolean isRepeated, String billingIndex,
				String cpParam, GameInterface.IPayCallback callback) {
			callback.onResult(answer, billingIndex, null);
		}
	}

	/**
	 * Prefixes the paycode with 90800, so the product is recognised only if the listener reads the
	 * paycode's last three characters, which the test below relies on.
	 */
	@Implements(Utils.class)
	public static class AnsweringUnicom {
		@Implementation
		protected void pay(Context context, String paycode, Utils.UnipayPayResultListener listener) {
			listener.PayResult("90800" + paycode, answer, 0, "order1");
		}
	}

	/**
	 * Answer 1 calls paySuccess, 2 payFailed with error 2, anything else payCancel, after keeping
	 * the map for the test to inspect.
	 */
	@Implements(EgamePay.class)
	public static class AnsweringEgame {
		@Implementation
		protected static void pay(Context context, Map<String, String> payParams, EgamePayListener listener) {
			egameParams = payParams;
			if (answer == 1) {
				listener.paySuccess(payParams);
			} else if (answer == 2) {
				listener.payFailed(payParams, 2);
			} else {
				listener.payCancel(payParams);
			}
		}
	}

	private GameActivity activity;

	@Before
	public void start() {
		activity = Robolectric.setupActivity(GameActivity.class);
		// Lets the MM init answer the Purchase stub posts reach the listener before a test starts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The game core's part: request the product with this SIM, then wait for the answers on both threads. */
	static void buy(String simOperator, int productIndex) throws InterruptedException {
		// Sets the operator on the TelephonyManager that EzAppUtils.getMobileType reads, which
		// picks the route.
		shadowOf(GameApp.instance.getSystemService(TelephonyManager.class)).setSimOperator(simOperator);
		GameSecretLib.instance.requestPurchaseItem(productIndex, 0);
		// Delivers answers the stubs post to the main looper; it runs before the latch is posted
		// so anything those answers queue on the render thread is ahead of it.
		shadowOf(Looper.getMainLooper()).idle();
		CountDownLatch rendered = new CountDownLatch(1);
		// The render looper runs posts in order, so the countdown runs only after everything
		// queued earlier; the 5 second wait fails the test instead of hanging it.
		GameActivity.instance.runOnRenderThread(rendered::countDown);
		assertTrue(rendered.await(5, TimeUnit.SECONDS));
	}

	private int bought(int productIndex) {
		// Same file and key as EzAppUtils.onIAPSuccess; 0 when the product was never bought.
		return activity.getSharedPreferences("iap", Context.MODE_PRIVATE).getInt("product_" + productIndex, 0);
	}

	private int failures() {
		// One entry per onIAPFailed call, counted over the whole test: a fail and a cancel give 2.
		return ShadowLog.getLogsForTag("EzAppUtils").size();
	}

	private String lastPayment() {
		List<ShadowLog.LogItem> payments = ShadowLog.getLogsForTag("UMGameAgent");
		return payments.get(payments.size() - 1).msg;
	}

	private static String printed(ThrowingRunnable run) throws Throwable {
		PrintStream out = System.out;
		ByteArrayOutputStream text = new ByteArrayOutputStream();
		// Captures System.out in UTF-8 so the Chinese result text compares exactly; finally
		// restores it even when the run throws.
		System.setOut(new PrintStream(text, true, "UTF-8"));
		try {
			run.run();
		} finally {
			System.setOut(out);
		}
		return text.toString("UTF-8");
	}

	@Test
	public void chinaMobileMMOrderAnsweredUnpaidFails() throws Throwable {
		String out = printed(() -> buy("46000", 0));
		assertTrue(out, out.contains("订购结果：" + Purchase.getReason(401)));
		assertEquals(1, failures());
		assertEquals(0, bought(0));
	}

	@Test
	@Config(shadows = AnsweringMM.class)
	public void chinaMobileMMPaidCodesBuyTheProductAndReportItsPrice() throws Throwable {
		// Each code is expected to count as paid, so three rounds leave product 21 at 3, reported
		// at 10.0.
		for (int code : new int[] { 102, 104, 1001 }) {
			answer = code;
			String out = printed(() -> buy("46002", 21));
			assertTrue(out, out.contains("订购成功,Paycode:30000895155701,tradeid:T1"));
		}
		assertEquals(3, bought(21));
		assertEquals("pay: money=10.0, coin=100.0, source=1", lastPayment());
		assertEquals(0, failures());
	}

	@Test
	@Config(shadows = CMStamp.class)
	public void chinaMobileCMInitializesThenOrderAnsweredUnpaidFails() throws InterruptedException {
		// The GameInterface stub answers 3 (cancel) only after initializeApp and 2 (fail)
		// otherwise, so the cancel toast proves initialization ran.
		buy("46007", 3);
		assertEquals("购买道具：[015] 取消！", ShadowToast.getTextOfLatestToast());
		assertEquals(1, failures());
	}

	@Test
	@Config(shadows = { CMStamp.class, AnsweringCM.class })
	public void chinaMobileCMResultsBuyFailOrCancel() throws InterruptedException {
		answer = 1;
		buy("46000", 18);
		assertEquals("购买道具：[028] 成功！", ShadowToast.getTextOfLatestToast());
		assertEquals(1, bought(18));
		assertEquals("pay: money=4.0, coin=100.0, source=1", lastPayment());
		answer = 2;
		buy("46000", 18);
		assertEquals("购买道具：[028] 失败！", ShadowToast.getTextOfLatestToast());
		answer = 5;
		buy("46000", 18);
		assertEquals("购买道具：[028] 取消！", ShadowToast.getTextOfLatestToast());
		assertEquals(2, failures());
		assertEquals(1, bought(18));
	}

	@Test
	@Config(shadows = AnsweringUnicom.class)
	public void chinaUnicomMapsTheLastThreeCharactersAndAnswersEachFlag() throws InterruptedException {
		answer = 1;
		buy("46006", 18);
		assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
		assertEquals(1, bought(18));
		assertEquals("pay: money=4.0, coin=100.0, source=1", lastPayment());
		answer = 2;
		buy("46006", 18);
		assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
		answer = 3;
		buy("46006", 18);
		assertEquals("支付取消", ShadowToast.getTextOfLatestToast());
		assertEquals(2, failures());
	}

	@Test
	@Config(shadows = AnsweringEgame.class)
	public void chinaTelecomSendsAliasAndDescriptionAndAnswersEach() throws InterruptedException {
		answer = 1;
		buy("46003", 27);
		// 46003 and 46005 are both China Telecom; product 27 is expected to send alias TOOL30 with
		// its description and report 2.0.
		assertEquals("TOOL30", egameParams.get("toolsAlias"));
		assertEquals("每日特惠包", egameParams.get("toolsDesc"));
		assertEquals(1, bought(27));
		assertEquals("pay: money=2.0, coin=100.0, source=1", lastPayment());
		answer = 2;
		buy("46005", 27);
		assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
		answer = 3;
		buy("46005", 27);
		assertEquals("支付取消", ShadowToast.getTextOfLatestToast());
		assertEquals(2, failures());
	}

	@Test
	public void noKnownOperatorFailsAtOnce() throws InterruptedException {
		// An empty operator (no SIM) and a non-Chinese one both map to -1 and are expected to log
		// a failure without any toast.
		buy("", 0);
		buy("310260", 0);
		assertEquals(2, failures());
		assertNull(ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void indexOutsideTheTablesBuysNothing() throws InterruptedException {
		for (String simOperator : new String[] { "46000", "46001", "46003" }) {
			// -1 and 28 lie just outside the expected range 0 to 27; they are expected to log no
			// failure and show no toast.
			buy(simOperator, -1);
			buy(simOperator, 28);
		}
		assertEquals(0, failures());
		assertNull(ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void mmQueryAndUnsubscribeResultsArePrinted() throws Throwable {
		// Built directly, so query and unsubscribe answers, which no order produces, can be fed to
		// the listener.
		IAPListener listener = new IAPListener(activity, new IAPHandler(activity));
		HashMap<String, String> result = new HashMap<>();
		result.put("LeftDay", "30");
		result.put("OrderId", "O1");
		result.put("Paycode", "30000895155701");
		assertEquals("Query Success: This item has been purchased,LeftDay30,OrderID:O1,Paycode:30000895155701\n",
				printed(() -> listener.onQueryFinish(101, result)));
		assertEquals("Query Result:" + Purchase.getReason(401) + "\n", printed(() -> listener.onQueryFinish(401, result)));
		assertEquals("Unsubscribe Result:" + Purchase.getReason(401) + "\n", printed(() -> listener.onUnsubscribeFinish(401)));
	}
}
