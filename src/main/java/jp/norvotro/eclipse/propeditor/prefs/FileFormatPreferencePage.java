/*
 * Provides the preference page where the user picks which header comments and per-entry comments
 * the editor writes into properties files, and whether blank lines separate them, with a live
 * sample of the result. createContents builds the user-name field and three check-box groups,
 * loads the stored values, and then draws the sample once. Every check box and the user field call
 * showFormat on change, so the read-only sample tracks the current widget state rather than the
 * stored values. performDefaults reloads the store's defaults into the widgets, and performOk
 * writes the widget state back under the same keys in the plugin's shared preference store held in
 * prefs.
 */
package jp.norvotro.eclipse.propeditor.prefs;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import jp.norvotro.eclipse.propeditor.PropertyEditorPlugin;
import jp.norvotro.eclipse.propeditor.resource.LabelResource;
import jp.norvotro.eclipse.propeditor.resource.ModelResource;
import jp.norvotro.eclipse.propeditor.widget.GLData;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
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
 * Preference page for Properties File Editor [File Format]
 * 
 */
public class FileFormatPreferencePage extends PreferencePage implements
		IWorkbenchPreferencePage {

	/**
	 * User name shown in the sample's creator and modifier lines and saved under "user".
	 */
	Text text1;
	/**
	 * File header options: a fixed comment line, creation and modification dates, and creator and
	 * modifier lines.
	 */
	Button chk1_1;
	Button chk1_2;
	Button chk1_3;

	/**
	 * Per-entry comment options, checked once for each sample entry.
	 */
	Button chk2_1;
	Button chk2_2;
	Button chk2_3;
	Button chk2_4;

	/**
	 * When checked, adds a blank line after the header block and after every entry; text3_2 is the
	 * read-only sample area.
	 */
	Button chk3_1;
	Text text3_2;

	IPreferenceStore prefs;

	/**
	 * constructor.
	 * 
	 */
	public FileFormatPreferencePage() {
		super();
		// The store is fetched in the constructor, so it is ready before createContents calls
		// initializeValues.
		prefs = PropertyEditorPlugin.getDefault().getPreferenceStore();
	}

	/**
	 * Fixed sample creation time, computed once at class load as 5 days, 1 hour, 12 minutes and 41
	 * seconds before that moment. Calendar.add with negative amounts borrows from larger fields,
	 * so the result is always a valid earlier date that differs visibly from the "now"
	 * modification date.
	 */
	static final Calendar createDateForSample = Calendar.getInstance();
	static {
		createDateForSample.add(Calendar.DATE, -5);
		createDateForSample.add(Calendar.HOUR, -1);
		createDateForSample.add(Calendar.MINUTE, -12);
		createDateForSample.add(Calendar.SECOND, -41);
	}

	/**
	 * Rebuilds the whole sample from scratch on each call, reading only the current widget state.
	 * Every widget it touches must already exist, so it may run only after all three groups have
	 * been created.
	 */
	void showFormat() {
		String lineBreak = System.getProperty("line.separator"); //$NON-NLS-1$

		StringBuffer buf = new StringBuffer();
		// A new formatter on each call; HH gives a 24-hour clock, e.g. 2024/03/05 14:07:09.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss"); //$NON-NLS-1$

		// sample file header lines
		if (chk1_1.getSelection()) {
			buf.append("#!\u30d5\u30a1\u30a4\u30eb\u30d8\u30c3\u30c0\u30b3\u30e1\u30f3\u30c8"); //$NON-NLS-1$
			buf.append(lineBreak);
		}
		if (chk1_2.getSelection()) {
			buf.append("#!"); //$NON-NLS-1$
			buf.append(ModelResource.get("propfile.createdate")); //$NON-NLS-1$
			// The creation date comes from the fixed sample time and the modification date from
			// the current clock, so the modification date moves forward each time the sample is
			// redrawn.
			buf.append(sdf.format(createDateForSample.getTime()));
			buf.append(lineBreak);
			buf.append("#!"); //$NON-NLS-1$
			buf.append(ModelResource.get("propfile.modifieddate")); //$NON-NLS-1$
			buf.append(sdf.format(new Date()));
			buf.append(lineBreak);
		}
		if (chk1_3.getSelection()) {
			buf.append("#!"); //$NON-NLS-1$
			buf.append(ModelResource.get("propfile.creator")); //$NON-NLS-1$
			// The creator and modifier lines both show the same user text; an empty field leaves
			// only the label after "#!".
			buf.append(text1.getText());
			buf.append(lineBreak);
			buf.append("#!"); //$NON-NLS-1$
			buf.append(ModelResource.get("propfile.modifier")); //$NON-NLS-1$
			buf.append(text1.getText());
			buf.append(lineBreak);
		}

		// Blank line between the header block and the first entry, only when the line option is
		// on.
		if (chk3_1.getSelection()) {
			buf.append(lineBreak);
		}

		// sample property entries
		for (int i = 1; i < 3; i++) {
			if (chk2_1.getSelection()) {
				buf.append("# \u30d7\u30ed\u30d1\u30c6\u30a3\u6bce\u306e\u30b3\u30e1\u30f3\u30c8"); //$NON-NLS-1$
				buf.append(lineBreak);
			}
			if (chk2_2.getSelection()) {
				buf.append("# "); //$NON-NLS-1$
				buf.append(ModelResource.get("prop.createdate")); //$NON-NLS-1$
				buf.append(sdf.format(createDateForSample.getTime()));
				buf.append(" "); //$NON-NLS-1$
				buf.append(ModelResource.get("prop.modifieddate")); //$NON-NLS-1$
				buf.append(sdf.format(new Date()));
				buf.append(lineBreak);
			}
			if (chk2_3.getSelection()) {
				buf.append("# "); //$NON-NLS-1$
				buf.append(ModelResource.get("prop.creator")); //$NON-NLS-1$
				buf.append(text1.getText());
				buf.append(" "); //$NON-NLS-1$
				buf.append(ModelResource.get("prop.modifier")); //$NON-NLS-1$
				buf.append(text1.getText());
				buf.append(lineBreak);
			}
			if (chk2_4.getSelection()) {
				// The loop index is spliced into the resource comment so the two entries can be
				// told apart.
				buf.append("# resource[\u30c6\u30b9\u30c8" + i + "]"); //$NON-NLS-1$
				buf.append(lineBreak);
			}

			// key and escaped value
			buf.append("key" + i + "=\\u30c6\\u30b9\\u30c8" + i); //$NON-NLS-1$ //$NON-NLS-2$
			buf.append(lineBreak);

			// Trailing blank line after each entry, including the last one.
			if (chk3_1.getSelection()) {
				buf.append(lineBreak);
			}
		}

		text3_2.setText(buf.toString());
	}

	/**
	 * @see org.eclipse.jface.preference.PreferencePage#createContents(Composite)
	 */
	protected Control createContents(Composite parent) {

		// Two equal columns: the user label and field share the first row, and each group below
		// spans both columns.
		Composite composite = new Composite(parent, SWT.NULL);
		GridLayout layout = new GridLayout(2, true);
		composite.setLayout(layout);

		Label label1 = new Label(composite, SWT.WRAP);
		label1.setText(LabelResource.get("prefs.user")); //$NON-NLS-1$
		text1 = new Text(composite, SWT.BORDER | SWT.SINGLE);
		text1.setLayoutData(GLData.createGridData(false, false, -1, 120, -1,
				-1, -1, -1, -1));
		// Typing in the user field redraws the sample so the creator and modifier lines update
		// live.
		text1.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				showFormat();
			}
		});

		// Order matters: the groups must exist before initializeValues sets them and before
		// showFormat reads them, or those calls would hit null fields.
		createGroupOfFile(composite);
		createGroupOfProp(composite);
		createGroupOfFormat(composite);
		initializeValues();
		showFormat();

		return composite;
	}

	/**
	 * Header options group; each check box only triggers a redraw, and nothing is stored until
	 * performOk.
	 */
	private void createGroupOfFile(Composite composite) {
		Group fileGroup = new Group(composite, SWT.SHADOW_ETCHED_IN);
		fileGroup.setText(LabelResource.get("file")); //$NON-NLS-1$
		fileGroup.setLayoutData(GLData.createGridData(true, false, -1, -1, GridData.FILL,
				-1, -1, 2, -1));
		GridLayout fileGLayout = new GridLayout(1, false);
		fileGroup.setLayout(fileGLayout);
		chk1_1 = new Button(fileGroup, SWT.CHECK);
		chk1_1.setText(LabelResource.get("prefs.file.comment")); //$NON-NLS-1$
		chk1_2 = new Button(fileGroup, SWT.CHECK);
		chk1_2.setText(LabelResource.get("prefs.file.date")); //$NON-NLS-1$
		chk1_3 = new Button(fileGroup, SWT.CHECK);
		chk1_3.setText(LabelResource.get("prefs.file.user")); //$NON-NLS-1$

		chk1_1.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				showFormat();
			}
		});
		chk1_2.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				showFormat();
			}
		});
		chk1_3.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				showFormat();
			}
		});
	}

	/**
	 * Per-entry options group, laid out like the file group with one check box per row.
	 */
	private void createGroupOfProp(Composite composite) {
		Group propGroup = new Group(composite, SWT.SHADOW_ETCHED_IN);
		propGroup.setText(LabelResource.get("prop")); //$NON-NLS-1$
		propGroup.setLayoutData(GLData.createGridData(true, false, -1, -1, GridData.FILL,
				-1, -1, 2, -1));
		GridLayout propGLayout = new GridLayout(1, false);
		propGroup.setLayout(propGLayout);
		chk2_1 = new Button(propGroup, SWT.CHECK);
		chk2_1.setText(LabelResource.get("prefs.prop.comment")); //$NON-NLS-1$
		chk2_2 = new Button(propGroup, SWT.CHECK);
		chk2_2.setText(LabelResource.get("prefs.prop.date")); //$NON-NLS-1$
		chk2_3 = new Button(propGroup, SWT.CHECK);
		chk2_3.setText(LabelResource.get("prefs.prop.user")); //$NON-NLS-1$
		chk2_4 = new Button(propGroup, SWT.CHECK);
		chk2_4.setText(LabelResource.get("prefs.prop.resource")); //$NON-NLS-1$

		chk2_1.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				showFormat();
			}
		});
		chk2_2.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				showFormat();
			}
		});
		chk2_3.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				showFormat();
			}
		});
		chk2_4.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				showFormat();
			}
		});
	}

	private void createGroupOfFormat(Composite composite) {
		Group formatGroup = new Group(composite, SWT.SHADOW_ETCHED_IN);
		formatGroup.setText(LabelResource.get("format")); //$NON-NLS-1$
		// This group grabs extra space in both directions so the sample area fills the rest of the
		// page.
		formatGroup.setLayoutData(GLData.createGridData(true, true, -1, -1, GridData.FILL,
				GridData.FILL, -1, 2, -1));
		GridLayout formatGLayout = new GridLayout(1, false);
		formatGroup.setLayout(formatGLayout);
		chk3_1 = new Button(formatGroup, SWT.CHECK);
		chk3_1.setText(LabelResource.get("prefs.format.lines")); //$NON-NLS-1$
		chk3_1.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				showFormat();
			}
		});
		text3_2 = new Text(formatGroup, SWT.BORDER | SWT.MULTI | SWT.V_SCROLL);
		text3_2.setEditable(false);
		// The page creates this font itself and releases it in dispose.
		font = new Font(getShell().getDisplay(), "\uff2d\uff33 \u30b4\u30b7\u30c3\u30af", 9, SWT.NORMAL); //$NON-NLS-1$
		text3_2.setFont(font);
		text3_2.setBackground(new Color(getShell().getDisplay(), 255, 255, 255));
		text3_2.setLayoutData(GLData.createGridData(true, true, -1, -1, GridData.FILL, GridData.FILL,
				-1, -1, -1));
	}

	public void init(IWorkbench workbench) {
	}

	Font font;

	/**
	 * Releases the sample font after the superclass disposes the page; the isDisposed check keeps
	 * it from being disposed twice.
	 */
	public void dispose() {
		super.dispose();
		if (!font.isDisposed()) {
			font.dispose();
		}
	}

	/**
	 * Shows the stored preference values on the page.
	 * 
	 */
	private void initializeValues() {
		// Each key read here must match the key written in performOk and read in performDefaults.
		text1.setText(prefs.getString("user")); //$NON-NLS-1$
		chk1_1.setSelection(prefs.getBoolean("file.usecomment")); //$NON-NLS-1$
		chk1_2.setSelection(prefs.getBoolean("file.usedate")); //$NON-NLS-1$
		chk1_3.setSelection(prefs.getBoolean("file.useuser")); //$NON-NLS-1$
		chk2_1.setSelection(prefs.getBoolean("prop.usecomment")); //$NON-NLS-1$
		chk2_2.setSelection(prefs.getBoolean("prop.usedate")); //$NON-NLS-1$
		chk2_3.setSelection(prefs.getBoolean("prop.useuser")); //$NON-NLS-1$
		chk2_4.setSelection(prefs.getBoolean("prop.useresource")); //$NON-NLS-1$
		chk3_1.setSelection(prefs.getBoolean("format.line")); //$NON-NLS-1$
	}

	/**
	 * setSelection on a check box fires no selection event, so the listeners do not redraw the
	 * sample. The explicit showFormat is therefore needed, even though setText on the user field
	 * already triggers one redraw.
	 */
	protected void performDefaults() {
		super.performDefaults();

		text1.setText(prefs.getDefaultString("user")); //$NON-NLS-1$
		chk1_1.setSelection(prefs.getDefaultBoolean("file.usecomment")); //$NON-NLS-1$
		chk1_2.setSelection(prefs.getDefaultBoolean("file.usedate")); //$NON-NLS-1$
		chk1_3.setSelection(prefs.getDefaultBoolean("file.useuser")); //$NON-NLS-1$
		chk2_1.setSelection(prefs.getDefaultBoolean("prop.usecomment")); //$NON-NLS-1$
		chk2_2.setSelection(prefs.getDefaultBoolean("prop.usedate")); //$NON-NLS-1$
		chk2_3.setSelection(prefs.getDefaultBoolean("prop.useuser")); //$NON-NLS-1$
		chk2_4.setSelection(prefs.getDefaultBoolean("prop.useresource")); //$NON-NLS-1$
		chk3_1.setSelection(prefs.getDefaultBoolean("format.line")); //$NON-NLS-1$
		showFormat();
	}

	/**
	 * Copies the widget state into the store; unlike performDefaults, this is the point at which
	 * changes take effect.
	 */
	public boolean performOk() {
		prefs.setValue("user", text1.getText()); //$NON-NLS-1$

		prefs.setValue("file.usecomment", chk1_1.getSelection()); //$NON-NLS-1$
		prefs.setValue("file.usedate", chk1_2.getSelection()); //$NON-NLS-1$
		prefs.setValue("file.useuser", chk1_3.getSelection()); //$NON-NLS-1$

		prefs.setValue("prop.usecomment", chk2_1.getSelection()); //$NON-NLS-1$
		prefs.setValue("prop.usedate", chk2_2.getSelection()); //$NON-NLS-1$
		prefs.setValue("prop.useuser", chk2_3.getSelection()); //$NON-NLS-1$
		prefs.setValue("prop.useresource", chk2_4.getSelection()); //$NON-NLS-1$

		prefs.setValue("format.line", chk3_1.getSelection()); //$NON-NLS-1$

		return super.performOk();
	}

}
