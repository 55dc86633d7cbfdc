/*
 * Produces the lowercase hexadecimal MD5 of a string's UTF-8 bytes, either through an instance
 * holding one input string or through the static md5Hex. Both write each of the 16 digest bytes as
 * two hex characters, giving 32 characters.
 */
package app.graphics;

import java.security.MessageDigest;

/**
 * MD5 hex digest of a string
 */
public class Md5Hasher {
	private String myInputString;
	private MessageDigest myMD5;

	public Md5Hasher(String inputString) {
		myInputString = inputString;
		try {
			myMD5 = MessageDigest.getInstance("MD5");
		} catch (Exception exception) {
			System.out.println(exception.toString());
			exception.printStackTrace();
		}
	}

	public String hexDigest() {
		int i;
		/* create a MD5 using hex representation */
		byte[] inputByteArray = myInputString.getBytes(java.nio.charset.StandardCharsets.UTF_8);
		byte[] md5Bytes = myMD5.digest(inputByteArray);

		/* convert each byte to a hex value */
		StringBuffer hexValue = new StringBuffer();
		for (i = 0; i < md5Bytes.length; i++) {
			// Masking turns a signed byte into 0..255, e.g. -1 becomes 255 ("ff"); values below 16
			// get a leading zero, so 10 becomes "0a".
			int val = ((int) md5Bytes[i]) & 0xff;
			if (val < 16) {
				hexValue.append("0");
			}
			hexValue.append(Integer.toHexString(val));
		}
		return hexValue.toString();
	}

	public static final String md5Hex(String str) {
		String digest = null;
		try {
			byte[] bs = str.getBytes("utf-8");
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			md5.update(bs);
			byte[] md5Bytes = md5.digest();
			StringBuffer hexValue = new StringBuffer();
			for (int i = 0; i < md5Bytes.length; i++) {
				int val = ((int) md5Bytes[i]) & 0xff;
				if (val < 16) {
					hexValue.append("0");
				}
				hexValue.append(Integer.toHexString(val));
			}
			digest = hexValue.toString();
		} catch (Exception e) {
		}
		// Stays null when the encoding or algorithm lookup throws, since the catch block leaves
		// digest unset.
		return digest;
	}
}
