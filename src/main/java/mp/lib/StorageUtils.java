/*
 * Small file helpers: a fixed folder on external storage, a stream read fully into memory, and a
 * file opened by path that gives null instead of throwing.
 */
package mp.lib;

import android.content.Context;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class StorageUtils {

	/**
	 * @return the library's folder on external storage, ending with a separator
	 */
	public static String getExternalPath() {
		// Built from the external storage root on each call; nothing here creates the folder.
		return Environment.getExternalStorageDirectory().getAbsolutePath() + "/mp/";
	}

	public static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		// Copies 4 KB at a time until read returns no more bytes; the caller's stream is closed
		// here.
		for (int n; (n = in.read(buffer)) > 0;)
			out.write(buffer, 0, n);
		in.close();
		return out.toByteArray();
	}

	/**
	 * @return the file's stream, or {@code null} if it can't be read
	 */
	public static InputStream openExternalFile(Context context, String fileName) {
		File file = new File(fileName);
		// Checking canRead first turns a missing file into null without an exception; the catch
		// covers a file that goes away in between.
		if (!file.canRead())
			return null;
		try {
			return new FileInputStream(file);
		} catch (IOException e) {
			return null;
		}
	}
}
