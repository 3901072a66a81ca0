/*
 * Shows one properties file as a key, value and comment table, with matching text fields above it
 * and, depending on preferences, a file-comment field and a key-filter row. init loads the
 * PropertiesModel from the file before createPartControl builds any widget. The text fields write
 * each edit straight into the `selected` row and fire a dirty event, which isDirty answers from
 * the model. Clicking a column header either reorders the model or only sets a viewer sorter,
 * depending on the sort preference, and orderStates drives the header arrows. Focus listeners
 * point the shared edit actions at whichever text has focus.
 */
package jp.norvotro.eclipse.propeditor;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Comparator;

import jp.norvotro.eclipse.propeditor.actions.AddNewPropertyAction;
import jp.norvotro.eclipse.propeditor.actions.AddNewPropertyHereAction;
import jp.norvotro.eclipse.propeditor.actions.EditFileCommentAction;
import jp.norvotro.eclipse.propeditor.actions.GlobalAction;
import jp.norvotro.eclipse.propeditor.actions.MoveDownAction;
import jp.norvotro.eclipse.propeditor.actions.MoveUpAction;
import jp.norvotro.eclipse.propeditor.actions.OpenWithAction;
import jp.norvotro.eclipse.propeditor.actions.RemovePropertyAction;
import jp.norvotro.eclipse.propeditor.comparator.CommentAscendingComparator;
import jp.norvotro.eclipse.propeditor.comparator.CommentDescendingComparator;
import jp.norvotro.eclipse.propeditor.comparator.KeyAscendingComparator;
import jp.norvotro.eclipse.propeditor.comparator.KeyDescendingComparator;
import jp.norvotro.eclipse.propeditor.comparator.ValueAscendingComparator;
import jp.norvotro.eclipse.propeditor.comparator.ValueDescendingComparator;
import jp.norvotro.eclipse.propeditor.image.IMGRegistry;
import jp.norvotro.eclipse.propeditor.model.FilterHistory;
import jp.norvotro.eclipse.propeditor.model.PropertiesModel;
import jp.norvotro.eclipse.propeditor.model.PropertyModel;
import jp.norvotro.eclipse.propeditor.resource.LabelResource;
import jp.norvotro.eclipse.propeditor.sorter.CommentAscendingSorter;
import jp.norvotro.eclipse.propeditor.sorter.CommentDescendingSorter;
import jp.norvotro.eclipse.propeditor.sorter.KeyAscendingSorter;
import jp.norvotro.eclipse.propeditor.sorter.KeyDescendingSorter;
import jp.norvotro.eclipse.propeditor.sorter.ValueAscendingSorter;
import jp.norvotro.eclipse.propeditor.sorter.ValueDescendingSorter;
import jp.norvotro.eclipse.propeditor.widget.GLData;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.IWorkbenchActionConstants;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.part.EditorPart;

/**
 * プロパティ表編集ページ（CrossJPropEditor の第１ページ）です。<br>
 * ComparePropEditor の片側と同じ部品・リスナ・並べ替え・キーフィルタ・コンテキストメニューを、
 * 親エディタのファイル１つについて持ちます。
 */
public class PropertyEditor extends EditorPart implements IPropertyEditor {

	/** 親エディタ */
	CrossJPropEditor parent;

	/** フォント */
	Font font;

	/** preference store */
	protected IPreferenceStore prefs;

	/** キーフィルタの履歴 */
	FilterHistory keyFilterHistory = new FilterHistory("prefs.widget.keyfilter.history", "prefs.widget.keyfilter.length");

	/** モデル */
	private PropertiesModel model;

	/** 選択中のモデル */
	PropertyModel selected;

	/** キー・値・コメントテキスト */
	Text keyText;
	Text valueText;
	Text commentText;

	/** ファイルコメントテキスト（prefs.widget.filecomment が on の時だけ生成） */
	Text fileCommentText;

	/** キーフィルタ（prefs.widget.keyfilter が on の時だけ生成） */
	Combo keyFilterCombo;
	/**
	 * Toggle button: while it is pressed, edits to the combo text refresh the table, and every
	 * press or release refreshes it once.
	 */
	Button keyFilterButton;
	/**
	 * Holds the combo, the toggle and a spacer in three columns, and is laid out again whenever
	 * the key column is resized.
	 */
	Composite keyFilterComposite;

