// Stand-in for the AdMob SDK (Google Mobile Ads): a loaded interstitial shows as a plain
// full-screen dialog naming its ad unit id.
package com.google.android.gms.ads;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

public class InterstitialAd {
	private final Context context;
	private String adUnitId;
	private AdListener listener;
	private boolean loaded = false;

	public InterstitialAd(Context context) {
		this.context = context;
	}

	public void setAdUnitId(String id) {
		adUnitId = id;
	}

	public void setAdListener(AdListener adListener) {
		listener = adListener;
	}

	/**
	 * An unset id gives an invalid-request failure here, whereas the real InterstitialAd throws if
	 * loadAd comes before setAdUnitId.
	 */
	public void loadAd(AdRequest request) {
		request.answer(context, adUnitId, listener, new Runnable() {
			@Override
			public void run() {
				loaded = true;
			}
		});
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void show() {
		if (loaded) {
			loaded = false;
			Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
			TextView text = new TextView(context);
			text.setText("Interstitial ad " + adUnitId);
			dialog.setContentView(text);
			dialog.show();
		}
	}
}
