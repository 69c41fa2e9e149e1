// Stand-in for the AdMob SDK (Google Mobile Ads): the callbacks of an ad request.
package com.google.android.gms.ads;

/**
 * The real AdListener also has onAdOpened and onAdClosed.
 */
public abstract class AdListener {
	public void onAdLoaded() {
	}

	public void onAdFailedToLoad(int errorCode) {
	}
}
