/*
 * Shows one banner and one interstitial ad over the activity held in GameFacade.mC, through AdMob
 * or, when usecb is set, Chartboost. init builds the single instance, whose constructor measures
 * the banner and posts setup to the UI thread, where the static ids chosen by useRid and useR2id
 * are read. After that, showBanner, hideBanner, setBannerPos, showInterstitial and destroyAds each
 * check mC and then post their work to the UI thread. There they share the overlay layout,
 * bannerView, bannerLP and the interstitial retry counter.
 */
package com.BraneFen.GameAd;

import android.annotation.SuppressLint;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.BraneFen.GameFacade;
import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Libraries.CBLogging;
import com.chartboost.sdk.Model.CBError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.lang.reflect.Method;
import java.util.Random;

public class GameAd {

	/**
	 * Base AdMob unit ids and Chartboost app credentials, used while useRid is negative; they are
	 * read when the posted setup runs, so assign them before init.
	 */
	static public String bid = "YOUR_ADMOB_BANNER_ID";
	static public String iid = "YOUR_ADMOB_INTERSTITIAL_ID";
	static public String cbk = "";
	static public String cbs = "";
	
	//replace value
	static public String rbid = "";
	static public String riid = "";
	//second replace value
	static public String r2bid = "";
	static public String r2iid = "";
	static public String rcbk = "";
	static public String rcbs = "";
	//choose the final right value
	static public int useRid = -1;
	static public int useR2id = -1;
	//the chartboost replace value takes effect only after this time
	static public long delayMillions = 1433800000000l;
	//use chartboost ad instead of admob
	static public boolean usecb = false;
	//singleton instance
	static public GameAd instance = null;
	//log tag
	static public String tag = "GameAd";
	
	public String testId = "success";
	
	private AdView bannerView = null;
	private InterstitialAd interstitial = null;
	private Random rand = new Random();
	/**
	 * Counts interstitial load failures since the last successful load or show request, and limits
	 * automatic retries in onAdFailedToLoad.
	 */
	private int interstitialFailedTimes = 0;
	private int bannerW = 0;
	private int bannerH = 0;
	/**
	 * True when View exposes setX or setY, so setBannerPos can use translation; otherwise it falls
	 * back to margins.
	 */
	private boolean canUseXY = false;
	/**
	 * Full-screen overlay holding the banner; layoutLP is kept so bringToFront can re-attach it,
	 * and bannerLP carries the banner size and margins.
	 */
	private RelativeLayout layout = null;
	private RelativeLayout.LayoutParams layoutLP = null;
	private RelativeLayout.LayoutParams bannerLP = null;
	
	/**
	 * Calling this again assigns a new instance without calling destroyAds on the old one.
	 */
	static public void init()
	{
		instance = new GameAd();
	}
	
	public GameAd()
	{	
		//check if can use x, y of View
		canUseXY = false;
		// Reflection over public methods lets this run on platform levels where View lacks these
		// setters.
		Method[] methods = View.class.getMethods();
		for(int i = methods.length - 1; i >= 0; --i)
		{
			String mName = methods[i].getName();
			if(mName.equals("setX") || mName.equals("setY"))
			{
				canUseXY = true;
				break;
			}
		}
		//get the width and height of ad size
		bannerW = AdSize.BANNER.getWidthInPixels(GameFacade.mC);
		bannerH = AdSize.BANNER.getHeightInPixels(GameFacade.mC);
		
		//setup ads in ui thread
		setupAd();
	}
	
	private void setupAd() {
		// Without an activity nothing is built, bannerView and interstitial stay null, and the
		// show and position calls then do nothing.
		if(GameFacade.mC != null)
		{
			GameFacade.mC.runOnUiThread(new Runnable()
			{
				@Override
				public void run() {
					Log.e(tag, "setup ad now");
					// SDK setup errors are only logged, so fields may be left partly initialised.
					try{
						if(usecb)
						{
							setupChartboostAd();
							Log.e(tag, "setup chartboost completed");
						}
						else
						{
							setupAdmobAd();
							Log.e(tag, "setup admob completed");
						}
					}
					catch(Exception e)
					{
						Log.e(tag, "setup ad error, msg as follow: ");
						e.printStackTrace();
					}
				}
			});
		}
	}
	
