package app.graphics;

import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

public class DataUtils {

	/**
	 * string to URI
	 * 
	 * @param str
	 * @return uri
	 * 
	 */
	public static Uri toUri(String str) {
		// null, blank or whitespace-only text, and the exact text "null", all give a null Uri; "
		// null" with spaces is not caught here.
		if (isEmptyOrNull(str)) {
			return null;
		}
		if (str.indexOf("/storage") > -1) {
			return Uri.fromFile(new File(str.substring(str.indexOf("/storage"))));
		}
		if (str.indexOf("/sd") > -1) {
			return Uri.fromFile(new File(str.substring(str.indexOf("/sd"))));
		}
		return Uri.parse(str);
	}

	/**
	 * truncate to designed target byte length
	 * 
	 * @param origin
	 *            origin string
	 * @param target_bytelength
	 *            designed target byte length
	 * @return target string
	 */
	public static String truncate(String origin, int target_bytelength) {
		// null or empty input is returned as is.
		if (TextUtils.isEmpty(origin)) {
			return origin;
		}
		StringBuilder stringBuilder = new StringBuilder();
		int bytelen = 0;
		int index = 0;
		// Code points 0 to 255 count one byte and all others two. The loop stops once the budget
		// is used, so a target of 0 or less gives "".
		for (; index < origin.length() && bytelen < target_bytelength; index++) {
			int unicode = Character.codePointAt(origin, index);
			if (unicode >= 0 && unicode <= 255) {
				bytelen += 1;
			} else {
				// A two-byte char is left out rather than overshooting by one, so the result never
				// passes the target. For "ab中", target 3 gives "ab" and target 4 gives "ab中".
				if (target_bytelength - bytelen == 1) {
					break;
				}
				bytelen += 2;
			}
		}
		stringBuilder.append(origin.subSequence(0, index));
		return stringBuilder.toString();
	}

	/**
	 * format seconds
	 * 
	 * @param seconds
	 * @return minutes:seconds string
	 */
	public static String formatMinutesSeconds(long seconds) {
		// Minutes are not wrapped into hours: 125 gives "02:05" and 3600 gives "60:00".
		long minutes = seconds / 60;// minute
		long last_seconds = seconds % 60;// last seconds
		StringBuilder builder = new StringBuilder();
		builder.append(minutes < 10 ? "0" + String.valueOf(minutes) : String.valueOf(minutes)).append(":");
		builder.append(last_seconds < 10 ? "0" + String.valueOf(last_seconds) : String.valueOf(last_seconds));
		return builder.toString();
	}

	/**
	 * bytes utf-8 decode
	 * 
	 * @param bytes
	 *            byte array
	 * @return
	 */
	public static String decodeUtf8(byte bytes[]) {
		return decodeUtf8Range(bytes, 0, bytes.length);
	}

	/**
	 * decode utf-8 bytes within a range; falls back to the default charset on
	 * malformed or unsupported sequences
	 * 
	 * @param bytes
	 *            byte array
	 * @param offset
	 * @param length
	 * @return
	 */
	public static String decodeUtf8Range(byte bytes[], int offset, int length) {
		// Each input byte yields at most one char, so length chars is always enough room.
		char out[] = new char[length];
		int oa = 0;
		for (int ia = offset; ia < offset + length;) {
			int lead = bytes[ia++] & 0xff;
			// The high nibble of the lead byte picks the sequence length. Nibbles 8 to 11
			// (continuation bytes) and 15 (four-byte leads) go to default, which decodes the whole
			// range with the platform default charset.
			switch (lead >> 4) {
			case 0:
			case 1:
			case 2:
			case 3:
			case 4:
			case 5:
			case 6:
			case 7:
				// 0xxxxxxx
				out[oa++] = (char) lead;
				break;
			case 12:
			case 13:
				// 110x xxxx 10yy yyyy
				lead &= 0x1f;
				ia += 1;
				// A sequence cut off by the end of the range sends the whole range to the fallback
				// decode.
				if (ia > (offset + length)) {
					return new String(bytes, offset, length);
				}
				// The byte is sign-extended here, but the 0xc0 and 0x3f masks make the sign
				// irrelevant.
				int second = bytes[ia - 1];
				if ((second & 0xc0) != 0x80) {
					return new String(bytes, offset, length);
				}
				out[oa++] = (char) ((lead << 6) | (second & 0x3f));
				break;
			case 14:
				// 1110 xxxx 10yy yyyy 10zz zzzz
				lead &= 0xf;
				ia += 2;
				if (ia > (offset + length)) {
					return new String(bytes, offset, length);
				}
				second = bytes[ia - 2];
				int third = bytes[ia - 1];
				if (((second & 0xc0) != 0x80) || ((third & 0xc0) != 0x80)) {
					return new String(bytes, offset, length);
				}
				// Only chars up to U+FFFF are produced, since four-byte forms are never decoded.
				out[oa++] = (char) ((lead << 12) | ((second & 0x3f) << 6) | (third & 0x3f));
				break;
			default:
				return new String(bytes, offset, length);
			}
		}
		return new String(out, 0, oa);
	}

