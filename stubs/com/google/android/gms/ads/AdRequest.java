// Stand-in for the AdMob SDK (Google Mobile Ads): no ad server is asked. A request answers later
// on the main looper: a network error with no connected network, an invalid request with an empty
// ad unit id, else a loaded ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public final class AdRequest {
	public static final int ERROR_CODE_INVALID_REQUEST = 1;
	public static final int ERROR_CODE_NETWORK_ERROR = 2;

	private AdRequest() {
	}

	void answer(final Context context, final String adUnitId, final AdListener listener,
			final Runnable loaded) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				NetworkInfo network = ((ConnectivityManager) context
						.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
				// Only the network and the id are checked, whereas the real SDK can also fail with
				// no fill or an internal error.
				if (network == null || !network.isConnected()) {
					listener.onAdFailedToLoad(ERROR_CODE_NETWORK_ERROR);
				} else if (TextUtils.isEmpty(adUnitId)) {
					listener.onAdFailedToLoad(ERROR_CODE_INVALID_REQUEST);
				} else {
					loaded.run();
					listener.onAdLoaded();
				}
			}
		});
	}

	public static final class Builder {
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
