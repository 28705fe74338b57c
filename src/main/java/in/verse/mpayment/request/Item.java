/*
 * Serializable pairing of an ItemDetail with a Currency, with value equality over both fields and
 * a hashCode that matches it.
 */
package in.verse.mpayment.request;

import in.verse.mpayment.constants.Currency;

import java.io.Serializable;

public final class Item implements Serializable {

	ItemDetail itemDetail;

	Currency currency;

	public Item() {
	}

	public Item(ItemDetail itemDetail, Currency currency) {
		super();
		this.itemDetail = itemDetail;
		this.currency = currency;
	}

	@Override
	public final boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		Item other = (Item) obj;
		// Currency is an enum, so identity comparison is exact, and two null currencies match.
		if (currency != other.currency)
			return false;
		// Null details on both sides count as equal; otherwise equality is delegated to
		// ItemDetail.equals.
		if (itemDetail == null) {
			if (other.itemDetail != null)
				return false;
		} else if (!itemDetail.equals(other.itemDetail))
			return false;
		return true;
	}

	public final Currency getCurrency() {
		return currency;
	}

	public final ItemDetail getItemDetail() {
		return itemDetail;
	}

	@Override
	public final int hashCode() {
		// Uses the same fields as equals, and a null field adds 0, so an Item with both fields
		// null hashes to 31*31 = 961.
		final int prime = 31;
		int result = 1;
		result = prime * result + ((currency == null) ? 0 : currency.hashCode());
		result = prime * result
				+ ((itemDetail == null) ? 0 : itemDetail.hashCode());
		return result;
	}

	public final void setCurrency(Currency currency) {
		this.currency = currency;
	}

	public final void setItemDetail(ItemDetail itemDetail) {
		this.itemDetail = itemDetail;
	}

	@Override
	public final String toString() {
		return "Item [itemDetail=" + itemDetail + ", currency=" + currency
				+ "]";
	}

}
