package com.BraneFen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.BraneFen.GameAd.GameAd;
import com.google.android.gms.ads.AdView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * The qualifiers give a 480 by 800 dp mdpi screen, so one dp is one pixel. The 320 by 50 banner
 * then sits at x offsets 0, 80 or 160 and y offsets 0, 375 or 750.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class GameFacadeTest {
	private Activity activity;

	@Before
	public void setUp() {
		GameFacade.SetAI("banner-id", "interstitial-id");
		GameFacade.SetRAI("r-banner-id", "r-interstitial-id");
		GameFacade.SetR2AI("r2-banner-id", "r2-interstitial-id");
		GameFacade.SetUK("umeng-key");
		GameFacade.SetRUK("umeng-r-key");
		GameFacade.SetCbi("cb-id", "cb-signature");
		GameFacade.SetRcbi("rcb-id", "rcb-signature");
		// Chartboost stays off until a test calls SetUsecb, and a rate of 0 keeps the r2 ids out
		// until replacementIdsAreChosenAtTheRate raises it.
		GameFacade.SetNotUsecb();
		GameFacade.SetR2R(0);
		activity = newActivity();
	}

	@After
	public void tearDown() {
		// Clears mC and the static GameAd so that the next test's OnC sets up again.
		GameFacade.destroyAds();
		idle();
	}

	private static Activity newActivity() {
		// setup() runs create, start and resume, so the content view exists for the banner.
		return Robolectric.buildActivity(Activity.class).setup().get();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private AdView banner() {
		// Expects the facade's container as the first child of content, with the AdView as its
		// first child; any other layout breaks the casts.
		ViewGroup content = activity.findViewById(android.R.id.content);
		return (AdView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
	}

	private static String shownAd() {
		ViewGroup content = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
		return ((TextView) content.getChildAt(0)).getText().toString();
	}

	private static int logged(String tag, String msg) {
		// Counts exact matches, so a single call can be told apart from repeats.
		int count = 0;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			if (item.msg.equals(msg)) {
				count++;
			}
		}
		return count;
	}

	/** Starts again on a new activity and returns the banner, interstitial and Umeng key in use. */
	private String startAndShow(float rate) {
		// OnC sets up only once until destroyAds, so the old setup goes first; clearing the log
		// puts this start's MobclickAgent lines at index 0.
		GameFacade.destroyAds();
		idle();
		ShadowLog.clear();
		activity = newActivity();
		GameFacade.OnC(activity, rate);
		GameFacade.showBanner();
		GameFacade.showInterstitial();
		idle();
		// Splitting "online config requested, no server answers, appkey umeng-key, channel
		// GooglePlay" at ", " gives "appkey umeng-key" at index 2.
		return banner().getText() + " " + shownAd() + " "
				+ ShadowLog.getLogsForTag("MobclickAgent").get(0).msg.split(", ")[2];
	}

	@Test
	public void startSetsUpAdsAndUmengOnce() {
		GameFacade.OnC(activity);
		// The second OnC is ignored: mC stays the first activity, and setup is logged once.
		GameFacade.OnC(newActivity());
		assertSame(activity, GameFacade.mC);
		assertNotNull(GameAd.getInstance());
		assertEquals(480, GameFacade.screenW);
		assertEquals(800, GameFacade.screenH);
		assertEquals(1, logged("GameAd", "setup admob completed"));
		assertEquals(1, logged("MobclickAgent",
				"online config requested, no server answers, appkey umeng-key, channel GooglePlay"));
		GameFacade.showInterstitial();
		idle();
		assertEquals("Interstitial ad interstitial-id", shownAd());
	}

	@Test
	public void replacementIdsAreChosenAtTheRate() {
		// Rate 0 keeps the primary ids and Umeng key, and rate 1 takes the r set.
		assertEquals("banner-id Interstitial ad interstitial-id appkey umeng-key", startAndShow(0));
		assertEquals("r-banner-id Interstitial ad r-interstitial-id appkey umeng-r-key",
				startAndShow(1));
		// With SetR2R(1) the r2 ad ids win, but the Umeng key stays the r key.
		GameFacade.SetR2AI("r2-banner-id", "r2-interstitial-id");
		GameFacade.SetR2R(1);
		assertEquals("r2-banner-id Interstitial ad r2-interstitial-id appkey umeng-r-key",
				startAndShow(1));
	}

	@Test
	public void chartboostTakesTheInterstitialsWithReplacementKeysOnlyAfterTheDelay() {
		// A delay of Long.MAX_VALUE keeps rcb-id out even at rate 1. No showInterstitial call is
		// made, yet a dialog is up after onStop, with no idle needed.
		GameFacade.SetUsecb();
		GameFacade.setDelayMillions(Long.MAX_VALUE);
		GameFacade.OnC(activity, 1);
		GameFacade.onStart();
		GameFacade.onStop();
		assertEquals("Chartboost interstitial 'Default', app id cb-id", shownAd());
		assertEquals(1, logged("Chartboost", "onStop, app id cb-id"));
		GameFacade.destroyAds();
		assertEquals(1, logged("Chartboost", "onDestroy, session ended, app id cb-id"));

		// With no delay, rate 1 takes the replacement id rcb-id.
		GameFacade.setDelayMillions(0);
		GameFacade.OnC(activity, 1);
		GameFacade.showInterstitial();
		assertEquals("Chartboost interstitial 'Default', app id rcb-id", shownAd());

		GameFacade.destroyAds();
		GameFacade.SetCbi("", "");
		GameFacade.OnC(activity);
		GameFacade.showInterstitial();
		assertEquals(1, logged("GameAd",
				"INTERSTITIAL 'Default' REQUEST FAILED - MISSING_APP_ID_OR_SIGNATURE"));
	}

	@Test
	public void showBannerLoadsItAtAPositionOrMiddleTop() {
		// Position 9 falls back to middle top, at x = (480 - 320) / 2 = 80 and y = 0. Position 8
		// is right bottom, at x = 160 and y = 800 - 50 = 750.
		GameFacade.OnC(activity);
		GameFacade.showBanner(9);
		idle();
		assertEquals(1, logged("GameAd", "banner loaded completed"));
		assertEquals("banner-id", banner().getText().toString());
		assertEquals(80f, banner().getX(), 0);
		assertEquals(0f, banner().getY(), 0);
		GameFacade.showBanner(8);
		assertEquals(160f, banner().getX(), 0);
		assertEquals(750f, banner().getY(), 0);
	}

	@Test
	public void bannerIsPlacedAtEachOfTheNinePositions() {
		GameFacade.OnC(activity);
		Runnable[] setters = {GameFacade::setBannerLeftTop, GameFacade::setBannerMiddleTop,
				GameFacade::setBannerRightTop, GameFacade::setBannerLeftMiddle,
				GameFacade::setBannerMiddleMiddle, GameFacade::setBannerRightMiddle,
				GameFacade::setBannerLeftBottom, GameFacade::setBannerMiddleBottom,
				GameFacade::setBannerRightBottom};
		// Positions run row by row: x = 80 * (pos % 3) and y = 375 * (pos / 3), so pos 5 expects
		// (160, 375). Placing does not wait for a load.
		for (int pos = 0; pos < setters.length; pos++) {
			setters[pos].run();
			assertEquals("x at " + pos, (480 - 320) / 2f * (pos % 3), banner().getX(), 0);
			assertEquals("y at " + pos, (800 - 50) / 2f * (pos / 3), banner().getY(), 0);
		}
	}

	@Test
	public void hiddenBannerComesBackToTheFront() {
		GameFacade.OnC(activity);
		// Hiding affects both the container and the AdView, and bringing the banner to front
		// restores both.
		GameFacade.hideBanner();
		assertEquals(View.INVISIBLE, ((View) banner().getParent()).getVisibility());
		assertEquals(View.INVISIBLE, banner().getVisibility());
		GameFacade.bringBannerToFront();
		assertEquals(View.VISIBLE, ((View) banner().getParent()).getVisibility());
		assertEquals(View.VISIBLE, banner().getVisibility());
	}

	@Test
	public void interstitialShowsOnlyAtItsRate() {
		GameFacade.OnC(activity);
		// At rate 0 no dialog appears at all, even after the posted answers have run.
		GameFacade.showInterstitial(0);
		idle();
		assertNull(ShadowDialog.getLatestDialog());
		GameFacade.showInterstitial(1);
		idle();
		assertEquals(1, logged("GameAd", "interstitial loaded completed"));
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void failedInterstitialIsTriedTwiceMoreButNotAfterANetworkError() {
		// An empty id gets an invalid-request failure, and the facade retries twice, giving three
		// loads.
		GameFacade.SetAI("banner-id", "");
		GameFacade.OnC(activity);
		GameFacade.showInterstitial();
		idle();
		assertEquals(3, logged("GameAd", "load interstitial"));
		assertEquals(3, logged("GameAd", "interstitial loaded failed"));

		GameFacade.destroyAds();
		ShadowLog.clear();
		GameFacade.SetAI("banner-id", "interstitial-id");
		// A network error, caused by having no active network, is not retried.
		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(null);
		GameFacade.OnC(activity);
		GameFacade.showInterstitial();
		idle();
		assertEquals(1, logged("GameAd", "load interstitial"));
		assertEquals(1, logged("GameAd", "interstitial loaded failed"));
	}

	@Test
	public void quitDialogShowsOnceNoClosesItAndYesFinishes() {
		GameFacade.OnC(activity);
		// A second call adds no dialog while the first is showing.
		GameFacade.showQuitDialog();
		GameFacade.showQuitDialog();
		assertEquals(1, ShadowDialog.getShownDialogs().size());
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		// The negative button closes the dialog and leaves the activity running.
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		assertFalse(dialog.isShowing());
		assertFalse(activity.isFinishing());

		GameFacade.showQuitDialog();
		dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(2, ShadowDialog.getShownDialogs().size());
		// The positive button finishes the activity and tears down as destroyAds does.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertFalse(dialog.isShowing());
		assertTrue(activity.isFinishing());
		assertNull(GameAd.getInstance());
		assertEquals(1, logged("MobclickAgent",
				"process killed, session ended, appkey umeng-key, channel GooglePlay"));
	}

	@Test
	public void endDestroysTheAdsAndLetsTheActivityGo() {
		GameFacade.OnC(activity);
		GameFacade.showBanner();
		idle();
		GameFacade.destroyAds();
		assertEquals("", banner().getText().toString());
		assertNull(GameAd.getInstance());
		assertNull(GameFacade.mC);
		assertEquals(1, logged("MobclickAgent",
				"process killed, session ended, appkey umeng-key, channel GooglePlay"));
		GameFacade.OnC(activity);
		assertNotNull(GameAd.getInstance());
	}

	@Test
	public void lifecycleForwardsToUmeng() {
		// Only onResume and onPause reach Umeng, and none of these calls loads an interstitial.
		GameFacade.OnC(activity);
		GameFacade.onStart();
		GameFacade.onResume();
		GameFacade.onPause();
		GameFacade.onStop();
		assertEquals(1, logged("MobclickAgent", "session started, appkey umeng-key, channel GooglePlay"));
		assertEquals(1, logged("MobclickAgent", "session ended, appkey umeng-key, channel GooglePlay"));
		assertEquals(0, logged("GameAd", "load interstitial"));
	}

	@Test
	public void toastAndLogShowTheirText() {
		// Before OnC there is no context, so no toast appears; log writes to the log and toasts
		// the message too.
		GameFacade.toast("ignored before start");
		assertNull(ShadowToast.getLatestToast());
		GameFacade.OnC(activity);
		GameFacade.toast("hello");
		assertEquals("hello", ShadowToast.getTextOfLatestToast());
		GameFacade.log("Game", "level 2");
		assertEquals("level 2", ShadowToast.getTextOfLatestToast());
		assertEquals(1, logged("Game", "level 2"));
	}

	@Test
	public void deviceIdFallsBackFromTelephonyToMacToAndroidId() throws Exception {
		// The device id comes from the telephony id, then the Wi-Fi MAC, then ANDROID_ID. Without
		// the READ_PHONE_STATE permission the result is null.
		Context context = activity;
		TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		shadowOf(telephony).setDeviceId("imei-1");
		shadowOf(wifi.getConnectionInfo()).setMacAddress("02:11:22:33:44:55");
		JSONObject info = new JSONObject(GameFacade.getDeviceInfo(context));
		assertEquals("02:11:22:33:44:55", info.getString("mac"));
		assertEquals("imei-1", info.getString("device_id"));

		shadowOf(telephony).setDeviceId(null);
		assertEquals("02:11:22:33:44:55",
				new JSONObject(GameFacade.getDeviceInfo(context)).getString("device_id"));

		shadowOf(wifi.getConnectionInfo()).setMacAddress(null);
		Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "android-1");
		assertEquals("android-1", new JSONObject(GameFacade.getDeviceInfo(context)).getString("device_id"));

		shadowOf(telephony).setReadPhoneStatePermission(false);
		assertNull(GameFacade.getDeviceInfo(context));
	}

	@Test
	public void failedDecodeStoresAnEmptyId() {
		// Input that fails to decode, including with a null key, leaves "" in GameAd instead of
		// throwing.
		GameFacade.setDRBId("key", "AAAA");
		GameFacade.setDRIId("key", "AAAA");
		GameFacade.setDR2BId("key", "AAAA");
		GameFacade.setDR2IId(null, "AAAAAAAAAAA=");
		assertEquals("", GameAd.rbid + GameAd.riid + GameAd.r2bid + GameAd.r2iid);
	}
}
