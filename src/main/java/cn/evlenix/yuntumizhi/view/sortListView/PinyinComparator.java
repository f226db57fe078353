/*
 * Compares two cities through the shared CharacterParser. First it compares their one-letter
 * initials, with "#" placed after every letter. For equal initials it compares the names' GBK
 * bytes as unsigned values, and a name that is a prefix of the other comes first.
 */
package cn.evlenix.yuntumizhi.view.sortListView;

import cn.evlenix.yuntumizhi.bean.CityBean;

import java.util.Comparator;

/**
 * Orders cities by the pinyin initial of their name ("#" last), then by pinyin within an initial.
 */
public class PinyinComparator implements Comparator<CityBean> {

	private final CharacterParser parser = CharacterParser.getInstance();

	@Override
	public int compare(CityBean o1, CityBean o2) {
		String letter1 = parser.getFirstLetter(o1.getCityname());
		String letter2 = parser.getFirstLetter(o2.getCityname());
		if (!letter1.equals(letter2)) {
			if ("#".equals(letter1)) {
				return 1;
			}
			if ("#".equals(letter2)) {
				return -1;
			}
			return letter1.compareTo(letter2);
		}
		byte[] key1 = parser.getSortKey(o1.getCityname());
		byte[] key2 = parser.getSortKey(o2.getCityname());
		for (int i = 0; i < key1.length && i < key2.length; i++) {
			// The & 0xFF makes bytes unsigned; GBK lead bytes are above 0x7F and would otherwise
			// compare as negative.
			int b1 = key1[i] & 0xFF;
			int b2 = key2[i] & 0xFF;
			if (b1 != b2) {
				return b1 - b2;
			}
		}
		return key1.length - key2.length;
	}
}
