/*
 * Enumerates four transaction states: GENERATED, IN_PROGRESS, SUCCESS and FAILURE.
 */
package in.verse.mpayment.constants;

import java.io.Serializable;

public enum TransactionState implements Serializable {
	GENERATED, IN_PROGRESS, SUCCESS, FAILURE;
}
