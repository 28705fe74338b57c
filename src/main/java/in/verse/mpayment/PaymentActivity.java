/*
 * Runs one checkout inside a WebView. onCreate checks permissions, turns the PaymentRequest extra
 * into an encrypted query string, registers the OTP and SMS receivers and loads the payment page.
 * The page talks back through the JSBridge object exposed as PaymentHandler, whose success,
 * failure and cancel methods call the optional handler extra, set the activity result and finish.
 * OTPs flow from the receivers into the otp field and reach the page through loadOtpIntoPage once
 * otpReady is set. Every exit goes through finishWithResult, which unregisters receivers and sets
 * finished so onPause stops notifying the page.
 */
package in.verse.mpayment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import in.verse.ipayy.crypto.CryptoException;
import in.verse.ipayy.crypto.CryptoUtils;
import in.verse.mpayment.device.PhoneInfo;
import in.verse.mpayment.handler.IPayyHandler;
import in.verse.mpayment.request.Item;
import in.verse.mpayment.request.ItemDetail;
import in.verse.mpayment.request.PaymentRequest;
import in.verse.mpayment.response.FailedPaymentResponse;
import in.verse.mpayment.response.SuccessPaymentResponse;
import in.verse.mpayment.sms.SMSReceiver;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Activity to represent a checkout payment.
 * 
 */
@SuppressLint("SetJavaScriptEnabled")
public final class PaymentActivity extends Activity {

    /**
     * URL pointing to the base of the payment service.
     */
    private static String baseUrl = null;

    /**
     * The latest OTP received by this activity
     */
    String otp;

    /**
     * The WebView instance in which the payment happens.
     */
    WebView webView;

    /**
     * The Context shared through {@link PaymentService}.
     */
    Context context;

    /**
     * The progress bar to be used in different scenarios.
     */
    ProgressDialog progressDialog;

    /**
     * Variable representing if the activity is ready for an OTP to be fed to it.
     */
    boolean otpReady;

    /**
     * The SMSReceiver instance assigned for the current transaction, and used for unregistering it
     * when required.
     */
    private SMSReceiver smsReceiver;

    /**
     * Variable representing the payment completion state.
     */
    private boolean paymentComplete;

    /**
     * Variable representing the activity finish state.
     */
    private boolean finished;

    /**
     * Variable used to store the current activity's context for use across objects.
     */
    Context activityContext;

    /**
     * The URL relative to {@link #baseUrl} which loads the payment page.
     */
    protected final String PAYMENT_URL = "c/android/dopayment";

    /**
     * Variable representing destroy state. Used to suppress the back-disabled toast once the
     * activity has been destroyed.
     */
    private boolean destroyed;

    /**
     * Toast instance to display the "back disabled" message.
     */
    Toast backDisabledToast;

    /**
     * Receiver to listen for OTP_RECEIVED_ACTION broadcasts.
     */
    private BroadcastReceiver otpReceiver;

    /**
     * Receiver to listen for OTP_SET_ACTION broadcasts.
     */
    private BroadcastReceiver otpSetReceiver;

    /**
     * Default constructor for the {@link PaymentActivity} class.
     */
    public PaymentActivity() {
        // Starts with no OTP, no WebView and every flag false. The two OTP receivers are built
        // once per activity so that the same instances can be registered in onCreate and later
        // unregistered.
        otp = null;
        webView = null;
        otpReady = false;
        smsReceiver = null;
        paymentComplete = false;
        finished = false;
        // Dialogs built here use this activity as their context rather than the service context,
        // because an AlertDialog needs an activity window.
        activityContext = this;
        destroyed = false;
        backDisabledToast = null;
        otpReceiver = new OtpReceiver(this);
        otpSetReceiver = new PaymentReceiver(this);
    }

