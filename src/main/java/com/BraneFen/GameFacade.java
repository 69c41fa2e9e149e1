/*
 * Static entry point a game calls to set up and drive ads and analytics whose state lives in
 * GameAd. Setters write ad unit ids, Chartboost keys and analytics keys into static fields, some
 * after DES decryption of Base64 text, and they take effect only if they run before OnC or a RAC*R
 * shortcut. OnC picks a key set at random on the UI thread, records the screen size and calls
 * GameAd.init; hasInit blocks repeat setup until destroyAds clears it. Later calls position and
 * show banners and interstitials only when GameAd.instance exists, forward activity lifecycle
 * events, and open a quit dialog whose listeners follow the class.
 */
package com.BraneFen;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import com.BraneFen.GameAd.GameAd;
import com.chartboost.sdk.Chartboost;
import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;

import java.security.Key;
import java.security.SecureRandom;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;

public class GameFacade {
	/**
	 * Activity behind every UI-thread post and every analytics and Chartboost call. OnC sets it,
	 * and destroyAds clears it only when GameAd.instance is null.
	 */
	public static Activity mC = null;
	
	public static int screenW = 0;
	public static int screenH = 0;

	/**
	 * Set in gen and cleared by destroyAds and the quit Yes listener; while it is true, both OnC
	 * overloads return at once.
	 */
	static  boolean hasInit = false;
	/**
	 * Keeps showQuitDialog from stacking dialogs; QuitDismissListener sets it back to false.
	 */
	static boolean quitShowed = false;
	/**
	 * Set inside killUmeng's posted task and reset by gen, so after the first kill has run,
	 * further killUmeng calls do nothing until the next init.
	 */
	private static boolean umengKilled = false;

	private static String channelId = "GooglePlay";
	/**
	 * Analytics app key used by the one-argument OnC, and by the random OnC when the draw misses;
	 * SetUK must run before OnC's posted task reads it.
	 */
	private static String uk = "YOUR_UMENG_APP_KEY";
	private static String ruk = "";
	
    /**
     * Stores the decrypted form of encodeStr (see getDecodeStr); if decryption fails the id
     * becomes the empty string.
     */
    public  static void setDRBId(String strKey, String encodeStr) {
        GameAd.rbid = getDecodeStr(strKey, encodeStr);
    }

    public  static void setDRIId(String strKey, String encodeStr) {
        GameAd.riid = getDecodeStr(strKey, encodeStr);
    }

    public static void setDR2BId(String strKey, String encodeStr) {
        GameAd.r2bid = getDecodeStr(strKey, encodeStr);
    }

    public static void setDR2IId(String strKey, String encodeStr) {
        GameAd.r2iid = getDecodeStr(strKey, encodeStr);
	}
	
	public static void SetUsecb(){
		GameAd.usecb=true;
	}
	
	public static void SetNotUsecb(){
		GameAd.usecb=false;
	}
	
	public static void SetCbi(String key,String signature){
		GameAd.cbk=key;
		GameAd.cbs=signature;
	}
	
	public static void SetRcbi(String key,String signature){
		GameAd.rcbk=key;
		GameAd.rcbs=signature;
	}

	/**
	 * nextFloat is in [0,1), so rate 0.3 gives useR2id 1 on about 30% of calls, a rate of 0 or
	 * less always gives -1, and a rate of 1 or more always gives 1. On -1, gen overwrites the r2
	 * ids with the r ids, so call this before OnC.
	 */
	public static void SetR2R(float rate) {
		Random rand = new Random();
		if(rand.nextFloat() < rate){
			//use not used id
			GameAd.useR2id = 1;
		} else {
			//use used id
			GameAd.useR2id = -1;
		}
	}
	
