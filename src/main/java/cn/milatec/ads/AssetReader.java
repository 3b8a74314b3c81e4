/*
 * Loads an asset bundled with the app and returns it as text. readAssetBytes pulls the raw bytes,
 * and readAssetText gunzips them with GzipInflater and decodes them as UTF-8. Both methods report
 * failure by returning null, so callers must check for it.
 */
package cn.milatec.ads;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

public class AssetReader {
	public static String readAssetText(Context context, String name) {
		try {
			byte[] bytes = readAssetBytes(context, name);
			if (bytes != null) {
				// The asset must be gzip data; plain text fails the header check and the
				// IOException leads to a null result.
				bytes = GzipInflater.inflate(bytes);
				return new String(bytes, "UTF-8");
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	private static byte[] readAssetBytes(Context context, String name) {
		// Read file to buffer
		byte[] ret = null;
		InputStream readIS;
		try {
			AssetManager asset = context.getResources().getAssets();
			readIS = asset.open(name);

			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			int nread;
			byte[] data = new byte[1024 * 4];

			// Copies in 4 KB chunks until read returns -1 at end of stream, or 0.
			while ((nread = readIS.read(data)) > 0) {
				baos.write(data, 0, nread);
			}
			readIS.close();
			ret = baos.toByteArray();
		} catch (IOException e) {
			Log.e(AssetReader.class.getName(), name + " read error!");
		}

		return ret;
	}
}
