/*
 * Builds the workbench preference page for character conversion. It has a master check box and six
 * rows, one per character kind. Each row holds its own check box, a read combo, a write combo and
 * two read-only text fields that echo the chosen table entry. Combo items and echoed values come
 * from parallel CharConst tables indexed by the same selection index. createContents builds the
 * widgets in grid order, then initializeValues loads stored values from the shared preference
 * store and calls showEnabled to set enablement and fill the text fields. performDefaults reloads
 * only the widgets from the store's defaults, and nothing is written back until performOk copies
 * every check state and combo index into the store.
 */
package jp.norvotro.eclipse.propeditor.prefs;

import jp.norvotro.eclipse.propeditor.PropertyEditorPlugin;
import jp.norvotro.eclipse.propeditor.image.IMGRegistry;
import jp.norvotro.eclipse.propeditor.resource.LabelResource;
import jp.norvotro.eclipse.propeditor.widget.GLData;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

//文字変換設定ダイアログ
public class CharConvertPreferencePage extends PreferencePage implements IWorkbenchPreferencePage {
	
	/**
	 * Preference store shared with the rest of the plugin, taken from the plugin singleton when
	 * this page object is constructed, so getDefault must already return the live plugin by then;
	 * every key read or written below lives in this store.
	 */
	IPreferenceStore prefs = PropertyEditorPlugin.getDefault().getPreferenceStore();
	
	/**
	 * Master switch: when cleared, showEnabled disables every per-character check box and combo
	 * below without changing their own check or selection state.
	 */
	Button chk1;		//文字変換を使う
	/**
	 * Each character row follows one naming scheme: chkN_1 is its enable box, comboN_2 and
	 * comboN_3 pick entries from one CharConst table, and bN_4 and bN_5 display that entry.
	 */
	Button chk2_1;		//WaveDashを使う
	Combo combo2_2;		//WaveDash読込コード
	Combo combo2_3;		//WaveDash保存コード
	Text b2_4;			//WaveDash 文字
	/**
	 * Second display field of the row; it shows column 1 of the selected table row, while the
	 * field before it shows the matching element of the _CHAR array.
	 */
	Text b2_5;
	Button chk3_1;		//EmDash(長い音引き)を使う
	Combo combo3_2;		//EmDash 読込コード
	Combo combo3_3;		//EmDash 保存コード
	Text b3_4;			//文字
	Text b3_5;
	Button chk4_1;		//CentSignを使う
	Combo combo4_2;		//CentSign 読込コード
	Combo combo4_3;		//CentSign 保存コード
	Text b4_4;			//文字
	Text b4_5;
	Button chk5_1;		//PoundSignを使う
	Combo combo5_2;		//PoundSign 読込コード
	Combo combo5_3;		//PoundSign 保存コード
	Text b5_4;			//文字
	Text b5_5;
	Button chk6_1;		//Notを使う
	Combo combo6_2;		//Not 読込コード
	Combo combo6_3;		//Not 保存コード
	Text b6_4;			//文字
	Text b6_5;
	Button chk7_1;		//ParallelToを使う
	Combo combo7_2;		//ParallelTo 読込コード
	Combo combo7_3;		//ParallelTo 保存コード
	Text b7_4;			//文字
	Text b7_5;

