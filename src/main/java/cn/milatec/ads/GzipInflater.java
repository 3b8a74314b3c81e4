/*
 * Decompresses a complete in-memory gzip file. It checks the header, skips the optional fields,
 * sizes the output from the trailer, then decodes the DEFLATE blocks into that buffer. The input
 * index, current byte and bit position live in static fields shared by readBits and decodeSymbol.
 * inflate resets them on entry, so only one call may run at a time. buildHuffmanTable turns code
 * lengths into a flat int tree, which decodeSymbol walks one bit at a time.
 */
package cn.milatec.ads;

import java.io.IOException;
import java.util.Arrays;

public final class GzipInflater {
	/**
	 * Current input byte; its bits are consumed from least significant upward.
	 */
	private static int bitBuffer;
	/**
	 * Next unread bit of bitBuffer, 0 to 7; 0 means the next read fetches a fresh byte.
	 */
	private static int bitPos;
	private static int inPos;

	/**
	 * Returns the next n bits, least significant first. For example, with bitPos 6 and n 5, the
	 * top two bits of bitBuffer fill result bits 0 and 1. One more byte is then ORed in at shift
	 * 2, bitPos becomes 3 and the mask keeps five bits.
	 */
	private static int readBits(byte data[], int n) {
		int b;
		int result;

		if (bitPos == 0) {
			b = data[inPos++] & 255;
			bitBuffer = b;
			result = b;
		} else {
			result = bitBuffer >> bitPos;
		}

		int shift = 8 - bitPos;
		while (shift < n) {
			b = data[inPos++] & 255;
			bitBuffer = b;
			result |= (b << shift);
			shift += 8;
		}

		bitPos = (bitPos + n)&7;
		
		result &= (1 << n) - 1;
		return result;
	}

	/**
	 * An internal node packs its 0-child index in the high 16 bits and its 1-child index in the
	 * low 16 bits. A leaf has the sign bit set, which ends the loop. Code bits are read most
	 * significant first, one input bit per level.
	 */
	private static int decodeSymbol(byte data[], int tree[]) {

		int key = tree[0];
		while (key >= 0) {
			if (bitPos == 0) {
				bitBuffer = data[inPos++] & 255;
			}
			if ((bitBuffer & (1 << bitPos)) == 0) {
				key = tree[key >> 16];
			} else {
				key = tree[key & 0xffff];
			}

			bitPos = (bitPos+1)&7;
		}

		// key is value
		return key & 0xffff;
	}

	private static int[] buildHuffmanTable(byte lens[], int maxSymbol) {
		int[] bl_count = new int[17];
		int i;

		for (i = 0; i < lens.length; i++)
			bl_count[lens[i]]++;

		// Unused symbols are counted under length 0; clearing that count keeps them from shifting
		// the first code of length 1.
		bl_count[0] = 0;

		// Example: lengths A=2, B=1, C=3, D=3 give start codes 0, 2 and 6 for lengths 1, 2 and 3,
		// so B=0, A=10, C=110 and D=111.
		int code = 0;
		int[] nextCode = new int[17];
		for (i = 1; i <= 16; i++) {
			code = (code + bl_count[i - 1]) << 1;
			nextCode[i] = code;
		}

		// A full tree over maxSymbol+1 leaves has 2*maxSymbol+1 nodes, so this fits. A zero child
		// slot can mean "none yet" because the root at index 0 is never a child.
		int[] tree = new int[(maxSymbol << 1) + 16]; // initialized
														// automatically to
														// zero
		int treeOffset = 1;

		for (int symCode = 0; symCode <= maxSymbol; symCode++) {
			int len = lens[symCode];
			// Follows the code from its top bit, creating child nodes on demand; the node reached
			// becomes this symbol's leaf.
			if (len != 0) {
				code = nextCode[len]++;
				int posId = 0; // Position in the tree
				for (int bit = len - 1; bit >= 0; bit--) {
					if ((code & (1 << bit)) == 0) {
						i = tree[posId] >> 16;
						if (i == 0) {
							tree[posId] |= treeOffset << 16;

							i = treeOffset;
							treeOffset++;
						}

						posId = i;
					} else {
						i = tree[posId] & 0xffff;
						if (i == 0) {
							tree[posId] |= treeOffset;

							i = treeOffset;
							treeOffset++;
						}

						posId = i;
					}
				}

				// Here posId point to a NULL key
				tree[posId] = (symCode | (1 << 31));
			}
		}

		return tree;
	}