	/**
	 * Base64-decodes encodeStr, derives a DES key by seeding a SecureRandom with strKey's bytes in
	 * the platform charset, decrypts with the default DES transformation and reads the result as
	 * UTF-8. Any exception is logged and "" is returned, so callers cannot tell a failure from an
	 * empty plaintext.
	 */
	private static String getDecodeStr(String strKey, String encodeStr){
		String str = "";
		try{
			byte[] encodeBytes = Base64.decode(encodeStr, Base64.DEFAULT);
			KeyGenerator gen = KeyGenerator.getInstance("DES");
			gen.init(new SecureRandom(strKey.getBytes()));
			Key key = gen.generateKey();
			Cipher cip = Cipher.getInstance("DES");
			cip.init(Cipher.DECRYPT_MODE, key);
			byte[] decodeBytes = cip.doFinal(encodeBytes);
			str = new String(decodeBytes, "UTF8");
			// Only the encoded input is logged, never the decrypted text.
			Log.e(GameAd.tag, "encode: " + encodeStr);
		}catch(Exception e){
			Log.e(GameAd.tag, "decode key error, msg as follow: ");
			e.printStackTrace();
		}

		return str;
	}

	public static void SetUK(String key){
		uk = key;
	}
	
	public static void SetRUK(String key){
		ruk = key;
	}
	
	public static void SetAI(String _bid,String _iid){
		GameAd.bid=_bid;
		GameAd.iid=_iid;
	}
	
	public static void SetRAI(String _bid,String _iid){
		GameAd.rbid=_bid;
		GameAd.riid=_iid;
	}
	
	public static void SetR2AI(String _bid,String _iid){
		GameAd.r2bid=_bid;
		GameAd.r2iid=_iid;
	}


	/**
	 * Always takes the uk key and sets useRid to -1; the analytics key and channel are set before
	 * gen so that updateOnlineConfig runs with them.
	 */
	public static void OnC(final Activity _context) {
		if (hasInit)
			return;
		
		mC=_context;
		mC.runOnUiThread(new Runnable(){
			@Override
			public void run() {
				GameAd.useRid = -1;
				AnalyticsConfig.setAppkey(uk);
				AnalyticsConfig.setChannel(channelId);
				gen();
			}
		});		
	}

	/**
	 * randRate is the chance of taking the ruk key. With 0.2, a draw below 0.2 (about one launch
	 * in five) sets useRid 1 and ruk; any other draw sets -1 and uk.
	 */
	public static void OnC(final Activity _context, final float randRate) {
		if (hasInit)
			return;
		
		mC=_context;
		mC.runOnUiThread(new Runnable(){
			@Override
			public void run() {
				Random rand = new Random();
				Log.e(GameAd.tag, "randRate: "+randRate);
				if(rand.nextFloat() < randRate){
					//choose r id
					GameAd.useRid = 1;
					AnalyticsConfig.setAppkey(ruk);
				} else {
					//choose not r id
					GameAd.useRid = -1;
					AnalyticsConfig.setAppkey(uk);
				}
				Log.e(GameAd.tag, "randAdId: "+GameAd.useRid);
				AnalyticsConfig.setChannel(channelId);
				gen();
			}
		});		
	}

	/**
	 * Fixed-rate shortcuts to OnC(activity, rate): RAC5R passes 0.05, and each next one adds 0.05,
	 * up to RAC70R at 0.7.
	 */
	public static void RAC5R(Activity _context) {
		OnC(_context, 0.05F);
	}

	public static void RAC10R(Activity _context) {
		OnC(_context,0.1F);
	}

	public static void RAC15R(Activity _context) {
		OnC(_context,0.15F);
	}

	public static void RAC20R(Activity _context) {
		OnC(_context,0.2F);
	}

	public static void RAC25R(Activity _context) {
		OnC(_context,0.25F);
	}

	public static void RAC30R(Activity _context) {
		OnC(_context,0.3F);
	}

	public static void RAC35R(Activity _context) {
		OnC(_context,0.35F);
	}

	public static void RAC40R(Activity _context) {
		OnC(_context,0.4F);
	}

	public static void RAC45R(Activity _context) {
		OnC(_context,0.45F);
	}

	public static void RAC50R(Activity _context) {
		OnC(_context,0.5F);
	}

	public static void RAC55R(Activity _context) {
		OnC(_context,0.55F);
	}

	public static void RAC60R(Activity _context) {
		OnC(_context,0.6F);
	}

	public static void RAC65R(Activity _context) {
		OnC(_context,0.65F);
	}

	public static void RAC70R(Activity _context) {
		OnC(_context,0.7F);
	}

