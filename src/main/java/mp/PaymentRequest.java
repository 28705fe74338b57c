package mp;

import android.content.Context;
import android.content.Intent;

/**
 * What to buy: the service, the product and how to show it. {@link #toIntent(Context)} gives
 * the intent that starts the payment ({@link PaymentActivity}) for a result.
 */
public class PaymentRequest {

	static final String EXTRA_SERVICE_ID = "mp.SERVICE_ID";
	static final String EXTRA_APP_SECRET = "mp.APP_SECRET";
	static final String EXTRA_DISPLAY_STRING = "mp.DISPLAY_STRING";
	static final String EXTRA_PRODUCT_NAME = "mp.PRODUCT_NAME";
	static final String EXTRA_CONSUMABLE = "mp.CONSUMABLE";
	static final String EXTRA_ICON = "mp.ICON";

	final String serviceId, appSecret, displayString, productName;
	final boolean consumable;
	final int icon;

	PaymentRequest(PaymentRequestBuilder b) {
		serviceId = b.serviceId;
		appSecret = b.appSecret;
		displayString = b.displayString;
		productName = b.productName;
		consumable = b.consumable;
		icon = b.icon;
	}

	public Intent toIntent(Context context) {
		return new Intent(context, PaymentActivity.class).putExtra(EXTRA_SERVICE_ID, serviceId)
				.putExtra(EXTRA_APP_SECRET, appSecret).putExtra(EXTRA_DISPLAY_STRING, displayString)
				.putExtra(EXTRA_PRODUCT_NAME, productName).putExtra(EXTRA_CONSUMABLE, consumable)
				.putExtra(EXTRA_ICON, icon);
	}

	public static class PaymentRequestBuilder {

		String serviceId, appSecret, displayString, productName;
		boolean consumable;
		int icon;

		public void setService(String serviceId, String appSecret) {
			this.serviceId = serviceId;
			this.appSecret = appSecret;
		}

		public void setDisplayString(String displayString) {
			this.displayString = displayString;
		}

		public void setProductName(String productName) {
			this.productName = productName;
		}

		public void setConsumable(boolean consumable) {
			this.consumable = consumable;
		}

		public void setIcon(int icon) {
			this.icon = icon;
		}

		public PaymentRequest build() {
			return new PaymentRequest(this);
		}
	}
}
