// Stand-in for the Umeng analytics SDK: no server is asked. Each call is logged under the tag
// "MobclickAgent" with the app key and channel in use.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public final class MobclickAgent {
	private MobclickAgent() {
	}

	private static void log(String event) {
		Log.i("MobclickAgent", event + ", appkey " + AnalyticsConfig.appkey
				+ ", channel " + AnalyticsConfig.channel);
	}

	public static void onResume(Context context) {
		log("session started");
	}

	public static void onPause(Context context) {
		log("session ended");
	}

	public static void onKillProcess(Context context) {
		log("process killed, session ended");
	}

	public static void updateOnlineConfig(Context context) {
		log("online config requested, no server answers");
	}
}
