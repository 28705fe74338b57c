/*
 * Shows a failed payment's serialized response as plain text beneath a fixed heading; it does
 * nothing else.
 */
package org.cocos2dx.NautilusCricket2014;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Shows the FailedPaymentResponse that the game hands on after an operator payment.
 */
public class FailureActivity extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		text.setText("Payment failed\n" + getIntent().getSerializableExtra("FailedPaymentResponse"));
		setContentView(text);
	}
}