	private void setupAdmobAd()
	{
		layout = new RelativeLayout(GameFacade.mC);
		layoutLP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		
		// The overlay sits above the existing content and fills it, so the banner can be placed
		// anywhere by margins or coordinates.
		GameFacade.mC.addContentView(layout, layoutLP);
		
		//Banner
		bannerView = new AdView(GameFacade.mC);
		//init banner id here, because banner id may change, during replace progress
		setBannerId();
		bannerView.setAdSize(AdSize.BANNER);
		bannerView.setVisibility(View.VISIBLE);
		
		//set default position
		bannerLP = new RelativeLayout.LayoutParams(bannerW, bannerH);
		bannerView.setLayoutParams(bannerLP);
		
		bannerView.setAdListener(new AdListener(){
			@Override
			public void onAdLoaded() {
				super.onAdLoaded();
				if(bannerView != null)
				{
					// Each loaded banner is re-attached and raised, so it stays above views added
					// since.
					bringToFront();
					Log.e(tag, "banner loaded completed");
				}
			}
		});
		
		layout.addView(bannerView);
		
		//InterstitialAd
		interstitial = new InterstitialAd(GameFacade.mC);
		//init interstitial id, because interstitial id may change, during replace progress
		setInterstitialId();
		interstitial.setAdListener(new AdListener(){
			@Override
			public void onAdLoaded() {
				super.onAdLoaded();
				interstitialFailedTimes = 0;
				if(interstitial != null)
				{
					// A loaded interstitial is shown at once, so any load, including a retry, ends
					// in a display.
					interstitial.show();
					Log.e(tag, "interstitial loaded completed");
				}
			}
			@Override
			public void onAdFailedToLoad(int errorCode) {
				super.onAdFailedToLoad(errorCode);
				// Example: the first failure at count 0 reloads and the count becomes 1; the
				// second reloads and it becomes 2; the third does not reload. Network errors are
				// never retried.
				if(interstitialFailedTimes < 2
						&& errorCode != AdRequest.ERROR_CODE_NETWORK_ERROR)
				{
					loadInterstitial();
				}
				++interstitialFailedTimes;
				Log.e(tag, "interstitial loaded failed");
			}
		});

	}
	
	private void setupChartboostAd()
	{
		// Chartboost ignores useR2id; the r* credentials need useRid not negative and the clock
		// past delayMillions.
		if(useRid >= 0)
		{
			if(System.currentTimeMillis() >= delayMillions)
				Chartboost.startWithAppId(GameFacade.mC, rcbk, rcbs);
			else
				Chartboost.startWithAppId(GameFacade.mC, cbk, cbs);
		}
		else
			Chartboost.startWithAppId(GameFacade.mC, cbk, cbs);
		
		Chartboost.setImpressionsUseActivities(false);
		Chartboost.setLoggingLevel(CBLogging.Level.ALL);
		// The delegate only logs failures; Chartboost loads are never retried here.
		Chartboost.setDelegate(new ChartboostDelegate()
		{
            @Override
            public void didFailToLoadInterstitial(String location, CBError.CBImpressionError error) {
            	Log.e(tag, "INTERSTITIAL '" + location + "' REQUEST FAILED - " + error.name());
            }
		});
		
		// Called after startWithAppId and the settings above have been applied.
		Chartboost.onCreate(GameFacade.mC);
	}
	
	public void showBanner() {
		if(GameFacade.mC != null && bannerView != null)
		{
			GameFacade.mC.runOnUiThread(new Runnable()
			{
				@Override
				public void run() {
					Log.e(tag, "load banner");
					
					// Runs before the request so that a banner hidden by hideBanner is visible
					// again; every call sends a new request.
					bringToFront();
					
					AdRequest adRequest = new AdRequest.Builder().build();
					bannerView.loadAd(adRequest);
				}
			});
		}
	}
	
