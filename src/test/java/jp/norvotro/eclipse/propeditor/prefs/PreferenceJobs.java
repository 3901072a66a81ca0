package jp.norvotro.eclipse.propeditor.prefs;

import static jp.norvotro.eclipse.propeditor.Fixture.check;
import static jp.norvotro.eclipse.propeditor.Fixture.equal;

import jp.norvotro.eclipse.propeditor.Fixture;

import org.eclipse.jface.preference.IPreferencePage;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.ui.dialogs.PreferencesUtil;

/**
 * The four preference pages, opened from the workbench's preference dialog as Window > Preferences does.
 */
public class PreferenceJobs {

	IPreferencePage show(PreferenceDialog dialog, String name) {
		dialog.setBlockOnOpen(false);
		dialog.open();
		IPreferencePage page = (IPreferencePage) dialog.getSelectedPage();
		equal(name, page.getClass().getSimpleName());
		check(page.getControl().isVisible(), name + " shown");
		return page;
	}

	public void fourPagesShowAndStoreTheirSettings() {
		String[] names = {"InputPreferencePage", "FileFormatPreferencePage", "ExFileFormatPreferencePage", "CharConvertPreferencePage"};
		for (int i = 0; i < names.length; i++) {
			PreferenceDialog dialog = PreferencesUtil.createPreferenceDialogOn(null, "jp.norvotro.eclipse.propeditor.prefs." + names[i], null, null);
			IPreferencePage page = show(dialog, names[i]);
			if (page instanceof ExFileFormatPreferencePage) {
				ExFileFormatPreferencePage format = (ExFileFormatPreferencePage) page;
				format.chkFileUsers.setSelection(true);
				format.txUser.setText("taro");
				check(format.sampleTextArea.getText().contains("taro"), format.sampleTextArea.getText());
			}
			if (page instanceof CharConvertPreferencePage) {
				((CharConvertPreferencePage) page).chk1.setSelection(true);
			}
			page.performOk();
			dialog.close();
		}
		equal("taro", Fixture.prefs().getString("user"));
		check(Fixture.prefs().getBoolean("file.useuser"), "file.useuser stored");
		check(Fixture.prefs().getBoolean("prefs.conv.use"), "prefs.conv.use stored");
	}
}
