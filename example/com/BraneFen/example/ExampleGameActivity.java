/*
 * A game Activity that wires GameFacade into the Android lifecycle. The window is set up before
 * OnC, and the banner is shown straight after. Start and resume are forwarded after super, while
 * pause and stop are forwarded before it, so Umeng sees the session end while the activity is
 * still in its stopping call.
 */
package com.BraneFen.example;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.BraneFen.GameFacade;
import com.BraneFen.GameAd.GameAd;

/**
 * The host's part, as a game's Activity does it: full screen with no title bar, ads and analytics
 * started in onCreate, the lifecycle forwarded, and back asks whether to quit.
 */
public class ExampleGameActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must come before any content view exists, and OnC adds the banner
		// under the content view, so this order cannot be swapped.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		GameFacade.OnC(this);
		GameFacade.showBanner(GameAd.BannerPos.MIDDLE_BOTTOM);
	}

	@Override
	protected void onStart() {
		super.onStart();
		GameFacade.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		GameFacade.onResume();
	}

	@Override
	protected void onPause() {
		GameFacade.onPause();
		super.onPause();
	}

	@Override
	protected void onStop() {
		GameFacade.onStop();
		super.onStop();
	}

	@Override
	public void onBackPressed() {
		// super is not called, so back alone never finishes the activity; only the quit dialog's
		// positive button does that.
		GameFacade.showQuitDialog();
	}
}
