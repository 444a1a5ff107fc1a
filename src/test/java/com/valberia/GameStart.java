/*
 * Runs the same steps as BillingTest.buy without any shadows, so every order gets the stubs'
 * unpaid answer; logs go to the console and the last toast, or null, is printed.
 */
package com.valberia;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.valberia.render.GameActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * The README's start: GameActivity under Robolectric, then the game core's part alone: one purchase request
 * of product -Dproduct (0 unless given) with the SIM operator -Dsim (China Mobile's 46000 unless given),
 * printing what comes back. Surefire runs it only when named.
 */
@RunWith(RobolectricTestRunner.class)
public class GameStart {
	@Test
	public void start() throws InterruptedException {
		// Set before the activity starts so startup, failure and payment logs are printed too.
		ShadowLog.stream = System.out;
		Robolectric.setupActivity(GameActivity.class);
		shadowOf(Looper.getMainLooper()).idle();
		// Integer.getInteger falls back to 0 when the property is missing or not a number.
		BillingTest.buy(System.getProperty("sim", "46000"), Integer.getInteger("product", 0));
		System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
	}
}
