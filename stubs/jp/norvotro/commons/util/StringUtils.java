/*
 * Stand-in for the maker's own library class jp.norvotro.commons.util.StringUtils, which no registry
 * serves. It is a small replacement written for this project with only the members the plug-in calls;
 * replace is handed on to Apache Commons Lang.
 */
package jp.norvotro.commons.util;

import java.util.ArrayList;
import java.util.List;

/**
 * 文字列ユーティリティ（プラグインが使うメンバだけの代替クラス）です。
 */
public final class StringUtils {

	private StringUtils() {
	}

	/**
	 * text の中の search を先頭から max 個まで replacement に置き換えます（max が -1 なら全部）。
	 */
	public static String replace(String text, String search, String replacement, int max) {
		return org.apache.commons.lang3.StringUtils.replace(text, search, replacement, max);
	}

	/**
	 * text を limit 桁の行に分けます。<br>
	 * 各行は prefix、本文（limit から prefix の桁を除いた桁まで）、suffix の順で、最後の行だけ suffix を付けません。
	 * 本文が limit 桁ちょうどになった行はそこで終わります（続きが無くても、次の行は prefix だけの行です）。
	 * 本文中の改行（\r\n, \n, \r）も行を終わらせ、改行そのものは取り除かれます。
	 *
	 * @param wide true のとき、全角文字（U+0100 以上、半角カナを除く）を２桁と数えます
	 * @return 分けた行（連結すると折り返した文字列になります）
	 */
	public static String[] getLimitedStrings(String text, int limit, String prefix, String suffix, boolean wide) {
		List<String> pieces = new ArrayList<String>();
		StringBuffer line = new StringBuffer(prefix);
		int col = prefix.length();
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (c == '\r' || c == '\n') {
				if (c == '\r' && i + 1 < text.length() && text.charAt(i + 1) == '\n') {
					i++;
				}
				pieces.add(line.append(suffix).toString());
				line = new StringBuffer(prefix);
				col = prefix.length();
				continue;
			}
			int w = (wide && c >= '\u0100' && (c < '\uff61' || '\uff9f' < c)) ? 2 : 1;
			if (col + w > limit && line.length() > prefix.length()) {
				pieces.add(line.append(suffix).toString());
				line = new StringBuffer(prefix);
				col = prefix.length();
			}
			line.append(c);
			col += w;
			if (col >= limit) {
				pieces.add(line.append(suffix).toString());
				line = new StringBuffer(prefix);
				col = prefix.length();
			}
		}
		pieces.add(line.toString());
		return pieces.toArray(new String[pieces.size()]);
	}

	/**
	 * prefix なしの {@link #getLimitedStrings(String, int, String, String, boolean)} です。
	 */
	public static String[] getLimitedStrings(String text, int limit, String suffix, boolean wide) {
		return getLimitedStrings(text, limit, "", suffix, wide);
	}

	/**
	 * c を count 個並べた文字列を返します。
	 */
	public static String getRepeatedString(char c, int count) {
		StringBuffer buf = new StringBuffer();
		for (int i = 0; i < count; i++) {
			buf.append(c);
		}
		return buf.toString();
	}
}
