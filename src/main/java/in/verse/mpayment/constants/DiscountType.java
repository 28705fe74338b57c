/*
 * Kinds of discount an item detail can declare: AMOUNT or PERCENTAGE.
 */
package in.verse.mpayment.constants;

import java.io.Serializable;

public enum DiscountType implements Serializable {
	AMOUNT, PERCENTAGE;
}
