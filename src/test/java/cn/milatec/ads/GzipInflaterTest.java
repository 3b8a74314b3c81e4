/*
 * Checks AssetReader.readAssetText and GzipInflater.inflate against gzip data that the test builds
 * itself. deflate() makes raw deflate data with java.util.zip.Deflater, and gzip() wraps it in a
 * hand-written header, optional fields and a CRC-32 and length trailer. Each case compares the
 * inflated bytes with the source text.
 */
package cn.milatec.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

@RunWith(RobolectricTestRunner.class)
public class GzipInflaterTest {
	/**
	 * These are the gzip header flag bits for an extra field (bit 2) and a zero-terminated file
	 * name (bit 3).
	 */
	private static final int FEXTRA = 4, FNAME = 8;

	@Test
	public void readAssetTextInflatesGzipAssetsAndIsNullOtherwise() throws Exception {
		// A gzip asset inflates to JSON that has a unitId. A missing asset and a plain HTML asset
		// both give null.
		assertEquals("ca-app-pub-3940256099942544/1033173712", new JSONObject(AssetReader.readAssetText(
				RuntimeEnvironment.getApplication(), "conf/ad.dat")).getString("unitId"));
		assertNull(AssetReader.readAssetText(RuntimeEnvironment.getApplication(), "conf/missing.dat"));
		assertNull(AssetReader.readAssetText(RuntimeEnvironment.getApplication(), "www/index.html"));
	}

	@Test
	public void inflateDecodesStoredFixedAndDynamicBlocks() throws Exception {
		// 300 varied lines are long enough for BEST_COMPRESSION to pick a dynamic block. The short
		// texts give a stored block at NO_COMPRESSION and a fixed one at BEST_COMPRESSION.
		StringBuilder page = new StringBuilder();
		for (int i = 0; i < 300; i++) {
			page.append("room ").append(i * 7 % 31).append(": l'abbaye, \u00e9t\u00e9 ").append(i).append('\n');
		}
		String[] texts = { "Jean's abbey \u00e9", "abbey abbey abbey abbey!", page.toString() };
		int[] levels = { Deflater.NO_COMPRESSION, Deflater.BEST_COMPRESSION, Deflater.BEST_COMPRESSION };
		for (int type = 0; type < 3; type++) {
			byte[] text = texts[type].getBytes(StandardCharsets.UTF_8);
			byte[] deflated = deflate(text, levels[type]);
			// Bit 0 of the first deflate byte marks the final block and bits 1 to 2 give its type,
			// so this confirms that types 0, 1 and 2 are each really tested.
			assertEquals("block type", type, (deflated[0] >> 1) & 3);
			assertEquals(texts[type], new String(GzipInflater.inflate(gzip(0, new byte[0], deflated, text)),
					StandardCharsets.UTF_8));
		}
	}

	@Test
	public void inflateSkipsOptionalHeaderFields() throws Exception {
		byte[] text = "the abbey's gate".getBytes(StandardCharsets.UTF_8);
		// The extra field's length is 3 in little-endian (3, 0), followed by its three bytes, then
		// the name ending in 0; inflate must skip all ten bytes.
		byte[] fields = { 3, 0, 'a', 'b', 'c', 'n', 'a', 'm', 'e', 0 };
		assertEquals("the abbey's gate", new String(GzipInflater.inflate(gzip(FEXTRA | FNAME, fields,
				deflate(text, Deflater.DEFAULT_COMPRESSION), text)), StandardCharsets.UTF_8));
	}

	private static byte[] deflate(byte[] text, int level) {
		// nowrap gives raw deflate data with no zlib header or checksum, as gzip expects.
		Deflater deflater = new Deflater(level, true);
		deflater.setInput(text);
		deflater.finish();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		// Each deflate call fills at most 4096 bytes, so the loop repeats until the stream is
		// finished.
		while (!deflater.finished()) {
			out.write(buffer, 0, deflater.deflate(buffer));
		}
		return out.toByteArray();
	}

	private static byte[] gzip(int flags, byte[] fields, byte[] deflated, byte[] text) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The header is the two magic bytes, method 8 (deflate), the flags, a zero four-byte time,
		// extra flags 0 and OS 3.
		out.write(new byte[] { 0x1f, (byte) 0x8b, 8, (byte) flags, 0, 0, 0, 0, 0, 3 }, 0, 10);
		out.write(fields, 0, fields.length);
		out.write(deflated, 0, deflated.length);
		CRC32 crc = new CRC32();
		crc.update(text);
		// The trailer is the CRC-32, then the source length, each written as 4 little-endian
		// bytes: a length of 16 becomes 16, 0, 0, 0.
		for (long word : new long[] { crc.getValue(), text.length }) {
			for (int i = 0; i < 4; i++) {
				out.write((int) (word >> (8 * i)));
			}
		}
		return out.toByteArray();
	}
}
