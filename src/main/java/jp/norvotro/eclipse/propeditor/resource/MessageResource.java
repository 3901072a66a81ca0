/*
 * Looks up message strings in the messages bundle, loaded once at class initialization, with
 * optional placeholder filling.
 */
package jp.norvotro.eclipse.propeditor.resource;

import java.text.MessageFormat;
import java.util.ResourceBundle;

/**
 * メッセージ用のリソースです。
 */
public final class MessageResource {
	/** リソースバンドル */
	private static ResourceBundle bundle = ResourceBundle
			.getBundle("jp/norvotro/eclipse/propeditor/resource/messages");

	/**
	 * 指定されたキーに対する文字列を返します。
	 *
	 * @param key
	 *            キー
	 * @return 取得文字列
	 */
	public static String get(final String key) {
		return bundle.getString(key);
	}

	public static String format(final String key, final Object[] objs) {
		// Fetches the pattern with get, then substitutes objs in order, so "{0} of {1}" with [2,
		// 5] yields "2 of 5".
		return MessageFormat.format(get(key), objs);
	}
}
