// Stand-in for the Chartboost SDK: its logging levels.
package com.chartboost.sdk.Libraries;

public final class CBLogging {
	/**
	 * The real SDK also has INTEGRATION.
	 */
	public enum Level {
		NONE,
		ALL
	}
}
