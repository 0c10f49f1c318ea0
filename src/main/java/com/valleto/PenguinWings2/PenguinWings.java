/*
 * Hosts the game as one full-screen activity: a cocos2d GL surface with four banner ad views
 * stacked over it, plus analytics, crash reporting, billing and ad-network setup, all done once in
 * onCreate. The game starts on a splash scene that fades to the title layer after one second. Game
 * code shows or hides banners through the static getters and displayAdView/hideAdView, which post
 * to mAdHandler, so InitParam must have run first. Coin purchases go out through buyCoins as an
 * index into mItemIds, and the billing listener credits the matching mItemCount entry. Dialogs are
 * opened through showDialog by id, either directly or by sending a SHOW_* code to mH.
 */
package com.valleto.PenguinWings2;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.appsflyer.AppsFlyerLib;
import com.bugsense.trace.BugSenseHandler;
import com.chartboost.sdk.ChartBoost;
import com.flurry.android.FlurryAgent;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.gummagames.payments.BillingConfig;
import com.gummagames.payments.BillingProvider;
import com.gummagames.payments.PaidProduct;
import com.gummagames.payments.PurchaseManager;
import com.valleto.PenguinWings2.Common.Macros;
import com.valleto.PenguinWings2.Layers.GameLayer;
import com.valleto.PenguinWings2.Layers.StoreLayer;
import com.valleto.PenguinWings2.Layers.TitleLayer;
import com.valleto.PenguinWings2.Managers.ResourceManager;
import com.valleto.PenguinWings2.Managers.ScoreManager;
import com.valleto.PenguinWings2.Managers.SoundManager;
import com.revmob.RevMob;

import java.util.Locale;

import net.robotmedia.billing.BillingRequest;

import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.layers.CCScene;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.opengl.CCGLSurfaceView;
import org.cocos2d.opengl.CCTexture2D;
import org.cocos2d.types.ccColor3B;

public class PenguinWings extends Activity 
{
	/**
	 * Dialog ids handled by onCreateDialog; both build a warning dialog through createDialog.
	 */
	private static final int DIALOG_CANNOT_CONNECT_ID         = 1;
	private static final int DIALOG_BILLING_NOT_SUPPORTED_ID  = 2;
	private static final String ADMOB_PUBLISHER_ID            = "YOUR_ADMOB_PUBLISHER_ID";
	private static final String BUGSENSE_KEY                  = "YOUR_BUGSENSE_KEY";

	static final String gameID     = "YOUR_GAME_ID";
	static final String gameKey    = "YOUR_GAME_KEY";
	static final String gameName   = "Penguin Wings";
	static final String gameSecret = "YOUR_GAME_SECRET";

	/**
	 * Kept so the anonymous billing listener can hand the activity to AppsFlyer, since inside the
	 * listener "this" is the listener.
	 */
	private PenguinWings _activity;
	
	/**
	 * Returns the same handler as getAdHandler; it is null until onCreate has called InitParam.
	 */
	public static Handler GetAdHandler() { return mAdHandler; }
	
	// cocos2d glactivity
    protected CCGLSurfaceView     mGLSurfaceView;
    /**
     * Created in InitParam on the UI thread, so Runnables posted to it from the GL thread touch
     * views on the UI thread.
     */
    private static Handler        mAdHandler;    

	/*
	 * AdMob IDs
	 */			
	private static AdView gameOverAdView;
	/**
	 * Static, so each onCreate replaces them, and layers reach them through the getters without
	 * holding the activity.
	 */
	private static AdView pauseAdView;	
	private static AdView levelSelectionAdView;	
	private static AdView titleScreenAdView;
	
	/**
	 * Makes the body of onCreate run only once until onDestroy clears it again.
	 */
	private boolean isCreated = false;
	private final static String PW2_ANDROID_FLURRY_KEY = "YOUR_FLURRY_API_KEY";
	private RevMob revmob;
	private final static String REVMOB_TITLESCREEN_AD_ID = "YOUR_REVMOB_TITLESCREEN_AD_ID";
	private final static String REVMOB_PW2_APPID = "YOUR_REVMOB_APP_ID";
	/**
	 * Per-instance flag that limits showRevmobPopup to one popup.
	 */
	private boolean revmobPopupShown = false;
	
