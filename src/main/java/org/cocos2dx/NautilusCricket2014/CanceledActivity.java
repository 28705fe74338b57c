/*
 * Shows two intent extras in one text view; a missing extra appears as the word null, since both
 * are joined by string concatenation.
 */
package org.cocos2dx.NautilusCricket2014;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Shows the message and the item that the game hands on after a cancelled operator payment.
 */
public class CanceledActivity extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		text.setText(getIntent().getStringExtra("RESPONSE") + "\n" + getIntent().getSerializableExtra("PaymentItem"));
		setContentView(text);
	}
}
