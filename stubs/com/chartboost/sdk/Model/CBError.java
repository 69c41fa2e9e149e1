// Stand-in for the Chartboost SDK: why an impression failed.
package com.chartboost.sdk.Model;

public final class CBError {
	public enum CBImpressionError {
		SESSION_NOT_STARTED,
		MISSING_APP_ID_OR_SIGNATURE
	}
}