	@Override
	  protected void onStart()
	  {
	    super.onStart();
	    // Every onStart opens a Flurry session and the matching onStop closes it, so events logged
	    // in between belong to that session.
	    FlurryAgent.onStartSession(this, PW2_ANDROID_FLURRY_KEY);
	  }
	 
	  @Override
	  protected void onStop()
	  {
	    super.onStop();
	    FlurryAgent.onEndSession(this);
	  }

	@Override
	public void onCreate(Bundle savedInstanceState) 
	  {
			// Nothing in the body runs, including super.onCreate, while isCreated is already true.
			if ( false == isCreated )
			{
				isCreated = true;
				_activity = this;
				
				
				AppsFlyerLib.sendTracking(this, "YOUR_APPSFLYER_DEV_KEY");
		        super.onCreate(savedInstanceState);

		        BugSenseHandler.setup(this, BUGSENSE_KEY);

		        BillingConfig config = new BillingConfig();
		        config.setPublicKey("YOUR_BILLING_PUBLIC_KEY");
		        config.setDebug(false);
		        PurchaseManager.initialize(this, config);

		        // Purchase results come back here asynchronously, after PurchaseManager.buyItem
		        // has been called from buyCoins.
		        PurchaseManager.attachBillingResponseListener(new BillingProvider.BillingResponseListener() {
		            @Override
		            public void onBillingSupported(boolean supported) {
		                Log.i("PAYMENTS", "Is billing supported?  " + supported);
		            }

		            @Override
		            public void onPurchaseSuccess(PaidProduct product,
		                    int responseCode) {
		            	
		            	FlurryAgent.logEvent("PaymentSuccess " + product.getProductID());
		            	
		            	// Matches the product id case-insensitively against mItemIds and credits
		            	// the coin count at the same index, e.g. "pw2coinspack3" is index 2 and
		            	// adds 12000; an unknown id credits nothing but is still logged and
		            	// reported.
		            	for(int i=0; i < mItemIds.length; i++) {
		            		String productID = mItemIds[i];
		            		
		            		if(productID.equalsIgnoreCase(product.getProductID()))
		            		{
		            			AppSettings.addMyPC(mItemCount[i]);
		            			break;
		            		}
		            	}
		            	
		                Log.i("PAYMENTS", "Purchase success");
		                // The price is sent to AppsFlyer as a string of cents.
		                String price = "" + (product.getProductPriceCents());
		                AppsFlyerLib.sendTrackingWithEvent(_activity, "YOUR_APPSFLYER_DEV_KEY", "In-App-Purchase", price);
		            }

		            @Override
		            public void onPurchaseFailed(PaidProduct product, int responseCode) {
		                Log.i("PAYMENTS", "Cancelled payment");
		            }
		        });

		        // Window features must be requested before setContentView adds content, which is
		        // why this comes ahead of the layout code.
		        requestWindowFeature(Window.FEATURE_NO_TITLE);
		        getWindow().setFlags(
		                WindowManager.LayoutParams.FLAG_FULLSCREEN,
		                WindowManager.LayoutParams.FLAG_FULLSCREEN);
		        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, 
		                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		        this.mGLSurfaceView = new CCGLSurfaceView(this);

				CCTexture2D.setDefaultAlphaPixelFormat(Bitmap.Config.ARGB_8888);
		        CCDirector.sharedDirector().setDeviceOrientation(2);

		        // Creates mAdHandler here, on the UI thread, before any layer can call
		        // displayAdView or hideAdView.
		        InitParam();

		        // AdMob            		
		    	AdSize bannerAdSize      = AdSize.BANNER;
		    	WindowManager   wm       = getWindowManager();
		    	Display display          = wm.getDefaultDisplay();
		    	// Used for the top margins below, e.g. a height of 800 gives a margin of 800*3/4 =
		    	// 600, which puts the banner in the bottom quarter.
		    	int height               = display.getHeight();
		    	final int adViewHeight   = 1000;
		    	final int adViewWidth    = 1000;
		    	
		    	gameOverAdView        = new AdView(this, bannerAdSize, ADMOB_PUBLISHER_ID);
		    	pauseAdView           = new AdView(this, bannerAdSize, ADMOB_PUBLISHER_ID);
		    	titleScreenAdView     = new AdView(this, bannerAdSize, ADMOB_PUBLISHER_ID);
		    	levelSelectionAdView  = new AdView(this, bannerAdSize, ADMOB_PUBLISHER_ID);	    	

		    	RelativeLayout rel = new RelativeLayout(this);
		    	// The GL view is added first, so the banners, added after it, draw above the game.
		    	rel.addView(mGLSurfaceView);
		    	rel.addView(gameOverAdView);
		    	rel.addView(pauseAdView);	
		    	rel.addView(titleScreenAdView);
		    	rel.addView(levelSelectionAdView);	    	

		    	RelativeLayout.LayoutParams rlGameOverLayout = new RelativeLayout.LayoutParams(adViewWidth, adViewHeight);
		    	rlGameOverLayout.topMargin = height * 3 / 4;    	
		    	rlGameOverLayout.addRule(RelativeLayout.CENTER_HORIZONTAL);

		    	RelativeLayout.LayoutParams rlPauseLayout = new RelativeLayout.LayoutParams(adViewWidth, adViewHeight);
		    	rlPauseLayout.topMargin = height * 3 / 4;    	
		    	rlPauseLayout.addRule(RelativeLayout.CENTER_HORIZONTAL); 	

		    	RelativeLayout.LayoutParams rlLevelLayout = new RelativeLayout.LayoutParams(adViewWidth, adViewHeight);
		    	// This banner has no top margin and no centering rule, so it sits at the top edge,
		    	// 100 px from the left.
		    	rlLevelLayout.leftMargin = 100;
		    	
		    	RelativeLayout.LayoutParams rlTitleMenuLayout = new RelativeLayout.LayoutParams(adViewWidth, adViewHeight);
		    	rlTitleMenuLayout.topMargin = height * 3 / 4;    	
		    	rlTitleMenuLayout.addRule(RelativeLayout.CENTER_HORIZONTAL); 

		    	titleScreenAdView.setLayoutParams(rlTitleMenuLayout);	    	
		    	gameOverAdView.setLayoutParams(rlGameOverLayout);	    	
		    	pauseAdView.setLayoutParams(rlPauseLayout);	    	

		    	// All four banners start hidden; displayAdView makes one visible when a screen
		    	// needs it.
		    	gameOverAdView.setVisibility(View.INVISIBLE);
		    	pauseAdView.setVisibility(View.INVISIBLE);
		    	levelSelectionAdView.setVisibility(View.INVISIBLE);

		    	levelSelectionAdView.setLayoutParams(rlLevelLayout);
		    	titleScreenAdView.setVisibility(View.INVISIBLE);

		    	// The content is sized by createLayoutParams to the game's logical aspect ratio
		    	// instead of filling the whole window.
		    	setContentView(rel, createLayoutParams());  
		    	
				m_fImagePost                        = false;
		    	fFromTitleLayer                     = false;
		    	fFromTitleForHelp                   = false;
				
		    	// User defaults are defined before the stored volumes are read on the next lines.
		    	AppSettings.defineUserDefaults();
		    	SoundManager.sharedSoundManager().setBackgroundVolume(AppSettings.musicVolume());
		    	SoundManager.sharedSoundManager().setEffectVolume(AppSettings.effectVolume());		    	
		        CCDirector.sharedDirector().setDisplayFPS(false);
		        CCDirector.sharedDirector().setAnimationInterval(1.0f / 60);	
		        // Loading and game resources are loaded before the director is attached and the
		        // first scene is run.
		        ResourceManager.sharedResourceManager().loadLoadingData();
		        ResourceManager.sharedResourceManager().loadData();
		        CCDirector.sharedDirector().attachInView(mGLSurfaceView);
		        CCScene scene = CCScene.node();
		        scene.addChild(new SplashLayer());
		        CCDirector.sharedDirector().runWithScene(scene);
		        
		        // Chartboost
		        AppSettings.m_chartBoost = ChartBoost.getSharedChartBoost(this);
		        AppSettings.m_chartBoost.setAppId("YOUR_CHARTBOOST_APP_ID");
		        AppSettings.m_chartBoost.setAppSignature("YOUR_CHARTBOOST_APP_SIGNATURE");
		        AppSettings.m_chartBoost.install();
		        // An interstitial for the "TitleDisplay" location is requested at every fresh
		        // creation.
		        AppSettings.m_chartBoost.showInterstitial("TitleDisplay");
		        
		       // RevMob
		        revmob = RevMob.start(this, REVMOB_PW2_APPID);
			}
	}
    
