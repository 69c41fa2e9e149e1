// Stand-in for the Chartboost SDK: no ad server is asked. A session runs from onCreate until
// onDestroy; an interstitial in a session with an app id and signature shows as a plain
// full-screen dialog naming its location and the app id, else the delegate is told why it failed.
package com.chartboost.sdk;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.util.Log;
import android.widget.TextView;

import com.chartboost.sdk.Libraries.CBLogging;
import com.chartboost.sdk.Model.CBError;

public final class Chartboost {
	private static String appId;
	private static String appSignature;
	private static Activity session;
	private static CBLogging.Level loggingLevel = CBLogging.Level.NONE;
	private static ChartboostDelegate delegate = new ChartboostDelegate() {
	};

	private Chartboost() {
	}

	private static void log(String call) {
		if (loggingLevel == CBLogging.Level.ALL) {
			Log.i("Chartboost", call + ", app id " + appId);
		}
	}

	public static void startWithAppId(Activity activity, String id, String signature) {
		appId = id;
		appSignature = signature;
		log("startWithAppId");
	}

	/**
	 * This only logs here; in the real SDK it chooses whether impressions show in their own
	 * activity.
	 */
	public static void setImpressionsUseActivities(boolean useActivities) {
		log("setImpressionsUseActivities " + useActivities);
	}

	public static void setLoggingLevel(CBLogging.Level level) {
		loggingLevel = level;
		log("setLoggingLevel " + level);
	}

	public static void setDelegate(ChartboostDelegate chartboostDelegate) {
		delegate = chartboostDelegate;
	}

	public static void onCreate(Activity activity) {
		session = activity;
		log("onCreate, session started");
	}

	/**
	 * The lifecycle calls between onCreate and onDestroy only log here, whereas the real SDK acts
	 * on them.
	 */
	public static void onStart(Activity activity) {
		log("onStart");
	}

	public static void onResume(Activity activity) {
		log("onResume");
	}

	public static void onPause(Activity activity) {
		log("onPause");
	}

	public static void onStop(Activity activity) {
		log("onStop");
	}

	public static void onDestroy(Activity activity) {
		session = null;
		log("onDestroy, session ended");
	}

	public static void showInterstitial(String location) {
		log("showInterstitial " + location);
		if (session == null) {
			delegate.didFailToLoadInterstitial(location, CBError.CBImpressionError.SESSION_NOT_STARTED);
		} else if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appSignature)) {
			delegate.didFailToLoadInterstitial(location,
					CBError.CBImpressionError.MISSING_APP_ID_OR_SIGNATURE);
		} else {
			Dialog dialog = new Dialog(session, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
			TextView text = new TextView(session);
			text.setText("Chartboost interstitial '" + location + "', app id " + appId);
			dialog.setContentView(text);
			dialog.show();
		}
	}
}
