package cn.evlenix.yuntumizhi.view.sortListView;

import java.nio.charset.Charset;

/**
 * Finds the pinyin initial of Chinese text (for the A-Z city index). The first-level characters
 * of GB2312 are ordered by pinyin, so the GBK code of a character tells its initial; the city
 * characters outside that block, and the city readings that differ from that order, come from a
 * small table.
 */
public class CharacterParser {

	private static final Charset GBK = Charset.forName("GBK");

	/** GBK codes where each initial starts in the first-level block. */
	private static final int[] BOUNDS = {0xB0A1, 0xB0C5, 0xB2C1, 0xB4EE, 0xB6EA, 0xB7A2, 0xB8C1,
			0xB9FE, 0xBBF7, 0xBFA6, 0xC0AC, 0xC2E8, 0xC4C3, 0xC5B6, 0xC5BE, 0xC6DA, 0xC8BB, 0xC8F6,
			0xCBFA, 0xCDDA, 0xCEF4, 0xD1B9, 0xD4D1};
	/**
	 * LETTERS[i] is the initial for codes from BOUNDS[i] up to the next bound, so both arrays must
	 * keep the same length.
	 */
	private static final char[] LETTERS = "ABCDEFGHJKLMNOPQRSTWXYZ".toCharArray();
	private static final int LAST = 0xD7F9;

	/** Characters of city names outside the first-level block, and city readings (重庆). */
	private static final String TABLE_CHARS = "亳偃儋兖圳岑崃嵊暨汨沅泸浏涿溧滕漯濮珲瓯耒荥莞蓥藁衢邛邡邳醴阆骅重";
	/**
	 * TABLE_LETTERS.charAt(i) is the initial of TABLE_CHARS.charAt(i), so both strings must keep
	 * the same length.
	 */
	private static final String TABLE_LETTERS = "BYDYZCLSJMYLLZLTLPHOLXGYGQQFPLLHC";

	private static CharacterParser instance;

	public static CharacterParser getInstance() {
		if (instance == null) {
			instance = new CharacterParser();
		}
		return instance;
	}

	/**
	 * The initial of one character, upper case: 'A'-'Z' for Latin letters and Chinese characters
	 * it knows, '#' otherwise.
	 */
	public char getFirstChar(char c) {
		if (c >= 'a' && c <= 'z') {
			return (char) (c - 'a' + 'A');
		}
		if (c >= 'A' && c <= 'Z') {
			return c;
		}
		// The table is checked before GBK, so its entries override the code ranges.
		int index = TABLE_CHARS.indexOf(c);
		if (index >= 0) {
			return TABLE_LETTERS.charAt(index);
		}
		byte[] bytes = String.valueOf(c).getBytes(GBK);
		// Characters that do not encode to exactly two GBK bytes, such as digits, get '#'.
		if (bytes.length != 2) {
			return '#';
		}
		// The bytes are masked to unsigned: code = lead byte * 256 + trail byte.
		int code = ((bytes[0] & 0xFF) << 8) | (bytes[1] & 0xFF);
		if (code < BOUNDS[0] || code > LAST) {
			return '#';
		}
		// Searches down for the last bound not above code. The loop stops by index 0 because code
		// >= BOUNDS[0] was checked.
		int i = BOUNDS.length - 1;
		while (code < BOUNDS[i]) {
			i--;
		}
		return LETTERS[i];
	}

	/**
	 * The initial of the first character of the text as a one-letter string, "#" for empty text.
	 */
	public String getFirstLetter(String text) {
		if (text == null || text.trim().length() == 0) {
			return "#";
		}
		// Trimmed, so leading spaces do not decide the initial.
		return String.valueOf(getFirstChar(text.trim().charAt(0)));
	}

	/**
	 * The GBK bytes of the text, which order first-level characters by pinyin.
	 */
	public byte[] getSortKey(String text) {
		// A null name gives an empty key, which PinyinComparator orders before any longer key with
		// the same initial.
		return text == null ? new byte[0] : text.getBytes(GBK);
	}
}
