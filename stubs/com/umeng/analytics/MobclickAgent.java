package com.umeng.analytics;

import android.content.Context;

/**
 * Stand-in for the analytics service's agent: it takes the calls the app makes and sends
 * nothing off this machine.
 */
public class MobclickAgent {

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void onPageStart(String page) {
	}

	public static void onPageEnd(String page) {
	}
}
