// Stand-in for the Umeng analytics SDK: keeps the app key and channel that MobclickAgent reports.
package com.umeng.analytics;

public final class AnalyticsConfig {
	static String appkey;
	static String channel;

	private AnalyticsConfig() {
	}

	public static void setAppkey(String key) {
		appkey = key;
	}

	public static void setChannel(String channelId) {
		channel = channelId;
	}
}