	/**
	 * Runs on the UI thread from OnC's posted task and sets hasInit first. Screen size is stored
	 * in raw pixels from the default display.
	 */
	private static void gen(){
		hasInit = true;

		umengKilled = false;
		
		WindowManager manager = (WindowManager) mC.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		manager.getDefaultDisplay().getMetrics(dm);
		 screenW = dm.widthPixels;
		 screenH = dm.heightPixels;
		 
		 // When useR2id is negative, both r2 slots are pointed at the r ids before GameAd.init, so
		 // init sees the final id fields.
		 if(GameAd.useR2id < 0) {
			//not use r2
			GameAd.r2bid = GameAd.rbid;
			GameAd.r2iid = GameAd.riid;
		 }


		
		GameAd.init();
		MobclickAgent.updateOnlineConfig(mC);
	}
	
	/**
	 * Toasts must be made on the UI thread, so the work is posted there; nothing happens while mC
	 * is null.
	 */
	public static void toast(final String str) {
		if (mC != null) {
			mC.runOnUiThread(new Runnable() {
				public void run() {
					Log.e(GameAd.tag, str);
					Toast.makeText(mC, str, Toast.LENGTH_SHORT).show();
				}
			});
		}
	}
	
	/**
	 * Like toast, but logs under the caller's tag and still shows msg as a toast.
	 */
	public static void log(final String tag, final String msg) {
		if (mC != null) {
			mC.runOnUiThread(new Runnable() {
				public void run() {
					Log.e(tag, msg);
					Toast.makeText(mC, msg, Toast.LENGTH_SHORT).show();
				}
			});
		}
	}
	
	public static void showBanner() {
		if (GameAd.instance != null) {
			GameAd.instance.showBanner();
		}
	}
	
	/**
	 * pos indexes BannerPos.values() in declaration order; out-of-range values such as -1 or
	 * values().length fall back to MIDDLE_TOP.
	 */
	public static void showBanner(int pos) {
		if (GameAd.instance != null) {
			GameAd.BannerPos bp = GameAd.BannerPos.MIDDLE_TOP;
			GameAd.BannerPos[] poses = GameAd.BannerPos.values();
			if (pos >= 0 && pos < poses.length) {
				bp = poses[pos];
			}
			GameAd.instance.setBannerPos(bp);
			GameAd.instance.showBanner();
		}
	}
	
	public static void showBanner(GameAd.BannerPos pos) {
		if (GameAd.instance != null) {
			GameAd.instance.setBannerPos(pos);
			GameAd.instance.showBanner();
		}
	}
	
	public static void hideBanner() {
		if (GameAd.instance != null) {
			GameAd.instance.hideBanner();
		}
	}
	
	/** 插屏广告显示率10 */
	public static void showInterstitial() {
		// Passes 10, while the rate helpers below pass fractions such as 0.10; GameAd decides how
		// the number is read.
		if (GameAd.instance != null) {
			GameAd.instance.showInterstitial(10);
		}
	}
	
	public static void showInterstitial(float rate) {
		if (GameAd.instance != null) {
			GameAd.instance.showInterstitial(rate);
		}
	}	
	
	/**
	 * Each helper passes a fixed value: 1Rate gives 0.01, 10Rate 0.10, 60Rate 0.6.
	 */
	public static void showInterstitial1Rate() {
		showInterstitial(0.01f);
	}
	
	public static void showInterstitial2Rate() {
		showInterstitial(0.02f);
	}

	public static void showInterstitial5Rate() {
		showInterstitial(0.05f);
	}
	
	public static void showInterstitial10Rate() {
		showInterstitial(0.10f);
	}
	
	public static void showInterstitial20Rate() {
		showInterstitial(0.2f);
	}
	
	public static void showInterstitial30Rate() {
		showInterstitial(0.3f);
	}
	
	public static void showInterstitial40Rate() {
		showInterstitial(0.4f);
	}
	
	public static void showInterstitial50Rate() {
		showInterstitial(0.5f);
	}
	
	public static void showInterstitial60Rate() {
		showInterstitial(0.6f);
	}
	
