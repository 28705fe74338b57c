/*
 * Robolectric test of the Indian operator billing path. With the billing type switched, buying an
 * item must start PaymentActivity for a result with a PaymentRequest for that SKU. Each result
 * code handed back must then open its own result screen showing the response. assertScreen feeds
 * one result through the activity shadow and checks the screen the game opens next.
 */
package org.cocos2dx.NautilusCricket2014;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import in.verse.mpayment.PaymentActivity;
import in.verse.mpayment.request.Item;
import in.verse.mpayment.request.PaymentRequest;
import in.verse.mpayment.response.FailedPaymentResponse;
import in.verse.mpayment.response.SuccessPaymentResponse;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class IndianBillingTest {

    /**
     * Hands the game a result for the payment intent, carrying value under key. It then checks
     * that the next started activity is screen and that, once built from that intent, its first
     * content child shows text containing shown.
     */
    private static void assertScreen(NautilusCricket2014 game, Intent payment, int code, String key,
            Serializable value, Class<? extends Activity> screen, String shown) {
        // Earlier started activities are dropped, so the next one read is the screen this result
        // opened.
        shadowOf(game).clearNextStartedActivities();
        // receiveResult matches payment to the request the game started and calls onActivityResult
        // with code and the data intent.
        shadowOf(game).receiveResult(payment, code, new Intent().putExtra(key, value));
        Intent next = shadowOf(game).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(screen, next).setup().get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        // Takes the screen's first child under android.R.id.content to be a TextView; on failure
        // the assert message is the text that was on screen.
        String onScreen = ((TextView) content.getChildAt(0)).getText().toString();
        assertTrue(onScreen, onScreen.contains(shown));
    }

    @Test
    public void operatorPurchaseOpensResultScreens() {
        NautilusCricket2014.billingType = NautilusCricket2014.BILLING_TYPE.INDIAN_OPERATOR_BILLING;
        NautilusCricket2014 game = Robolectric.buildActivity(NautilusCricket2014.class).setup().get();
        NautilusCricket2014.IAB_PurchaseItem("bat_gn_powerbow");
        ShadowActivity.IntentForResult started = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(PaymentActivity.class.getName(), started.intent.getComponent().getClassName());
        Item item = ((PaymentRequest) started.intent.getSerializableExtra("PAYMENT_REQUEST")).getItem();
        assertEquals("bat_gn_powerbow", item.getItemDetail().getItemId());

        // Code 2000 with a SuccessPaymentResponse opens SuccessActivity; transactionId=77 comes
        // from the 77L argument.
        assertScreen(game, started.intent, 2000, "SuccessPaymentResponse", new SuccessPaymentResponse("r1", item,
                "cc", 77L, new Date(0), BigDecimal.ONE, "INR"), SuccessActivity.class, "transactionId=77");
        // Code 5000 with a FailedPaymentResponse opens FailureActivity showing its error code
        // NE000001.
        assertScreen(game, started.intent, 5000, "FailedPaymentResponse", new FailedPaymentResponse("r1", item,
                "", "NE", "NE000001", "Network Failure"), FailureActivity.class, "errorCode=NE000001");
        // Code 1000 with only the item opens CanceledActivity with the abort text followed by the
        // item's own string.
        assertScreen(game, started.intent, 1000, "PaymentItem", item, CanceledActivity.class,
                "The payment was aborted by the user\nItem [itemDetail=ItemDetail [itemId=bat_gn_powerbow");
        // Set back because billingType is static and shared with the other tests in the run.
        NautilusCricket2014.billingType = NautilusCricket2014.BILLING_TYPE.CC_BILLING;
    }
}