	/** プロパティテーブル表示 */
	TableViewer viewer;

	/** プロパティテーブルのカラム（キー、値、コメント） */
	TableColumn[] columns = new TableColumn[3];

	/** カラム毎の並び状態 (0: なし, 1: 昇順, 2: 降順) */
	int[] orderStates = new int[3];

	/** アクション */
	IAction addAction;
	/**
	 * Starts disabled; the table mouse listener turns it on only for a single selected row with
	 * the sort preference on.
	 */
	IAction insertNewAction;
	IAction removeAction;
	IAction moveUpAction;
	IAction moveDownAction;
	IAction editCommentAction;
	IAction openWithAction;

	/** コピー・切り取り・貼り付け・全選択・元に戻す・やり直し */
	GlobalAction[] globals;

	/** globals の各アクションを受け持つ、編集メニューのアクション ID（同じ順序） */
	static final String[] GLOBAL_ACTION_IDS = {
			ActionFactory.COPY.getId(), ActionFactory.CUT.getId(), ActionFactory.PASTE.getId(),
			ActionFactory.SELECT_ALL.getId(), ActionFactory.UNDO.getId(), ActionFactory.REDO.getId()};

	/**
	 * The parent supplies the action bars for registerGlobalActions and the file that doSave
	 * writes to.
	 */
	public PropertyEditor(CrossJPropEditor parent) {
		this.parent = parent;
	}

	public CrossJPropEditor getParent() {
		return parent;
	}

	public PropertiesModel getModel() {
		return model;
	}

	public TableViewer getViewer() {
		return viewer;
	}

	/**
	 * The model is loaded here, before createPartControl, with the encoding stored on the file.
	 */
	public void init(IEditorSite site, IEditorInput input) throws PartInitException {
		setSite(site);
		setInput(input);
		setPartName(input.getName());

		// The same plug-in preference store is read by every listener below, so preference changes
		// take effect without reopening the page.
		prefs = PropertyEditorPlugin.getDefault().getPreferenceStore();
		// Created here and released in dispose; createText applies it, so init must run before
		// createPartControl.
		font = new Font(site.getShell().getDisplay(), "ＭＳ ゴシック", 9, SWT.NORMAL);

		// The cast is outside the try, so an input that is not an IFileEditorInput fails with
		// ClassCastException rather than PartInitException.
		IFile file = ((IFileEditorInput) input).getFile();
		try {
			model = new PropertiesModel();
			// getPersistentProperty returns null when no encoding was stored, and the model then
			// reads with the JVM default.
			model.setEncoding(file.getPersistentProperty(CrossJPropEditor.KEY_FILE_ENCODING));
			model.setFile(file);
			model.load(file.getContents());
		} catch (Exception e) {
			e.printStackTrace();
			// Every load failure, including a ParseException from a date line, becomes
			// PartInitException and the page does not open.
			throw new PartInitException(e.getMessage());
		}
	}

	public void createPartControl(Composite parent) {

		// Three columns, so that a label and its field share one grid row and full-width rows such
		// as the table and the filter span all three.
		Composite editorPane = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout();
		layout.numColumns = 3;
		layout.horizontalSpacing = 4;
		layout.verticalSpacing = 4;
		editorPane.setLayout(layout);

		// Same order as one side of ComparePropEditor: the filter row sits above the table, and
		// the actions need both the table and the texts.
		createTexts(editorPane);
		createFileCommentControl(editorPane);
		createKeyFilterControl(editorPane);
		createPropertyTableViewer(editorPane);
		// Runs after the table exists, because the combo is sized from the key column width.
		changeSizeKeyFilter();
		createActions();
	}

