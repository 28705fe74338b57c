/*
 * Holds the merchant and application keys shared by requests. The setters are package-private and
 * final, so only classes in this package, such as RequestBuilder, can assign the keys, while the
 * getters are public.
 */
package in.verse.mpayment.request;

import java.io.Serializable;

/**
 * Request base class
 */
public abstract class Request implements Serializable {

	protected String merchantKey;

	protected String applicationKey;

	Request() {
	}

	final void setMerchantKey(String merchantKey) {
		this.merchantKey = merchantKey;
	}

	final void setApplicationKey(String applicationKey) {
		this.applicationKey = applicationKey;
	}

	public String getApplicationKey() {
		return applicationKey;
	}

	public String getMerchantKey() {
		return merchantKey;
	}

	@Override
	public String toString() {
		return "Request [merchantKey=" + merchantKey + ", applicationKey="
				+ applicationKey + "]";
	}

}
