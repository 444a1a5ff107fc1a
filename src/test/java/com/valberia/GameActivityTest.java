/*
 * Checks GameActivity's start alone: the shadow swaps IAPHandler's handleMessage for one that
 * keeps the INIT_FINISH text, so the test sees what MM initialization reports, then confirms
 * runOnRenderThread uses the thread named render.
 */
package com.valberia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.Message;

import com.valberia.billing.IAPHandler;
import com.valberia.ext.utils.GameSecretLib;
import com.valberia.render.GameActivity;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = GameActivityTest.SeenIAPHandler.class)
public class GameActivityTest {
	@Implements(IAPHandler.class)
	public static class SeenIAPHandler {
		/**
		 * Static because Robolectric creates the shadow; only this test sets it.
		 */
		static String initText;

		@Implementation
		public void handleMessage(Message msg) {
			if (msg.what == IAPHandler.INIT_FINISH) {
				initText = (String) msg.obj;
			}
		}
	}

	@Test
	public void startJoinsTheGameAndMMInitReachesIAPHandler() throws InterruptedException {
		GameActivity activity = Robolectric.setupActivity(GameActivity.class);
		// Delivers the code 100 the Purchase stub posts, whose getReason text the listener is
		// expected to pass on after a prefix.
		shadowOf(Looper.getMainLooper()).idle();
		assertSame(activity, GameActivity.instance);
		assertNotNull(GameSecretLib.instance);
		assertEquals("初始化结果：初始化完成", SeenIAPHandler.initText);

		// An array so the lambda on the render thread can hand back its thread name; the latch
		// makes that write visible once await returns.
		String[] ranOn = new String[1];
		CountDownLatch ran = new CountDownLatch(1);
		activity.runOnRenderThread(() -> {
			ranOn[0] = Thread.currentThread().getName();
			ran.countDown();
		});
		assertTrue(ran.await(5, TimeUnit.SECONDS));
		assertEquals("render", ranOn[0]);
	}
}
