/*
 * Provides the preference page that sets which characters may appear in property keys: digits,
 * lower-case letters, upper-case letters, and a free-text list of other characters. createContents
 * builds the widgets and loads the stored values, and performDefaults restores the defaults
 * without saving. performOk saves the four settings and also derives one combined string of
 * allowed characters, stored under "key.identifier.letters".
 */
package jp.norvotro.eclipse.propeditor.prefs;

import jp.norvotro.eclipse.propeditor.PropertyEditorPlugin;
import jp.norvotro.eclipse.propeditor.resource.LabelResource;
import jp.norvotro.eclipse.propeditor.widget.GLData;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

/**
 * Preference page for Properties File Editor [Input]
 * 
 */
public class InputPreferencePage extends PreferencePage implements
		IWorkbenchPreferencePage {

	IPreferenceStore prefs;

	Button chk1_1;// キー識別子に使える文字
	Button chk1_2;
	Button chk1_3;
	/**
	 * Extra key characters typed by the user, appended as entered to the derived character list.
	 */
	Text text1_4;

	public InputPreferencePage() {
		super();
		prefs = PropertyEditorPlugin.getDefault().getPreferenceStore();
	}

	/**
	 * create contents.
	 * 
	 */
	protected Control createContents(Composite parent) {
		// メイン領域
		Composite composite = new Composite(parent, SWT.NULL);
		GridLayout layout = new GridLayout(2, true);
		composite.setLayout(layout);

		Group keysGroup = new Group(composite, SWT.SHADOW_ETCHED_IN);
		keysGroup.setText(LabelResource.get("prefs.keys")); //$NON-NLS-1$
		keysGroup.setLayoutData(GLData.createGridData(true, false, -1, -1, GridData.FILL,
				-1, -1, 2, -1));
		// Two columns: each check box spans both, while the "other" label and text field share one
		// row.
		GridLayout keysGLayout = new GridLayout(2, false);
		keysGroup.setLayout(keysGLayout);
		chk1_1 = new Button(keysGroup, SWT.CHECK);
		chk1_1.setText(LabelResource.get("prefs.keys.digit")); //$NON-NLS-1$
		chk1_1.setLayoutData(GLData.createGridData(false, false, -1, -1, -1,
				-1, -1, 2, -1));
		chk1_2 = new Button(keysGroup, SWT.CHECK);
		chk1_2.setText(LabelResource.get("prefs.keys.aplha.small")); //$NON-NLS-1$
		chk1_2.setLayoutData(GLData.createGridData(false, false, -1, -1, -1,
				-1, -1, 2, -1));
		chk1_3 = new Button(keysGroup, SWT.CHECK);
		chk1_3.setText(LabelResource.get("prefs.keys.aplha.large")); //$NON-NLS-1$
		chk1_3.setLayoutData(GLData.createGridData(false, false, -1, -1, -1,
				-1, -1, 2, -1));

		Label label1_4 = new Label(keysGroup, SWT.WRAP);
		label1_4.setText(LabelResource.get("other")); //$NON-NLS-1$
		text1_4 = new Text(keysGroup, SWT.BORDER | SWT.SINGLE);
		text1_4.setLayoutData(GLData.createGridData(true, false, -1, -1, GridData.FILL, -1,
				-1, -1, -1));

		// Runs after all widgets exist, because it sets each one from the store.
		initializeValues();

		return composite;
	}

	public void init(IWorkbench workbench) {
	}

	/**
	 * 保存されている設定値を画面に表示する。
	 * 
	 */
	private void initializeValues() {
		chk1_1.setSelection(prefs.getBoolean("key.identifier.usedigit")); //$NON-NLS-1$
		chk1_2.setSelection(prefs.getBoolean("key.identifier.usesmall")); //$NON-NLS-1$
		chk1_3.setSelection(prefs.getBoolean("key.identifier.uselarge")); //$NON-NLS-1$
		text1_4.setText(prefs.getString("key.identifier.other")); //$NON-NLS-1$
	}

	/**
	 * Only resets the widgets; the store is not written until performOk.
	 */
	protected void performDefaults() {
		super.performDefaults();

		chk1_1.setSelection(prefs.getDefaultBoolean("key.identifier.usedigit")); //$NON-NLS-1$
		chk1_2.setSelection(prefs.getDefaultBoolean("key.identifier.usesmall")); //$NON-NLS-1$
		chk1_3.setSelection(prefs.getDefaultBoolean("key.identifier.uselarge")); //$NON-NLS-1$
		text1_4.setText(prefs.getDefaultString("key.identifier.other")); //$NON-NLS-1$

	}

	public boolean performOk() {
		prefs.setValue("key.identifier.usedigit", chk1_1.getSelection()); //$NON-NLS-1$
		prefs.setValue("key.identifier.usesmall", chk1_2.getSelection()); //$NON-NLS-1$
		prefs.setValue("key.identifier.uselarge", chk1_3.getSelection()); //$NON-NLS-1$
		prefs.setValue("key.identifier.other", text1_4.getText()); //$NON-NLS-1$

		// The combined list is built in a fixed order: digits, lower-case, upper-case, then the
		// other text. For example, digits and upper-case checked with other "_." gives
		// "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_.". Duplicates are not removed, so "a" in the
		// other text with lower-case checked lists 'a' twice.
		StringBuffer buf = new StringBuffer(128);
		if (chk1_1.getSelection()) {
			buf.append("0123456789"); //$NON-NLS-1$
		}
		if (chk1_2.getSelection()) {
			buf.append("abcdefghijklmnopqrstuvwxyz"); //$NON-NLS-1$
		}
		if (chk1_3.getSelection()) {
			buf.append("ABCDEFGHIJKLMNOPQRSTUVWXYZ"); //$NON-NLS-1$
		}
		// An empty other field adds nothing, so with every box unchecked the stored list is the
		// empty string.
		if (text1_4.getText() != null && !text1_4.getText().equals("")) { //$NON-NLS-1$
			buf.append(text1_4.getText());
		}
		prefs.setValue("key.identifier.letters", buf.toString()); //$NON-NLS-1$

		return super.performOk();
	}

}