	public void hideBanner()
	{
		if(GameFacade.mC != null && bannerView != null)
		{
			GameFacade.mC.runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					if(bannerView != null)
					{
						Log.e(tag, "hide banner");
						//just set the visibility instead of removing the view
						layout.setVisibility(View.INVISIBLE);
						bannerView.setVisibility(View.INVISIBLE);
					}
				}
			});
		}
	}
	
	public void showInterstitial(float rate)
	{
		// nextFloat is in [0, 1), so rate 0.3 shows on about 30% of calls, rate 1 or more on all,
		// and rate 0 or less on none. The roll is made on the calling thread.
		if(GameFacade.mC != null && rand.nextFloat() < rate)
		{
			GameFacade.mC.runOnUiThread(new Runnable()
			{
				@Override
				public void run() {
					if(usecb)
					{
						Chartboost.showInterstitial("Default");
						Log.e(tag, "show or load chartboost interstitial");
					}
					else if(interstitial != null)
					{
						// A new show request restores the two-retry budget.
						interstitialFailedTimes = 0;
						//If the ad has already been loaded, the ad may be immediately displayed.
						// If it hasn't, you should receive an onAdLoaded() callback before the ad is displayed 
						if (interstitial.isLoaded())
						{
							interstitial.show();
							Log.e(tag, "show interstitial now");
						}
						else
						{
							// The onAdLoaded listener shows the ad when this load completes.
							loadInterstitial();
						}
					}
				}
			});
		}
	}
	
	//we call load interstitial when:
	//1. the interstitial cannot be showed during show interstitial progress
	//2. the request failed, excluding the network problem
	private void loadInterstitial()
	{
		if(GameFacade.mC != null && interstitial != null)
		{
			// Posts again even when already on the UI thread, so the request runs in a later
			// message.
			GameFacade.mC.runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					AdRequest adRequest = new AdRequest.Builder().build();
					interstitial.loadAd(adRequest);
					Log.e(tag, "load interstitial");
				}
			});
		}
	}
	
	private void setInterstitialId()
	{
		if(interstitial != null)
		{
			// Same three-way choice as setBannerId; both run before the first load request.
			if(useRid < 0)
				interstitial.setAdUnitId(iid);
			else if(useR2id < 0)
				interstitial.setAdUnitId(riid);
			else
				interstitial.setAdUnitId(r2iid);
		}
	}
	
	private void setBannerId()
	{
		if(bannerView != null)
		{
			if(useRid < 0)
				bannerView.setAdUnitId(bid);
			else if(useR2id < 0)
				bannerView.setAdUnitId(rbid);
			else
				bannerView.setAdUnitId(r2bid);
		}
	}
	
	public void destroyAds()
	{
		// With no activity, references are only dropped and neither SDK is told to release
		// anything.
		if(GameFacade.mC == null)
		{
			if(bannerView != null)
				bannerView = null;
			if(interstitial != null)
				interstitial = null;
			instance = null;
		}
		else
		{		
			GameFacade.mC.runOnUiThread(new Runnable()
			{
				@Override
				public void run() {
					if (bannerView != null)
					{
						bannerView.destroy();
						bannerView = null;
						Log.e(tag, "destroy banner now");
					}
					
					if (interstitial != null)
					{
						//only set to null
						interstitial = null;
						Log.e(tag, "destroy interstitial now");
					}
					
					if(usecb)
						Chartboost.onDestroy(GameFacade.mC);
					
					instance = null;
					// Clearing mC makes every method guarded by the mC check do nothing
					// afterwards.
					GameFacade.mC = null;
				}
			});
		}
	}

	/**
	 * Nine anchor points, row by column, used by setBannerPos.
	 */
	public enum BannerPos {
		LEFT_TOP,
		MIDDLE_TOP,
		RIGHT_TOP,
		LEFT_MIDDLE,
		MIDDLE_MIDDLE,
		RIGHT_MIDDLE,
		LEFT_BOTTOM,
		MIDDLE_BOTTOM,
		RIGHT_BOTTOM
	};
	
	@SuppressLint("NewApi")
	public void setBannerPos(final BannerPos pos)
	{
		if(GameFacade.mC != null && bannerView != null)
		{	
			GameFacade.mC.runOnUiThread(new Runnable()
			{
				@Override
				public void run()	
				{
					if(canUseXY)
					{
						// Example with screenW 1080 and bannerW 480: MIDDLE_TOP gives x = 300; the
						// middle rows use (screenH - bannerH) * 0.5 for y.
						switch(pos)
						{
						case LEFT_TOP:
							bannerView.setX(0);
							bannerView.setY(0);
							break;
						case MIDDLE_TOP:
							bannerView.setX((GameFacade.screenW - bannerW) * 0.5f);
							bannerView.setY(0);
							break;
						case RIGHT_TOP:
							bannerView.setX(GameFacade.screenW - bannerW);
							bannerView.setY(0);
							break;
						case LEFT_MIDDLE:
							bannerView.setX(0);
							bannerView.setY((GameFacade.screenH - bannerH) * 0.5f);
							break;
						case MIDDLE_MIDDLE:
							bannerView.setX((GameFacade.screenW - bannerW) * 0.5f);
							bannerView.setY((GameFacade.screenH - bannerH) * 0.5f);
							break;
						case RIGHT_MIDDLE:
							bannerView.setX(GameFacade.screenW - bannerW);
							bannerView.setY((GameFacade.screenH - bannerH) * 0.5f);
							break;
						case LEFT_BOTTOM:
							bannerView.setX(0);
							bannerView.setY(GameFacade.screenH - bannerH);
							break;
						case MIDDLE_BOTTOM:
							bannerView.setX((GameFacade.screenW - bannerW) * 0.5f);
							bannerView.setY(GameFacade.screenH - bannerH);
							break;
						case RIGHT_BOTTOM:
							bannerView.setX(GameFacade.screenW - bannerW);
							bannerView.setY(GameFacade.screenH - bannerH);
							break;
						}
					}
					else
					{
						// Margins squeeze the banner into its slot. Example: MIDDLE_BOTTOM with
						// screenW 1080, bannerW 480, screenH 1920, bannerH 75 gives left 300, top
						// 1845, right 300, bottom 0. Integer division rounds odd differences down.
						switch(pos)
						{
						case LEFT_TOP:
							bannerLP.setMargins(0,
									0,
									GameFacade.screenW - bannerW,
									GameFacade.screenH - bannerH);
							break;
						case MIDDLE_TOP:
							bannerLP.setMargins((GameFacade.screenW - bannerW) / 2,
									0,
									(GameFacade.screenW - bannerW) / 2,
									GameFacade.screenH - bannerH);
							break;
						case RIGHT_TOP:
							bannerLP.setMargins(GameFacade.screenW - bannerW,
									0,
									0,
									GameFacade.screenH - bannerH);
							break;
						case LEFT_MIDDLE:
							bannerLP.setMargins(0,
									(GameFacade.screenH - bannerH) / 2,
									GameFacade.screenW - bannerW,
									(GameFacade.screenH - bannerH) / 2);
							break;
						case MIDDLE_MIDDLE:
							bannerLP.setMargins((GameFacade.screenW - bannerW) / 2,
									(GameFacade.screenH - bannerH) / 2,
									(GameFacade.screenW - bannerW) / 2,
									(GameFacade.screenH - bannerH) / 2);
							break;
						case RIGHT_MIDDLE:
							bannerLP.setMargins(GameFacade.screenW - bannerW,
									(GameFacade.screenH - bannerH) / 2,
									0,
									(GameFacade.screenH - bannerH) / 2);
							break;
						case LEFT_BOTTOM:
							bannerLP.setMargins(0,
									GameFacade.screenH - bannerH,
									GameFacade.screenW - bannerW,
									0);
							break;
						case MIDDLE_BOTTOM:
							bannerLP.setMargins((GameFacade.screenW - bannerW) / 2,
									GameFacade.screenH - bannerH,
									(GameFacade.screenW - bannerW) / 2,
									0);
							break;
						case RIGHT_BOTTOM:
							bannerLP.setMargins(GameFacade.screenW - bannerW,
									GameFacade.screenH - bannerH,
									0,
									0);
							break;
						}
						// The params must be set again for the new margins to apply; bringToFront
						// also re-adds the banner with bannerLP.
						bannerView.setLayoutParams(bannerLP);
					}
					
					bringToFront();
				}
			});
		}
	}
	
	/**
	 * Needs the UI thread and a completed setupAdmobAd, because it dereferences layout and
	 * bannerView without null checks.
	 */
	public void bringToFront()
	{	
		// Re-attaches the overlay if it has been detached from the window.
		if(layout.getParent() == null)
			GameFacade.mC.getWindow().addContentView(layout, layoutLP);
		
		if(bannerView.getParent() != null)
		{
			// Removing and re-adding makes the banner the last child and applies the current
			// bannerLP.
			layout.removeView(bannerView);
		}
		
		layout.addView(bannerView, bannerLP);
		layout.setVisibility(View.VISIBLE);
		bannerView.setVisibility(View.VISIBLE);
			
		//bring the layout and the bannerView to front
		layout.bringToFront();
		layout.bringChildToFront(bannerView);
	}

	/**
	 * Null before init and after destroyAds has run on the UI thread.
	 */
	public static GameAd getInstance()
	{
		return instance;
	}
}