	/**
	 * キー・値・コメント入力欄を生成する
	 */
	private void createTexts(Composite parent) {

		keyText = createText(parent, "key", SWT.SINGLE);
		keyText.addFocusListener(new FocusAdapter(){
			public void focusGained(FocusEvent e) {
				// Turns the IME off each time the key field gains focus.
				getSite().getShell().setImeInputMode(SWT.NONE);
			}
		});
		keyText.addVerifyListener(new VerifyListener(){
			public void verifyText(VerifyEvent e) {
				// With key.use.constraint off, every character is accepted.
				if (!prefs.getBoolean("key.use.constraint")) return;
				// Rejects a typed character that is not in key.identifier.letters, except Delete
				// and Backspace, and always rejects '=' and ':'. Pasted text arrives with
				// character 0 and passes unchecked.
				if (
					(e.character != 0 && prefs.getString("key.identifier.letters").indexOf(e.character) <= -1
					&& e.character != SWT.DEL && e.character != SWT.BS)
					|| e.character == '=' || e.character == ':') {
					e.doit = false;
				}
			}
		});

		valueText = createText(parent, "value", SWT.MULTI | SWT.WRAP | SWT.V_SCROLL);
		commentText = createText(parent, "comment", SWT.MULTI | SWT.WRAP | SWT.V_SCROLL);

		// Tab moves on instead of being inserted: value to comment, comment to the file comment,
		// the filter combo or the table, whichever is shown first.
		valueText.addVerifyListener(new VerifyListener(){
			public void verifyText(VerifyEvent e) {
				if (e.character == '\t') {
					commentText.setFocus();
					e.doit = false;
				}
			}
		});
		commentText.addVerifyListener(new VerifyListener(){
			public void verifyText(VerifyEvent e) {
				if (e.character == '\t') {
					// A null field means its preference was off when the page was built.
					if (fileCommentText != null && !fileCommentText.isDisposed()) {
						fileCommentText.setFocus();
					} else if (keyFilterCombo != null && !keyFilterCombo.isDisposed()) {
						keyFilterCombo.setFocus();
					} else {
						viewer.getTable().setFocus();
					}
					e.doit = false;
				}
			}
		});
	}

	/**
	 * ラベルとテキストを１行生成し、選択中のプロパティへ書き戻すリスナを付ける
	 */
	private Text createText(Composite parent, final String labelKey, int style) {

		Label label = new Label(parent, SWT.WRAP);
		label.setText(LabelResource.get(labelKey));
		label.setLayoutData(GLData.createGridData(false, false, -1, -1, GridData.BEGINNING, -1, 4, -1, -1));

		final Text text = new Text(parent, style);
		text.setFont(font);
		GridData data = GLData.createGridData(true, false, -1, -1, GridData.FILL, -1, -1, 2, -1);
		// Value and comment fields get a 60-pixel height hint, and the single-line key field keeps
		// its natural height.
		if ((style & SWT.MULTI) != 0) {
			data.heightHint = 60;
		}
		text.setLayoutData(data);
		// Each keystroke updates the selected row at once, so isDirty always compares live values.
		// With no row selected the text is only shown, but the dirty event still fires.
		text.addModifyListener(new ModifyListener(){
			public void modifyText(ModifyEvent e) {
				if (selected != null) {
					// Identity comparison tells the three fields apart; any field that is neither
					// key nor value is the comment.
					if (text == keyText) {
						selected.setKey(text.getText());
					} else if (text == valueText) {
						selected.setValue(text.getText());
					} else {
						selected.setComment(text.getText());
					}
				}
				firePropertyChangeForIsDirty();
			}
		});
		text.addFocusListener(new FocusAdapter(){
			// Refreshes the row so the table shows the edited text.
			public void focusLost(FocusEvent e) {
				// For value and comment fields the caret moves to the end, which clears any
				// selected text. The key field is left as it is.
				if (text != keyText) {
					text.setSelection(text.getText().length());
				}
				viewer.refresh(selected);
			}
		});
		return text;
	}

	/**
	 * ファイルコメント入力欄を生成する
	 */
	private void createFileCommentControl(Composite parent) {

		// With the preference off, no widgets are built and fileCommentText stays null. The
		// context menu then offers the file-comment action instead.
		if (!prefs.getBoolean("prefs.widget.filecomment")) return;

		Label fileCommentLabel = new Label(parent, SWT.WRAP);
		fileCommentLabel.setText(LabelResource.get("file") + "\n" + LabelResource.get("comment"));
		fileCommentLabel.setLayoutData(GLData.createGridData(false, false, -1, -1, GridData.BEGINNING, -1, 4, -1, -1));

		fileCommentText = new Text(parent, SWT.MULTI | SWT.WRAP | SWT.V_SCROLL);
		fileCommentText.setLayoutData(GLData.createGridData(true, false, 48, -1, GridData.FILL, -1, -1, 2, -1));
		// Reads the model loaded in init, so this must run after init.
		fileCommentText.setText(model.getHeaderComment());
		fileCommentText.addModifyListener(new ModifyListener(){
			public void modifyText(ModifyEvent e) {
				// The header goes straight into the model; isDirty compares it with the header
				// from the last load or save.
				model.setHeaderComment(fileCommentText.getText());
				firePropertyChangeForIsDirty();
			}
		});
		fileCommentText.addVerifyListener(new VerifyListener(){
			public void verifyText(VerifyEvent e) {
				if (e.character == '\t') {
					viewer.getTable().setFocus();
					e.doit = false;
				}
			}
		});
	}

