/*
 * Mutable, serializable record of an item id, a name, a preferred price and a discount given as a
 * value plus a DiscountType. Fields are package-private, and equals and hashCode both compare all
 * five.
 */
package in.verse.mpayment.request;

import in.verse.mpayment.constants.DiscountType;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * Details the item to be purchased.
 */
public class ItemDetail implements Serializable {

	String itemId;

	String itemName;

	BigDecimal preferredPrice;

	BigDecimal discountValue;

	DiscountType discountType;

	/**
	 * Leaves every field null; neither this constructor nor the setters validate prices or
	 * discounts.
	 */
	public ItemDetail() {
	}

	public ItemDetail(String itemId, String itemName,
			BigDecimal preferredPrice, BigDecimal discount,
			DiscountType discountType) {
		super();
		this.itemId = itemId;
		this.itemName = itemName;
		this.preferredPrice = preferredPrice;
		// The discount argument is stored as discountValue.
		this.discountValue = discount;
		this.discountType = discountType;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Uses instanceof rather than an exact class check, so a subclass instance can compare
		// equal to a plain ItemDetail with the same fields.
		if (!(obj instanceof ItemDetail))
			return false;
		ItemDetail other = (ItemDetail) obj;
		// DiscountType is an enum, so == compares it exactly, and two null types match.
		if (discountType != other.discountType)
			return false;
		// BigDecimal.equals also compares scale, so 10.0 and 10.00 are unequal here; the same
		// holds for preferredPrice.
		if (discountValue == null) {
			if (other.discountValue != null)
				return false;
		} else if (!discountValue.equals(other.discountValue))
			return false;
		if (itemId == null) {
			if (other.itemId != null)
				return false;
		} else if (!itemId.equals(other.itemId))
			return false;
		if (itemName == null) {
			if (other.itemName != null)
				return false;
		} else if (!itemName.equals(other.itemName))
			return false;
		if (preferredPrice == null) {
			if (other.preferredPrice != null)
				return false;
		} else if (!preferredPrice.equals(other.preferredPrice))
			return false;
		return true;
	}

	public DiscountType getDiscountType() {
		return discountType;
	}

	public BigDecimal getDiscountValue() {
		return discountValue;
	}

	public String getItemId() {
		return itemId;
	}

	public String getItemName() {
		return itemName;
	}

	public BigDecimal getPreferredPrice() {
		return preferredPrice;
	}

	@Override
	public int hashCode() {
		// Hashes the same five fields as equals, with null counted as 0; when every field is null
		// the result is 31^5 = 28629151.
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((discountType == null) ? 0 : discountType.hashCode());
		result = prime * result
				+ ((discountValue == null) ? 0 : discountValue.hashCode());
		result = prime * result + ((itemId == null) ? 0 : itemId.hashCode());
		result = prime * result
				+ ((itemName == null) ? 0 : itemName.hashCode());
		result = prime * result
				+ ((preferredPrice == null) ? 0 : preferredPrice.hashCode());
		return result;
	}

	public void setDiscountType(DiscountType discountType) {
		this.discountType = discountType;
	}

	public void setDiscountValue(BigDecimal discountValue) {
		this.discountValue = discountValue;
	}

	public void setItemId(String itemId) {
		this.itemId = itemId;
	}

	public void setItemName(String itemName) {
		this.itemName = itemName;
	}

	public void setPreferredPrice(BigDecimal preferredPrice) {
		this.preferredPrice = preferredPrice;
	}

	@Override
	public String toString() {
		return "ItemDetail [itemId=" + itemId + ", itemName=" + itemName
				+ ", preferredPrice=" + preferredPrice + ", discountValue="
				+ discountValue + ", discountType=" + discountType + "]";
	}

}