	/**
	 * string to modified UTF-8 bytes, without the length prefix
	 * 
	 * @param string
	 *            string
	 * @return bytes
	 */
	public static byte[] toModifiedUtf8(String string) {
		byte[] data = null;
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(baos);
			dos.writeUTF(string);
			byte[] jdata = baos.toByteArray();
			baos.close();
			dos.close();
			// writeUTF puts a two-byte length before the data, and this drops it. Text whose
			// encoding runs past 65535 bytes makes writeUTF throw, and null is returned.
			data = new byte[jdata.length - 2];
			System.arraycopy(jdata, 2, data, 0, data.length);
		} catch (IOException ioe) {
			data = null;
		}
		return data;
	}

	/**
	 * bitmap to JPEG bytes
	 */
	public static byte[] bitmapToJpeg(Bitmap bitmap) {
		// This starts the buffer at 4 bytes per pixel (100x100 gives 40000 bytes), so it seldom
		// needs to grow.
		int capacity = bitmap.getWidth() * bitmap.getHeight() * 4;
		ByteArrayOutputStream baos = new ByteArrayOutputStream(capacity);
		byte[] result = null;
		try {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
			result = baos.toByteArray();
			baos.flush();
			baos.close();
		} catch (IOException e) {
			result = null;
		}
		return result;
	}

	/**
	 * byte[] to string
	 * 
	 * @param b
	 *            byte[]
	 * @return String
	 */
	public static String bytesToHex(byte[] b) {
		StringBuffer buffer = new StringBuffer();
		for (int i = 0; i < b.length; i++) {
			buffer.append(byteToHex(b[i]));
		}
		// An empty array gives "".
		if (null == buffer || buffer.length() <= 0) {
			return "";
		}
		return buffer.toString();
	}

	/**
	 * one byte to string
	 * 
	 * @param b
	 *            one byte
	 * @return String
	 */
	public static String byteToHex(byte b) {
		int x = b;
		// This maps the signed byte into 0 to 255, so -1 becomes 255 and then "FF". The output is
		// always two uppercase digits.
		if (x < 0) {
			x += 256;
		}
		StringBuffer buffer = new StringBuffer();
		switch (x / 16) {
		case 15:
			buffer.append("F");
			break;
		case 14:
			buffer.append("E");
			break;
		case 13:
			buffer.append("D");
			break;
		case 12:
			buffer.append("C");
			break;
		case 11:
			buffer.append("B");
			break;
		case 10:
			buffer.append("A");
			break;
		default:
			buffer.append(x / 16);
			break;
		}
		switch (x % 16) {
		case 15:
			buffer.append("F");
			break;
		case 14:
			buffer.append("E");
			break;
		case 13:
			buffer.append("D");
			break;
		case 12:
			buffer.append("C");
			break;
		case 11:
			buffer.append("B");
			break;
		case 10:
			buffer.append("A");
			break;
		default:
			buffer.append(x % 16);
			break;
		}
		return buffer.toString();
	}

	/**
	 * two bytes array to one byte array
	 * 
	 * @param b1
	 * @param b2
	 * @return bytes array
	 */
	public static byte[] concat(byte[] b1, byte[] b2) {
		byte[] target = null;
		// If either array is null the result is null; empty arrays are fine.
		if (b1 != null && b2 != null) {
			target = new byte[b1.length + b2.length];
			System.arraycopy(b1, 0, target, 0, b1.length);
			System.arraycopy(b2, 0, target, b1.length, b2.length);
		}
		return target;
	}

	public static byte[] concat3(byte[] b1, byte[] b2, byte[] b3) {
		byte[] target = null;
		if (b1 != null && b2 != null && b3 != null) {
			target = new byte[b1.length + b2.length + b3.length];
			System.arraycopy(b1, 0, target, 0, b1.length);
			System.arraycopy(b2, 0, target, b1.length, b2.length);
			System.arraycopy(b3, 0, target, b1.length + b2.length, b3.length);
		}
		return target;
	}

	/**
	 * bytes to hex string
	 * 
	 * @param bytes
	 * @return String
	 */
	public static String formatHex(byte[] bytes) {
		String result = "";
		if (bytes != null && bytes.length != 0) {
			StringBuilder sb = new StringBuilder(bytes.length * 2);
			for (byte data : bytes) {
				// %X formats a negative byte as its unsigned value, so (byte) -1 gives "FF".
				sb.append(String.format("%02X", data));
			}
			result = sb.toString();
		}
		return result;
	}

	/**
	 * hex string to bytes
	 * 
	 * @param hexString
	 * @return bytes[]
	 */
	public static byte[] hexToBytes(String hexString) {
		byte[] bytes = null;
		// An odd trailing char is ignored, so "ABC" gives one byte, 0xAB. Input shorter than 2
		// chars gives null, and non-hex pairs throw NumberFormatException.
		if (hexString != null && hexString.length() >= 2) {
			bytes = new byte[hexString.length() / 2];
			for (int i = 0; i < bytes.length; i++) {
				bytes[i] = (byte) Integer.parseInt(hexString.substring(i * 2, i * 2 + 2), 16);
			}
		}
		return bytes;
	}

	/**
	 * is empty or null
	 * 
	 * @param str
	 * @return boolean
	 */
	public static boolean isEmptyOrNull(String str) {
		if (str == null || "".equals(str.trim()) || "null".equals(str)) {
			return true;
		}
		return false;
	}

	/**
	 * string length in GBK bytes
	 * 
	 * @param s
	 * @return int
	 */
	public static int gbkLength(String s) {
		int length = 0;
		try {
			// If GBK is unsupported this returns 0, so 0 does not prove the text is empty.
			byte[] bytes = s.getBytes("GBK");
			length = bytes.length;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return length;
	}

	/**
	 * Strips leading ASCII , . ? ! and their full-width or ideographic forms, leaving inner ones
	 * alone. All-punctuation text gives "" and null gives null.
	 */
	public static String trimLeadingPunctuation(String str) {
		if (str != null) {
			boolean contains = false;
			for (int i = 0; i < str.length(); i++) {
				char temp = str.charAt(i);
				if (!String.valueOf(temp).matches("[,\\.\\?!\uff0c\u3002\uff1f\uff01]")) {
					contains = true;
					str = str.substring(i);
					break;
				}
			}
			if (!contains) {
				str = "";
			}
		}
		return str;
	}
}
