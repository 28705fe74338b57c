/*
 * Tests PaymentActivity started with intents from PaymentService: the URL it loads with an
 * encrypted request, the failures for a missing request or permission, the JavaScript bridge
 * ending the payment, SMS OTP delivery, the OTP dialog, back-key handling and the retry screen.
 * Each ending is read from the activity shadow's result code and result intent. Callbacks to an
 * IPayyHandler are recorded in the static told list, which is cleared before each test. Idling the
 * main looper drives anything posted or delayed.
 */
package in.verse.mpayment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;

import in.verse.ipayy.crypto.CryptoUtils;
import in.verse.mpayment.constants.Currency;
import in.verse.mpayment.constants.DiscountType;
import in.verse.mpayment.handler.IPayyHandler;
import in.verse.mpayment.request.Item;
import in.verse.mpayment.request.ItemDetail;
import in.verse.mpayment.request.PaymentRequest;
import in.verse.mpayment.request.RequestBuilder;
import in.verse.mpayment.response.FailedPaymentResponse;
import in.verse.mpayment.response.SuccessPaymentResponse;

import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PaymentActivityTest {

    /**
     * Static, so every Handler instance, including any the activity takes from the intent, records
     * into one list; setUp empties it.
     */
    static final List<String> told = new ArrayList<String>();

    /**
     * Each record is the callback kind plus the response's toString, which the assertions search
     * for codes such as E42.
     */
    static class Handler implements IPayyHandler {
        public void onIPayySuccess(SuccessPaymentResponse response) { told.add("success " + response); }
        public void onIPayyFailure(FailedPaymentResponse response) { told.add("failure " + response); }
        public void onIPayyCancel(Item item) { told.add("cancel " + item); }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Price 10 with a zero discount; the encrypted request must carry it as 10.00.
     */
    private final Item item = new Item(new ItemDetail("bat", "Bat", new BigDecimal("10"), BigDecimal.ZERO,
            DiscountType.AMOUNT), Currency.INR);

    @Before
    public void setUp() {
        told.clear();
    }

    /**
     * A null handler means no callbacks, so told stays empty in the tests that pass one.
     */
    private Intent intent(IPayyHandler handler) {
        PaymentRequest request = RequestBuilder.getInstance().setCredentials("mk", "ak").setItem(item)
                .setMobileNumber("919800000000").buildRequest();
        return PaymentService.getInstance().getPaymentIntent(request, app, handler, true, false);
    }

    private static PaymentActivity start(Intent intent) {
        // setup runs the lifecycle through resume, so the activity's checks and its page load or
        // retry screen have already happened when the test looks.
        return Robolectric.buildActivity(PaymentActivity.class, intent).setup().get();
    }

    private static PaymentActivity.JSBridge bridge(PaymentActivity a) {
        // Tests call the object registered under "PaymentHandler" directly, as the page's
        // JavaScript would.
        return (PaymentActivity.JSBridge) shadowOf(a.webView).getJavascriptInterface("PaymentHandler");
    }

    private static String lastUrl(PaymentActivity a) {
        return shadowOf(a.webView).getLastLoadedUrl();
    }

    private static void assertResult(PaymentActivity a, int code, String extra, String shown) {
        assertTrue(a.isFinishing());
        assertEquals(code, shadowOf(a).getResultCode());
        // The response is looked up by its extra key and matched by its toString, so only fields
        // it prints can be checked.
        Object response = shadowOf(a).getResultIntent().getSerializableExtra(extra);
        assertTrue(response + " shows " + shown, String.valueOf(response).contains(shown));
    }

    /**
     * Simulates an ungranted permission by renaming it in the package's requested list; later
     * starts in the same test still see it renamed.
     */
    private void deny(String permission) {
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        for (int i = 0; i < info.requestedPermissions.length; i++) {
            if (info.requestedPermissions[i].equals(permission)) info.requestedPermissions[i] = "denied";
        }
    }

    @Test
    public void loadsPageWithEncryptedRequest() throws Exception {
        PaymentActivity a = start(intent(null));
        String url = lastUrl(a);
        // The request goes in encrypted as gh with a fixed v parameter; decrypting gh shows what
        // the page receives.
        assertTrue(url, url.startsWith("http://127.0.0.1:8089/c/android/dopayment?gh=") && url.endsWith("&v=2"));
        Map<String, String> gh = CryptoUtils.getDecryptedString(Uri.parse(url).getQueryParameter("gh"));
        PaymentRequest request = (PaymentRequest) a.getIntent().getSerializableExtra("PAYMENT_REQUEST");
        assertEquals(request.getRequestId(), gh.get("r"));
        // Per these asserts, r holds the request id and m, a, ic, in, ip, c and mn hold, in order,
        // the two credentials, item code, item name, price, currency and mobile number.
        assertEquals("mk ak bat Bat 10.00 INR 919800000000", gh.get("m") + " " + gh.get("a") + " " + gh.get("ic")
                + " " + gh.get("in") + " " + gh.get("ip") + " " + gh.get("c") + " " + gh.get("mn"));
    }

    @Test
    public void missingRequestOrPermissionFails() {
        Intent noRequest = intent(null);
        // Without the extra, the activity must finish with 5000 and a FailedPaymentResponse naming
        // the cause.
        noRequest.removeExtra("PAYMENT_REQUEST");
        assertResult(start(noRequest), 5000, "FailedPaymentResponse", "The request object is null");
        deny("android.permission.RECEIVE_SMS");
        assertResult(start(intent(null)), 5000, "FailedPaymentResponse", "Permission RECEIVE_SMS has not been granted");
        // With both permissions now renamed, the message names INTERNET, so that check runs before
        // the RECEIVE_SMS one.
        deny("android.permission.INTERNET");
        assertResult(start(intent(null)), 5000, "FailedPaymentResponse", "Permission INTERNET has not been granted");
    }

    @Test
    public void bridgeEndsPaymentWithResponses() throws Exception {
        Map<String, String> ok = new HashMap<String, String>();
        ok.put("r", "req1");
        ok.put("tx", "77");
        ok.put("td", "1700000000000");
        ok.put("c", "INR");
        ok.put("ac", "10.00");
        PaymentActivity a = start(intent(new Handler()));
        // The bridge takes the page's answer in the same gh= form and decrypts it into the
        // response fields.
        bridge(a).success("gh=" + CryptoUtils.getEncryptedString(ok));
        assertResult(a, 2000, "SuccessPaymentResponse", "requestId=req1");
        assertResult(a, 2000, "SuccessPaymentResponse", "transactionId=77");

        Map<String, String> failed = new HashMap<String, String>();
        failed.put("ec", "E42");
        failed.put("em", "Insufficient balance");
        a = start(intent(new Handler()));
        bridge(a).failure("gh=" + CryptoUtils.getEncryptedString(failed));
        // The ec and em values appear in the response text as errorCode and errorMessage.
        assertResult(a, 5000, "FailedPaymentResponse", "errorCode=E42, errorMessage=Insufficient balance");

        a = start(intent(null));
        // With no argument the failure falls back to an unknown-reason message; the null handler
        // adds nothing to told.
        bridge(a).failure();
        assertResult(a, 5000, "FailedPaymentResponse", "The payment failed due to an unknown reason");

        a = start(intent(new Handler()));
        bridge(a).cancel("");
        // Cancel ends with 1000 and puts the item under PaymentItem instead of a response object.
        assertEquals(1000, shadowOf(a).getResultCode());
        assertEquals(item, shadowOf(a).getResultIntent().getSerializableExtra("PaymentItem"));
        // Only the three runs with a Handler reach told, in order: success, the E42 failure, then
        // cancel.
        assertEquals(3, told.size());
        assertTrue(told.get(0).startsWith("success") && told.get(1).contains("E42") && told.get(2).startsWith("cancel"));
    }

    private static byte[] pdu(String body) {
        // SMS-DELIVER from "1234", UCS2 text
        byte[] text = body.getBytes(StandardCharsets.UTF_16BE);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The last header byte is the text length in bytes: the 39-character test body gives 78,
        // and one byte caps bodies at 127 characters.
        out.write(new byte[] {0, 4, 4, (byte) 0x81, 0x21, 0x43, 0, 8, 0x51, 0x21, 0x51, 0x21, 0, 0, 0,
                (byte) text.length}, 0, 16);
        out.write(text, 0, text.length);
        return out.toByteArray();
    }

    @Test
    public void smsOtpReachesReadyPage() {
        PaymentActivity a = start(intent(null));
        Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED");
        sms.putExtra("pdus", new Object[] {pdu("Number 919800000000: your OTP is 482913")});
        sms.putExtra("format", "3gpp");
        app.sendBroadcast(sms);
        shadowOf(Looper.getMainLooper()).idle();
        // The OTP is held back after the broadcast: no setOTP URL is loaded until the page reports
        // it is ready.
        assertFalse(lastUrl(a).contains("setOTP"));
        bridge(a).otpPageReady();
        shadowOf(Looper.getMainLooper()).idle();
        // The six digits from the message body are passed to the page's setOTP.
        assertEquals("javascript:setOTP('482913')", lastUrl(a));
    }

    @Test
    public void otpDialogClosesByButtonAndTimeout() {
        PaymentActivity a = start(intent(null));
        bridge(a).displayAutoOtpNotification("919800000000", 5000);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(4).performClick();
        // Clicking the view with id 4 must close the dialog.
        assertFalse(dialog.isShowing());

        bridge(a).displayAutoOtpNotification("919800000000", 5000);
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Idling 5000 ms of looper time is enough to close the second dialog, so the number passed
        // with it acts as a timeout in milliseconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void backKeyAndToastAndRetryScreen() {
        PaymentActivity a = start(intent(new Handler()));
        // onKeyDown returns false for back and asks the page to finish through notifyFinish
        // instead of closing the activity.
        assertFalse(a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals("javascript:notifyFinish()", lastUrl(a));
        bridge(a).displayBackDisabledToast();
        bridge(a).displayBackDisabledToast();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        bridge(a).displayBackDisabledToast();
        // Only two toasts show: the immediate second request is dropped, while the third, after
        // 2000 ms of looper time, shows.
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("Back button is currently disabled. Use Cancel button instead.", ShadowToast.getTextOfLatestToast());

        WebView web = a.webView;
        // A load error puts up the retry screen; its button is the third child of the content
        // view's first child.
        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "offline", "http://127.0.0.1:8089/");
        ViewGroup content = a.findViewById(android.R.id.content);
        ((ViewGroup) content.getChildAt(0)).getChildAt(2).performClick();
        // The button ends the payment as a failure with errorCode NE000001, which the handler is
        // told about too.
        assertResult(a, 5000, "FailedPaymentResponse", "errorCode=NE000001");
        assertTrue(told.get(0).contains("NE000001"));

        // offline at start: the retry screen stays, and its button ends the payment the same way
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        a = start(intent(null));
        // With no active network at start, no web view is created, so webView stays null.
        assertNull(a.webView);
        content = a.findViewById(android.R.id.content);
        ((ViewGroup) content.getChildAt(0)).getChildAt(2).performClick();
        assertResult(a, 5000, "FailedPaymentResponse", "errorCode=NE000001");
    }

    @Test
    public void paymentIntentNeedsKeysAndItem() {
        // This overload builds a full intent for PaymentActivity with a 32-character request id,
        // fullscreen on and the handler stored under IPAYY_HANDLER.
        Intent full = PaymentService.getInstance().getPaymentIntent("mk", "ak", app, new Handler(), item);
        PaymentRequest request = (PaymentRequest) full.getSerializableExtra("PAYMENT_REQUEST");
        assertEquals(PaymentActivity.class.getName(), full.getComponent().getClassName());
        assertEquals(32, request.getRequestId().length());
        assertTrue(full.getBooleanExtra("FULLSCREEN_ENABLED", false) && full.hasExtra("IPAYY_HANDLER"));
        // A null first or second credential, or a null item, gives a null intent rather than an
        // exception.
        assertNull(PaymentService.getInstance().getPaymentIntent(null, "ak", app, null, item));
        assertNull(PaymentService.getInstance().getPaymentIntent("mk", null, app, null, item));
        assertNull(PaymentService.getInstance().getPaymentIntent("mk", "ak", app, null, null));
    }
}
