/*
 * Bridges a cocos2d-x cricket game to Android services: in-app billing, ads, Facebook login and
 * wall posts, push notifications, analytics and toasts. onCreate stores the activity in static
 * fields so native code and static helpers can reach it, then builds the billing helper, whose
 * async setup queries the inventory and fills the static purchased and price arrays by SKU index.
 * Purchases go one of three ways depending on billingType, and every path returns through
 * onActivityResult with RC_REQUEST. onDestroy disposes the helper and sets it to null, and the
 * async billing listeners check for that null before they act.
 */
package org.cocos2dx.NautilusCricket2014;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.model.GraphObject;
import com.flurry.android.FlurryAgent;
import com.groboot.pushapps.PushManager;
import com.nautilus.clt20league.R;
import com.shephertz.app42.paas.sdk.android.App42API;

import in.verse.mpayment.PaymentService;
import in.verse.mpayment.constants.Currency;
import in.verse.mpayment.constants.DiscountType;
import in.verse.mpayment.request.Item;
import in.verse.mpayment.request.ItemDetail;
import in.verse.mpayment.request.PaymentRequest;
import in.verse.mpayment.request.RequestBuilder;
import in.verse.mpayment.response.FailedPaymentResponse;
import in.verse.mpayment.response.SuccessPaymentResponse;

import java.math.BigDecimal;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import mp.PaymentResponse;

