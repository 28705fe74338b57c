/*
 * Builds the intents that start PaymentActivity and holds the state that activity reads back.
 * getPaymentIntent checks a request, stores the caller's context in the shared singleton, gives
 * the request a fresh ID, and packs it with display flags and an optional handler into extras. The
 * activity later reads that context through getContext and asks buildErrorView for its network
 * error screen, so getPaymentIntent has to run before the activity starts. Callers compare the
 * activity's result code with RESULT_CANCELED, RESULT_OK and RESULT_FAILURE here, which differ
 * from the platform's own result values.
 */
package in.verse.mpayment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import in.verse.mpayment.handler.IPayyHandler;
import in.verse.mpayment.request.Item;
import in.verse.mpayment.request.PaymentRequest;
import in.verse.mpayment.request.RequestBuilder;

import java.util.UUID;

/**
 * Services side of the payment SDK. Used to generate intents to be used for actual execution of
 * the payment flow.
 * 
 */
public final class PaymentService {

    /**
     * Singleton instance that this class represents.
     */
    private static PaymentService instance = new PaymentService();

    /**
     * Result code set when the payment has been cancelled.
     */
    public static final int RESULT_CANCELED = 1000;

    /**
     * Result code set when the payment has succeeded.
     */
    public static final int RESULT_OK = 2000;

    /**
     * Result code set when the payment has failed.
     */
    public static final int RESULT_FAILURE = 5000;

    /**
     * Extra used to identify the {@link in.verse.mpayment.response.FailedPaymentResponse} object.
     */
    public static final String FAILED_PAYMENT_RESPONSE = "FailedPaymentResponse";

    /**
     * Extra used to identify the {@link in.verse.mpayment.response.SuccessPaymentResponse} object.
     */
    public static final String SUCCESS_PAYMENT_RESPONSE = "SuccessPaymentResponse";

    /**
     * Extra used to identify the {@link Item} object.
     */
    public static final String ITEM = "PaymentItem";

    /**
     * {@link Context} used to launch the hosting activity.
     */
    private Context context;

    /**
     * Singleton private constructor.
     */
    private PaymentService() {
    }

    /**
     * Extractor for the instance variable {@link #instance}.
     * 
     * @return {@link PaymentService#instance}
     */
    public static PaymentService getInstance() {
        // The single instance is created when the class loads, so this never returns null.
        return instance;
    }

    /**
     * Extractor for the instance variable {@link #context}.
     * 
     * @return {@link PaymentService#context}
     */
    protected final Context getContext() {
        // Null until getPaymentIntent has succeeded once. After that it holds the context from the
        // latest successful call.
        return context;
    }

    /**
     * Builds an error view to be displayed to the user on unavailability of network resources.
     * 
     * @param listener the {@link View.OnClickListener} instance to register with the retry element
     * @return the view to be displayed to the user
     */
    protected final View buildErrorView(View.OnClickListener listener) {
        // Views are built on the stored context, so getPaymentIntent must already have succeeded.
        // The layout stacks a grey label, the message and the button vertically.
        LinearLayout layout = new LinearLayout(context);
        layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.parseColor("#f5f5f5"));

        TextView networkErrorLabel = new TextView(context);
        networkErrorLabel.setText("Network Error");
        networkErrorLabel.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        networkErrorLabel.setGravity(Gravity.CENTER);
        networkErrorLabel.setTextColor(Color.parseColor("#6d6c6c"));
        networkErrorLabel.setTextSize(13);
        networkErrorLabel.setPadding(10, 10, 10, 10);
        networkErrorLabel.setBackgroundColor(Color.rgb(221, 221, 221));

        layout.addView(networkErrorLabel);

        TextView trySameTransactionLabel = new TextView(context);
        trySameTransactionLabel.setText("Sorry!! Request failed due to network error. Kindly check your network connection settings and retry.");
        trySameTransactionLabel.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        trySameTransactionLabel.setGravity(Gravity.CENTER);
        trySameTransactionLabel.setTextSize(12);
        trySameTransactionLabel.setPadding(10, 10, 10, 10);
        trySameTransactionLabel.setTextColor(Color.parseColor("#6d6c6c"));

        layout.addView(trySameTransactionLabel);

        Button retry = new Button(context);
        retry.setText("OK");
        retry.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        retry.setGravity(Gravity.CENTER);
        retry.setTextSize(12);
        retry.setTextColor(Color.WHITE);
        retry.setPadding(10, 10, 10, 10);
        retry.setBackgroundColor(Color.parseColor("#60b54b"));
        // The button reads OK but carries the caller's retry listener, which is its only click
        // behaviour.
        retry.setOnClickListener(listener);