    /**
     * Ensures that the {@link ProgressDialog} associated with this activity is initialized
     * correctly.
     */
    final void ensureProgressDialog() {
        // Builds the dialog only once and reuses it afterwards. It cannot be cancelled by back or
        // outside taps, so code must call dismissProgressDialog to close it.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setMessage("Please wait...");
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(false);
        }
    }

    /**
     * Updates the progress of the progress dialog if it is currently showing.
     * 
     * @param progress the progress value to set
     */
    void setDialogProgress(int progress) {
        // Ignored when the dialog was never created or is hidden, so callers need not check first.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.setProgress(progress);
        }
    }

    /**
     * Shows a dialog telling the user that an OTP was sent to the given number and is being
     * verified. The OK button and a task posted after the timeout both handle the dialog.
     * 
     * @param msisdn the number the OTP was sent to
     * @param timeout the delay in milliseconds after which the timeout task runs
     */
    void showOtpDialog(String msisdn, long timeout) {
        // A plus is prefixed, so msisdn is expected without one.
        String title = "OTP sent to +" + msisdn;
        RelativeLayout layout = new RelativeLayout(activityContext);
        layout.setBackgroundColor(Color.parseColor("#f5f5f5"));
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        RelativeLayout.LayoutParams waitParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        RelativeLayout.LayoutParams manualParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        TextView titleView = new TextView(activityContext);
        // Ids 1 to 4 exist so the RelativeLayout BELOW rules can stack the title, wait text,
        // manual-entry text and button in that order. They must stay distinct within this layout.
        titleView.setId(1);
        titleView.setBackgroundColor(Color.parseColor("#dddddd"));
        titleView.setText(title);
        titleView.setGravity(Gravity.CENTER);
        titleView.setPadding(5, 5, 5, 5);
        titleView.setTextColor(Color.BLACK);
        titleView.setTextSize(18);
        titleParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        titleParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layout.addView(titleView, titleParams);

        TextView waitView = new TextView(activityContext);
        waitView.setId(2);
        waitView.setBackgroundColor(Color.parseColor("#f5f5f5"));
        waitView.setText("Please wait while we verify your number.");
        waitView.setGravity(Gravity.CENTER);
        waitView.setPadding(5, 10, 5, 10);
        waitView.setTextColor(Color.parseColor("#6d6c6c"));
        waitParams.addRule(RelativeLayout.BELOW, titleView.getId());
        waitParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        waitParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layout.addView(waitView, waitParams);

        TextView manualView = new TextView(activityContext);
        manualView.setId(3);
        manualView.setBackgroundColor(Color.parseColor("#f5f5f5"));
        manualView.setText("If the number belongs to a different handset, please enter the OTP manually.");
        manualView.setGravity(Gravity.CENTER);
        manualView.setPadding(5, 10, 5, 10);
        manualView.setTextColor(Color.parseColor("#6d6c6c"));
        manualParams.addRule(RelativeLayout.BELOW, waitView.getId());
        manualParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        manualParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layout.addView(manualView, manualParams);

        Button okButton = new Button(activityContext);
        okButton.setId(4);
        // These params are replaced by buttonParams when addView is called below, so only
        // buttonParams decides placement.
        okButton.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT));
        okButton.setGravity(Gravity.CENTER);
        okButton.setTextSize(18);
        okButton.setTextColor(Color.WHITE);
        okButton.setPadding(10, 5, 10, 5);
        okButton.setBackgroundColor(Color.parseColor("#60b54b"));
        okButton.setText("OK");
        buttonParams.addRule(RelativeLayout.BELOW, manualView.getId());
        buttonParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        buttonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        buttonParams.topMargin = 20;
        layout.addView(okButton, buttonParams);

        // Cancel is disabled on both the builder and the dialog, and outside taps are off too. The
        // user cannot close it with back or a tap, which leaves the OK listener and the delayed
        // task as the shown ways to close it.
        AlertDialog dialog = new AlertDialog.Builder(activityContext).setCancelable(false).create();
        // Zero spacing lets the custom layout fill the dialog edge to edge.
        dialog.setView(layout, 0, 0, 0, 0);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        okButton.setOnClickListener(new DialogDismissListener(this, dialog));
        // new Handler() binds to the calling thread's looper, so this method has to run on a
        // looper thread such as the UI thread. The task runs timeout ms later even if OK was
        // pressed first, because nothing removes it.
        new Handler().postDelayed(new DialogAutoDismissTask(this, dialog), timeout);
        dialog.show();
    }

    /**
     * Shows an error screen to the user indicating that a network error has occurred and asking the
     * user to retry the payment.
     * 
     * @param request the PaymentRequest object associated with the payment.
     */
    final void showRetryScreen(final PaymentRequest request) {
        // Replaces the page with the error view built by the service. Its button gets a
        // NetworkFailureListener holding this activity and the same request.
        View view = PaymentService.getInstance().buildErrorView(new NetworkFailureListener(this, request));
        setContentView(view);
    }

    /**
     * Ensures that the OTP receivers for this activity are registered. Automatically calls
     * {@link #returnFailure(int)} if the required <code>RECEIVE_SMS</code> permission hasn't been
     * granted.
     * 
     * @param smsNotification whether an SMS notification should be shown to the user on receipt of
     *            the OTP
     * @param requestId the ID of the current {@link PaymentRequest}'s requestId
     * @return <code>true</code> if the RECEIVE_SMS permission has been granted, and
     *         <code>false</code> otherwise
     */
    private boolean registerSmsReceivers(boolean smsNotification, String requestId) {
        // The permission is checked against the service context taken in onCreate.
        boolean receiveSmsPermitted = PaymentUtils.hasPermission(context, Manifest.permission.RECEIVE_SMS);

        if (receiveSmsPermitted) {
            // Each registration has its own try, so a failure in one does not stop the others.
            // Failures are dropped without logging.
            try {
                IntentFilter filter = new IntentFilter();
                filter.addAction("OTP_RECEIVED_ACTION");
                registerReceiver(otpReceiver, filter);
            } catch (Exception e) {
            }

            try {
                IntentFilter filter = new IntentFilter();
                filter.addAction("OTP_SET_ACTION");
                registerReceiver(otpSetReceiver, filter);
            } catch (Exception e) {
            }

            try {
                smsReceiver = new SMSReceiver(smsNotification, requestId);
                IntentFilter filter = new IntentFilter();
                filter.addAction("android.provider.Telephony.SMS_RECEIVED");
                // Integer.MAX_VALUE priority places this receiver first among the ordered
                // receivers of the SMS broadcast.
                filter.setPriority(Integer.MAX_VALUE);
                registerReceiver(smsReceiver, filter);
            } catch (Exception e) {
            }
        } else {
            // Without the permission the activity is finished here with error code 3. The false
            // return tells onCreate to skip building the page.
            returnFailure(3);
        }

        return receiveSmsPermitted;
    }

    /**
     * Finishes off the activity after unregistering all Receivers.
     */
    private void finishWithResult() {
        // Receivers are released before finish. finished is set so that the onPause that follows
        // does not call notifyWebFinish on a closing activity.
        unregisterReceivers();
        finished = true;
        super.finish();
    }

    /**
     * Passes the latest OTP to the payment page.
     */
    void loadOtpIntoPage() {
        // A javascript: URL runs setOTP in the current page. The value goes through
        // toJsStringLiteral so the page receives it as one string argument. webView must already
        // exist, which holds only after onCreate has built it.
        webView.loadUrl("javascript:setOTP(" + toJsStringLiteral(otp) + ")");
    }

    /**
     * Builds a single-quoted JavaScript string literal for the given value, escaping every
     * character other than ASCII letters and digits.
     * 
     * @param value the value to represent
     * @return the JavaScript string literal
     */
    private static String toJsStringLiteral(String value) {
        // String.valueOf turns a null OTP into the text null, so the page then receives the string
        // 'null' rather than a JavaScript null.
        String text = String.valueOf(value);
        StringBuilder sb = new StringBuilder(text.length() + 2);
        sb.append('\'');
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')) {
                sb.append(c);
            } else {
                // %04x gives four lowercase hex digits, and a char never exceeds 0xffff, so each
                // escape is exactly six characters. A surrogate pair is escaped one half at a
                // time, which JavaScript joins back together.
                sb.append(String.format("\\u%04x", (int) c));
            }
        }
        sb.append('\'');
        return sb.toString();
    }

    /**
     * Unregisters all Receiver instances associated with this activity.
     */
    private void unregisterReceivers() {
        // Each unregister is wrapped on its own because unregisterReceiver throws
        // IllegalArgumentException for a receiver that is not registered. That happens when this
        // runs a second time (finishWithResult, then onDestroy) or when registration never took
        // place.
        try {
            unregisterReceiver(otpReceiver);
        } catch (Exception e) {
        }
        try {
            unregisterReceiver(otpSetReceiver);
        } catch (Exception e) {
        }
        try {
            // smsReceiver stays null when the RECEIVE_SMS check failed or when building it threw.
            if (smsReceiver != null) {
                unregisterReceiver(smsReceiver);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Dismisses the progress dialog if it is currently showing.
     */
    void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Notifies the web page that the activity is closing.
     */
    private void notifyWebFinish() {
        // Runs the page's notifyFinish script. If webView was never created this throws
        // NullPointerException, which onKeyDown catches.
        webView.loadUrl("javascript:notifyFinish()");
    }

    /**
     * Shows the progress dialog, creating it first if required.
     */
    void showProgressDialog() {
        if (progressDialog == null) {
            ensureProgressDialog();
        }
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // PaymentService sets this context only inside getPaymentIntent, so the activity expects
        // to be started from an intent built there in this process.
        context = PaymentService.getInstance().getContext();

        boolean internetPermitted = PaymentUtils.hasPermission(context, Manifest.permission.INTERNET);

        // Each failure branch calls returnFailure, which sets the result and finishes. onCreate
        // then returns without setting any content view.
        if (!internetPermitted) {
            returnFailure(2);
        } else {

            // baseUrl is static, so the properties asset is read once per process and then reused.
            // It is read again only while the value is blank. A missing or unreadable asset falls
            // back to the built-in default.
            if (PaymentUtils.isBlank(baseUrl)) {
                AssetManager manager = getResources().getAssets();
                try (InputStream is = manager.open("url.properties")) {
                    Properties props = new Properties();
                    props.load(is);
                    baseUrl = props.getProperty("ipayy.baseurl");
                } catch (IOException e) {
                    baseUrl = "https://api.payments.example/v001/";
                }
            }

            // getBoolean returns false for an absent key, so both flags default to off.
            Bundle savedState = getIntent().getExtras();
            boolean isFullScreenEnabled = savedState.getBoolean("FULLSCREEN_ENABLED");
            boolean smsNotification = savedState.getBoolean("SMS_NOTIFICATION");

            // requestWindowFeature must be called before any setContentView, which happens later
            // here or in showRetryScreen.
            requestWindowFeature(Window.FEATURE_NO_TITLE);

            if (isFullScreenEnabled) {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }

            // Created up front so that onCreateDialog and the show and dismiss helpers share this
            // one instance.
            ensureProgressDialog();

            // A missing request leads to error code 1 at the else branch below.
            PaymentRequest request = (PaymentRequest) getIntent().getExtras().getSerializable(
                    "PAYMENT_REQUEST");

            if (request != null) {

                // The request ID was assigned in PaymentService.getPaymentIntent. The SMS receiver
                // gets it before the page loads.
                if (registerSmsReceivers(smsNotification, request.getRequestId())) {
                    Map<String, String> payMap = new HashMap<String, String>();
                    Item item = request.getItem();
                    ItemDetail detail = item.getItemDetail();
                    // Short keys carry the request fields into the encrypted payload. Country is
                    // always INDIA and the payload version is always 2.
                    payMap.put("m", request.getMerchantKey());
                    payMap.put("a", request.getApplicationKey());
                    payMap.put("co", "INDIA");
                    payMap.put("c", item.getCurrency().name());
                    payMap.put("ic", detail.getItemId());
                    payMap.put("in", detail.getItemName());
                    // Example: a price of 10.5 is sent as 10.50. A price with more than two
                    // decimals makes setScale(2) throw ArithmeticException, because no rounding
                    // mode is given.
                    payMap.put("ip", detail.getPreferredPrice().setScale(2).toPlainString());
                    payMap.put("r", request.getRequestId());
                    payMap.put("v","2");

                    PhoneInfo phoneInfo = null;
                    // Phone details are read only when READ_PHONE_STATE is granted. Otherwise
                    // phoneInfo stays null and no w key is sent.
                    if (PaymentUtils.hasPermission(context, Manifest.permission.READ_PHONE_STATE)) {
                        TelephonyManager telephonyManager = (TelephonyManager) context
                                .getSystemService(Context.TELEPHONY_SERVICE);
                        int simState = telephonyManager.getSimState();
                        String line1Number = telephonyManager.getLine1Number();
                        String simOperatorName = telephonyManager.getSimOperatorName();
                        String networkOperatorName = telephonyManager.getNetworkOperatorName();
                        String simSerialNumber = telephonyManager.getSimSerialNumber();
                        String deviceId = telephonyManager.getDeviceId();
                        String subscriberId = telephonyManager.getSubscriberId();
                        String simOperator = telephonyManager.getSimOperator();
                        String networkOperator = telephonyManager.getNetworkOperator();
                        int phoneType = telephonyManager.getPhoneType();
                        int dataState = telephonyManager.getDataState();
                        String simCountryIso = telephonyManager.getSimCountryIso();
                        // PhoneInfo collects all these values, but only simState is used in this
                        // method.
                        phoneInfo = new PhoneInfo(simState, line1Number, networkOperatorName, simOperatorName,
                                simSerialNumber, deviceId, subscriberId, simOperator, networkOperator, phoneType,
                                dataState, simCountryIso);
                    }

                    // w is sent as true only when the phone state was readable and the SIM is in
                    // any state other than SIM_STATE_READY, for example absent or PIN-locked.
                    if (phoneInfo != null && phoneInfo.simState != TelephonyManager.SIM_STATE_READY) {
                        payMap.put("w", "true");
                    }

                    // Optional fields are added only when non-blank, so the server sees no mn or
                    // op key rather than an empty value.
                    if (PaymentUtils.isNotBlank(request.getMobileNumber())) {
                        payMap.put("mn", request.getMobileNumber());
                    }

                    if (PaymentUtils.isNotBlank(request.getOperatorName())) {
                        payMap.put("op", request.getOperatorName());
                    }

                    String url = null;
                    String encoded = null;
                    // An encryption failure is only logged. encoded stays null, and the page URL
                    // is then loaded without any query string.
                    try {
                        encoded = CryptoUtils.getEncryptedString(payMap);
                    } catch (CryptoException ce) {
                        Log.e("paymentrequest",ce.getMessage());
                    }

                    boolean networkPermitted = PaymentUtils.hasPermission(context,
                            Manifest.permission.ACCESS_NETWORK_STATE);
                    // Without ACCESS_NETWORK_STATE the network is assumed to be available and the
                    // load is attempted.
                    boolean networkAvailable = true;
                    if (networkPermitted) {
                        ConnectivityManager connectivityManager = (ConnectivityManager) context
                                .getSystemService(Context.CONNECTIVITY_SERVICE);
                        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
                        networkAvailable = (activeNetworkInfo != null && activeNetworkInfo
                                .isConnected());
                    }

                    // With no connection, a toast and the retry screen replace the page. The
                    // receivers registered above stay registered until finish or destroy.
                    if (!networkAvailable) {
                        Toast.makeText(context, "No internet connection found!", Toast.LENGTH_LONG).show();
                        showRetryScreen(request);
                        return;
                    }

                    // PAYMENT_URL is appended directly, so the base URL has to end with a slash.
                    url = baseUrl + PAYMENT_URL;
                    if (PaymentUtils.isNotBlank(encoded)) {
                        url = url + "?gh=" + encoded+"&v=2";
                    }

                    // The cookie sync manager is created before CookieManager is used. Session
                    // cookies are then removed, so no session from an earlier checkout reaches
                    // this page.
                    CookieSyncManager.createInstance(context);
                    CookieManager cm = CookieManager.getInstance();
                    cm.removeSessionCookie();
                    // The WebView is created on the service context, not on this activity.
                    webView = new WebView(context);

                    // loadUrl sends these headers with this first request only. Later navigations
                    // inside the page do not carry them.
                    Map<String, String> headers = new HashMap<String, String>();
                    headers.put("Content-Type", "text/plain");
                    headers.put("Accept", "text/html");

                    // Exposed under the name PaymentHandler, so page scripts call
                    // PaymentHandler.success and the other bridge methods. This only works because
                    // JavaScript is enabled below.
                    webView.addJavascriptInterface(new JSBridge(), "PaymentHandler");
                    webView.setWebViewClient(new PaymentWebViewClient(this, request));
                    WebSettings settings = webView.getSettings();
                    settings.setJavaScriptEnabled(true);
                    // No cache and no saved form data or passwords, so pages always come from the
                    // network and entered values are not kept by the WebView.
                    settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
                    settings.setBuiltInZoomControls(true);
                    settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
                    settings.setLoadWithOverviewMode(true);
                    settings.setSaveFormData(false);
                    settings.setSavePassword(false);
                    settings.setSupportZoom(true);
                    webView.setWebChromeClient(new PaymentChromeClient(this));
                    webView.loadUrl(url, headers);

                    setContentView(webView);
                }
            } else {
                returnFailure(1);
            }
        }
    }

    @Override
    protected final Dialog onCreateDialog(int id) {
        // Every dialog id gets the same shared progress dialog.
        ensureProgressDialog();
        return progressDialog;
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        // Returning false means no options menu is shown.
        return false;
    }

    @Override
    protected final void onDestroy() {
        // The repeated unregister after finishWithResult is caught inside unregisterReceivers.
        // destroyed stops the bridge from showing the back toast once the activity is gone.
        unregisterReceivers();
        destroyed = true;
        super.onDestroy();
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {

        // The back key does not run the default handling while the page can be told to finish, so
        // the page decides how to close through notifyFinish. Only if that call throws, for
        // example because webView is null after onCreate exited early, does the key go to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            boolean result = true;
            try {
                notifyWebFinish();
                result = false;
            } catch (Exception e) {
                result = super.onKeyDown(keyCode, event);
            }
            return result;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected final void onPause() {
        // If the page reported completion but the activity has not gone through finishWithResult,
        // leaving the screen tells the page to finish.
        if (paymentComplete && !finished) {
            notifyWebFinish();
        }
        super.onPause();
    }

    /**
     * Assigns a failure result and calls {@link #finishWithResult()}. Call this method with the
     * code representing the error that occurs in every place where the payment needs to be aborted.
     * 
     * @param errorCode the unique code that signifies an error.
     */
    public final void returnFailure(int errorCode) {
        // The request is read again from the intent. When it is null, the response carries a null
        // requestId and item.
        PaymentRequest request = (PaymentRequest) this.getIntent().getExtras().get("PAYMENT_REQUEST");
        Item item = null;
        String requestId = null;

        if (request != null) {
            item = request.getItem();
            requestId = request.getRequestId();
        }

        // The error code string is the same for every case. Only the message changes with
        // errorCode.
        String errorCodeString = "UXE0001";
        String errorMessage;

        // Codes: 1 means no request, 2 means no INTERNET and 3 means no RECEIVE_SMS. Any other
        // value, such as 4 from the bridge's failure(), gives the unknown-reason message.
        switch (errorCode) {
        case 1:
            errorMessage = "The request object is null. Cannot proceed with payment";
            break;

        case 2:
            errorMessage = "Permission INTERNET has not been granted";
            break;

        case 3:
            errorMessage = "Permission RECEIVE_SMS has not been granted";
            break;

        default:
            errorMessage = "The payment failed due to an unknown reason";
            break;
        }

        FailedPaymentResponse failedResponse = new FailedPaymentResponse(
                requestId, item, null, null, errorCodeString, errorMessage);
        Intent data = new Intent();
        data.putExtra(PaymentService.FAILED_PAYMENT_RESPONSE, failedResponse);
        // The result has to be set before finishWithResult calls finish, or the caller would not
        // receive it.
        PaymentActivity.this.setResult(PaymentService.RESULT_FAILURE, data);
        finishWithResult();
    }

    /**
     * The JavaScript bridge interface used for communication between the parent activity and the
     * payment page.
     * 
     */
    public class JSBridge {

        final PaymentActivity activity = PaymentActivity.this;

        @JavascriptInterface
        public void cancel(String request) {
            // Bridge methods run on a WebView background thread. The handler call and the ITEM
            // extra are best effort: any exception is dropped, and finally always sets
            // RESULT_CANCELED and finishes.
            Intent intent = new Intent();
            try {
                IPayyHandler handler = (PaymentActivity.this.getIntent().hasExtra("IPAYY_HANDLER")
                        ? (IPayyHandler) PaymentActivity.this.getIntent().getExtras().getSerializable("IPAYY_HANDLER")
                        : null);
                Item item =
                        ((PaymentRequest) PaymentActivity.this.getIntent().getExtras()
                                .getSerializable("PAYMENT_REQUEST")).getItem();

                if (handler != null) {
                    // The handler is called before the result is set, on the bridge thread.
                    handler.onIPayyCancel(item);
                }
                intent.putExtra(PaymentService.ITEM, item);
            } catch (Exception e) {
            } finally {
                PaymentActivity.this.setResult(PaymentService.RESULT_CANCELED, intent);
                finishWithResult();
            }
        }

        @JavascriptInterface
        public void displayAutoOtpNotification(String msisdn, long timeout) {
            // The bridge thread is not the UI thread, so the number and timeout are handed to
            // DelayedCallTask and run on the UI thread.
            PaymentActivity.this.runOnUiThread(new DelayedCallTask(this, msisdn, timeout));
        }

        @JavascriptInterface
        public void displayBackDisabledToast() {
            // Returns early after destroy and while backDisabledToast is still held, so a burst of
            // back presses shows one toast.
            if (PaymentActivity.this.destroyed || backDisabledToast != null) {
                return;
            }
            PaymentActivity.this.backDisabledToast =
                    Toast.makeText(
                            PaymentActivity.this.context,
                            "Back button is currently disabled. Use Cancel button instead.",
                            Toast.LENGTH_SHORT);
            backDisabledToast.show();
            // BridgeResetTask runs 2000 ms later. Until backDisabledToast is cleared, further
            // calls stop at the check above.
            new Handler().postDelayed(new BridgeResetTask(this), 2000);
        }

        @JavascriptInterface
        public void failure() {
            // The no-argument form fails with code 4, which returnFailure reports as an unknown
            // reason.
            returnFailure(4);
        }

        @JavascriptInterface
        public void failure(String response) {
            // PaymentUtils.parseResponse splits the page's response into a key map. The keys read
            // below are cc, tf, ec, r and em, and a missing key leaves that field null.
            Map<String, String> responseMap = PaymentUtils.parseResponse(response);
            Intent intent = new Intent();
            try {

                PaymentRequest paymentRequest = (PaymentRequest)PaymentActivity.this.getIntent().getExtras().get("PAYMENT_REQUEST");

                Item item = paymentRequest.getItem();
                String cc = responseMap.get("cc");
                String tf = responseMap.get("tf");
                String errorCode = responseMap.get("ec");
                String requestId = responseMap.get("r");
                String errorMessage = responseMap.get("em");

                FailedPaymentResponse failedResponse =
                        new FailedPaymentResponse(requestId, item, cc, tf, errorCode, errorMessage);

                IPayyHandler handler = (PaymentActivity.this.getIntent().hasExtra("IPAYY_HANDLER")
                        ? (IPayyHandler) PaymentActivity.this.getIntent().getExtras().getSerializable("IPAYY_HANDLER")
                        : null);
                if (handler != null) {
                    handler.onIPayyFailure(failedResponse);
                }
                intent.putExtra(PaymentService.FAILED_PAYMENT_RESPONSE, failedResponse);
            } catch (Exception e) {
            } finally {
                // Even when building the response throws, finally still sets RESULT_FAILURE and
                // finishes. In that case the intent has no FAILED_PAYMENT_RESPONSE extra.
                PaymentActivity.this.setResult(PaymentService.RESULT_FAILURE, intent);
                finishWithResult();
            }
        }

        @JavascriptInterface
        public void notifyPaymentComplete() {
            // Only sets the flag. onPause reads it to notify the page when the user leaves after
            // completion.
            PaymentActivity.this.paymentComplete = true;
        }

        @JavascriptInterface
        public void otpPageReady() {
            // The page signals readiness for an OTP. The work moves to the UI thread through
            // OtpBroadcastTask.
            PaymentActivity.this.runOnUiThread(new OtpBroadcastTask(this));
        }

        @JavascriptInterface
        public void success(String response) {
            Map<String, String> responseMap = PaymentUtils.parseResponse(response);
            Intent intent = new Intent();
            try {
                PaymentRequest paymentRequest = (PaymentRequest)PaymentActivity.this.getIntent().getExtras().get("PAYMENT_REQUEST");

                String requestId = responseMap.get("r");
                Item item = paymentRequest.getItem();
                
                String cc = responseMap.get("cc");
                String tx = responseMap.get("tx");
                Long transactionId = null;
                // An empty or missing tx gives a null transactionId instead of a parse error. A
                // non-numeric tx throws NumberFormatException.
                if (tx != null && tx.length() > 0) {
                    transactionId = Long.valueOf(tx);
                }
                // td is read as epoch milliseconds for Date. A missing or non-numeric td throws,
                // as does a missing or malformed ac in BigDecimal, and the handler is then
                // skipped.
                long timestamp = Long.parseLong(responseMap.get("td"));
                Date date = new Date(timestamp);
                String currency = responseMap.get("c");
                String amountString = responseMap.get("ac");
                BigDecimal amount = new BigDecimal(amountString);

                SuccessPaymentResponse successResponse =
                        new SuccessPaymentResponse(requestId, item, cc, transactionId, date, amount, currency);

                IPayyHandler handler = (PaymentActivity.this.getIntent().hasExtra("IPAYY_HANDLER")
                        ? (IPayyHandler) PaymentActivity.this.getIntent().getExtras().getSerializable("IPAYY_HANDLER")
                        : null);
                if (handler != null) {
                    handler.onIPayySuccess(successResponse);
                }
                intent.putExtra(PaymentService.SUCCESS_PAYMENT_RESPONSE, successResponse);
            } catch (Exception e) {
            } finally {
                // RESULT_OK is set in every case, so after a parse failure the result carries no
                // SUCCESS_PAYMENT_RESPONSE extra.
                PaymentActivity.this.setResult(PaymentService.RESULT_OK, intent);
                finishWithResult();
            }
        }
    }
}