	/**
	 * キーフィルタを生成する
	 */
	private void createKeyFilterControl(Composite parent) {

		// With the preference off, keyFilterCombo stays null, and changeSizeKeyFilter and the Tab
		// handling check for that.
		if (!prefs.getBoolean("prefs.widget.keyfilter")) return;

		keyFilterComposite = new Composite(parent, SWT.NONE);
		keyFilterComposite.setLayoutData(GLData.createGridData(true, false, -1, -1, GridData.FILL, -1, -1, 3, -1));
		GridLayout filterLayout = new GridLayout();
		filterLayout.numColumns = 3;
		filterLayout.marginWidth = 0;
		filterLayout.marginHeight = 0;
		filterLayout.horizontalSpacing = 0;
		filterLayout.verticalSpacing = 0;
		keyFilterComposite.setLayout(filterLayout);

		keyFilterCombo = new Combo(keyFilterComposite, SWT.DROP_DOWN);
		refreshKeyFilterCombo();
		keyFilterButton = new Button(keyFilterComposite, SWT.TOGGLE);
		keyFilterButton.setLayoutData(GLData.createGridData(false, false, 22, 22, -1, -1, -1, -1, -1));
		keyFilterButton.setImage(IMGRegistry.getImage("filter"));

		// Grabs the spare width so the combo and the toggle stay at the left.
		Label blank = new Label(keyFilterComposite, SWT.NULL);
		blank.setText(" ");
		blank.setLayoutData(GLData.createGridData(true, false, -1, -1, -1, -1, -1, -1, -1));

		keyFilterCombo.addModifyListener(new ModifyListener(){
			public void modifyText(ModifyEvent e) {
				// Typing re-filters only while the toggle is pressed.
				if (keyFilterButton.getSelection()) {
					viewer.refresh();
				}
			}
		});
		keyFilterCombo.addFocusListener(new FocusAdapter(){
			// The history is shared by every editor and is reloaded here, keeping the typed text.
			public void focusGained(FocusEvent e) {
				String text = keyFilterCombo.getText();
				keyFilterHistory.refresh();
				refreshKeyFilterCombo();
				keyFilterCombo.setText(text);
				keyFilterCombo.setSelection(new Point(text.length(), 0));
			}
			// Empty text is not recorded.
			public void focusLost(FocusEvent e) {
				String text = keyFilterCombo.getText();
				if (text == null || text.equals("")) return;
				keyFilterHistory.add(text);
				refreshKeyFilterCombo();
				// After add, the new text is first in the history, so item 0 shows it.
				keyFilterCombo.select(0);
				// With a history length of 0 nothing is kept, the combo has no items and select(0)
				// shows nothing, so the typed text is put back directly.
				if (prefs.getInt("prefs.widget.keyfilter.length") == 0) {
					keyFilterCombo.setText(text);
				}
			}
		});
		keyFilterButton.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e) {
				viewer.refresh();
			}
		});
	}

	/**
	 * コンボを更新する
	 */
	protected void refreshKeyFilterCombo() {
		// Rebuilds the items from the in-memory history and skips empty entries. It needs the
		// combo to exist, so it is only called when the filter widgets were built.
		keyFilterCombo.removeAll();
		String[] history = keyFilterHistory.getHistory();
		for (int i = 0; i < history.length; i++) {
			if (history[i] != null && !history[i].equals("")) {
				keyFilterCombo.add(history[i]);
			}
		}
	}

	/**
	 * キーコンボのサイズをキーカラムの幅に合わせる
	 */
	protected void changeSizeKeyFilter() {
		// Does nothing when the key filter is turned off.
		if (keyFilterCombo != null && !keyFilterCombo.isDisposed()) {
			// The size is the key column width minus 16; for example, a 200-pixel column gives
			// 184.
			keyFilterCombo.setLayoutData(GLData.createGridData(false, false, -1, (columns[0].getWidth() - 16), -1, -1, -1, -1, -1));
			// Changing layout data alone does not move children in SWT; layout() applies it.
			keyFilterComposite.layout();
			keyFilterComposite.redraw();
		}
	}

	/**
	 * プロパティ テーブル ビューアを生成する
	 */
	private void createPropertyTableViewer(Composite parent) {

		viewer = new TableViewer(parent, SWT.FULL_SELECTION | SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER);
		viewer.setContentProvider(new PropertyTableContentProvider());
		viewer.setLabelProvider(new PropertyTableLabelProvider());
		viewer.addFilter(new PropTableViewerFilter(this));

		Table table = viewer.getTable();
		table.setLayoutData(GLData.createGridData(true, true, -1, -1, GridData.FILL, GridData.FILL, -1, 3, -1));

		// Each column gets a comparator and a sorter for each direction, with index 0 ascending
		// and 1 descending, matching orderStates values 1 and 2.
		createColumn(table, 0, "key", "column.width.key",
				new Comparator[] {new KeyAscendingComparator(), new KeyDescendingComparator()},
				new ViewerSorter[] {new KeyAscendingSorter(), new KeyDescendingSorter()});
		createColumn(table, 1, "value", "column.width.value",
				new Comparator[] {new ValueAscendingComparator(), new ValueDescendingComparator()},
				new ViewerSorter[] {new ValueAscendingSorter(), new ValueDescendingSorter()});
		createColumn(table, 2, "comment", "column.width.comment",
				new Comparator[] {new CommentAscendingComparator(), new CommentDescendingComparator()},
				new ViewerSorter[] {new CommentAscendingSorter(), new CommentDescendingSorter()});

		table.setHeaderVisible(true);
		table.setLinesVisible(true);
		viewer.setInput(model);

		viewer.addSelectionChangedListener(new ISelectionChangedListener(){
			public void selectionChanged(SelectionChangedEvent event) {
				// The fields are written back into the previous row before the new one is shown.
				if (selected != null) {
					selected.setKey(keyText.getText());
					selected.setValue(valueText.getText());
					selected.setComment(commentText.getText());
				}
				// An empty selection, for example after deselectAll, keeps the old row in
				// `selected` and leaves the fields unchanged.
				if (!event.getSelection().isEmpty()) {
					refreshTexts((PropertyModel) ((IStructuredSelection) event.getSelection()).getFirstElement());
				}
			}
		});

		table.addFocusListener(new GlobalActionsRegistListener(table));

		table.addMouseListener(new MouseAdapter(){

			public void mouseDown(MouseEvent e) {
				Table table = (Table) e.getSource();
				// A click below the last row clears the selection; adding stays allowed.
				if (table.getItem(new Point(e.x, e.y)) == null) {
					table.deselectAll();
					addAction.setEnabled(true);
					insertNewAction.setEnabled(false);
					removeAction.setEnabled(false);
				} else {
					addAction.setEnabled(true);
					removeAction.setEnabled(true);
					// Insert-here needs exactly one selected row, so with two rows selected it
					// stays off.
					insertNewAction.setEnabled(table.getSelectionCount() == 1);
					// Insert-here and moving need the model order, which only the sort
					// preference keeps in step with the table.
					if (!prefs.getBoolean("prefs.feature.sort")) {
						insertNewAction.setEnabled(false);
						moveUpAction.setEnabled(false);
						moveDownAction.setEnabled(false);
					}
				}
			}

			public void mouseUp(MouseEvent e) {
				// With the sort preference off, mouseDown has already disabled moving.
				if (!prefs.getBoolean("prefs.feature.sort")) return;
				Table table = (Table) e.getSource();
				// Moving is allowed only for a single selected row that has room to move.
				int index = table.getSelectionIndex();
				boolean single = table.getSelectionCount() == 1;
				// Example: with 5 rows and the last one (index 4) selected, up is enabled and down
				// is not, because 4 + 1 < 5 fails.
				moveUpAction.setEnabled(single && index > 0);
				moveDownAction.setEnabled(single && index + 1 < table.getItemCount());
			}
		});
	}

	/**
	 * カラムを生成する。クリックで昇順、昇順の時は降順に並べ替える。
	 */
	private void createColumn(Table table, final int index, String labelKey, final String widthKey,
			final Comparator[] comparators, final ViewerSorter[] sorters) {

		// Stored by index so that changeImages and changeSizeKeyFilter can reach it.
		final TableColumn column = columns[index] = new TableColumn(table, SWT.LEFT);
		column.setText(LabelResource.get(labelKey));
		column.setWidth(prefs.getInt(widthKey));
		column.setImage(IMGRegistry.getImage("blank12"));
		column.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e) {
				// A click on an unsorted or descending column gives ascending (1), and a click on
				// an ascending column gives descending (2). Repeated clicks therefore alternate.
				int order = orderStates[index] != 1 ? 1 : 2;
				// With the sort preference on the model's own order changes; otherwise only the
				// viewer shows another order and the model stays as loaded.
				if (prefs.getBoolean("prefs.feature.sort")) {
					// The sorter is cleared so the table shows the model's new order instead of
					// sorting it again.
					viewer.setSorter(null);
					PropertyModel[] models = model.getPropertyModels();
					// getPropertyModels returns a new array, so the sorted array must be set back
					// into the model.
					Arrays.sort(models, comparators[order - 1]);
					// A changed order makes isDirty true, because rows are compared by position;
					// changeImages then fires the dirty event.
					model.setPropertyModels(models);
				} else {
					viewer.setSorter(sorters[order - 1]);
				}
				viewer.refresh();
				// Only one column shows an order at a time; the others fall back to 0.
				Arrays.fill(orderStates, 0);
				orderStates[index] = order;
				changeImages();
			}
		});
		column.addControlListener(new ControlAdapter(){
			public void controlResized(ControlEvent e) {
				// Every resize is stored in the preferences, so the next page opens with this
				// width.
				prefs.setValue(widthKey, column.getWidth());
				if (index == 0) {
					changeSizeKeyFilter();
				}
			}
		});
	}

	/**
	 * 現在の並び状態を示すイメージに変更する
	 */
	void changeImages() {
		// Indexed by orderStates: 0 gives the blank image, 1 the up arrow and 2 the down arrow.
		String[] images = {"blank12", "uparrow", "downarrow"};
		for (int i = 0; i < columns.length; i++) {
			columns[i].setImage(IMGRegistry.getImage(images[orderStates[i]]));
		}
		// A model-level sort may have made the page dirty.
		firePropertyChangeForIsDirty();
	}

	/**
	 * アクションとコンテキストメニューを生成する
	 */
	private void createActions() {

		addAction = new AddNewPropertyAction(this);
		insertNewAction = new AddNewPropertyHereAction(this);
		// Insert, remove and move start disabled until the table mouse listener enables them for a
		// clicked row.
		insertNewAction.setEnabled(false);
		removeAction = new RemovePropertyAction(this);
		removeAction.setEnabled(false);
		moveUpAction = new MoveUpAction(this);
		moveUpAction.setEnabled(false);
		moveDownAction = new MoveDownAction(this);
		moveDownAction.setEnabled(false);
		editCommentAction = new EditFileCommentAction(this);
		openWithAction = new OpenWithAction(this);

		// Must stay in the order of GLOBAL_ACTION_IDS, since registerGlobalActions pairs the two
		// arrays by index.
		globals = new GlobalAction[] {
				new GlobalAction(this, GlobalAction.COPY),
				new GlobalAction(this, GlobalAction.CUT),
				new GlobalAction(this, GlobalAction.PASTE),
				new GlobalAction(this, GlobalAction.SELECT_ALL),
				new GlobalAction(this, GlobalAction.UNDO),
				new GlobalAction(this, GlobalAction.REDO)};

		MenuManager menuMgr = new MenuManager(null, "jp.norvotro.eclipse.propeditor.contextMenu");
		// The menu is rebuilt each time it is shown, so the file-comment preference is read again
		// every time.
		menuMgr.setRemoveAllWhenShown(true);
		menuMgr.addMenuListener(new IMenuListener() {
			public void menuAboutToShow(IMenuManager manager) {
				manager.add(addAction);
				manager.add(insertNewAction);
				manager.add(new Separator());
				manager.add(moveUpAction);
				manager.add(moveDownAction);
				manager.add(new Separator());
				manager.add(removeAction);
				// The file-comment action is offered only when the file-comment field is hidden.
				if (!prefs.getBoolean("prefs.widget.filecomment")) {
					manager.add(new Separator());
					manager.add(editCommentAction);
				}
				manager.add(new Separator());
				manager.add(openWithAction);
				// Marks where other plug-ins may add items to the menu registered below.
				manager.add(new Separator(IWorkbenchActionConstants.MB_ADDITIONS));
			}
		});
		viewer.getControl().setMenu(menuMgr.createContextMenu(viewer.getTable()));
		getSite().registerContextMenu("#CrossJPropEditorTableViewContext", menuMgr, viewer);

		// Focus on any of the three texts points the edit actions at that text.
		keyText.addFocusListener(new GlobalActionsRegistListener(keyText));
		valueText.addFocusListener(new GlobalActionsRegistListener(valueText));
		commentText.addFocusListener(new GlobalActionsRegistListener(commentText));
	}

	/**
	 * 編集メニューのコピー等を、このページのテキスト欄に向ける
	 */
	public void registerGlobalActions() {
		// Uses the parent editor's site, whose action bars carry the Edit menu handlers.
		IActionBars bars = parent.getEditorSite().getActionBars();
		for (int i = 0; i < GLOBAL_ACTION_IDS.length; i++) {
			bars.setGlobalActionHandler(GLOBAL_ACTION_IDS[i], globals[i]);
		}
		bars.updateActionBars();
	}

	public void focusText() {
		keyText.forceFocus();
	}

	public int getSelectionIndex() {
		// Finds `selected` by identity in model order. It returns 0 when nothing is selected or
		// the row is no longer in the model, and the last match if the same object occurs twice.
		int index = 0;
		PropertyModel[] models = model.getPropertyModels();
		for (int i = 0; i < models.length; i++) {
			if (models[i] == selected) {
				index = i;
			}
		}
		return index;
	}

	/**
	 * テキスト群を新しくなったアイテムの情報に書き換える
	 */
	public void refreshTexts(PropertyModel newSelectedProperty) {
		// `selected` is set first so that the modify events fired by setText write the new row's
		// own values back into it, not into the old row.
		selected = newSelectedProperty;
		keyText.setText(selected.getKey());
		valueText.setText(selected.getValue());
		commentText.setText(selected.getComment());
		if (fileCommentText != null && !fileCommentText.isDisposed()) {
			fileCommentText.setText(model.getHeaderComment());
		}
	}

	/**
	 * The model is written to the file in the preferred layout, which makes the page clean.
	 */
	public void doSave(IProgressMonitor monitor) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			// store stamps dates and users and takes a new snapshot, so isDirty becomes false.
			model.store(out);
			// IResource.FORCE writes even when the workspace copy is out of sync with the file
			// system.
			parent.getFile().setContents(new ByteArrayInputStream(out.toByteArray()), IResource.FORCE, monitor);
		} catch (IOException e) {
			// doSave cannot throw checked exceptions, so failures surface as unchecked
			// SWTException and the dirty event below is not fired.
			throw new SWTException(e.getMessage());
		} catch (CoreException e) {
			throw new SWTException(e.getMessage());
		}
		firePropertyChangeForIsDirty();
		viewer.refresh();
	}

	public void doSaveAs() {
	}

	public boolean isDirty() {
		// model is null only before init has created it.
		return model != null && model.isDirty();
	}

	public boolean isSaveAsAllowed() {
		return false;
	}

	public void setFocus() {
		viewer.getControl().setFocus();
	}

	public void firePropertyChangeForIsDirty() {
		firePropertyChange(IEditorPart.PROP_DIRTY);
	}

	public void dispose() {
		font.dispose();
		super.dispose();
	}

	/**
	 * On focus, the edit actions act on the focused text (the table gets none); on focus lost
	 * they act on nothing.
	 */
	final class GlobalActionsRegistListener implements FocusListener {
		/**
		 * The widget that the edit actions act on while it has focus.
		 */
		private Widget target;
		GlobalActionsRegistListener(Widget target) {
			this.target = target;
		}
		public void focusGained(FocusEvent e) {
			for (int i = 0; i < globals.length; i++) {
				globals[i].focusIn(target);
			}
		}
		public void focusLost(FocusEvent e) {
			for (int i = 0; i < globals.length; i++) {
				globals[i].focusOut();
			}
		}
	}
}
