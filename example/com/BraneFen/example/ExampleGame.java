/*
 * Starts ExampleGameActivity through create, start and resume, runs the work posted to the main
 * looper, and prints the GameAd and MobclickAgent log lines.
 */
package com.BraneFen.example;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts ExampleGameActivity under Robolectric, as Android would, and prints what GameFacade and
 * the stand-ins logged. Run it with: mvn -B -q test -Dtest=ExampleGame
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleGame {
	@Test
	public void start() {
		Robolectric.buildActivity(ExampleGameActivity.class).setup();
		shadowOf(Looper.getMainLooper()).idle();
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			if (item.tag.equals("GameAd") || item.tag.equals("MobclickAgent")) {
				System.out.println(item.tag + ": " + item.msg);
			}
		}
	}
}