    /**********************************
     * RevMob PopUp                   *
     **********************************/
    public void showRevmobPopup(){
    	// Shows the popup at most once per activity instance; later calls do nothing.
    	if(!revmobPopupShown){
    		revmobPopupShown = true;
    		revmob.showPopup(this);
    	}
    }
    
	@Override
	protected void onResume() 
	{
		super.onResume();
        CCDirector.sharedDirector().resume();
        SoundManager.sharedSoundManager().resumeBackgroundMusic();
	}

	@Override
	protected void onPause() 
	{
		super.onPause();
		// The game layer exists only while a game is running; when it does, the game is put into
		// its paused state before the director stops.
		if(GameLayer.sharedGameLayer()!=null)
			GameLayer.sharedGameLayer().actionPause(null);
        CCDirector.sharedDirector().pause();
        SoundManager.sharedSoundManager().pauseBackgroundMusic();
		
	}

	@Override
	protected void onDestroy() 
	{
		// Cleared so that a new onCreate on this instance runs its setup again.
		isCreated = false;
		SoundManager.sharedSoundManager().releaseData();
		CCDirector.sharedDirector().end();
		ScoreManager.releaseScoreManager();

		// Each banner is checked for null before it is destroyed.
		if(gameOverAdView != null)
			gameOverAdView.destroy();

		if(pauseAdView != null)
			pauseAdView.destroy();

		if(titleScreenAdView != null)
			titleScreenAdView.destroy();

		if(levelSelectionAdView != null)
			levelSelectionAdView.destroy();

		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {        
		boolean handled = true;

		// Back never leaves directly: it asks for confirmation and reports the key as unhandled.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			handled = false;
			exitGameDialog();
		} else {
			handled = super.onKeyDown(keyCode, event);
		}

		return handled;
	}

