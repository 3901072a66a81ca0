/*
 * Opens this plug-in's preference pages through PreferencesUtil, as the workbench's preference
 * dialog does, drives their widgets, stores the settings with performOk and checks them in the
 * preference store. The second job ticks the line limit on the ExFileFormat page, then saves a
 * long value from the editor and checks that the saved file is wrapped and reads back whole.
 */
package jp.norvotro.eclipse.propeditor.prefs;

import static jp.norvotro.eclipse.propeditor.Fixture.check;
import static jp.norvotro.eclipse.propeditor.Fixture.equal;

import jp.norvotro.eclipse.propeditor.CrossJPropEditor;
import jp.norvotro.eclipse.propeditor.Fixture;
import jp.norvotro.eclipse.propeditor.TablePageJobs;

import org.eclipse.core.resources.IFile;
import org.eclipse.jface.preference.IPreferencePage;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.ui.dialogs.PreferencesUtil;

/**
 * The four preference pages, opened from the workbench's preference dialog as Window > Preferences does.
 */
public class PreferenceJobs {

	IPreferencePage show(PreferenceDialog dialog, String name) {
		// Blocking off must come before open, or open would run its own event loop and return only
		// when the dialog closes, leaving the job unable to drive the page.
		dialog.setBlockOnOpen(false);
		dialog.open();
		IPreferencePage page = (IPreferencePage) dialog.getSelectedPage();
		// The page id passed to createPreferenceDialogOn picks the selected page, and the page is
		// checked here by its simple class name.
		equal(name, page.getClass().getSimpleName());
		check(page.getControl().isVisible(), name + " shown");
		return page;
	}

	/**
	 * Each page is stored by its own performOk before its dialog closes. The user "taro" and
	 * file.useuser come from the ExFileFormat page, and prefs.conv.use comes from chk1 on the
	 * CharConvert page.
	 */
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

	/**
	 * Splits on \n or \r\n and returns the length of the longest line; empty text gives 0.
	 */
	static int longestLine(String text) {
		int longest = 0;
		for (String line : text.split("\r?\n")) {
			longest = Math.max(longest, line.length());
		}
		return longest;
	}

	/** Ticking 指定桁数で折り返す on the Comment Format page, then saving a long value from the editor. */
	public void lineLimitTickedOnFormatPageWrapsSavedValues() throws Exception {
		PreferenceDialog dialog = PreferencesUtil.createPreferenceDialogOn(null, "jp.norvotro.eclipse.propeditor.prefs.ExFileFormatPreferencePage", null, null);
		ExFileFormatPreferencePage page = (ExFileFormatPreferencePage) show(dialog, "ExFileFormatPreferencePage");
		// Unticked, the sample area shows lines longer than 100. Ticking enables the column field
		// with 80, and the sample lines then fit in 81.
		check(longestLine(page.sampleTextArea.getText()) > 100, page.sampleTextArea.getText());
		page.chkLineLimit.setSelection(true);
		TablePageJobs.click(page.chkLineLimit);
		check(page.txtLineLimit.isEnabled(), "column field enabled");
		equal("80", page.txtLineLimit.getText());
		check(longestLine(page.sampleTextArea.getText()) <= 81, page.sampleTextArea.getText());
		// 10 and an empty field make the page invalid, while 60 is accepted.
		page.txtLineLimit.setText("10");
		check(!page.isValid(), "10 columns accepted");
		page.txtLineLimit.setText("60");
		check(page.isValid(), "60 columns refused");
		page.txtLineLimit.setText("");
		check(!page.isValid(), "empty column count accepted");
		// Unticking and ticking again must enable the column field once more.
		page.chkLineLimit.setSelection(false);
		TablePageJobs.click(page.chkLineLimit);
		page.chkLineLimit.setSelection(true);
		TablePageJobs.click(page.chkLineLimit);
		check(page.txtLineLimit.isEnabled(), "column field left disabled");
		page.txtLineLimit.setText("60");
		page.performOk();
		dialog.close();

		// A 150-character value is typed into the source page and saved from the table page: every
		// saved line must fit in 61 and at least one must end with a continuation backslash, and
		// reopening must give back the whole value.
		String value = "0123456789".repeat(15);
		IFile file = Fixture.file("wrap.properties", "a=1\n");
		CrossJPropEditor editor = Fixture.open(file);
		editor.setActivePage(1);
		editor.getSourceEditor().getDocumentProvider().getDocument(editor.getEditorInput()).set("a=" + value + "\n");
		editor.setActivePage(0);
		editor.doSave(null);
		String saved = Fixture.read(file);
		check(saved.contains("\\\n") && longestLine(saved) <= 61, saved);
		Fixture.closeAll();
		equal(value, Fixture.open(file).getPropEditor().getModel().getPropertyModel(0).getValue());
	}
}
