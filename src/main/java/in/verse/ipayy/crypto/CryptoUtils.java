package in.verse.ipayy.crypto;

import android.util.Base64;

import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

/**
 * Encrypts the parameters exchanged with the payment page (the gh value): the map as URL-encoded
 * text, AES/CBC with the app key and a random IV put before the cipher text, all in URL-safe
 * Base64 so that it sits in a query string.
 */
public final class CryptoUtils {

	private static final Charset UTF8 = Charset.forName("UTF-8");

	private static final SecretKeySpec KEY = new SecretKeySpec(
			"mPayment.gh.key1".getBytes(UTF8), "AES");

	private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";

	private static final int FLAGS = Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING;

	private CryptoUtils() {
	}

	public static String getEncryptedString(Map<String, String> map) throws CryptoException {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		for (Map.Entry<String, String> entry : map.entrySet()) {
			params.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
		}
		try {
			byte[] iv = new byte[16];
			new SecureRandom().nextBytes(iv);
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(Cipher.ENCRYPT_MODE, KEY, new IvParameterSpec(iv));
			byte[] sealed = cipher.doFinal(URLEncodedUtils.format(params, UTF8).getBytes(UTF8));
			byte[] out = new byte[iv.length + sealed.length];
			System.arraycopy(iv, 0, out, 0, iv.length);
			System.arraycopy(sealed, 0, out, iv.length, sealed.length);
			return Base64.encodeToString(out, FLAGS);
		} catch (GeneralSecurityException e) {
			throw new CryptoException("Could not encrypt the parameters", e);
		}
	}

	public static Map<String, String> getDecryptedString(String encrypted) throws CryptoException {
		try {
			byte[] in = Base64.decode(encrypted, FLAGS);
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(Cipher.DECRYPT_MODE, KEY, new IvParameterSpec(in, 0, 16));
			String text = new String(cipher.doFinal(in, 16, in.length - 16), UTF8);
			Map<String, String> map = new HashMap<String, String>();
			for (NameValuePair pair : URLEncodedUtils.parse(text, UTF8)) {
				map.put(pair.getName(), pair.getValue());
			}
			return map;
		} catch (GeneralSecurityException e) {
			throw new CryptoException("Could not decrypt the parameters", e);
		} catch (IllegalArgumentException e) {
			throw new CryptoException("Not an encrypted parameter string", e);
		}
	}
}