	/**
	 * "Yes" finishes the activity; "No" only closes the dialog.
	 */
	public void exitGameDialog() {        
		AlertDialog.Builder builder = new AlertDialog.Builder(this);        
		builder.setIcon(R.drawable.icon).setTitle("Exit the Game?")
		.setMessage("Are you sure?")
		.setNegativeButton("No",   new DialogInterface.OnClickListener() { public void onClick(DialogInterface dialog, int whichButton) { } })
		.setPositiveButton("Yes", new DialogInterface.OnClickListener() { public void onClick(DialogInterface dialog, int whichButton) { finish(); }});        
		AlertDialog alert = builder.create();        
		alert.show();
	}
	
	private void InitParam()
	{
		// Runs before the handler is created and before createLayoutParams reads Macros sizes.
		Macros.INIT_SIZE_SCALE();
		// to connect to UI thread
		mAdHandler = new Handler();		
	}
	
	private WindowManager.LayoutParams createLayoutParams()
	{
		DisplayMetrics displaymetrics                    = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		
		int viewWidth                                    = 0;
		int viewHeight                                   = 0;
		// Aspect ratio of the logical game size, e.g. a logical 480x320 gives 1.5.
		float mRatio                                     = Macros.m_szLogical.width/Macros.m_szLogical.height;
		
		// When Macros.m_ftWIN_RATIO is below the logical ratio, the width fills the display and
		// the height is derived; e.g. 1024 px wide with ratio 1.5 gives 1024x683. Otherwise the
		// height fills and the width is derived, e.g. 480 high gives 720x480.
		if (Macros.m_ftWIN_RATIO < mRatio)
		{
			viewWidth = displaymetrics.widthPixels;
			viewHeight = Math.round(viewWidth/mRatio);
		}
		else
		{
			viewHeight = displaymetrics.heightPixels;
			viewWidth  = Math.round(viewHeight * mRatio);
		}

		WindowManager.LayoutParams param                 = new WindowManager.LayoutParams(viewWidth,viewHeight);
		// Centered, so the unused strip on either side or top and bottom is split evenly.
		param.gravity                                    = Gravity.CENTER;

		return param;
	}
		
	/*
	 * Getters
	 */
	
	public static Handler getAdHandler()
	{		
		return mAdHandler;
	}

	public static AdView getTitleScreenAdView() 
	{
		return titleScreenAdView;
	}

