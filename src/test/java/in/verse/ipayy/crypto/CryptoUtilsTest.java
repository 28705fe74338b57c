/*
 * Round-trips a map through CryptoUtils and through PaymentUtils.parseResponse, checking the
 * encrypted text uses only URL-safe characters and that an unrecognised gh value gives an empty
 * map.
 */
package in.verse.ipayy.crypto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import in.verse.mpayment.PaymentUtils;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CryptoUtilsTest {

    @Test
    public void mapComesBackWholeAndForeignTextIsRefused() throws Exception {
        Map<String, String> map = new HashMap<String, String>();
        // Reserved query characters, a non-ASCII symbol and an empty value check that the round
        // trip loses nothing.
        map.put("in", "Bat & Ball = 1+1 \u20b9 100%");
        map.put("em", "");
        String gh = CryptoUtils.getEncryptedString(map);
        assertTrue(gh, gh.matches("[A-Za-z0-9_-]+"));
        assertEquals(map, CryptoUtils.getDecryptedString(gh));
        // The extra x parameter is dropped: only the decrypted gh map comes back.
        assertEquals(map, PaymentUtils.parseResponse("x=1&gh=" + gh));
        assertTrue(PaymentUtils.parseResponse("gh=bm90IGVuY3J5cHRlZA").isEmpty());
    }
}
