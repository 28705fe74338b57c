package mp.lib;

import java.io.IOException;

/**
 * An error of the payment library with its error code. A lock is required by default: the
 * source that gave the error is not used again.
 */
public class PaymentException extends IOException {

	private final boolean known;
	private final int errorCode;
	private final boolean lockRequired;

	/**
	 * @param known false for an unexpected error
	 * @param errorCode the error code
	 * @param message the message
	 */
	public PaymentException(boolean known, int errorCode, String message) {
		this(known, errorCode, message, true);
	}

	public PaymentException(boolean known, int errorCode, String message, boolean lockRequired) {
		super(message);
		this.known = known;
		this.errorCode = errorCode;
		this.lockRequired = lockRequired;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public boolean isLockRequired() {
		return lockRequired;
	}

	@Override
	public String toString() {
		return (known ? "" : "unexpected ") + "PaymentException " + errorCode + ": " + getMessage();
	}
}