	public static AdView getGameOverAdView() 
	{
		return gameOverAdView;
	}

	public static AdView getPauseAdView() 
	{
		return pauseAdView;
	}
	
	public static AdView getLevelSelectionAdView() 
	{
		return levelSelectionAdView;
	}

	// our internal state    
	
	public boolean isBillingRegistered;
	public static final int SHOW_NOTENOUGH_DIALOG   = 0;
	public static final int SHOW_GOTOSTORE_DLG      = 1;
	public static final int SHOW_FACEBOOK_DLG       = 2;
	public static final int SHOW_NOTAUTHORIZ_DLG    = 3;
	public static final int SHOW_DIALOG_BILLING_NOT_SUPPORTED = 4;
		
	static {
        // Loads the native "gdx" library once, when the class is first loaded, before any instance
        // exists.
        System.loadLibrary("gdx");
    }
	
	/**
	 * Static flags that outlive any one activity; onCreate resets them to false.
	 */
	public static boolean m_fImagePost = false;
	public static boolean fFromTitleLayer = false;
	public static boolean fFromTitleForHelp = false;
				
	/**
	 * Shows the billing-not-supported dialog only when support is reported as false.
	 */
	public void onBillingChecked(boolean supported) {
		if (!supported) {
			showDialog(DIALOG_BILLING_NOT_SUPPORTED_ID);
		}
	}    
	    
	public void onRequestPurchaseResponse(String itemId,  BillingRequest.ResponseCode response) {

	}    	
	
