// Stand-in for the Chartboost SDK: the callbacks that the SDK makes to the app.
package com.chartboost.sdk;

import com.chartboost.sdk.Model.CBError;

public abstract class ChartboostDelegate {
	/**
	 * The real delegate has many more callbacks, such as didCacheInterstitial.
	 */
	public void didFailToLoadInterstitial(String location, CBError.CBImpressionError error) {
	}
}
