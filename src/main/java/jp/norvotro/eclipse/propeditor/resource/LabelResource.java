/*
 * Looks up label strings in the label bundle, loaded once at class initialization, and can fill
 * placeholders in them.
 */
package jp.norvotro.eclipse.propeditor.resource;

import java.text.MessageFormat;
import java.util.ResourceBundle;

/**
 * ラベル用のリソースです。
 */
public final class LabelResource {
	/** リソースバンドル */
	private static ResourceBundle bundle = ResourceBundle
			.getBundle("jp/norvotro/eclipse/propeditor/resource/label");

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
		// Fetches the pattern with get and fills {0}, {1} from objs, so a pattern "Row {0}" with
		// [3] gives "Row 3".
		return MessageFormat.format(get(key), objs);
	}
}