	@Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        // Ids 1 and 2 use createDialog, while 7, 100, 101, 102 and 500 are built inline; any other
        // id returns null.
        switch (id) {
            case DIALOG_CANNOT_CONNECT_ID:
                dialog = createDialog(R.string.cannot_connect_title,
                        R.string.cannot_connect_message);
                break;
            case DIALOG_BILLING_NOT_SUPPORTED_ID:
                dialog = createDialog(R.string.billing_not_supported_title,
                        R.string.billing_not_supported_message);
                break;
            case 7:
				 dialog = new AlertDialog.Builder(this)
		   		.setTitle("")
		   		.setMessage(R.string.notenough)
		   		.setNegativeButton("Go to Coins Store", new DialogInterface.OnClickListener() {
					// The "Go to Coins Store" button here only closes the dialog.
					public void onClick(DialogInterface dialog, int whichButton) {}})
		   		.create();
		   		break;
            case 100:
            	dialog = new AlertDialog.Builder(this)
		   		.setTitle("You do not have enough Penguin Coins\n to unlock.")
		   		.setView(null)
		   		.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {}})
		   		.create();
		   		break;
           case 101:
				 dialog = new AlertDialog.Builder(this)
		   		.setTitle("You do not have enough Penguin Coins\n to unlock.")
		   		.setView(null)
		   		.setPositiveButton("Go to Coin Store", new DialogInterface.OnClickListener() {
						// Unlike id 100, this button opens the coin purchase screen of the shared
						// store layer.
						public void onClick(DialogInterface dialog, int whichButton) { StoreLayer.sharedStoreLayer().actionShowSelBuyCoin(null); }})
		   		.create();
		   		break;
           case 102:
				 dialog = new AlertDialog.Builder(this)
		   		.setTitle("You are not authorized to purchase from AppStore")
		   		.setView(null)
		   		.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) { }})
		   		.create();
		   		break;
            case 500:
            	dialog = new AlertDialog.Builder(this)
                .setMessage("Enter Penguin's Name\n\n\n\n")
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) { }
				})
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
					// Only "Ok" resumes the director; "Cancel" just closes the dialog.
					public void onClick(DialogInterface dialog, int whichButton) 
					{ 
						CCDirector.sharedDirector().resume();
					}
				})
				.create();
                break;
        }

        return dialog;
    }

    /**
     * Builds a non-cancelable warning dialog in which OK only dismisses it and "learn more" opens
     * the locale-adjusted help URL in a viewer activity.
     */
    private Dialog createDialog(int titleId, int messageId) {
        String helpUrl = replaceLanguageAndRegion(getString(R.string.help_url));
        final Uri helpUri = Uri.parse(helpUrl);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder
            .setTitle(titleId)
            .setIcon(android.R.drawable.stat_sys_warning)
            .setMessage(messageId)
            .setCancelable(false)
            .setPositiveButton(android.R.string.ok, null)
            .setNegativeButton(R.string.learn_more, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, helpUri);
                    startActivity(intent);
                }
            });
        return builder.create();
    }

    private String replaceLanguageAndRegion(String str) {
        // Substitute language and or region if present in string
        if (str.contains("%lang%") || str.contains("%region%")) {
            Locale locale = Locale.getDefault();
            str = str.replace("%lang%", locale.getLanguage().toLowerCase());
            str = str.replace("%region%", locale.getCountry().toLowerCase());
        }
        return str;
    }
	/*************************************************
	 * Score submit                                  *
	 *************************************************/			
	
	public void showAchievements()
	{
	}
	
	public void buyCoins(int nItem)
	{
		// The range 0..5 matches the six entries of mItemIds; any other index is ignored without
		// logging, e.g. buyCoins(1) logs "BuyButtonPressed-pw2coinspack2" and buys that SKU.
		if(nItem >= 0 && nItem <= 5)
		{
			String sku = mItemIds[nItem];
			ReportEvent("BuyButtonPressed-"+sku);
			PurchaseManager.buyItem(sku);
		}
	}
	
	public void ReportEvent(String sEvent)
	{
		FlurryAgent.logEvent(sEvent);
	}
	
	public void onScoreSubmit(int status, Exception e) 
	{
	}	
		
	/**
	 * Parallel arrays: the SKU at index i grants mItemCount[i] coins, so both must keep the same
	 * length and order.
	 */
	static String[] mItemIds  = new String[] {"pw2coinspack1","pw2coinspack2","pw2coinspack3","pw2coinspack4","pw2coinspack5","pw2coinspack6"};
	static int[] mItemCount  = new int[] {2000,8000,12000,30000,100000,300000};
	
	public static int nSelectIdx = 0;
	public static void hideAdView(final AdView adview)
	{
		// Requires InitParam to have run; the view change is queued to the UI thread instead of
		// being done on the calling thread.
		mAdHandler.post(
				new Runnable() 
				{
					public void run() 
					{
						adview.setVisibility(View.INVISIBLE);
					}
				}
		);		
	}	
	
	public static void displayAdView(final AdView adview)
	{
		mAdHandler.post(
				new Runnable() 
				{
					public void run() 
					{
						// A new ad request is made only when the view has no ad ready, then the
						// banner is shown either way.
						if (!adview.isReady())
							adview.loadAd(new AdRequest());
						adview.setVisibility(View.VISIBLE);
					}
				}
		);
	}	
	/**
	 * Created on the thread that builds the activity, so dialogs requested by sending a message
	 * from the game thread are shown on the UI thread. SHOW_NOTENOUGH_DIALOG opens 100,
	 * SHOW_GOTOSTORE_DLG opens 101 and SHOW_NOTAUTHORIZ_DLG opens 102; any code without a case,
	 * including SHOW_FACEBOOK_DLG, is ignored.
	 */
	public Handler mH = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SHOW_NOTENOUGH_DIALOG:
				showDialog(100);
				break;
			case SHOW_NOTAUTHORIZ_DLG:
				showDialog(102);
				break;
			case SHOW_GOTOSTORE_DLG:
				showDialog(101);
				break;
			case SHOW_DIALOG_BILLING_NOT_SUPPORTED: 
				showDialog(DIALOG_BILLING_NOT_SUPPORTED_ID);
				break;
		
			}
			
		}
	};
	
    /**
     * First scene: it shows Default.png centered, then replaces itself with the title layer.
     */
    private class SplashLayer extends CCLayer
    {
        public SplashLayer()
        {
                CCSprite sprtBack = CCSprite.sprite("Default.png");
                Macros.LOCATE_NODE_CENTER(this, sprtBack);
                // The delay holds the splash for 1 second; callEnd is looked up by its name, so
                // renaming it or making it non-public would break the change to the title layer.
                runAction(CCSequence.actions(CCDelayTime.action(1.0f), CCCallFunc.action(this, "callEnd")));
        }
        
        public void callEnd()
        {
            // Fades through black over 0.3 seconds into a new TitleLayer.
            Macros.REPLACE_LAYER_WITH_FADE(this, new TitleLayer(), 0.3f, ccColor3B.ccBLACK);
        }
    }		
}
