package mp.lib;

import android.content.SharedPreferences;

public class PrefsUtils {

	/**
	 * Saves the editor's changes.
	 */
	public static void save(SharedPreferences.Editor editor) {
		editor.apply();
	}
}