	/**
	 * Symbols 0 to 15 are lengths. 16 repeats the previous length 3 to 6 times, 17 writes 3 to 10
	 * zeros and 18 writes 11 to 138 zeros. For example, 18 with extra bits 5 writes 16 zeros.
	 */
	private static byte[] readCodeLengths(byte data[], int codeTree[], int len) {
		byte[] lens = new byte[len];
		int sym;
		int i = 0;
		int lastSym = 0;
		while (i < len) {
			sym = decodeSymbol(data, codeTree);
			if (sym < 16) {
				lens[i++] = (byte) sym;
			} else {
				int reps;
				if (sym == 16) {
					reps = readBits(data, 2) + 3;
					sym = lastSym;
				} else {
					if (sym == 17) {
						reps = readBits(data, 3) + 3;
					} else {
						reps = readBits(data, 7) + 11;
					}
					sym = 0;
				}
				while (reps-- > 0) {
					lens[i++] = (byte) sym;
				}
			}
			// After a zero run lastSym is 0, so a following 16 repeats zeros.
			lastSym = sym;
		}

		return lens;
	}

	private static final int[] lengthExtraBits = new int[31];
	private static final int[] lengthBase = new int[31];
	private static final int[] distExtraBits = new int[30];
	private static final int[] distBase = new int[30];

	private static final int[] codeLengthOrder = new int[19];
	static {

		// Indices 0 to 7 take no extra bits; from index 8 the count rises by one every four codes:
		// index 8 takes 1, 12 takes 2, 27 takes 5.
		for (int i = 8; i < 28; i++) {
			lengthExtraBits[i] = (i - 4) >> 2;
		}
		for (int i = 29; i <= 30; i++) {
			lengthExtraBits[i] = 99; // illegal
		}

		// Each base is the previous base plus the span of the previous extra bits, so index 8 is
		// 10+1 = 11 and index 9 is 11+2 = 13. Index 28 is set to 258 directly.
		lengthBase[0] = 3;
		for (int i = 1; i < 28; i++) {
			lengthBase[i] = lengthBase[i - 1] + (1 << lengthExtraBits[i - 1]);
		}
		lengthBase[28] = 258;

		// Indices 0 to 3 take no extra bits, then two codes per count: 4 and 5 take 1, 29 takes
		// 13.
		for (int i = 4; i < 30; i++) {
			distExtraBits[i] = (i >> 1) - 1;
		}

		// Same running sum: distBase[4] is 5 and distBase[5] is 7.
		distBase[0] = 1;
		for (int i = 1; i < 30; i++) {
			distBase[i] = distBase[i - 1] + (1 << distExtraBits[i - 1]);
		}

		// The order in which a dynamic block header lists the 19 code-length lengths.
		codeLengthOrder[0] = 16;
		codeLengthOrder[1] = 17;
		codeLengthOrder[2] = 18;
		codeLengthOrder[3] = 0;
		codeLengthOrder[4] = 8;
		codeLengthOrder[5] = 7;
		codeLengthOrder[6] = 9;
		codeLengthOrder[7] = 6;
		codeLengthOrder[8] = 10;
		codeLengthOrder[9] = 5;
		codeLengthOrder[10] = 11;
		codeLengthOrder[11] = 4;
		codeLengthOrder[12] = 12;
		codeLengthOrder[13] = 3;
		codeLengthOrder[14] = 13;
		codeLengthOrder[15] = 2;
		codeLengthOrder[16] = 14;
		codeLengthOrder[17] = 1;
		codeLengthOrder[18] = 15;
	}

