package cn.evlenix.yuntumizhi.utills;

/**
 * Standard Base64 encoder (RFC 4648 alphabet, "=" padding, no line breaks), used for the
 * request authcode and for image bytes sent to web pages.
 */
public class Base64 {

	private static final char[] ALPHABET =
			"ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();

	private Base64() {
	}

	public static String encode(byte[] data) {
		// This is the exact output length: every 3 bytes give 4 chars, rounded up. For example, 4
		// bytes give (4 + 2) / 3 * 4 = 8.
		StringBuilder sb = new StringBuilder((data.length + 2) / 3 * 4);
		int i = 0;
		while (i + 2 < data.length) {
			// & 0xff turns each signed byte into 0..255 before shifting. Without it, a negative
			// byte would set the high bits.
			int n = ((data[i] & 0xff) << 16) | ((data[i + 1] & 0xff) << 8) | (data[i + 2] & 0xff);
			sb.append(ALPHABET[(n >> 18) & 63]).append(ALPHABET[(n >> 12) & 63])
					.append(ALPHABET[(n >> 6) & 63]).append(ALPHABET[n & 63]);
			i += 3;
		}
		int rest = data.length - i;
		// One leftover byte gives two chars and "=="; two give three chars and "=". For example,
		// "M" (0x4D) encodes as "TQ==".
		if (rest == 1) {
			int n = (data[i] & 0xff) << 16;
			sb.append(ALPHABET[(n >> 18) & 63]).append(ALPHABET[(n >> 12) & 63]).append("==");
		} else if (rest == 2) {
			int n = ((data[i] & 0xff) << 16) | ((data[i + 1] & 0xff) << 8);
			sb.append(ALPHABET[(n >> 18) & 63]).append(ALPHABET[(n >> 12) & 63])
					.append(ALPHABET[(n >> 6) & 63]).append('=');
		}
		return sb.toString();
	}
}
