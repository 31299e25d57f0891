/*
 * Reads values in sequence from a byte array through a single cursor, position, which every read
 * advances by the width it consumes. Callers must read fields in the order they were written.
 * Position and data are public, so outside code can also seek or swap buffers. Fixed-width reads
 * copy a slice with ByteArrayUtil.subBytes and hand it to a hex or integer converter, while the
 * string readers scan ahead for a zero terminator.
 */
package com.pellerel.xframe.util;

import com.blankj.utilcode.util.ConvertUtils;

public class XBinaryReader {
	public byte[] data;
	/**
	 * Starts at 0, the first byte of data.
	 */
	public int position; 

	public XBinaryReader(byte[] data) {
		this.data = data;
	}

	public String str16() {
		byte[] _b = ByteArrayUtil.subBytes(data, this.position, 2);
		this.position = this.position + 2;
		// Takes the same 2-byte slice as readInt16 but renders it as hex text instead of a number.
		return bytesToHexString(_b);
	}

	public String str32() {
		byte[] b4 = ByteArrayUtil.subBytes(this.data, this.position, 4);
		this.position = this.position + 4;
		// Unlike str16 and str64, uses the library converter rather than bytesToHexString.
		return ConvertUtils.bytes2HexString(b4);
	}

	public String str64() {
		byte[] _b = ByteArrayUtil.subBytes(this.data, this.position, 8);
		this.position = this.position + 8;
		return bytesToHexString(_b);
	}

	public static String bytesToHexString(byte[] src) {
		StringBuilder stringBuilder = new StringBuilder("");
		if (src == null || src.length <= 0) {
			return null;
		}
		for (int i = 0; i < src.length; i++) {
			// Masking turns a negative byte into 0–255, so -1 becomes 255 and then "ff". Values
			// below 16 get a leading 0, so 0x0A becomes "0a".
			int v = src[i] & 0xFF;
			String hv = Integer.toHexString(v);
			if (hv.length() < 2) {
				stringBuilder.append(0);
			}
			stringBuilder.append(hv);
		}
		return stringBuilder.toString();
	}

	public int readInt16() {
		byte[] b2 = ByteArrayUtil.subBytes(this.data, this.position, 2);
		this.position = this.position + 2;
		return HexUtil.byte2int(b2);
	}

	public int readInt32() {
		byte[] b4 = ByteArrayUtil.subBytes(this.data, this.position, 4);
		this.position = this.position + 4;
		return HexUtil.byteArrayToInt(b4, 0);
	}

	public long readUInt32() {
		byte[] b4 = ByteArrayUtil.subBytes(this.data, this.position, 4);
		this.position = this.position + 4;
		return HexUtil.byteArrayToLong(b4, 0);
	}

	public long readUInt64() {
		byte[] b8 = ByteArrayUtil.subBytes(this.data, this.position, 8);
		this.position = this.position + 8;
		return HexUtil.byteArrayToLong64(b8, 0);
	}

	public byte readByte() {
		byte b = this.data[this.position];
		this.position = this.position + 1;
		return b;
	}

	public boolean readBool() {
		byte b = this.data[this.position];
		this.position = this.position + 1;
		// Only exactly 1 is true; 0 and every other value are false.
		return b == 1;
	}

	public String readStringEndWith0() {
		int len = -1;
		for (int i = this.position; i < this.data.length; i++) {
			if (this.data[i] == 0) {
				len = (i - this.position);
				break;
			}
		}
		// A terminator right at the cursor yields an empty string and still consumes that zero
		// byte.
		if (len == 0) {
			this.position = (this.position + 1);
			return "";
		}
		if (len > 0) {
			byte[] b = ByteArrayUtil.subBytes(this.data, this.position, len);
			// Skips the text and its terminator: for bytes 'a','b',0 at position 0 the result is
			// "ab" and position becomes 3. Decoding uses the platform default charset.
			this.position = (this.position + len + 1);
			return new String(b);
		}
		// With no terminator before the end of data, position stays unchanged and null is
		// returned.
		return null;
	}

	/**
	 * Uses the same scan and cursor rules as readStringEndWith0.
	 */
	public String readStringEndWithx0() {
		int len = -1;
		for (int i = this.position; i < this.data.length; i++) {
			if (this.data[i] == 0) {
				len = (i - this.position);
				break;
			}
		}
		if (len == 0) {
			this.position = (this.position + 1);
			return "";
		}
		if (len > 0) {
			byte[] b = ByteArrayUtil.subBytes(this.data, this.position, len);
			this.position = (this.position + len + 1);
			return new String(b);
		}
		return null;
	}
}