	public static byte[] inflate(byte data[]) throws IOException {

		// Clears state left by any earlier call.
		bitPos = 0;
		bitBuffer = 0;
		inPos = 0;

		int size;
		// The magic bytes read least significant first give 0x8B1F; the method byte must be 8 for
		// deflate.
		int header = readBits(data, 16);
		if (header != 0x8B1F || readBits(data, 8) != 8) {
			throw new IOException("Invalid GZIP format");
		}

		int flags = readBits(data, 8);
		// These header reads take whole bytes, so bitPos stays 0 and inPos can be moved directly.
		// The six bytes skipped are the modification time, extra flags and OS byte.
		inPos += 6; // Skip the rest of the fixed header

		// Skip optional headers
		if ((flags & (1 << 2)) != 0) {
			// FEXTRA: a two-byte length, then that many bytes.
			size = readBits(data, 16);
			inPos += size;
		}

		// FNAME, then FCOMMENT below: each is zero-terminated.
		if ((flags & (1 << 3)) != 0) {
			while (data[inPos++] != 0)
				;
		}

		if ((flags & (1 << 4)) != 0) {
			while (data[inPos++] != 0)
				;
		}

		// FHCRC: a two-byte header CRC.
		if ((flags & (1 << 1)) != 0) {
			inPos += 2;
		}

		int dataStart = inPos;

		// Uncompressed size is stored in the last 4 bytes
		inPos = data.length - 4;

		// The trailer's ISIZE is read little-endian (bytes 10 27 00 00 give 10000), and the output
		// buffer is sized to exactly that.
		size = readBits(data, 16) | (readBits(data, 16) << 16);
		inPos = dataStart; // Restart to data stream

		byte[] buffer = new byte[size];

		int bfinal; // Block final
		int bufPos = 0;

		int[] lenCodeTree;
		int[] litTree;
		int[] distTree;

		// Each block starts with BFINAL and a two-bit type; the loop ends after a block with
		// BFINAL set.
		do {
			bfinal = readBits(data, 1);
			int blockType = readBits(data, 2);

			if (blockType == 0) {
				// ----------- blockType == 00: No compression -----------
				// Assure to the byte boundary
				bitPos = 0;

				// bitPos 0 makes this read start on a fresh byte, dropping the current byte's
				// unread bits; LEN counts the raw bytes that follow.
				size = readBits(data, 16);
				// Ignore the other part since it may be complement
				readBits(data, 16);
				System.arraycopy(data, inPos, buffer, bufPos, size);
				inPos += size;
				bufPos += size;
			} else {
				// Type 2 carries its own code lengths; every other nonzero type uses the fixed
				// codes.
				if (blockType == 2) {
					// ----------- Code tree -----------
					int litCount = 257 + readBits(data, 5);
					int distCount = 1 + readBits(data, 5);
					// Header counts: literal/length codes, distance codes and code-length codes,
					// each read with its offset added.
					int codeLengthCount = 4 + readBits(data, 4);

					// Entries not sent keep length 0.
					byte[] codeLengthLens = new byte[19];

					for (int i = 0; i < codeLengthCount; i++) {
						codeLengthLens[codeLengthOrder[i]] = (byte) readBits(data, 3);
					}

					lenCodeTree = buildHuffmanTable(codeLengthLens, 18);

					// One run for both lists, since a repeat code may cross from one into the other.
					byte[] lens = readCodeLengths(data, lenCodeTree, litCount + distCount);
					// The first litCount lengths form the literal/length tree and the rest form
					// the distance tree.
					litTree = buildHuffmanTable(Arrays.copyOf(lens, litCount), litCount - 1);

					distTree = buildHuffmanTable(Arrays.copyOfRange(lens, litCount, lens.length),
							distCount - 1);

				} else {
					// ----------- Fixed Huffman codes -----------
					byte tmpLens[] = new byte[288];

					// 144 values with len 8
					for (int i = 0; i < 144; i++)
						tmpLens[i] = 8;

					// 112 values with len 9
					for (int i = 144; i < 256; i++)
						tmpLens[i] = 9;

					// 24 values with len 7
					for (int i = 256; i < 280; i++)
						tmpLens[i] = 7;

					// 8 values with len 8
					for (int i = 280; i < 288; i++)
						tmpLens[i] = 8;

					// Fixed codes cover 288 literal/length symbols and 32 five-bit distance
					// symbols.
					litTree = buildHuffmanTable(tmpLens, 287);

					tmpLens = new byte[32]; // 32 values with len 5
					for (int i = 0; i < tmpLens.length; i++)
						tmpLens[i] = 5;

					distTree = buildHuffmanTable(tmpLens, 31);
				}

				do {
					// Values below 256 are literal bytes, 256 ends the block and higher values are
					// lengths followed by a distance.
					int lit = decodeSymbol(data, litTree);

					int backLen;
					int backLenExBits, backDis, disExBits;

					if (lit > 256) {
						lit -= 257;
						// Example: symbol 266 gives index 9, which is base 13 plus one extra bit,
						// so a length of 13 or 14.
						backLen = lengthBase[lit];
						if ((backLenExBits = lengthExtraBits[lit]) > 0) {
							backLen += readBits(data, backLenExBits);
						}

						lit = decodeSymbol(data, distTree);

						backDis = distBase[lit];

						if ((disExBits = distExtraBits[lit]) > 0) {
							backDis += readBits(data, disExBits);
						}

						// When the distance is shorter than the length, the copy overlaps its own
						// output. Chunks of backDis double each time because the copied span
						// repeats. Example: distance 2 and length 7 copy 2, then 4, then the last
						// 1.
						int subBufPos = bufPos - backDis;
						while (backDis < backLen) {
							System.arraycopy(buffer, subBufPos, buffer, bufPos,
									backDis);
							bufPos += backDis;
							backLen -= backDis;
							backDis <<= 1;
						}

						// backLen must <= backDis, so do one copy action
						System.arraycopy(buffer, subBufPos, buffer, bufPos,
								backLen);

						bufPos += backLen;
					} else if (lit == 256) {
						// ----------- End of block -------------
						break;
					} else {
						buffer[bufPos++] = (byte) lit;
					}

				} while (true);
			}

		} while (bfinal == 0);
		return buffer;
	}
}
