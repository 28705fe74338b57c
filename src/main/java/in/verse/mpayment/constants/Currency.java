/*
 * Currency an Item carries; INR is the single constant.
 */
package in.verse.mpayment.constants;

import java.io.Serializable;

public enum Currency implements Serializable {
	INR;
}