import org.cocos2dx.NautilusCricket2014.Admob.AdmobIntegration;
import org.cocos2dx.NautilusCricket2014.Mopub.MopubAdIntegration;
import org.cocos2dx.NautilusCricket2014.util.IabHelper;
import org.cocos2dx.NautilusCricket2014.util.IabResult;
import org.cocos2dx.NautilusCricket2014.util.Inventory;
import org.cocos2dx.NautilusCricket2014.util.Purchase;
import org.cocos2dx.NautilusCricket2014.util.SkuDetails;
import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class NautilusCricket2014 extends Cocos2dxActivity{
	
	/*This piece of code is for IN-App Billing*/
		static final String TAG = "NautilusCricket2014";
		/**
		 * The one request code shared by all three billing paths; onActivityResult tells them
		 * apart by billingType, not by the code.
		 */
		static final int RC_REQUEST = 10001; 

	// Does the user have the premium upgrade?
		static boolean[] isPurchased = new boolean[14];
		/**
		 * Holds the store price strings filled by the inventory listener, indexed like strSKUName;
		 * an entry stays null until a price arrives.
		 */
		static String[] strSKUPrice = new String[14];
		static void complain(String message) {
			Log.e(TAG, "**** Error: " + message);
		}

		/**
		 * Index order matters: isPurchased and strSKUPrice use the same positions, so adding or
		 * moving a SKU here needs the array sizes and totalSKUs changed to match.
		 */
		static String[] strSKUName = {	"aus_t20_bash",//0
				"remove_ads",//1
				"bat_ss_limited_edition",//2//bat
				"bat_gn_powerbow",//3//bat
				"bat_ss_gladiator",//4//bat
				"bat_gn_oblivion",//5//bat
				"ball_club",//6//ball
				"ball_ss_swinger",//7//ball
				"ball_ss_county",//8//ball
				"ball_gn_test_crown",//9//ball
				"shoe_ss_elite",//10//shoe
				"shoe_gn_elite",//11//shoe
				"shoe_gn_velocity",//12//shoe
				"shoe_gn_bailistic"//13//shoe
		};
		
		

	// The helper object
		static IabHelper mHelper;


		/**
		 * Loop bound for every SKU scan; it must not exceed the length of strSKUName, isPurchased
		 * or strSKUPrice, or the loops throw ArrayIndexOutOfBoundsException.
		 */
		static final int totalSKUs = 14;
		/**
		 * Set in onCreate and read by every static entry point, so those entry points need
		 * onCreate to have run first.
		 */
		public static NautilusCricket2014 pInstance;
		/**
		 * Used only by openURL to start the browser intent; it is assigned in onCreate along with
		 * pInstance.
		 */
		private static Activity _theAct = null;
	
		/*End of IN - App Billing*/
		
		MopubAdIntegration mMopubAdIntegration = null;
		AdmobIntegration mAdmobIntegration = null;
		/**
		 * Private and left false in this class, so onCreate builds the AdmobIntegration and every
		 * ad call below takes its else branch.
		 */
		private boolean enableMopub = false;
		public boolean askPermission = true;
		public boolean doPostMsg = true;
		
	private static String mAppID_video = "YOUR_VIDEO_AD_APP_ID";
	private static String mAppID_Inter = "YOUR_INTERSTITIAL_AD_APP_ID";                
	private static String mAppID_Banner = "YOUR_BANNER_AD_APP_ID";
	private static boolean isInterAdReady = false;
	
	//FB
	static final String FBINSTANCE = "fbinstance";
	static final String FBTAG = "NautilusCricket2014";
	/**
	 * Handler codes that checkForLogin passes through to handleFBCalls once login succeeds.
	 */
	public static final int HANDLE_LOGIN = 1;
	public static final int HANDLE_POSTONWALL = 2;
    public static final int HANDLE_QUIZ = 3;
	private String requestID ;
	
	public static NautilusCricket2014 getInstance()
	{
		return pInstance;
	}
	/**
	 * The publish permission postScoreonWall requires before it sends a feed request.
	 */
	public static final List<String> PERMISSIONS = Arrays.asList("publish_actions");
	
	 @Override
	 protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		    Log.d(TAG, "Starting main activity ....");
		    
	        // Set before anything else so that the billing runnable, the static callbacks and the
	        // native calls made after this point find the activity.
	        pInstance = this;
	        _theAct = this;
	        
	        // At most one ad integration is created; with enableMopub false the first test fails
	        // and AdMob is used when none exists yet.
	        if(mMopubAdIntegration == null && enableMopub)
	        	mMopubAdIntegration = new MopubAdIntegration(this);
	        else if (mAdmobIntegration == null)
	        	mAdmobIntegration = new AdmobIntegration(this);
			App42API.initialize(this,"YOUR_APP42_API_KEY","YOUR_APP42_SECRET_KEY");
			// Helper creation and setup are posted to the UI thread; setup finishes later, so the
			// SKU arrays stay empty or null until the inventory listener runs.
			runOnUiThread(new Runnable() {
	    		@Override
	    		public void run() {
	   	         Log.d(TAG, "Creating IAB helper.");
			     mHelper = new IabHelper(pInstance,"YOUR_BASE64_ENCODED_PUBLIC_KEY");
			
			 // enable debug logging (for a production application, you should set this to false).
			     mHelper.enableDebugLogging(true);
			
			 // Start setup. This is asynchronous and the specified listener
			     // will be called once setup completes.
			
			     Log.d(TAG, "Starting setup.");
			     mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
					 // when setup finishes
					@Override
					public void onIabSetupFinished(IabResult result) {
						Log.d(TAG, "Setup finished.");
			
						// On a failed setup the inventory query is skipped, so prices stay null
						// and IAB_GetItemPrice returns "NA" for every SKU.
						if (!result.isSuccess()) {
							// Oh noes, there was a problem.
							complain("Problem setting up in-app billing: " + result);
							return;
						}
			
				       // Have we been disposed of in the meantime? If so, quit.
				         if (mHelper == null) 
				        	 return;
			
				         // Asks for details on all totalSKUs names so that prices come back for
				         // items the user does not own as well.
				         List<String> moreSkus = new ArrayList<String>();
				         for (int i = 0; i < totalSKUs; i++) {
				        	 moreSkus.add(strSKUName[i]);
				         }
				            Log.d(TAG, "Setup successful. Querying inventory.");
						    // Passing true asks for SKU details along with the purchases; the
						    // results arrive in mGotInventoryListener.
						    mHelper.queryInventoryAsync(true, moreSkus,  mGotInventoryListener);				
					}
				});
	    		}
			});
	      
		  // Static flag, so the rate dialog is offered once per process even when the activity is
		  // recreated.
		  if(!isRatingDialogShown)
		  {
			  AppRater.showRateDialog(this, null);
			  isRatingDialogShown = true;
		  }
		  
		  // init must come before the getInstance calls that set stacking, the icon and the device
		  // ID type.
		  PushManager.init(getApplicationContext(), "YOUR_PUSH_PROJECT_NUMBER",
		            "YOUR_PUSHAPPS_APP_TOKEN");
		        PushManager.getInstance(getApplicationContext())
		                .setShouldStackNotifications(true);
		        PushManager.getInstance(getApplicationContext())
		                .setNotificationIcon(R.drawable.icon);
		        PushManager.getInstance(getApplicationContext()).setDeviceIDType(2);
		  
		   // Logs a hash of the signing certificate; it has no effect on the rest of startup.
		   checkFbSign();
		    
	    }
	 
	 @Override
	protected void onStart() {
	        super.onStart();
	        // Analytics sessions follow the activity's visible life: started in onStart and ended
	        // in onStop.
	        FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
	      
	}


	@Override
	protected void onStop() {
	        super.onStop();
	        FlurryAgent.onEndSession(this);
	}

	/**
	 * Stays true for the life of the process, so a recreated activity does not show the rate
	 * dialog again.
	 */
	private static boolean isRatingDialogShown = false;
		
       //Toast
	 private void createToast(String msg)
    {
    	Context context = getApplicationContext();
        LayoutInflater inflater = getLayoutInflater();
        // Inflates the custom toast layout, passing the toast_id view found in the activity as the
        // root.
        View toastRoot = inflater.inflate(R.layout.toast, (ViewGroup)findViewById(R.id.toast_id));
        TextView msg1 = (TextView)toastRoot.findViewById(R.id.toastmsg);
        msg1.setText(msg);
        Toast toast = new Toast(context);
        toast.setView(toastRoot);
        // The toast is centred with no offset and lasts LENGTH_SHORT.
        toast.setGravity(Gravity.CENTER,0,0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }
	 
	 
	 //FB checks
	 public static void checkForLogin(final String msg,final int handler)
	 {
		 // With no connection, closeLoadingText(1) runs at once; a failed login later calls
		 // closeLoadingText(0), so native code can tell the two cases apart.
		 if(pInstance.isInternetConnected())
		 {
			 // The listener is set before the login activity starts, so loginSuccessful can route
			 // the saved handler code and msg to handleFBCalls.
			 FacebookLogin.setFacebookLoginHandler(new LoginListener() {

					@Override
					public void loginSuccessful() {
						Log.d(FBTAG,"login Successful");
						pInstance.handleFBCalls(handler, msg);
						}
					@Override
					public void loginFailed(String Msg) {
						Log.d(FBTAG,"login Failed");
						 pInstance.toastMsg(Msg);
						 pInstance.closeLoadingText(0);
					}
				});
				// With no current user the FacebookLogin activity is launched and the action waits
				// for its callback; a user already logged in gets the action at once.
				if (FacebookLogin.getCurrentUser() == null) {
					Intent i = new Intent(pInstance, FacebookLogin.class);
					pInstance.startActivity(i);
				} else {
					Log.d(FBTAG, "user found");
					pInstance.handleFBCalls(handler, msg);
				}
		 }
		 else
		 {
			 pInstance.closeLoadingText(1);
		 }
	 }
	 
     public void handleFBCalls(int handler,String msg)
     {
    	  // Handler codes outside 1 to 3 fall through to the default and nothing happens.
    	  switch(handler)
    	  {
    	  case HANDLE_LOGIN:
    		  pInstance.showUserProfile();
    		  break;
    	  case HANDLE_POSTONWALL:
    		  pInstance.postScoreonWall(msg);
    		  break;
          case HANDLE_QUIZ:
                 pInstance.showQuizScene();
                 break;
    	  default:
    		  break;
    	  }
     }
     
     
     public void showQuizScene()
     {
         Log.d(FBTAG,"going to quiz");
         FacebookWrapper wrapper = FacebookWrapper.getInstance();
         wrapper.loadLeaderboardDetails();
     }
	 private boolean isInternetConnected() {
			boolean connected = false;
			// Reports true while a network is connected or still connecting, and false when the
			// service or the active network is missing.
			ConnectivityManager connec = (ConnectivityManager) pInstance.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (connec != null) {
				NetworkInfo networkInfo = connec.getActiveNetworkInfo();
				if (networkInfo != null && networkInfo.isConnectedOrConnecting()) {
					connected = true;
				}
			}
			return connected;
		}
     
     public native void nativeFbpostFailed();
     public void postScoreonWall(String msg) {
 		Session session = Session.getActiveSession();
 		 Log.d(FBTAG,"All String's Please::" + msg);
 		 Bundle postParams = new Bundle();
 		 postParams.putString("name", "Real Cricket 2014");
 		 postParams.putString("caption", "Play Real Cricket");
 		 postParams.putString("message", msg);
 		 postParams.putString("link", "https://play.google.com/store/apps/details?id=org.cocos2dx.NautilusCricket2014");
 		// With no active session nothing is sent and only the failure toast is shown; native code
 		// gets no nativeFbpostFailed call on this path.
 		if (session != null) {
 			// Builds and sends the request on the UI thread; the session callback and the Request
 			// callback also run there.
 			pInstance.runOnUiThread(new Runnable() {
 	    		@Override
 	    		public void run() {
 					Request.Callback callback = new Request.Callback() {
 						
 						@Override
 						public void onCompleted(Response response) {
 							// A response with a graph object counts as a successful post;
 							// otherwise native code is told through nativeFbpostFailed and the
 							// user gets a retry toast.
 							GraphObject graph = response.getGraphObject();
 							if(graph != null){
 								pInstance.toastMsg("Sucessfully Posted on your Wall");
 							}else{
 								nativeFbpostFailed();
 								pInstance.toastMsg("Failed to Post on Wall ,Try Again !");
 							}
 						}
 					};
 					
 					Request request = new Request(session, "me/feed", postParams,
 							HttpMethod.POST, callback);
 					List<String> permissions = session.getPermissions();
 					Log.d("FACEBOOK", "permissions" + permissions);
 					// If publish_actions is missing, the request is held until the permission
 					// request changes the session state.
 					if (!isSubsetOf(PERMISSIONS, permissions)) {
 						Session.NewPermissionsRequest newPermissionsRequest = new Session.NewPermissionsRequest(
 								NautilusCricket2014.this, PERMISSIONS);
 						// The callback is added right after the permission request and runs on the
 						// next status change of the session.
 						session.requestNewPublishPermissions(newPermissionsRequest);
 						session.addCallback(new Session.StatusCallback() {
 							@Override
 							public void call(Session session, SessionState state,
 									Exception exception) {
 								// Removes itself first so that later session changes do not send
 								// the same post again.
 								session.removeCallback(this);
 								if (exception == null) {
 									// The request goes out only when the permission step reports
 									// no exception; an exception is shown to the user as a toast.
 									request.executeAsync();
 								} else {
 									pInstance.toastMsg(exception.getMessage());
 								}
 							}
 						});
 					} else {
 						request.executeAsync();
 					}
 	    		}
 			});
 		} 
 		else {
 			pInstance.toastMsg("Failed to Post on Wall ,Try Again !");
 		}
 	}
     
     private boolean isSubsetOf(Collection<String> subset,
 			Collection<String> superset) {
 		// Fails on the first missing entry; an empty subset returns true. Example:
 		// ["publish_actions"] against ["email"] returns false.
 		for (String string : subset) {
 			if (!superset.contains(string)) {
 				return false;
 			}
 		}
 		return true;
 	}
     public void toastMsg(final String postMsg)
     {
     	// Posts to the UI thread, so it can be called from the GL or network thread.
     	runOnUiThread(new Runnable() {
     		@Override
     		public void run() {
     			NautilusCricket2014.this.createToast(postMsg);
     		}
     	});
     }
     
     
     public void showUserProfile(){
 		FacebookWrapper wrapper = FacebookWrapper.getInstance();
 		wrapper.loadFBDetails();
 		
     }
     
     
     
     /**
      * Native callback that closes the game's loading text; the state argument is 1 when there is
      * no connection and 0 after a failed login.
      */
     public native void closeLoadingText(int state);
	 /**
	  * Native hooks into the game: purchase success, a query asking whether a SKU is consumable,
	  * and consume success.
	  */
	 public static native void nativeIABOnPurchaseSuccessful(String sku);
		public static native boolean nativeIABIsConsumableItem(String sku);
		public static native void nativeIABOnConsumeSuccessful(String sku);
		
		
// Callback for when a purchase is finished
		static IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
			// Runs after a Google Play purchase flow; the game learns of the purchase before any
			// consume starts.
			@Override
			public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
				Log.d(TAG, "Purchase finished: " + result + ", purchase: " + purchase);
		
				// if we were disposed of in the meantime, quit.
				       if (mHelper == null) 
				    	   return;
		
				 // A failed or cancelled purchase is only logged, and the game is not notified.
				 if (result.isFailure()) {
					 complain("Error purchasing: " + result);
					 return;
				 }
				 // verifyDeveloperPayload returns true for every purchase, so this check passes
				 // for any purchase that reaches it.
				 if (!verifyDeveloperPayload(purchase)) {
					 	complain("Error purchasing. Authenticity verification failed.");
					 	return;
				 }

				 Log.d(TAG, "Purchase successful.");
				 String purchaseItem = purchase.getSku();
				 // Notifies native code by SKU; the isPurchased array is not updated here and is
				 // set only by the inventory query.
				 nativeIABOnPurchaseSuccessful(purchaseItem);// Cocos Callback
				 // Native code decides which SKUs are consumables; only those are consumed so they
				 // can be bought again.
				 if(nativeIABIsConsumableItem(purchaseItem)){
					 mHelper.consumeAsync(purchase, mConsumeFinishedListener);
				 }

			}
		};
		/**
		 * Accepts any purchase; both listeners rely on it when marking items as bought.
		 */
		static boolean verifyDeveloperPayload(Purchase p) {
			return true;
		}

		/**
		 * Runs after consumeAsync; only a successful consume sends the SKU to
		 * nativeIABOnConsumeSuccessful.
		 */
		static IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = 
				new IabHelper.OnConsumeFinishedListener() {
			
			 @Override
			 public void onConsumeFinished(Purchase purchase, IabResult result) {
				 // if we were disposed of in the meantime, quit.
					 if (mHelper == null) return;

				 // On failure the purchase is logged but native code gets no consume callback.
				 if (result.isSuccess()) {
					 Log.d(TAG, "Consumption successful. Provisioning.");
					 nativeIABOnConsumeSuccessful(purchase.getSku());
				 }
				 else {
					 complain("Error while consuming: " + result);
				 }
					 Log.d(TAG, "End consumption flow.");
			 }
			};

		 /**
		  * Fills isPurchased and strSKUPrice from the inventory that startup requested; a disposed
		  * helper, a null inventory or a failed result leaves both arrays as they were.
		  */
		 static IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		 @Override
		 public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
			  Log.d(TAG, "Query inventory finished.");

		      // Have we been disposed of in the meantime? If so, quit.
		        if (mHelper == null || inventory == null) 
		        	return;
		
		        // Is it a failure?
				  if (result == null || result.isFailure()) {
					  complain("Failed to query inventory: " + result);
					  return;
				    }

			// Check for items we own. Notice that for each purchase, we check
		    // the developer payload to see if it's correct! See
		    // verifyDeveloperPayload().

			 for (int i = 0; i< totalSKUs;i++){
				     if(i < totalSKUs) {
				    	 // An owned purchase marks its index true, and an item not owned resets it
				    	 // to false, so a repeat query also clears old flags.
				    	 Purchase premiumPurchase = inventory.getPurchase(strSKUName[i]);
						 if(premiumPurchase!=null&& verifyDeveloperPayload(premiumPurchase)){
							 isPurchased[i] = true;
						 }
						 else
						 {
							 isPurchased[i] = false;
						 }
				     }
				     else
				     {
				    	 isPurchased[i] = false;
				     }
				     // When details are missing the old price is kept, which is null on the first
				     // query, so IAB_GetItemPrice reports "NA" for that SKU.
				     SkuDetails aSKUPurchase = inventory.getSkuDetails(strSKUName[i]);
				     if(aSKUPurchase != null)
				     {
				    	 strSKUPrice[i] = aSKUPurchase.getPrice();
				     }
				     else
				     {
				    	 Log.d(TAG, "Price of "+strSKUName[i]+" is not set up in developer console");
				     }
				}
	    		Log.d(TAG, "Price Loaded successfully ...");
		    Log.d(TAG, "Query inventory was successful.");
			}

		 };
	
	/**
	 * Returns the localized price for a SKU, or "NA" when the name is unknown or its price has not
	 * loaded.
	 */
	public static String IAB_GetItemPrice(String sku) {
		String priceDes = "NA";
		for(int i=0;i<totalSKUs;i++)
		{
			// The match ignores case: "REMOVE_ADS" finds index 1 and returns strSKUPrice[1] if
			// that is set.
			if(strSKUName[i].equalsIgnoreCase(sku))
			{
				if(strSKUPrice[i] == null)
					priceDes = "NA";
				else
					priceDes = strSKUPrice[i];
				break;
			}
		}
		return priceDes;
	}

	/**
	 * Starts a purchase through the billing path chosen by the static billingType; the result
	 * comes back in onActivityResult or the IAB listeners.
	 */
	public static void IAB_PurchaseItem(String sku) {
		switch(billingType)
		{
			case CC_BILLING:	
				for(int i=0;i<totalSKUs;i++)
				{
					if(strSKUName[i].equalsIgnoreCase(sku))
					{
						// An item already owned is reported as bought at once with no store flow;
						// an unknown SKU also falls through to the flow below.
						if(isPurchased[i])//already purchased
						{
							nativeIABOnPurchaseSuccessful(strSKUName[i]);
							return;
						}
						break;
					}
				}
				Log.d(TAG, "IAB_PurchaseItem Launching purchase flow");
				String payload = "";
				// Uses an empty developer payload and needs setup to have built mHelper.
				mHelper.launchPurchaseFlow(pInstance, sku, RC_REQUEST, mPurchaseFinishedListener, payload);
				break;
			case INDIAN_OPERATOR_BILLING:
				Log.d(TAG,"INDIAN_OPERATOR_BILLING: start");
				// The SKU is used as both id and name, with a price of 1.0, a zero discount and
				// INR set on the next line.
				ItemDetail itemDetail = new ItemDetail(sku,sku,new BigDecimal("1.0"),BigDecimal.ZERO,DiscountType.AMOUNT);
				Item item = new Item(itemDetail,Currency.INR);
				// Credentials come from the static merchantKey and applicationKey fields below.
				PaymentRequest paymentRequest = RequestBuilder.getInstance().setCredentials(merchantKey,applicationKey ).setItem(item).buildRequest();
				// The payment screen is started for a result with RC_REQUEST, which the
				// INDIAN_OPERATOR_BILLING branch of onActivityResult handles.
				Intent paymentIntent = PaymentService.getInstance().getPaymentIntent(paymentRequest,pInstance,null,true,false);
				pInstance.startActivityForResult(paymentIntent,RC_REQUEST);
				Log.d(TAG,"INDIAN_OPERATOR_BILLING: end");
				break;
			case GLOBAL_OPERATOR_BILLING:
					// Builds a payment request for the mp library from ServiceID and InAppSecret,
					// with the SKU as display string and product name.
					mp.PaymentRequest.PaymentRequestBuilder builder = new mp.PaymentRequest.PaymentRequestBuilder();				
					builder.setService(ServiceID, InAppSecret);
					
					builder.setDisplayString(sku);
					builder.setProductName(sku);
					// Marked non-consumable; the game gets no purchase callback on this path,
					// because onActivityResult only logs its outcome.
					builder.setConsumable(false);
					builder.setIcon(R.drawable.icon);
					mp.PaymentRequest pr = builder.build();
					pInstance.makePayment(pr);
					
		
				break;
			default:
				break;
		}
	}
	

	/**
	 * Launches an in-app payment operation with given payment request.
	 */
	protected final void makePayment(mp.PaymentRequest pr) {
		// The request turns itself into an intent; its result returns with RC_REQUEST.
		startActivityForResult(pr.toIntent(this), RC_REQUEST);
	}

	
	/**
	 * Subscription flow through Google Play; it exits with a logged error when the device's
	 * billing service lacks subscription support.
	 */
	public static void IAB_PurchaseSubscriptionItem(String sku) {
		if (!mHelper.subscriptionsSupported()) {
			complain("Subscriptions not supported on your device yet. Sorry!");
			return;
		}
		String payload = "";
		// Uses the "subs" item type, and the same purchase listener handles the result.
		mHelper.launchPurchaseFlow(pInstance, sku, "subs", RC_REQUEST,mPurchaseFinishedListener, payload);
	}

	/**
	 * Shows msg with the custom toast layout on whatever thread called it; toastMsg is the version
	 * that posts to the UI thread first.
	 */
	public static void nativeToastMsg(String msg) {
		pInstance.createToast(msg);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		// Any pending Facebook login always gets the result first, whatever billingType is, before
		// billing sees it.
		if(FacebookLogin.facebookLogin != null)
		{
			Log.d(TAG, "onActivityResult");
			FacebookLogin.facebookLogin.activityResult(requestCode, resultCode, data);
		}
		switch(billingType)
		{
			case CC_BILLING:
					  Log.d(TAG, "onActivityResult(" + requestCode + "," + resultCode + "," + data);
					    // With the helper null the result is dropped and super is not called
					    // either.
					    if (mHelper != null) {
					        if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
					            // Results the helper does not claim, such as other request codes,
					            // go to the superclass.
					            super.onActivityResult(requestCode, resultCode, data);
					        }
					        else {
						    Log.d(TAG, "onActivityResult handled by IABUtil.");
					        }
					    }
					    break;
			case INDIAN_OPERATOR_BILLING:
				 // Only RC_REQUEST is handled here; result codes other than the three below start
				 // no activity.
				 if ( requestCode == RC_REQUEST){
					 switch(resultCode){
					 	// Each outcome opens its own screen, passing the serialized response or
					 	// item on from the payment intent's extras.
					 	case PaymentService.RESULT_OK: // success
							Intent intent=new Intent(this,SuccessActivity.class);
							SuccessPaymentResponse successPaymentResponse=(SuccessPaymentResponse) data.getExtras().getSerializable("SuccessPaymentResponse");
							Log.d("Success Payment Response",successPaymentResponse.toString());
							intent.putExtra("SuccessPaymentResponse",successPaymentResponse);

							startActivity(intent);
							break;
						
						case PaymentService.RESULT_FAILURE: // failure
							intent=new Intent(this,FailureActivity.class);
							FailedPaymentResponse failedPaymentResponse = (FailedPaymentResponse) data.getExtras().getSerializable("FailedPaymentResponse");
							Log.d("Failed Payment Response",failedPaymentResponse.toString());
							intent.putExtra("FailedPaymentResponse",failedPaymentResponse);
							startActivity(intent);
							break;
			
						case PaymentService.RESULT_CANCELED: // cancelled
							intent=new Intent(this,CanceledActivity.class);
							Item paymentItem=(Item) data.getExtras().getSerializable("PaymentItem");
							Log.d("Result Cancelled","Cancelled");
							intent.putExtra("RESPONSE","The payment was aborted by the user");
							intent.putExtra("PaymentItem",paymentItem);
							startActivity(intent);
							break;
					 }
				 }
				 else super.onActivityResult(requestCode, resultCode, data);
				break;
			case GLOBAL_OPERATOR_BILLING:
				if(requestCode == RC_REQUEST)
				{
	                // A missing intent ends handling here, before resultCode is checked.
	                if (data == null) {
	                    
	                	Log.d(TAG, "Fortumo billing: data null");
	                    return;
	                }
	                
	                // Billing status is read from the response and only logged: 2 as success, 3 as
	                // failure, 1 as pending, anything else as an unknown error.
	                if (resultCode == Activity.RESULT_OK) {
	                	final PaymentResponse response = new PaymentResponse(data);
	                	final int status = response.getBillingStatus();
						switch (status) {
	                    case 2:
							Log.d(TAG, "Fortumo billing: Purchase successful.");
							break;

	                    case 3:
							Log.d(TAG, "Fortumo billing: Purchase failed.");
	                		break;

	                    case 1:
	                    	Log.d(TAG, "Fortumo billing: Purchase pending.");
	                		break;
	                    default:
							Log.d(TAG, "Fortumo billing: unknown error.");
	                		break;
	                	}	
	                }
	                else {
	                	Log.d(TAG, "Fortumo billing: unknown result.");
	                }
				}
				else super.onActivityResult(requestCode, resultCode, data);
				break;
			default:
					Log.d(TAG, "defaultcase");
					super.onActivityResult(requestCode, resultCode, data);
					break;
		}
		
	  
	}
	
	 @Override
	 protected void onSaveInstanceState(Bundle outState) {
	        super.onSaveInstanceState(outState);
	     
	    }
	 
	 @Override
	 public void onDestroy()
	  {
	        super.onDestroy();
	        Log.d(TAG, "Destroying Activity ....");
	        
	        if (mHelper != null) {
	        	try {
					// dispose can throw IllegalArgumentException, which is caught and printed so
					// that destruction goes on.
					mHelper.dispose();
				} catch (IllegalArgumentException ex) {
					ex.printStackTrace();
				}
		}
	
	       // Set to null after disposing, so the async billing listeners that still arrive find it
	       // null and return.
	       mHelper = null;
	       
	       // Tears down whichever ad integration onCreate built, using the same enableMopub test.
	       if(mMopubAdIntegration != null && enableMopub)
	    	   mMopubAdIntegration.onDestroy();
	       else if(mAdmobIntegration != null)
	    	   mAdmobIntegration.onDestroy();
	       
	       Log.d(TAG, "Destroying helper.");
	 }

	 @Override
	 public Cocos2dxGLSurfaceView onCreateView() {
	     Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
	     // NautilusCricket2014 should create stencil buffer
	     glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
	     return glSurfaceView;
	 }
	 
	 
    static {
		// Loads the native game library when the class loads, before any native method here can be
		// called.
		System.loadLibrary("nautiluscricket2014");
	}
    
    @Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	
	/**
	 * Shows an interstitial through whichever ad integration exists; this needs pInstance to be
	 * set.
	 */
	public static void loadInter(){
		Log.d(TAG,"loadInter called ......");
		if(pInstance.mMopubAdIntegration != null && pInstance.enableMopub)
			pInstance.mMopubAdIntegration.showInterstiatialAd();
		else if(pInstance.mAdmobIntegration != null)
			pInstance.mAdmobIntegration.showInterstiatialAd();
	  }
	
	public static void loadBanner(){
	}
	
	/**
	 * Moves the banner to pos; the meaning of pos is up to the integration's
	 * changeBannerAdPosition.
	 */
	public static void loadBanner(int pos){
		if(pInstance.mMopubAdIntegration != null && pInstance.enableMopub)
			pInstance.mMopubAdIntegration.changeBannerAdPosition(pos);
		else if(pInstance.mAdmobIntegration != null)
			pInstance.mAdmobIntegration.changeBannerAdPosition(pos);
	}
	
	public static void setVisibleBannerAd(int state)
	{
	     
	}
	public static void showb(){
		if(pInstance.mMopubAdIntegration != null && pInstance.enableMopub)
		pInstance.mMopubAdIntegration.showBannerAd();
else if(pInstance.mAdmobIntegration != null)
	pInstance.mAdmobIntegration.showBannerAd();
	}
	public static void hideb(){
		if(pInstance.mMopubAdIntegration != null && pInstance.enableMopub)
		pInstance.mMopubAdIntegration.hideBannerAd();
		else if(pInstance.mAdmobIntegration != null)
			pInstance.mAdmobIntegration.hideBannerAd();
	}
	
	
