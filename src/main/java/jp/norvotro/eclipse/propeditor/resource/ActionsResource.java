/*
 * Looks up action strings in the actions resource bundle, which is loaded once when the class
 * initializes.
 */
package jp.norvotro.eclipse.propeditor.resource;

import java.util.ResourceBundle;

/**
 * アクション用のリソースです。
 */
public final class ActionsResource {
	/** リソースバンドル */
	private static ResourceBundle bundle = ResourceBundle
			.getBundle("jp/norvotro/eclipse/propeditor/resource/actions");

	/**
	 * 指定されたキーに対する文字列を返します。
	 *
	 * @param key
	 *            キー
	 * @return 取得文字列
	 */
	public static String get(final String key) {
		// Throws MissingResourceException when the key is absent from the bundle.
		return bundle.getString(key);
	}
}