	/**
	 * Clears hasInit so that OnC can run again. mC is kept while GameAd.instance exists, so
	 * GameAd.destroyAds still has the activity.
	 */
	public static void destroyAds() {
		if (mC != null) {
			mC.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// killUmeng posts again; on the UI thread that post runs at once, so the
					// analytics session ends before hasInit is cleared.
					killUmeng();
					hasInit = false;
					if (GameAd.instance == null) {
						mC = null;
					} else {
						GameAd.instance.destroyAds();
					}
				}
			});
		}
	}
	
	/**
	 * quitShowed is set before posting, so a second call made before the dialog appears is
	 * ignored.
	 */
	public static void showQuitDialog() {
		if (mC != null && !quitShowed) {
			quitShowed = true;
			mC.runOnUiThread(new QuitDialogRunnable());
		}
	}
	
	public static void setBannerLeftTop() {
		if (GameAd.instance != null) {
			GameAd.instance.setBannerPos(GameAd.BannerPos.LEFT_TOP);
		}
	}
	
	public static void setBannerMiddleTop() {
		if (GameAd.instance != null) {
			GameAd.instance.setBannerPos(GameAd.BannerPos.MIDDLE_TOP);
		}
	}
	
	public static void setBannerRightTop() {
		if (GameAd.instance != null) {
			GameAd.instance.setBannerPos(GameAd.BannerPos.RIGHT_TOP);
		}
	}
	
	public static void setBannerLeftMiddle() {
		if (GameAd.instance != null) {
			GameAd.instance.setBannerPos(GameAd.BannerPos.LEFT_MIDDLE);
		}
	}
	
	public static void setBannerMiddleMiddle() {
		if (GameAd.instance != null) {
			GameAd.instance.setBannerPos(GameAd.BannerPos.MIDDLE_MIDDLE);
		}
	}
	
	public static void setBannerRightMiddle() {
		if (GameAd.instance != null) {
			GameAd.instance.setBannerPos(GameAd.BannerPos.RIGHT_MIDDLE);
		}
	}
	
	public static void setBannerLeftBottom() {
		if (GameAd.instance != null) {
			GameAd.instance.setBannerPos(GameAd.BannerPos.LEFT_BOTTOM);
		}
	}
	
	public static void setBannerMiddleBottom() {
		if (GameAd.instance != null) {
			GameAd.instance.setBannerPos(GameAd.BannerPos.MIDDLE_BOTTOM);
		}
	}
	
	public static void setBannerRightBottom() {
		if (GameAd.instance != null) {
			GameAd.instance.setBannerPos(GameAd.BannerPos.RIGHT_BOTTOM);
		}
	}
	
	public static void bringBannerToFront() {
		if (GameAd.instance != null) {
			GameAd.instance.bringToFront();
		}
	}
	
	private void testResetValue(String adId) {
	}
	
	/**
	 * Picks one of three store pages with about equal chance (draw below 0.33, below 0.66, else
	 * the third) and opens it with ACTION_VIEW.
	 */
	private void testOpenWeb() {
		Random rand = new Random();
		float randFloat = rand.nextFloat();
		String uri;
		if (randFloat < 0.33f) {
			uri = "https://play.google.com/store/apps/details?id=com.test.a";
		} else if (randFloat < 0.66f) {
			uri = "https://play.google.com/store/apps/details?id=com.test.b";
		} else {
			uri = "https://play.google.com/store/apps/details?id=com.test.c";
		}
		mC.startActivity(new Intent(Intent.ACTION_VIEW,
				Uri.parse(uri)));
	}

	/**
	 * Call from the activity's onResume; analytics always gets the event, and Chartboost gets it
	 * only when usecb is true.
	 */
	public static void onResume() {
		if (mC != null) {
			mC.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					MobclickAgent.onResume(mC);
					if (GameAd.usecb) {
						Chartboost.onResume(mC);
					}
				}
			});
		}
	}
	
	/**
	 * Mirror of onResume for the activity's onPause.
	 */
	public static void onPause() {
		if (mC != null) {
			mC.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					MobclickAgent.onPause(mC);
					if (GameAd.usecb) {
						Chartboost.onPause(mC);
					}
				}
			});
		}
	}
	
	/**
	 * Only Chartboost needs this event, so nothing happens when usecb is false.
	 */
	public static void onStop() {
		if (mC != null) {
			mC.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					if (GameAd.usecb) {
						Chartboost.onStop(mC);
					}
				}
			});
		}
	}
	
	/**
	 * Besides forwarding onStart to Chartboost, this also asks for an interstitial (argument 10)
	 * each time the activity starts with Chartboost enabled.
	 */
	public static void onStart() {
		if (mC != null) {
			mC.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					if (GameAd.usecb) {
						Chartboost.onStart(mC);
						showInterstitial();
					}
				}
			});
		}
	}
	
	/**
	 * The flag is set inside the posted task, so it is checked before the kill has run.
	 */
	public static void killUmeng() {
		if (!umengKilled && mC != null) {
			mC.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					umengKilled = true;
					MobclickAgent.onKillProcess(mC);
				}
			});
		}
	}
	
	/**
	 * Returns JSON with "mac" and "device_id"; device_id falls back from the telephony id to the
	 * MAC and then to ANDROID_ID whenever the previous one is empty. Any exception is printed and
	 * null is returned.
	 */
	public static String getDeviceInfo(Context context) {  
	    try{  
	      org.json.JSONObject json = new org.json.JSONObject();  
	      android.telephony.TelephonyManager tm = (android.telephony.TelephonyManager) context  
	          .getSystemService(Context.TELEPHONY_SERVICE);  
	      String device_id = tm.getDeviceId();  
	      
	      android.net.wifi.WifiManager wifi = (android.net.wifi.WifiManager) context.getSystemService(Context.WIFI_SERVICE);  
	      
	      String mac = wifi.getConnectionInfo().getMacAddress();  
	      json.put("mac", mac);  
	      
	      if( TextUtils.isEmpty(device_id) ){  
	        device_id = mac;  
	      }  
	      
	      if( TextUtils.isEmpty(device_id) ){  
	        device_id = android.provider.Settings.Secure.getString(context.getContentResolver(),    
	                  android.provider.Settings.Secure.ANDROID_ID);    
	      }  
	      
	      json.put("device_id", device_id);  
	      
	      return json.toString();  
	    }catch(Exception e){  
	      e.printStackTrace();  
	    }  
	    return null;  
	  }  
	
	public void testGetString() {
		String t = GameAd.getInstance().testId;
	}
	
	/**
	 * Stored on GameAd as given, with no range check.
	 */
	public static void setDelayMillions(long millions) {
		GameAd.delayMillions = millions;
	}
}