        layout.addView(retry);
        return layout;
    }

    /**
     * Builds and returns an {@link Intent} instance to launch the payment page.
     * 
     * @param paymentRequest the well-built {@link PaymentRequest} object associated with the
     *            payment
     * @param context the {@link Context} to be used for launching the payment page
     * @param handler an {@link IPayyHandler} instance to be called back post payment (set to
     *            <code>null</code> if not required)
     * @param useFullScreen specifies whether the activity should use full screen or not
     * @param enableSmsNotification whether an SMS notification should be shown to the user on
     *            receipt of the OTP
     * @return an appropriate {@link Intent} to launch the payment page
     */
    public final Intent getPaymentIntent(PaymentRequest paymentRequest, Context context, IPayyHandler handler,
            boolean useFullScreen, boolean enableSmsNotification) {
        String merchantKey = paymentRequest.getMerchantKey();
        String applicationKey = paymentRequest.getApplicationKey();
        Item item = paymentRequest.getItem();

        Intent paymentIntent = null;

        // Any missing key, item or context gives a null intent after two warnings, so callers must
        // check for null before starting it. Nothing else about the request is checked here.
        if (merchantKey == null || applicationKey == null || item == null || context == null) {
            Log.w("examplepay-payment-service", "A required parameter was missing. Merchant Key:" + merchantKey
                    + ", Application Key:" + applicationKey + ", Item:" + item + ", Context:" + context);
            Log.w("examplepay-payment-service", "Returning null intent");

        } else {
            // The context is stored only on success, so a failed call leaves the previous context
            // in place.
            this.context = context;

            String androidId = Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            // The ID is the md5 of the Android ID, the nanoTime value held in millis and a random
            // UUID joined together. The UUID makes repeats across calls unlikely even on the same
            // device.
            String uuid = UUID.randomUUID().toString();
            long millis = System.nanoTime();
            String requestId = PaymentUtils.md5(androidId + millis + uuid);
            // The request object is changed in place, so the caller's PaymentRequest carries this
            // ID too. A reused request gets a new ID on each call.
            paymentRequest = RequestIdAssigner.assignRequestId(paymentRequest, requestId);

            paymentIntent = new Intent(context, PaymentActivity.class);
            // These extra keys must match the ones PaymentActivity reads in onCreate,
            // returnFailure and JSBridge.
            paymentIntent.putExtra("PAYMENT_REQUEST", paymentRequest);
            paymentIntent.putExtra("SMS_NOTIFICATION", enableSmsNotification);
            paymentIntent.putExtra("FULLSCREEN_ENABLED", useFullScreen);
            // Without a handler the key is absent, which JSBridge checks with hasExtra before
            // reading it.
            if (handler != null) {
                paymentIntent.putExtra("IPAYY_HANDLER", handler);
            }
        }

        return paymentIntent;
    }

    /**
     * Builds and returns an {@link Intent} instance to launch the payment page.
     * 
     * @param merchantKey the merchant key associated with the current merchant account
     * @param applicationKey the application key associated with the developing application
     * @param context the {@link Context} to be used for launching the payment page
     * @param handler an {@link IPayyHandler} instance to be called back post payment (set to
     *            <code>null</code> if not required)
     * @param item the {@link Item} that is to be paid for
     * @return an appropriate {@link Intent} to launch the payment page
     */
    public final Intent getPaymentIntent(String merchantKey, String applicationKey, Context context, IPayyHandler handler,
            Item item) {
        // Builds the request from the credentials and item, then delegates with full screen on and
        // SMS notification off.
        PaymentRequest request =
                RequestBuilder.getInstance().setCredentials(merchantKey, applicationKey).setItem(item).buildRequest();
        return getPaymentIntent(request, context, handler,true,false);
    }

    /**
     * Inner class extending {@link RequestBuilder} used to assign the request ID of a
     * {@link PaymentRequest}.
     * 
     */
    static final class RequestIdAssigner extends RequestBuilder {

        /**
         * Assigns the given request ID to the request.
         * 
         * @param request the request to update
         * @param requestId the request ID to assign
         * @return the same request
         */
        public static PaymentRequest assignRequestId(PaymentRequest request, String requestId) {
            // Mutates the given request and returns that same object, not a copy.
            request.setRequestId(requestId);
            return request;
        }
    }

}
