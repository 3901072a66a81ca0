/*
 * Plugin class that records its single instance at construction for getDefault, and registers
 * default values for the preference keys the editor reads. These cover key characters, modifier
 * logging, line format, column widths, character conversions, and table page widgets and features.
 */
package jp.norvotro.eclipse.propeditor;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.ui.plugin.AbstractUIPlugin;

public class PropertyEditorPlugin extends AbstractUIPlugin {

	/** プラグインID */
	public static final String PLUGIN_ID = "jp.norvotro.eclipse.propeditor";

	//The shared instance.
	private static PropertyEditorPlugin plugin;

	public PropertyEditorPlugin() {

		super();
		// Until the platform constructs the plugin, getDefault returns null; a second instance
		// would replace the first.
		plugin = this;
	}

	public static PropertyEditorPlugin getDefault() {
		return plugin;
	}

    protected void initializeDefaultPreferences(IPreferenceStore store) {

		// The base defaults are set first and then this plugin's own. setDefault only supplies the
		// values used where the user has stored none.
		super.initializeDefaultPreferences(store);

		// キー文字セット
		store.setDefault(
			"key.identifier.letters",
			"0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ._/-$%&");
		// The "key.identifier.other" value below repeats the non-alphanumeric tail of the letters
		// string above.
		store.setDefault("key.identifier.usedigit", true);
		store.setDefault("key.identifier.usesmall", true);
		store.setDefault("key.identifier.uselarge", true);
		store.setDefault("key.identifier.other", "._/-$%&");
		store.setDefault("key.use.constraint", true);

		// ユーザ名程度
		store.setDefault("user", "");

		// 編集日・編集者ログプリファレンス
		store.setDefault("file.usecomment", true);
		store.setDefault("prop.usecomment", true);
		store.setDefault("file.usedate", true);
		store.setDefault("prop.usedate", true);
		store.setDefault("file.useuser", false);
		store.setDefault("prop.useuser", false);
		store.setDefault("prop.useresource", true);
		store.setDefault("format.line", true);
		store.setDefault("prefs.propformat.linelimit", 80);

		// カラム幅プリファレンス
		store.setDefault("column.width.key", 120);
		store.setDefault("column.width.value", 200);
		store.setDefault("column.width.comment", 200);

		// 文字コード変換
		store.setDefault("prefs.conv.use", false);
		store.setDefault("prefs.conv.wavedash.use", false);
		store.setDefault("prefs.conv.wavedash.read.index", 1);
		store.setDefault("prefs.conv.wavedash.write.index", 0);
		store.setDefault("prefs.conv.emdash.use", false);
		store.setDefault("prefs.conv.emdash.read.index", 3);
		store.setDefault("prefs.conv.emdash.write.index", 2);
		store.setDefault("prefs.conv.centsign.use", false);
		store.setDefault("prefs.conv.centsign.read.index", 1);
		store.setDefault("prefs.conv.centsign.write.index", 0);
		store.setDefault("prefs.conv.poundsign.use", false);
		store.setDefault("prefs.conv.poundsign.read.index", 1);
		store.setDefault("prefs.conv.poundsign.write.index", 0);
		store.setDefault("prefs.conv.notsign.use", false);
		store.setDefault("prefs.conv.notsign.read.index", 1);
		store.setDefault("prefs.conv.notsign.write.index", 0);
		store.setDefault("prefs.conv.parallel.use", false);
		store.setDefault("prefs.conv.parallel.read.index", 1);
		store.setDefault("prefs.conv.parallel.write.index", 0);

		// プロパティ編集画面フィルタ
		store.setDefault("prefs.widget.filecomment", false);
		store.setDefault("prefs.widget.keyfilter", true);
		store.setDefault("prefs.widget.keyfilter.length", 10 );
		store.setDefault("prefs.widget.keyfilter.history", "" );

		// プロパティ編集画面機能
		store.setDefault("prefs.feature.sort", true );

    } // initializeDefaultPreferences(IPreferenceStore)

} // PropertyEditorPlugin
