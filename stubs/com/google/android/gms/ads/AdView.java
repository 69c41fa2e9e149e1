// Stand-in for the AdMob SDK (Google Mobile Ads): a banner that, once its ad has loaded, shows as
// a plain solid box with its ad unit id as text.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {
	private String adUnitId;
	private AdListener listener;
	private boolean destroyed = false;

	public AdView(Context context) {
		super(context);
		setGravity(Gravity.CENTER);
		setTextColor(Color.WHITE);
	}

	/**
	 * The size is ignored here, whereas the real AdView throws from loadAd unless the size and ad
	 * unit id are set.
	 */
	public void setAdSize(AdSize size) {
	}

	public void setAdUnitId(String id) {
		adUnitId = id;
	}

	public void setAdListener(AdListener adListener) {
		listener = adListener;
	}

	public void loadAd(AdRequest request) {
		request.answer(getContext(), adUnitId, listener, new Runnable() {
			@Override
			public void run() {
				if (!destroyed) {
					setBackgroundColor(Color.rgb(0, 90, 160));
					setText(adUnitId);
				}
			}
		});
	}

	public void destroy() {
		destroyed = true;
		setBackgroundColor(Color.TRANSPARENT);
		setText("");
	}
}
