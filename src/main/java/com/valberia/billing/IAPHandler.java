/*
 * Receives billing-result messages and routes them by their what code; only INIT_FINISH, whose obj
 * is a String, is dispatched, and every other code is ignored.
 */
package com.valberia.billing;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

public class IAPHandler extends Handler {
	public static final int INIT_FINISH = 10000;
	public static final int BILL_FINISH = 10001;
	public static final int QUERY_FINISH = 10002;
	public static final int UNSUB_FINISH = 10003;

	public IAPHandler(Activity context) {
		// The no-argument Handler constructor binds to the constructing thread's Looper; the
		// activity argument is not kept.
		super();
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
			case INIT_FINISH:
				initShow((String) msg.obj);
				break;
			default:
				break;
		}
	}

	private void initShow(String str) {
	}

}
