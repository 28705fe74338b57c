package in.verse.mpayment;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import in.verse.ipayy.crypto.CryptoException;
import in.verse.ipayy.crypto.CryptoUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;

/**
 * Utility method container.
 */
public class PaymentUtils {

	/**
	 * Returns the MD5 digest of str as 32 lowercase hex characters, or null if MD5 is unavailable.
	 * str must not be null.
	 */
	public static String md5(String str) {
		String digest = null;
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(str.getBytes());
			byte[] bytes = md.digest();
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < bytes.length; i++) {
				// Masking with 0xFF keeps negative bytes positive: byte -1 gives "ff", not
				// "ffffffff".
				String hex = Integer.toHexString(0xFF & bytes[i]);
				// Single-digit values are left-padded, e.g. 0x0A gives "0a", so every byte takes
				// exactly two characters.
				while (hex.length() < 2)
					hex = "0" + hex;
				sb.append(hex);
			}
			digest = sb.toString();
		} catch (NoSuchAlgorithmException e) {
			Log.e("MD5", e.getLocalizedMessage());
		}
		return digest;
	}

	/**
	 * Joins elements with separator, and null elements become empty text, e.g. a, null, b with ','
	 * gives "a,,b". A null iterator returns null.
	 */
	public static String join(Iterator iterator, char separator) {

		// handle null, zero and one elements before building a buffer
		if (iterator == null) {
			return null;
		}
		if (!iterator.hasNext()) {
			return "";
		}
		Object first = iterator.next();
		if (!iterator.hasNext()) {
			return first == null ? "" : first.toString();
		}

		// two or more elements
		StringBuilder buf = new StringBuilder();
		if (first != null) {
			buf.append(first);
		}

		while (iterator.hasNext()) {
			buf.append(separator);
			Object obj = iterator.next();
			if (obj != null) {
				buf.append(obj);
			}
		}

		return buf.toString();
	}

	/**
	 * Extracts the gh parameter from the param pair supplied.
	 * 
	 * @param params
	 *            the parameter pair to scan
	 * @return the GH name value pair
	 */
	public static NameValuePair findGhPair(final List<NameValuePair> params) {
		// Returns the first parameter named gh, matched ignoring case. Returns null when params is
		// null, empty or has no such name.
		NameValuePair ghParam = null;
		if ((null != params) && (params.size() > 0)) {
			for (final NameValuePair param : params) {
				if (param.getName().equalsIgnoreCase("gh")) {
					ghParam = param;
					break;
				}
			}
		}
		return ghParam;
	}

	/**
	 * Checks whether this app's own package holds the given permission.
	 */
	public static boolean hasPermission(Context context, String permission) {
		return context.getPackageManager().checkPermission(permission,
				context.getPackageName()) == PackageManager.PERMISSION_GRANTED;
	}

	/**
	 * Null-safe byte array duplicator.
	 * 
	 * @param source
	 *            the source array to copy
	 * @return the copied array
	 */
	public static byte[] copyBytes(final byte[] source) {
		// Returns a new array, so later changes to source do not show through.
		return null == source ? null : source.clone();
	}

	/**
	 * Concatenates two byte arrays and returns as a single array.
	 * 
	 * @param original
	 *            the first array
	 * @param toAppend
	 *            the next array
	 * @return the constructed array
	 */
	public static byte[] concatBytes(final byte[] original,
			final byte[] toAppend) {
		// Never returns either input array itself. Both null gives null, one null gives a copy of
		// the other, and {1,2} with {3} gives {1,2,3}.
		final byte[] copy;
		if (null == original) {
			// So, we need to copy the second array and return the same
			copy = copyBytes(toAppend);
		} else if (null == toAppend) {
			// No concatenation needed
			copy = copyBytes(original);
		} else {
			// Concat the two arrays
			copy = new byte[original.length + toAppend.length];
			System.arraycopy(original, 0, copy, 0, original.length);
			System.arraycopy(toAppend, 0, copy, original.length, toAppend.length);
		}

		return copy;
	}

	/**
	 * Extracts the gh parameter from the response and decrypts the same to
	 * return the source parameters as a map.
	 * 
	 * @param response
	 *            the response to extract the gh parameter from
	 * @return the parameter map
	 */
	public static Map parseResponse(String response) {
		// Blank input and a decryption failure both yield an empty map, so callers cannot tell
		// them apart by the result.
		Map map;
		if (isNotBlank(response)) {
			Scanner sc = new Scanner(response);

			List<NameValuePair> params = new ArrayList<NameValuePair>();
			// Reads the response as URL-encoded form data in UTF-8, e.g. a=1&gh=xyz gives the
			// pairs a and gh.
			URLEncodedUtils.parse(params, sc, "utf-8");

			// Find the gh parameter
			NameValuePair ghPar = findGhPair(params);
			try {
				// Only the gh value is decrypted; every other parameter is dropped from the
				// result.
				map = CryptoUtils.getDecryptedString(ghPar.getValue());

			} catch (CryptoException e) {
				Log.e("response-extractor", "Could not decrypt the response!!");

				map = new HashMap();
			}
		} else {
			map = new HashMap();
		}

		return map;
	}

	public static boolean isNotBlank(String s) {
		return !isBlank(s);
	}

	/**
	 * Checks if the string is blank.
	 * 
	 * @param str
	 *            the string to check
	 * @return <code>true</code> if the string is blank, <code>false</code>
	 *         otherwise
	 */
	public static boolean isBlank(String str) {
		// Starts true so that null and "" count as blank. Any non-whitespace character makes it
		// false, e.g. " \t" is blank and " a" is not.
		boolean blank = true;
		if (null != str) {
			final int length = str.length();
			if (length != 0) {
				for (int i = 0; i < length; i++) {
					if (!Character.isWhitespace(str.charAt(i))) {
						blank = false;
						break;
					}
				}
			}
		}
		return blank;
	}

}