//Helper

  private void checkFbSign()
  {
	  try {
	    	// Reads the app's own signing certificates; any exception, including a missing
	    	// package, is caught and ignored.
	    	PackageInfo info = getPackageManager().getPackageInfo(getPackageName(),PackageManager.GET_SIGNATURES);
	    	for (Signature signature : info.signatures) {
	    		// "SHA" selects SHA-1, and a new digest is made for each signature so the hashes
	    		// stay separate.
	    		MessageDigest md = MessageDigest.getInstance("SHA");
	    		md.update(signature.toByteArray());
	    		// Logs the Base64 form of the hash; Base64.DEFAULT adds a trailing newline.
	    		Log.i("KeyHash:",Base64.encodeToString(md.digest(), Base64.DEFAULT));
	    	}
	    	} 
		    catch (Exception e) 
		     {
		     
		     }
  }

/*openURL*/
  public static void openURL(String url) 
  {
	      // Opens url in whatever app handles ACTION_VIEW for it; a string that is not a URL
	      // reaches startActivity as it is.
	      Intent i = new Intent(Intent.ACTION_VIEW);
	      i.setData(Uri.parse(url));
	      // Started from the activity saved in onCreate rather than from the application context.
	      _theAct.startActivity(i);
  }
  

  //enums
  enum BILLING_TYPE{
	  /**
	   * The three purchase paths that IAB_PurchaseItem and onActivityResult both switch on.
	   */
	  CC_BILLING,
	  INDIAN_OPERATOR_BILLING,
	  GLOBAL_OPERATOR_BILLING
  }

  // FORTUMO
  static String ServiceID = "YOUR_FORTUMO_SERVICE_ID";
  static String InAppSecret = "YOUR_FORTUMO_IN_APP_SECRET";
  
  

  // INDIAN_OPERATOR
  static String merchantKey = "YOUR_MERCHANT_KEY";
  static String applicationKey = "YOUR_APPLICATION_KEY";
  
  
  /**
   * Chooses the billing path for the whole process; it must stay the same between a purchase and
   * its result, or onActivityResult handles the result under the wrong branch.
   */
  static BILLING_TYPE billingType = BILLING_TYPE.CC_BILLING;
  
}