/**
 * Posted by showQuitDialog, it posts a QuitDialogShower back onto the UI thread and passes itself
 * as owner.
 */
class QuitDialogRunnable implements Runnable {
	@Override
	public void run() {
		GameFacade.mC.runOnUiThread(new QuitDialogShower(this));
	}
}

/**
 * Yes ends the activity and tears down ads; the dialog's dismissal then resets quitShowed.
 */
class QuitYesListener implements DialogInterface.OnClickListener {
	private QuitDialogShower owner;
	QuitYesListener(QuitDialogShower _owner) {
		owner = _owner;
	}
	
    @Override  
    public void onClick(DialogInterface dialog, int which) {  
    	// On the UI thread destroyAds does its work at once and clears mC, so finish comes first.
        GameFacade.mC.finish();
    	GameFacade.destroyAds();
    	GameFacade.hasInit = false;
    }  
}

/**
 * No does nothing itself; the dialog closes and QuitDismissListener resets quitShowed.
 */
class QuitNoListener implements DialogInterface.OnClickListener {
	private QuitDialogShower owner;
	QuitNoListener(QuitDialogShower _owner) {
		owner = _owner;
	}
	
    @Override  
    public void onClick(DialogInterface dialog, int which) {  
    }  
}

/**
 * Dismissal happens for Yes, No and the back key alike, so this reset is the one path that lets
 * the dialog appear again.
 */
class QuitDismissListener implements DialogInterface.OnDismissListener {
	private QuitDialogShower owner;
	QuitDismissListener(QuitDialogShower _owner) {
		owner = _owner;
	}
	
	@Override
	public void onDismiss(DialogInterface dialog) {
		GameFacade.quitShowed = false;
	}
}