	//コントロールを作成します。
	@Override
	protected Control createContents(Composite parent) {
		// Outer composite with a single column that holds only the group.
		Composite composite = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout(1, true);
		composite.setLayout(layout);
		
		//全体
		Group charsGroup = new Group(composite, SWT.SHADOW_ETCHED_IN);
		charsGroup.setLayoutData(GLData.createGridData(true, false, -1, -1, GridData.FILL, -1, -1, -1, -1));
		charsGroup.setText(LabelResource.get("prefs.conv.title"));
		// Six columns fit one character row exactly: spacer label, check box, read combo, write
		// combo, character field, second field. Controls fill the grid left to right in creation
		// order, so reordering any constructor below shifts every later cell.
		GridLayout charsGLayout = new GridLayout(6, false);
		charsGroup.setLayout(charsGLayout);
		
		// Created first with a span of six so the master box takes a whole grid row by itself.
		chk1 = new Button(charsGroup, SWT.CHECK);
		chk1.setText(LabelResource.get("prefs.conv.conv"));
		chk1.setLayoutData(GLData.createGridData(false, false, -1, -1, -1, -1, -1, 6, -1));
		// Toggling it re-runs showEnabled so the dependent rows follow at once.
		chk1.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) { showEnabled(); }
		});
		
		// Header row: this blank spans two columns (spacer and check box), the read header takes
		// one, and the write header spans three, so 2 + 1 + 3 = 6 and the first character row
		// starts on a fresh grid row.
		Label blank0 = new Label(charsGroup, SWT.NONE);
		blank0.setText(" ");
		blank0.setLayoutData(GLData.createGridData(false, false, 16, 16, -1, -1, -1, 2, -1));
		Label blank0_1 = new Label(charsGroup, SWT.NONE);
		blank0_1.setText(LabelResource.get("prefs.conv.header.read"));
		Label blank0_2 = new Label(charsGroup, SWT.NONE);
		blank0_2.setText(LabelResource.get("prefs.conv.header.write"));
		blank0_2.setLayoutData(GLData.createGridData(false, false, -1, -1, -1, -1, -1, 3, -1));
		
		//WaveDash
		Label blank2 = new Label(charsGroup, SWT.NONE);
		// Spacer cell in the first column, keeping each row's check box indented under the master
		// box.
		blank2.setText(" ");
		blank2.setLayoutData(GLData.createGridData(false, false, 16, 16, -1, -1, -1, -1, -1));
		
		// The row's enable box shows an image from the registry instead of text; it gates only the
		// two combos of its own row.
		chk2_1 = new Button(charsGroup, SWT.CHECK);
		chk2_1.setImage(IMGRegistry.getImage("wavedash"));
		chk2_1.setLayoutData(GLData.createGridData(false, false, -1, -1, -1, -1, -1, -1, -1));
		chk2_1.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) { showEnabled(); }
		});
		
		// Read-only combos allow only picking a listed item, so the selection index either refers
		// to a table row or is -1 when nothing is selected.
		combo2_2 = new Combo(charsGroup, SWT.SINGLE | SWT.READ_ONLY);
		combo2_2.setLayoutData(GLData.createGridData(false, false, -1, 48, -1, -1, -1, -1, -1));
		// Items are column 0 of each WAVE_DASH row, so item i matches WAVE_DASH[i] and
		// WAVE_DASH_CHAR[i]; both tables must keep the same length and order for that shared index
		// to line up.
		for (int i = 0; i < CharConst.WAVE_DASH.length; i++) {
			combo2_2.add(CharConst.WAVE_DASH[i][0]);
		}
		// Picking an entry refreshes the row's two display fields; the write combo below writes to
		// the same fields, so they show whichever of the two combos changed last.
		combo2_2.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				int i = combo2_2.getSelectionIndex();
				// Example: choosing the third item gives i = 2, so the fields show
				// WAVE_DASH_CHAR[2] and WAVE_DASH[2][1].
				b2_4.setText(String.valueOf(CharConst.WAVE_DASH_CHAR[i]));
				b2_5.setText(CharConst.WAVE_DASH[i][1]);
			}
		});
		// Lists the same table as the read combo, so one index space serves both the read and
		// write preference keys.
		combo2_3 = new Combo(charsGroup, SWT.SINGLE | SWT.READ_ONLY);
		combo2_3.setLayoutData(GLData.createGridData(false, false, -1, 48, -1, -1, -1, -1, -1));
		for (int i = 0; i < CharConst.WAVE_DASH.length; i++) {
			combo2_3.add(CharConst.WAVE_DASH[i][0]);
		}
		// Same refresh as the read combo, using this combo's index instead.
		combo2_3.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				int i = combo2_3.getSelectionIndex();
				b2_4.setText(String.valueOf(CharConst.WAVE_DASH_CHAR[i]));
				b2_5.setText(CharConst.WAVE_DASH[i][1]);
			}
		});
		// Display fields come after both combos to keep the grid column order; the listeners above
		// read these fields only when an event fires, so creating them after the listeners works.
		b2_4 = new Text(charsGroup, SWT.SINGLE | SWT.READ_ONLY);
		b2_4.setLayoutData(GLData.createGridData(false, false, -1, 20, -1, -1, -1, -1, -1));
		b2_5 = new Text(charsGroup, SWT.SINGLE | SWT.READ_ONLY);
		b2_5.setLayoutData(GLData.createGridData(true, false, -1, 160, GridData.FILL, -1, -1, -1, -1));
		
		//EmDash
		Label blank3 = new Label(charsGroup, SWT.NONE);
		blank3.setText(" ");
		blank3.setLayoutData(GLData.createGridData(false, false, 16, 16, -1, -1, -1, -1, -1));
		
		// The remaining rows repeat the wave-dash pattern with their own image, table and
		// preference keys; a layout change to one row must be copied to all six to keep the
		// columns aligned.
		chk3_1 = new Button(charsGroup, SWT.CHECK);
		chk3_1.setImage(IMGRegistry.getImage("emdash"));
		chk3_1.setLayoutData(GLData.createGridData(false, false, -1, -1, -1, -1, -1, -1, -1));
		chk3_1.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) { showEnabled(); }
		});
		
		combo3_2 = new Combo(charsGroup, SWT.SINGLE | SWT.READ_ONLY);
		combo3_2.setLayoutData(GLData.createGridData(false, false, -1, 48, -1, -1, -1, -1, -1));
		// EM_DASH, EM_DASH_CHAR and the emdash keys must stay index-aligned just as the wave-dash
		// tables do.
		for (int i = 0; i < CharConst.EM_DASH.length; i++) {
			combo3_2.add(CharConst.EM_DASH[i][0]);
		}
		combo3_2.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				int i = combo3_2.getSelectionIndex();
				b3_4.setText(String.valueOf(CharConst.EM_DASH_CHAR[i]));
				b3_5.setText(CharConst.EM_DASH[i][1]);
			}
		});
		combo3_3 = new Combo(charsGroup, SWT.SINGLE | SWT.READ_ONLY);
		combo3_3.setLayoutData(GLData.createGridData(false, false, -1, 48, -1, -1, -1, -1, -1));
		for (int i = 0; i < CharConst.EM_DASH.length; i++) {
			combo3_3.add(CharConst.EM_DASH[i][0]);
		}
		combo3_3.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				int i = combo3_3.getSelectionIndex();
				b3_4.setText(String.valueOf(CharConst.EM_DASH_CHAR[i]));
				b3_5.setText(CharConst.EM_DASH[i][1]);
			}
		});
		b3_4 = new Text(charsGroup, SWT.SINGLE | SWT.READ_ONLY);
		b3_4.setLayoutData(GLData.createGridData(false, false, -1, 20, -1, -1, -1, -1, -1));
		b3_5 = new Text(charsGroup, SWT.SINGLE | SWT.READ_ONLY);
		b3_5.setLayoutData(GLData.createGridData(true, false, -1, 160, GridData.FILL, -1, -1, -1, -1));
		
		//CentSign
		Label blank4 = new Label(charsGroup, SWT.NONE);
		blank4.setText(" ");
		blank4.setLayoutData(GLData.createGridData(false, false, 16, 16, -1, -1, -1, -1, -1));
		
		chk4_1 = new Button(charsGroup, SWT.CHECK);
		chk4_1.setImage(IMGRegistry.getImage("centsign"));
		chk4_1.setLayoutData(GLData.createGridData(false, false, -1, -1, -1, -1, -1, -1, -1));
		chk4_1.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) { showEnabled(); }
		});
		
		combo4_2 = new Combo(charsGroup, SWT.SINGLE | SWT.READ_ONLY);
		combo4_2.setLayoutData(GLData.createGridData(false, false, -1, 48, -1, -1, -1, -1, -1));
		// CENT_SIGN drives both cent-sign combos, and its row count bounds the indexes that may be
		// stored under the centsign keys.
		for (int i = 0; i < CharConst.CENT_SIGN.length; i++) {
			combo4_2.add(CharConst.CENT_SIGN[i][0]);
		}
		combo4_2.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				int i = combo4_2.getSelectionIndex();
				b4_4.setText(String.valueOf(CharConst.CENT_SIGN_CHAR[i]));
				b4_5.setText(CharConst.CENT_SIGN[i][1]);
			}
		});
		combo4_3 = new Combo(charsGroup, SWT.SINGLE | SWT.READ_ONLY);
		combo4_3.setLayoutData(GLData.createGridData(false, false, -1, 48, -1, -1, -1, -1, -1));
		for (int i = 0; i < CharConst.CENT_SIGN.length; i++) {
			combo4_3.add(CharConst.CENT_SIGN[i][0]);
		}
		combo4_3.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				int i = combo4_3.getSelectionIndex();
				b4_4.setText(String.valueOf(CharConst.CENT_SIGN_CHAR[i]));
				b4_5.setText(CharConst.CENT_SIGN[i][1]);
			}
		});
		b4_4 = new Text(charsGroup, SWT.SINGLE | SWT.READ_ONLY);
		b4_4.setLayoutData(GLData.createGridData(false, false, -1, 20, -1, -1, -1, -1, -1));
		b4_5 = new Text(charsGroup, SWT.SINGLE | SWT.READ_ONLY);
		b4_5.setLayoutData(GLData.createGridData(true, false, -1, 160, GridData.FILL, -1, -1, -1, -1));
		
		//PoundSign
		Label blank5 = new Label(charsGroup, SWT.NONE);
		blank5.setText(" ");
		blank5.setLayoutData(GLData.createGridData(false, false, 16, 16, -1, -1, -1, -1, -1));
		
		chk5_1 = new Button(charsGroup, SWT.CHECK);
		chk5_1.setImage(IMGRegistry.getImage("poundsign"));
		chk5_1.setLayoutData(GLData.createGridData(false, false, -1, -1, -1, -1, -1, -1, -1));
		chk5_1.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) { showEnabled(); }
		});
		
		combo5_2 = new Combo(charsGroup, SWT.SINGLE | SWT.READ_ONLY);
		combo5_2.setLayoutData(GLData.createGridData(false, false, -1, 48, -1, -1, -1, -1, -1));
		// POUND_SIGN rows fill both pound-sign combos and feed POUND_SIGN_CHAR lookups by the same
		// index.
		for (int i = 0; i < CharConst.POUND_SIGN.length; i++) {
			combo5_2.add(CharConst.POUND_SIGN[i][0]);
		}
		combo5_2.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				int i = combo5_2.getSelectionIndex();
				b5_4.setText(String.valueOf(CharConst.POUND_SIGN_CHAR[i]));
				b5_5.setText(CharConst.POUND_SIGN[i][1]);
			}
		});
		combo5_3 = new Combo(charsGroup, SWT.SINGLE | SWT.READ_ONLY);
		combo5_3.setLayoutData(GLData.createGridData(false, false, -1, 48, -1, -1, -1, -1, -1));
		for (int i = 0; i < CharConst.POUND_SIGN.length; i++) {
			combo5_3.add(CharConst.POUND_SIGN[i][0]);
		}
		combo5_3.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				int i = combo5_3.getSelectionIndex();
				b5_4.setText(String.valueOf(CharConst.POUND_SIGN_CHAR[i]));
				b5_5.setText(CharConst.POUND_SIGN[i][1]);
			}
		});
		b5_4 = new Text(charsGroup, SWT.SINGLE | SWT.READ_ONLY);
		b5_4.setLayoutData(GLData.createGridData(false, false, -1, 20, -1, -1, -1, -1, -1));
		b5_5 = new Text(charsGroup, SWT.SINGLE | SWT.READ_ONLY);
		b5_5.setLayoutData(GLData.createGridData(true, false, -1, 160, GridData.FILL, -1, -1, -1, -1));
		
		//NotSign
		Label blank6 = new Label(charsGroup, SWT.NONE);
		blank6.setText(" ");
		blank6.setLayoutData(GLData.createGridData(false, false, 16, 16, -1, -1, -1, -1, -1));
		
		chk6_1 = new Button(charsGroup, SWT.CHECK);
		chk6_1.setImage(IMGRegistry.getImage("notsign"));
		chk6_1.setLayoutData(GLData.createGridData(false, false, -1, -1, -1, -1, -1, -1, -1));
		chk6_1.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) { showEnabled(); }
		});
		
		combo6_2 = new Combo(charsGroup, SWT.SINGLE | SWT.READ_ONLY);
		combo6_2.setLayoutData(GLData.createGridData(false, false, -1, 48, -1, -1, -1, -1, -1));
		// NOT_SIGN supplies the items for both not-sign combos.
		for (int i = 0; i < CharConst.NOT_SIGN.length; i++) {
			combo6_2.add(CharConst.NOT_SIGN[i][0]);
		}
		combo6_2.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				int i = combo6_2.getSelectionIndex();
				b6_4.setText(String.valueOf(CharConst.NOT_SIGN_CHAR[i]));
				b6_5.setText(CharConst.NOT_SIGN[i][1]);
			}
		});
		combo6_3 = new Combo(charsGroup, SWT.SINGLE | SWT.READ_ONLY);
		combo6_3.setLayoutData(GLData.createGridData(false, false, -1, 48, -1, -1, -1, -1, -1));
		for (int i = 0; i < CharConst.NOT_SIGN.length; i++) {
			combo6_3.add(CharConst.NOT_SIGN[i][0]);
		}
		combo6_3.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				int i = combo6_3.getSelectionIndex();
				b6_4.setText(String.valueOf(CharConst.NOT_SIGN_CHAR[i]));
				b6_5.setText(CharConst.NOT_SIGN[i][1]);
			}
		});
		b6_4 = new Text(charsGroup, SWT.SINGLE | SWT.READ_ONLY);
		b6_4.setLayoutData(GLData.createGridData(false, false, -1, 20, -1, -1, -1, -1, -1));
		b6_5 = new Text(charsGroup, SWT.SINGLE | SWT.READ_ONLY);
		b6_5.setLayoutData(GLData.createGridData(true, false, -1, 160, GridData.FILL, -1, -1, -1, -1));
		
		//ParallelTo
		Label blank7 = new Label(charsGroup, SWT.NONE);
		blank7.setText(" ");
		blank7.setLayoutData(GLData.createGridData(false, false, 16, 16, -1, -1, -1, -1, -1));
		
		chk7_1 = new Button(charsGroup, SWT.CHECK);
		// The image key here is "parallel", matching the parallel preference keys rather than the
		// PARALLEL_TO table name.
		chk7_1.setImage(IMGRegistry.getImage("parallel"));
		chk7_1.setLayoutData(GLData.createGridData(false, false, -1, -1, -1, -1, -1, -1, -1));
		chk7_1.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) { showEnabled(); }
		});
		
		combo7_2 = new Combo(charsGroup, SWT.SINGLE | SWT.READ_ONLY);
		combo7_2.setLayoutData(GLData.createGridData(false, false, -1, 48, -1, -1, -1, -1, -1));
		for (int i = 0; i < CharConst.PARALLEL_TO.length; i++) {
			combo7_2.add(CharConst.PARALLEL_TO[i][0]);
		}
		combo7_2.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				int i = combo7_2.getSelectionIndex();
				b7_4.setText(String.valueOf(CharConst.PARALLEL_TO_CHAR[i]));
				b7_5.setText(CharConst.PARALLEL_TO[i][1]);
			}
		});
		combo7_3 = new Combo(charsGroup, SWT.SINGLE | SWT.READ_ONLY);
		combo7_3.setLayoutData(GLData.createGridData(false, false, -1, 48, -1, -1, -1, -1, -1));
		for (int i = 0; i < CharConst.PARALLEL_TO.length; i++) {
			combo7_3.add(CharConst.PARALLEL_TO[i][0]);
		}
		combo7_3.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				int i = combo7_3.getSelectionIndex();
				b7_4.setText(String.valueOf(CharConst.PARALLEL_TO_CHAR[i]));
				b7_5.setText(CharConst.PARALLEL_TO[i][1]);
			}
		});
		b7_4 = new Text(charsGroup, SWT.SINGLE | SWT.READ_ONLY);
		b7_4.setLayoutData(GLData.createGridData(false, false, -1, 20, -1, -1, -1, -1, -1));
		b7_5 = new Text(charsGroup, SWT.SINGLE | SWT.READ_ONLY);
		b7_5.setLayoutData(GLData.createGridData(true, false, -1, 160, GridData.FILL, -1, -1, -1, -1));
		
		// Loading values must wait until every widget exists, because initializeValues ends in
		// showEnabled, which touches all six rows.
		initializeValues();
		return composite;
	}
	
	//すべてのUIの状態が変化する可能性があるメソッド
	protected void showEnabled() {
		// Enablement works on two levels: each row box is enabled whenever the master box is
		// checked, and a row's combos are enabled only when both the master box and that row's box
		// are checked. Check states themselves never change here, so re-checking the master box
		// restores each row as it was.
		if (chk1.getSelection()) {		//文字変換を使うをチェックした場合
			chk2_1.setEnabled(true);
			if (chk2_1.getSelection()) {
				combo2_2.setEnabled(true);
				combo2_3.setEnabled(true);
			}
			else {
				combo2_2.setEnabled(false);
				combo2_3.setEnabled(false);
			}
			
			chk3_1.setEnabled(true);
			if (chk3_1.getSelection()) {
				combo3_2.setEnabled(true);
				combo3_3.setEnabled(true);
			}
			else {
				combo3_2.setEnabled(false);
				combo3_3.setEnabled(false);
			}
			
			chk4_1.setEnabled(true);
			if (chk4_1.getSelection()) {
				combo4_2.setEnabled(true);
				combo4_3.setEnabled(true);
			}
			else {
				combo4_2.setEnabled(false);
				combo4_3.setEnabled(false);
			}
			
			chk5_1.setEnabled(true);
			if (chk5_1.getSelection()) {
				combo5_2.setEnabled(true);
				combo5_3.setEnabled(true);
			}
			else {
				combo5_2.setEnabled(false);
				combo5_3.setEnabled(false);
			}
			
			chk6_1.setEnabled(true);
			if (chk6_1.getSelection()) {
				combo6_2.setEnabled(true);
				combo6_3.setEnabled(true);
			}
			else {
				combo6_2.setEnabled(false);
				combo6_3.setEnabled(false);
			}
		
			chk7_1.setEnabled(true);
			if (chk7_1.getSelection()) {
				combo7_2.setEnabled(true);
				combo7_3.setEnabled(true);
			}
			else {
				combo7_2.setEnabled(false);
				combo7_3.setEnabled(false);
			}
		}
		else {		//文字変換を使うをチェックしない場合
			// With the master box cleared, every check box and combo in the rows is disabled
			// regardless of row check states; the text fields stay enabled and are still refreshed
			// below.
			chk2_1.setEnabled(false);
			combo2_2.setEnabled(false);
			combo2_3.setEnabled(false);
			
			chk3_1.setEnabled(false);
			combo3_2.setEnabled(false);
			combo3_3.setEnabled(false);
			
			chk4_1.setEnabled(false);
			combo4_2.setEnabled(false);
			combo4_3.setEnabled(false);
			
			chk5_1.setEnabled(false);
			combo5_2.setEnabled(false);
			combo5_3.setEnabled(false);
			
			chk6_1.setEnabled(false);
			combo6_2.setEnabled(false);
			combo6_3.setEnabled(false);
		
			chk7_1.setEnabled(false);
			combo7_2.setEnabled(false);
			combo7_3.setEnabled(false);
		}
		
		// The display fields are refreshed from the read combos, not the write combos, so after
		// any check-box toggle they show the read entry even if the write combo changed last. Each
		// read combo must hold a selection here, since getSelectionIndex returns -1 otherwise and
		// the index goes straight into the CharConst arrays.
		int i = combo2_2.getSelectionIndex();
		b2_4.setText(String.valueOf(CharConst.WAVE_DASH_CHAR[i]));
		b2_5.setText(CharConst.WAVE_DASH[i][1]);
		i = combo3_2.getSelectionIndex();
		b3_4.setText(String.valueOf(CharConst.EM_DASH_CHAR[i]));
		b3_5.setText(CharConst.EM_DASH[i][1]);
		i = combo4_2.getSelectionIndex();
		b4_4.setText(String.valueOf(CharConst.CENT_SIGN_CHAR[i]));
		b4_5.setText(CharConst.CENT_SIGN[i][1]);
		i = combo5_2.getSelectionIndex();
		b5_4.setText(String.valueOf(CharConst.POUND_SIGN_CHAR[i]));
		b5_5.setText(CharConst.POUND_SIGN[i][1]);
		i = combo6_2.getSelectionIndex();
		b6_4.setText(String.valueOf(CharConst.NOT_SIGN_CHAR[i]));
		b6_5.setText(CharConst.NOT_SIGN[i][1]);
		i = combo7_2.getSelectionIndex();
		b7_4.setText(String.valueOf(CharConst.PARALLEL_TO_CHAR[i]));
		b7_5.setText(CharConst.PARALLEL_TO[i][1]);
	}
	
	/**
	 * No workbench state is used; all setup happens in createContents.
	 */
	@Override
	public void init(IWorkbench workbench) {
		
	}
	
	//初期値を設定します。
	private void initializeValues() {
		// Reads stored values; a key with neither a stored nor a default value yields false or 0
		// from the store, and 0 selects the first combo item.
		chk1.setSelection(prefs.getBoolean("prefs.conv.use"));
		chk2_1.setSelection(prefs.getBoolean("prefs.conv.wavedash.use"));
		// SWT ignores an out-of-range index in select and leaves the combo without a selection, so
		// stored indexes must stay below the table length for showEnabled to work.
		combo2_2.select(prefs.getInt("prefs.conv.wavedash.read.index"));
		combo2_3.select(prefs.getInt("prefs.conv.wavedash.write.index"));
		chk3_1.setSelection(prefs.getBoolean("prefs.conv.emdash.use"));
		combo3_2.select(prefs.getInt("prefs.conv.emdash.read.index"));
		combo3_3.select(prefs.getInt("prefs.conv.emdash.write.index"));
		chk4_1.setSelection(prefs.getBoolean("prefs.conv.centsign.use"));
		combo4_2.select(prefs.getInt("prefs.conv.centsign.read.index"));
		combo4_3.select(prefs.getInt("prefs.conv.centsign.write.index"));
		chk5_1.setSelection(prefs.getBoolean("prefs.conv.poundsign.use"));
		combo5_2.select(prefs.getInt("prefs.conv.poundsign.read.index"));
		combo5_3.select(prefs.getInt("prefs.conv.poundsign.write.index"));
		chk6_1.setSelection(prefs.getBoolean("prefs.conv.notsign.use"));
		combo6_2.select(prefs.getInt("prefs.conv.notsign.read.index"));
		combo6_3.select(prefs.getInt("prefs.conv.notsign.write.index"));
		chk7_1.setSelection(prefs.getBoolean("prefs.conv.parallel.use"));
		combo7_2.select(prefs.getInt("prefs.conv.parallel.read.index"));
		combo7_3.select(prefs.getInt("prefs.conv.parallel.write.index"));
		// Needed because setSelection and select do not fire selection listeners, so without this
		// call enablement and display fields would not match the values just loaded.
		showEnabled();
	}
	
	//初期値を設定します。
	@Override
	protected void performDefaults() {
		// Resets only the widgets to the store's default values; the store keeps its current
		// values until performOk, so cancelling after restoring defaults leaves the preferences
		// unchanged.
		super.performDefaults();
		chk1.setSelection(prefs.getDefaultBoolean("prefs.conv.use"));
		chk2_1.setSelection(prefs.getDefaultBoolean("prefs.conv.wavedash.use"));
		combo2_2.select(prefs.getDefaultInt("prefs.conv.wavedash.read.index"));
		combo2_3.select(prefs.getDefaultInt("prefs.conv.wavedash.write.index"));
		chk3_1.setSelection(prefs.getDefaultBoolean("prefs.conv.emdash.use"));
		combo3_2.select(prefs.getDefaultInt("prefs.conv.emdash.read.index"));
		combo3_3.select(prefs.getDefaultInt("prefs.conv.emdash.write.index"));
		chk4_1.setSelection(prefs.getDefaultBoolean("prefs.conv.centsign.use"));
		combo4_2.select(prefs.getDefaultInt("prefs.conv.centsign.read.index"));
		combo4_3.select(prefs.getDefaultInt("prefs.conv.centsign.write.index"));
		chk5_1.setSelection(prefs.getDefaultBoolean("prefs.conv.poundsign.use"));
		combo5_2.select(prefs.getDefaultInt("prefs.conv.poundsign.read.index"));
		combo5_3.select(prefs.getDefaultInt("prefs.conv.poundsign.write.index"));
		chk6_1.setSelection(prefs.getDefaultBoolean("prefs.conv.notsign.use"));
		combo6_2.select(prefs.getDefaultInt("prefs.conv.notsign.read.index"));
		combo6_3.select(prefs.getDefaultInt("prefs.conv.notsign.write.index"));
		chk7_1.setSelection(prefs.getDefaultBoolean("prefs.conv.parallel.use"));
		combo7_2.select(prefs.getDefaultInt("prefs.conv.parallel.read.index"));
		combo7_3.select(prefs.getDefaultInt("prefs.conv.parallel.write.index"));
		// Refreshes enablement and display fields for the default values, for the same reason as
		// in initializeValues.
		showEnabled();
	}
	
	//「OK」ボタンが押下されました。設定を保存します。
	@Override
	public boolean performOk() {
		// Saves nineteen values: the master flag plus, for each of the six characters, its use
		// flag and its read and write indexes.
		prefs.setValue("prefs.conv.use", chk1.getSelection());
		prefs.setValue("prefs.conv.wavedash.use", chk2_1.getSelection());
		// A combo with no selection stores -1 under its index key.
		prefs.setValue("prefs.conv.wavedash.read.index", combo2_2.getSelectionIndex());
		prefs.setValue("prefs.conv.wavedash.write.index", combo2_3.getSelectionIndex());
		prefs.setValue("prefs.conv.emdash.use", chk3_1.getSelection());
		prefs.setValue("prefs.conv.emdash.read.index", combo3_2.getSelectionIndex());
		prefs.setValue("prefs.conv.emdash.write.index", combo3_3.getSelectionIndex());
		prefs.setValue("prefs.conv.centsign.use", chk4_1.getSelection());
		prefs.setValue("prefs.conv.centsign.read.index", combo4_2.getSelectionIndex());
		prefs.setValue("prefs.conv.centsign.write.index", combo4_3.getSelectionIndex());
		prefs.setValue("prefs.conv.poundsign.use", chk5_1.getSelection());
		prefs.setValue("prefs.conv.poundsign.read.index", combo5_2.getSelectionIndex());
		prefs.setValue("prefs.conv.poundsign.write.index", combo5_3.getSelectionIndex());
		prefs.setValue("prefs.conv.notsign.use", chk6_1.getSelection());
		prefs.setValue("prefs.conv.notsign.read.index", combo6_2.getSelectionIndex());
		prefs.setValue("prefs.conv.notsign.write.index", combo6_3.getSelectionIndex());
		prefs.setValue("prefs.conv.parallel.use", chk7_1.getSelection());
		prefs.setValue("prefs.conv.parallel.read.index", combo7_2.getSelectionIndex());
		prefs.setValue("prefs.conv.parallel.write.index", combo7_3.getSelectionIndex());
		// Returns the superclass result, which lets the dialog close after saving.
		return super.performOk();
	}
}
