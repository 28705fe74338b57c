package in.verse.ipayy.crypto;

/**
 * Thrown when a parameter map cannot be encrypted, or a gh value cannot be decrypted.
 */
public class CryptoException extends Exception {

	public CryptoException(String message, Throwable cause) {
		super(message, cause);
	}
}
