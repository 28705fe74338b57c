/*
 * Mutable, serializable record of a numeric package code, a package name and a discount given as a
 * value plus a DiscountType. equals and hashCode cover all four fields, and two nulls count as
 * equal.
 */
package in.verse.mpayment.request;

import in.verse.mpayment.constants.DiscountType;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * Contains details the item to be purchased i.e. bundle pack details.
 */
public class SubscriptionItemDetail implements Serializable {

	/**
	 * Boxed, so it may be null; equals compares it by value, so two separate Long objects holding
	 * 5 still match.
	 */
	private Long packageCode;

	private String packageName;

	private BigDecimal discountValue;

	private DiscountType discountType;

	/**
	 * Constructor
	 */
	public SubscriptionItemDetail() {
		// default constructor
	}

	/**
	 * Parameterized constructor
	 * 
	 * @param packageCode
	 * @param packageName
	 * @param discountValue
	 * @param discountType
	 */
	public SubscriptionItemDetail(Long packageCode, String packageName,
			BigDecimal discountValue, DiscountType discountType) {
		super();
		this.packageCode = packageCode;
		this.packageName = packageName;
		this.discountValue = discountValue;
		this.discountType = discountType;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Exact class match, so a subclass instance never equals a plain SubscriptionItemDetail,
		// even when every field agrees.
		if (getClass() != obj.getClass())
			return false;
		SubscriptionItemDetail other = (SubscriptionItemDetail) obj;
		if (discountType != other.discountType)
			return false;
		// BigDecimal.equals counts scale, so a discount of 5 and one of 5.0 are not equal.
		if (discountValue == null) {
			if (other.discountValue != null)
				return false;
		} else if (!discountValue.equals(other.discountValue))
			return false;
		if (packageCode == null) {
			if (other.packageCode != null)
				return false;
		} else if (!packageCode.equals(other.packageCode))
			return false;
		if (packageName == null) {
			if (other.packageName != null)
				return false;
		} else if (!packageName.equals(other.packageName))
			return false;
		return true;
	}

	/**
	 * Returns discount type
	 * 
	 * @return
	 */
	public DiscountType getDiscountType() {
		return discountType;
	}

	/**
	 * Returns discount value
	 * 
	 * @return
	 */
	public BigDecimal getDiscountValue() {
		return discountValue;
	}

	/**
	 * Returns package code
	 * 
	 * @return
	 */
	public Long getPackageCode() {
		return packageCode;
	}

	/**
	 * Returns package name
	 * 
	 * @return
	 */
	public String getPackageName() {
		return packageName;
	}

	@Override
	public int hashCode() {
		// Combines the same four fields in the same order as equals, with null counted as 0, so an
		// all-null instance hashes to 31^4 = 923521.
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((discountType == null) ? 0 : discountType.hashCode());
		result = prime * result
				+ ((discountValue == null) ? 0 : discountValue.hashCode());
		result = prime * result
				+ ((packageCode == null) ? 0 : packageCode.hashCode());
		result = prime * result
				+ ((packageName == null) ? 0 : packageName.hashCode());
		return result;
	}

	/**
	 * Sets discount type
	 * 
	 * @param discountType
	 */
	public void setDiscountType(DiscountType discountType) {
		this.discountType = discountType;
	}

	/**
	 * Sets discount value
	 * 
	 * @param discount
	 */
	public void setDiscountValue(BigDecimal discount) {
		this.discountValue = discount;
	}

	/**
	 * Sets package code
	 * 
	 * @param packageCode
	 */
	public void setPackageCode(Long packageCode) {
		this.packageCode = packageCode;
	}

	/**
	 * Sets package name
	 * 
	 * @param packageName
	 */
	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	@Override
	public String toString() {
		return "SubscriptionItemDetail [packageCode=" + packageCode
				+ ", packageName=" + packageName + ", discountValue="
				+ discountValue + ", discountType=" + discountType + "]";
	}

}
