/*
 * Shows two properties files side by side for editing and comparison. The left side is the file of
 * the parent CrossJPropEditor and the right side is a file passed in, and init loads each into its
 * own PropertiesModel. createPartControl builds one identical set of controls per side by calling
 * the same builders with pos LEFT or RIGHT, and stores the widgets in paired L/R fields. The
 * builders read prefs, font and both models, so init must run first. Each side's text fields write
 * through to that side's selected PropertyModel, and table selection loads the fields. Focus on a
 * side's key, value or comment text or on its table sets activeSide, and getViewer, getModel,
 * getSelectionIndex, refreshTexts and focusText follow it, while doSave writes both models back to
 * their files.
 */
package jp.norvotro.eclipse.propeditor;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Comparator;

import jp.norvotro.eclipse.propeditor.actions.AddNewPropertyAction;
import jp.norvotro.eclipse.propeditor.actions.AddNewPropertyHereAction;
import jp.norvotro.eclipse.propeditor.actions.EditFileCommentAction;
import jp.norvotro.eclipse.propeditor.actions.GlobalAction;
import jp.norvotro.eclipse.propeditor.actions.MoveDownAction;
import jp.norvotro.eclipse.propeditor.actions.MoveUpAction;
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
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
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
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.IWorkbenchActionConstants;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.part.EditorPart;
import org.eclipse.ui.part.FileEditorInput;

/**
 * The accessors getViewer, getModel, getSelectionIndex, refreshTexts and focusText each answer for
 * the side named by activeSide, not for a fixed side. The same action classes are therefore built
 * for both panes with this editor.
 */
public class ComparePropEditor extends EditorPart implements IPropertyEditor {
	
	/**
	 * Side indices passed as pos to every builder and listener and stored in activeSide. Ternaries
	 * of the form pos == LEFT ? x : y treat any value other than LEFT as the right side.
	 */
	static final int LEFT = 0;
	static final int RIGHT = 1;
	
	/**
	 * Editor that opened this comparison. Its input supplies the left file, its propEditor.globals
	 * supply the global actions, and either close button calls its reopenEditor.
	 */
	CrossJPropEditor parent;
	
	/**
	 * The left file comes from the parent's FileEditorInput at construction and the right one from
	 * the constructor argument. Both are read in init and written in doSave.
	 */
	IFile fileL;
	IFile fileR;
	
	/** フォント */
	Font font;
	
	/** preference store */
	protected IPreferenceStore prefs;

	/** キーフィルタの履歴 */
	FilterHistory keyFilterHistory = new FilterHistory("prefs.widget.keyfilter.history", "prefs.widget.keyfilter.length");
	
	/** モデル */
	private PropertiesModel modelL;
	/**
	 * Each side's loaded content, set in init. getModel returns one of them according to
	 * activeSide, and isDirty is true when either is dirty.
	 */
	private PropertiesModel modelR;
	
	/** 選択中のモデル*/
	PropertyModel selectedL;
	/**
	 * Row currently shown in each side's key, value and comment fields. It stays null until the
	 * first selection; until then, edits in those fields only fire the dirty notification and
	 * change no model.
	 */
	PropertyModel selectedR;
	
	/** キーテキスト */
	Text keyTextL;
	Text keyTextR;
	
	/** 値テキスト */
	Text valueTextL;
	Text valueTextR;
	
	/** コメントテキスト */
	Text commentTextL;
	Text commentTextR;
	
	/** ファイルコメントテキスト */
	Text fileCommentTextL;
	Text fileCommentTextR;

	/** キーフィルタコンボ */
	Combo keyFilterComboL;
	Combo keyFilterComboR;
	
	/** キーフィルタボタン */
	Button keyFilterButtonL;
	Button keyFilterButtonR;
	
	/** キーフィルタのコンポジット */
	Composite keyFilterCompositeL;
	Composite keyFilterCompositeR;
	
	/** プロパティテーブル表示 */
	TableViewer viewerL;
	TableViewer viewerR;
	
	/** プロパティテーブルのカラム */
	TableColumn column1L;
	/**
	 * Per side, column1 is the key column, column2 the value column and column3 the comment
	 * column. changeImages, changeSizeKeyFilter and the resize listeners reach them through these
	 * fields.
	 */
	TableColumn column1R;
	TableColumn column2L;
	TableColumn column2R;
	TableColumn column3L;
	TableColumn column3R;
	
	/** アクション */
	IAction addActionL;
	/**
	 * Paired per side. The table's mouse listener and the context menu pick the set that matches
	 * pos, and each set is enabled or disabled on its own.
	 */
	IAction addActionR;
	IAction insertNewActionL;
	IAction insertNewActionR;
	IAction removeActionL;
	IAction removeActionR;
	IAction moveUpActionL;
	IAction moveUpActionR;
	IAction moveDownActionL;
	IAction moveDownActionR;
	IAction editCommentActionL;
	IAction editCommentActionR;
	
	/** キーの並び状態 (0: なし, 1: 昇順, 2: 降順) */
	protected int orderStateOfKeyL = 0;
	/**
	 * For each side, a header click sets its own column's state to 1 or 2 and the other two
	 * columns of that side to 0, so at most one of them is non-zero. Clicks alternate: from 0 or 2
	 * a click sorts ascending and sets 1, and from 1 it sorts descending and sets 2. After its
	 * first click a column does not return to 0 through its own header.
	 */
	protected int orderStateOfKeyR = 0;
	
	/** 値の並び状態 */
	protected int orderStateOfValueL = 0;
	protected int orderStateOfValueR = 0;

	/** コメントの並び状態 */
	protected int orderStateOfCommentL = 0;
	protected int orderStateOfCommentR = 0;

	/** 閉じるボタン */
	Button closeButtonL;
	Button closeButtonR;
	
	/**
	 * Side most recently focused through GlobalActionsRegistListener. It starts as LEFT, so until
	 * something on the right gains focus the side-dependent accessors answer for the left pane.
	 */
	int activeSide = LEFT;
	
	/**
		ComparePropEditor のコンストラクタです。

		@param parent
					このビューアの実行元のJプロパティエディタです。
		@param newFile
					比較対象としてビューアに表示するファイルです。
	*/
	public ComparePropEditor(CrossJPropEditor parent, IFile newFile) {
		// The parent's input is cast to FileEditorInput, so the parent must be open on a workspace
		// file. Only fields are set here; the models are loaded later in init.
		this.fileL = ((FileEditorInput)parent.getEditorInput()).getFile();
		this.fileR = newFile;
		this.parent = parent;
	}
	
	/**
	 * Both viewers exist only after createPartControl, so before that this returns null.
	 */
	public TableViewer getViewer() {
		return (activeSide == LEFT ? viewerL : viewerR);
	}
	
	public CrossJPropEditor getParent() {
		return parent;
	}

	public PropertiesModel getModel() {
		return (activeSide == LEFT ? modelL : modelR);
	}

	/**
	 * Each side is a bordered composite returned by createHeaderPart, into which createEditorPane
	 * adds the fields and table. The sash lays the two composites out in creation order, left
	 * first.
	 */
	public void createPartControl(Composite parent) {
		
		SashForm sash = new SashForm(parent, SWT.HORIZONTAL);
		
		// LEFT
		Composite editorPaneL = createHeaderPart(sash, LEFT);
		createEditorPane(editorPaneL, LEFT);
		
		// RIGHT
		Composite editorPaneR = createHeaderPart(sash, RIGHT);
		createEditorPane(editorPaneR, RIGHT);
		
	}

	/**
	 * ヘッダーを生成する
	 * 
	 * @param sash
	 * @param pos LEFT or RIGHT
	 */
	private Composite createHeaderPart(SashForm sash, final int pos) {
		
		// Single-column grid: the header row first, then the editor pane that createEditorPane
		// adds below it.
		Composite all = new Composite (sash, SWT.BORDER);
		GridLayout layout = new GridLayout(1, true);
		layout.marginHeight = 1;
		layout.marginWidth = 1;
		all.setLayout(layout);
		
		Composite header = new Composite (all, SWT.NONE);
		GridLayout headerLayout = new GridLayout(2, true);
		headerLayout.marginHeight = 0;
		headerLayout.marginWidth = 0;
		header.setLayout(headerLayout);
		header.setLayoutData(GLData.createGridData(true, false, 12, -1, GridData.FILL, -1, -1, -1, -1));
		
		Label title = new Label(header, SWT.NULL);
		title.setLayoutData(GLData.createGridData(true, false, 12, -1, GridData.FILL, -1, -1, -1, -1));
		
		Button closeButton = null;
		
		// The button is also stored in the side's field, so the shared listener can tell which
		// side was clicked by comparing the event source with closeButtonL.
		if (pos == LEFT) {
			closeButton = closeButtonL = new Button(header, SWT.NONE);
			title.setText(fileL.getName());
		} else {
			closeButton = closeButtonR = new Button(header, SWT.NONE);
			title.setText(fileR.getName());
		}
		
		closeButton.setImage(IMGRegistry.getImage("close"));
		closeButton.setLayoutData(GLData.createGridData(false, false, 12, 12, GridData.END, -1, -1, -1, -1));
		closeButton.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e) {
				// 閉じた側ではない方のファイルでエディタを開き直す
				Object source = e.getSource();
				// For example, closing the left pane reopens the parent editor on fileR. Any other
				// source, meaning the right button, reopens it on fileL.
				parent.reopenEditor(source == closeButtonL ? fileR : fileL);
			}
		});
		
		return all;
				
	}

	/**
	 * エディタペインを生成する
	 * 
	 * @param parent
	 * @param pos LEFT or RIGHT
	 */
	private void createEditorPane(Composite parent, final int pos) {

		Composite editorPane = new Composite(parent, SWT.NONE);
		editorPane.setLayoutData(GLData.createGridData(true, true, -1, -1, GridData.FILL, GridData.FILL, -1, -1, -1));
		
		// Three-column grid. The rows appear in the order of the builder calls below, so
		// reordering those calls reorders the form.
		GridLayout layout = new GridLayout();
		layout.numColumns = 3;
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		layout.horizontalSpacing = 4;
		layout.verticalSpacing = 4;
		editorPane.setLayout(layout);
		
		// Order matters. The table is built after the filter row so it sits below it,
		// changeSizeKeyFilter reads the key column that createPropertyTableViewer makes, and
		// createActions attaches menus and focus listeners to the viewer and texts built before
		// it.
		createKeyControl(editorPane, pos);
		createValueControl(editorPane, pos);
		createCommentControl(editorPane, pos);
		createFileCommentControl(editorPane, pos);
		createKeyFilterControl(editorPane, pos);
		createPropertyTableViewer(editorPane, pos);
		changeSizeKeyFilter(pos);
		createActions(pos);

	}

	
	/**
	 * キー入力欄を生成する
	 * 
	 * @param parent
	 * @param pos LEFT or RIGHT
	 */
	private void createKeyControl(Composite parent, final int pos) {
		
		/* Keyラベル */
		Label keyLabel = new Label(parent, SWT.WRAP);
		keyLabel.setText(LabelResource.get("key"));
		keyLabel.setLayoutData(GLData.createGridData(false, false, -1, -1, -1, -1, 4, -1, -1));

		/* Keyテキスト */
		Text keyText = new Text(parent, SWT.SINGLE);
		// Stored in the side's field because the listeners below and other methods reach the
		// widget through keyTextL or keyTextR, not through this local.
		if (pos == LEFT) {
			keyTextL = keyText;
		} else {
			keyTextR = keyText;
		}
		keyText.setFont(font);
		keyText.setLayoutData(GLData.createGridData(true, false, -1, -1, GridData.FILL, -1, -1, 2, -1));
		keyText.addModifyListener(new ModifyListener(){
			public void modifyText(ModifyEvent e) {
				// Every change is copied into the side's selected row at once, so the model stays
				// current while typing. The dirty notification fires even when no row is selected.
				if (pos == LEFT && selectedL != null) {
					selectedL.setKey(keyTextL.getText());
				} else if (pos == RIGHT && selectedR != null) {
					selectedR.setKey(keyTextR.getText());
				}
				ComparePropEditor.super.firePropertyChange(IEditorPart.PROP_DIRTY);
			}
		});
		keyText.addFocusListener(new FocusListener(){
			
			public void focusGained(FocusEvent e) {
				// Gaining focus sets the shell's IME input mode to SWT.NONE while a key is typed.
				ComparePropEditor.this.getSite().getShell().setImeInputMode(SWT.NONE);
			}
			
			public void focusLost(FocusEvent e) {
				// Redraws only the edited row once editing ends, because the modify listener
				// changes the model without refreshing the table.
				if (pos == LEFT) {
					viewerL.refresh(selectedL);
				} else {
					viewerR.refresh(selectedR);
				}
			}
		});
		keyText.addVerifyListener(new VerifyListener(){
			
			public void verifyText(VerifyEvent e) {
				// With the key.use.constraint preference off, any input is accepted.
				if (!prefs.getBoolean("key.use.constraint")) return;
				
				// A typed character is rejected when it does not occur in the
				// key.identifier.letters preference string, unless it is Delete or Backspace. '='
				// and ':' are rejected even if listed, since they separate key from value in
				// properties syntax. Events with character 0, such as arrow keys, pass the first
				// test. Example: with letters "abc", typing 'd' sets doit false and typing 'a' is
				// kept.
				if (
					(e.character != 0 && prefs.getString("key.identifier.letters").indexOf(e.character) <= -1
					&& e.character != SWT.DEL && e.character != SWT.BS)
					|| e.character == '=' || e.character == ':') {
					e.doit = false;
				}
			}
		});
		keyText.addKeyListener(new KeyListener(){
			
			public void keyPressed(KeyEvent e) {
				// Writes each press and release to standard output with key code, modifier mask,
				// character and data; the event itself is not changed.
				System.out.println("call keyPressed > "
						+ e.keyCode + ":"
						+ e.stateMask + ":"
						+ e.character + ":"
						+ e.data);
			}
			public void keyReleased(KeyEvent e) {
				System.out.println("call keyReleased > "
						+ e.keyCode + ":"
						+ e.stateMask + ":"
						+ e.character + ":"
						+ e.data);
				
			}
		});
		
	}
	
	
	/**
	 * 値入力欄を生成する
	 * 
	 * @param parent
	 * @param pos LEFT or RIGHT
	 */
	private void createValueControl(Composite parent, final int pos) {
		
		/* Valueラベル */
		Label valueLabel = new Label(parent, SWT.WRAP);
		valueLabel.setText(LabelResource.get("value"));
		valueLabel.setLayoutData(GLData.createGridData(false, false, -1, -1, GridData.BEGINNING, -1, 4, -1, -1));

		/* Valueテキスト */
		Text valueText = new Text(parent, SWT.MULTI | SWT.WRAP | SWT.V_SCROLL);
		if (pos == LEFT) {
			valueTextL = valueText;
		} else {
			valueTextR = valueText;
		}
		valueText.setFont(font);
		// Fixed 60-pixel height, spanning the two columns after the label and filling the width.
		GridData valueTextData = new GridData();
		valueTextData.heightHint = 60;
		valueTextData.horizontalSpan = 2;
		valueTextData.horizontalAlignment = GridData.FILL;
		valueTextData.grabExcessHorizontalSpace = true;
		valueText.setLayoutData(valueTextData);

		valueText.addModifyListener(new ModifyListener(){
			public void modifyText(ModifyEvent e) {
				if (pos == LEFT && selectedL != null) {
					selectedL.setValue(valueTextL.getText());
				} else if (pos == RIGHT && selectedR != null) {
					selectedR.setValue(valueTextR.getText());
				}
				ComparePropEditor.super.firePropertyChange(IEditorPart.PROP_DIRTY);
			}
		});
		valueText.addVerifyListener(new VerifyListener(){
			
			public void verifyText(VerifyEvent e) {
				// Tab is taken as a move to this side's comment field, and doit false keeps a tab
				// character out of the multi-line value.
				if(e.character == '\t'){
					if (pos == LEFT) {
						commentTextL.setFocus();
					} else {
						commentTextR.setFocus();
					}
					e.doit = false;
				}
			}
		});
		valueText.addFocusListener(new FocusAdapter(){
			public void focusLost(FocusEvent e) {
				// On leaving, the text selection collapses to the end of the text, then the edited
				// row is refreshed in the table.
				if (pos == LEFT) {
					valueTextL.setSelection(valueTextL.getText().length());
					viewerL.refresh(selectedL);
				} else {
					valueTextR.setSelection(valueTextR.getText().length());
					viewerR.refresh(selectedR);
				}
			}
		});
		
	}
	
	
	/**
	 * コメント入力欄を生成する
	 * 
	 * @param parent
	 * @param pos LEFT or RIGHT
	 */
	private void createCommentControl(Composite parent, final int pos) {
		
		/* Commentラベル */
		Label commentLabel = new Label(parent, SWT.WRAP);
		commentLabel.setText(LabelResource.get("comment"));
		commentLabel.setLayoutData(GLData.createGridData(false, false, -1, -1, GridData.BEGINNING, -1, 4, -1, -1));

		/* Commentテキスト */
		Text commentText = new Text(parent, SWT.MULTI | SWT.WRAP | SWT.V_SCROLL);
		if (pos == LEFT) {
			commentTextL = commentText;
		} else {
			commentTextR = commentText;
		}
		commentText.setFont(font);
		GridData commentTextData = new GridData();
		commentTextData.heightHint = 60;
		commentTextData.horizontalSpan = 2;
		commentTextData.horizontalAlignment = GridData.FILL;
		commentTextData.grabExcessHorizontalSpace = true;
		commentText.setLayoutData(commentTextData);
		commentText.addModifyListener(new ModifyListener(){
			public void modifyText(ModifyEvent e) {
				if (pos == LEFT && selectedL != null) {
					selectedL.setComment(commentTextL.getText());
				} else if (pos == RIGHT && selectedR != null) {
					selectedR.setComment(commentTextR.getText());
				}
				ComparePropEditor.super.firePropertyChange(IEditorPart.PROP_DIRTY);
			}
		});
		commentText.addVerifyListener(new VerifyListener(){
			public void verifyText(VerifyEvent e) {
				// Tab moves to the next widget that exists on this side: the file comment field,
				// else the filter combo, else the table. The first two are null when their
				// preference turned them off, hence the null and disposed checks.
				if(e.character == '\t'){
					if (pos == LEFT) {
						if (fileCommentTextL != null && !fileCommentTextL.isDisposed()) {
							fileCommentTextL.setFocus();
						} else if (keyFilterComboL != null && !keyFilterComboL.isDisposed()) {
							keyFilterComboL.setFocus();
						} else {
							viewerL.getTable().setFocus();
						}
					} else {
						if (fileCommentTextR != null && !fileCommentTextR.isDisposed()) {
							fileCommentTextR.setFocus();
						} else if (keyFilterComboR != null && !keyFilterComboR.isDisposed()) {
							keyFilterComboR.setFocus();
						} else {
							viewerR.getTable().setFocus();
						}
					}
					e.doit = false;
				}
			}
		});
		commentText.addFocusListener(new FocusAdapter(){
			public void focusLost(FocusEvent e) {
				if (pos == LEFT) {
					commentTextL.setSelection(commentTextL.getText().length());
					viewerL.refresh(selectedL);
				} else {
					commentTextR.setSelection(commentTextR.getText().length());
					viewerR.refresh(selectedR);
				}
			}
		});
		
	}
	
	
	/**
	 * ファイルコメント入力欄を生成する
	 * 
	 * @param parent
	 * @param pos LEFT or RIGHT
	 */
	private void createFileCommentControl(Composite parent, final int pos) {
		
		// With the prefs.widget.filecomment preference off, nothing is built and this side's file
		// comment field stays null. The context menu then offers the file comment action instead.
		if (!prefs.getBoolean("prefs.widget.filecomment")) return;

		/* FileCommentラベル */
		Label fileCommentLabel = new Label(parent, SWT.WRAP);
		fileCommentLabel.setText(LabelResource.get("file") + "\n" + LabelResource.get("comment"));
		fileCommentLabel.setLayoutData(GLData.createGridData(false, false, -1, -1, GridData.BEGINNING, -1, 4, -1, -1));

		/* FileCommentテキスト */
		Text fileCommentText = new Text(parent, SWT.MULTI | SWT.WRAP | SWT.V_SCROLL);
		if (pos == LEFT) {
			fileCommentTextL = fileCommentText;
		} else {
			fileCommentTextR = fileCommentText;
		}
		GridData fileCommentTextData = new GridData();
		fileCommentTextData.heightHint = 48;
		fileCommentTextData.horizontalSpan = 2;
		fileCommentTextData.horizontalAlignment = GridData.FILL;
		fileCommentTextData.grabExcessHorizontalSpace = true;
		// The header comment is filled in before the modify listener is added, so this initial
		// text neither writes back nor fires a dirty notification.
		if (pos == LEFT) {
			fileCommentText.setText(modelL.getHeaderComment());
		} else {
			fileCommentText.setText(modelR.getHeaderComment());
		}
		fileCommentText.setLayoutData(fileCommentTextData);
		fileCommentText.addModifyListener(new ModifyListener(){
			public void modifyText(ModifyEvent e) {
				// Edits go to the file's header comment, not to a row, so they apply even when no
				// row is selected.
				if (pos == LEFT) {
					modelL.setHeaderComment(fileCommentTextL.getText());
				} else {
					modelR.setHeaderComment(fileCommentTextR.getText());
				}
				ComparePropEditor.super.firePropertyChange(IEditorPart.PROP_DIRTY);
			}
		});
		fileCommentText.addVerifyListener(new VerifyListener(){
			public void verifyText(VerifyEvent e) {
				// Tab from the file comment goes straight to the table and skips the filter combo.
				if(e.character == '\t'){
					if (pos == LEFT) {
						viewerL.getTable().setFocus();
					} else {
						viewerR.getTable().setFocus();
					}
					e.doit = false;
				}
			}
		});

	}
	
	/**
	 * キーフィルタを生成する
	 * 
	 * @param parent
	 * @param pos LEFT or RIGHT
	 */
	private void createKeyFilterControl(Composite parent, final int pos) {
		
		// Built only with the prefs.widget.keyfilter preference on. Otherwise this side's combo,
		// button and composite fields stay null, which changeSizeKeyFilter and the comment field's
		// Tab handling check for.
		if (prefs.getBoolean("prefs.widget.keyfilter")) {
			Composite keyFilterComposite;
			Combo keyFilterCombo;
			Button keyFilterButton;
			
			
			keyFilterComposite = new Composite(parent, SWT.NONE);
			if (pos == LEFT) {
				keyFilterCompositeL = keyFilterComposite;
			} else {
				keyFilterCompositeR = keyFilterComposite;
			}
			keyFilterComposite.setLayoutData(GLData.createGridData(true, false, -1, -1, GridData.FILL, -1, -1, 3, -1));
			// Three columns: the combo, the toggle button, and a blank label that takes the
			// leftover width.
			GridLayout filterLayout = new GridLayout();
			filterLayout.numColumns = 3;
			filterLayout.marginWidth = 0;
			filterLayout.marginHeight = 0;
			filterLayout.horizontalSpacing = 0;
			filterLayout.verticalSpacing = 0;
			keyFilterComposite.setLayout(filterLayout);
			
			keyFilterCombo = new Combo(keyFilterComposite, SWT.DROP_DOWN);
			if (pos == LEFT) {
				keyFilterComboL = keyFilterCombo;
			} else {
				keyFilterComboR = keyFilterCombo;
			}
			// The combo is filled from the shared history as soon as it exists.
			refreshKeyFilterCombo(pos);
			keyFilterButton = new Button(keyFilterComposite, SWT.TOGGLE);
			if (pos == LEFT) {
				keyFilterButtonL = keyFilterButton;
			} else {
				keyFilterButtonR = keyFilterButton;
			}
			keyFilterButton.setLayoutData(GLData.createGridData(false, false, 22, 22, -1, -1, -1, -1, -1));
			keyFilterButton.setImage(IMGRegistry.getImage("filter"));
			
			Label blank = new Label(keyFilterComposite, SWT.NULL);
			blank.setText(" ");
			blank.setLayoutData(GLData.createGridData(true, false, -1, -1, -1, -1, -1, -1, -1));

			keyFilterCombo.addModifyListener(new ModifyListener(){
				public void modifyText(ModifyEvent e) {
					// Typing in the combo refreshes the table only while the toggle button is
					// pressed. Each refresh re-applies the viewer's ComparePropTableViewerFilter.
					if (pos == LEFT && keyFilterButtonL.getSelection()) {
						viewerL.refresh();
					} else if (pos == RIGHT && keyFilterButtonR.getSelection()) {
						viewerR.refresh();
					}
				}
			});
			keyFilterCombo.addFocusListener(new FocusAdapter(){
				
				public void focusGained(FocusEvent e) {
					// keyFilterHistory is one object shared by both sides. On focus it is reloaded
					// and the combo rebuilt, and the typed text is saved before the rebuild and
					// set back after it.
					if (pos == LEFT) {
						String text = keyFilterComboL.getText();
						keyFilterHistory.refresh();
						refreshKeyFilterCombo(pos);
						keyFilterComboL.setText(text);
						keyFilterComboL.setSelection(new Point(text.length(),0));
					} else {
						String text = keyFilterComboR.getText();
						keyFilterHistory.refresh();
						refreshKeyFilterCombo(pos);
						keyFilterComboR.setText(text);
						keyFilterComboR.setSelection(new Point(text.length(),0));
					}
				}
				
				public void focusLost(FocusEvent e) {
					if (pos == LEFT) {
						String text = keyFilterComboL.getText();
						// Empty text is not recorded in the history.
						if (text == null || text.equals("")) return;
						// The text is added to the shared history, the item list is rebuilt and
						// the first item selected. When the prefs.widget.keyfilter.length
						// preference is 0, the typed text is set back explicitly.
						keyFilterHistory.add(text);
						refreshKeyFilterCombo(pos);
						keyFilterComboL.select(0);
						if (prefs.getInt("prefs.widget.keyfilter.length") == 0) {
							keyFilterComboL.setText(text);
						}
					} else {
						String text = keyFilterComboR.getText();
						if (text == null || text.equals("")) return;
						keyFilterHistory.add(text);
						refreshKeyFilterCombo(pos);
						keyFilterComboR.select(0);
						if (prefs.getInt("prefs.widget.keyfilter.length") == 0) {
							keyFilterComboR.setText(text);
						}
					}
				}
			});
			// Pressing or releasing the toggle refreshes this side's table, so the viewer filter
			// is applied again.
			keyFilterButton.addSelectionListener(new SelectionAdapter(){
				public void widgetSelected(SelectionEvent e) {
					if (pos == LEFT) {
						viewerL.refresh();
					} else {
						viewerR.refresh();
					}
				}
			});

		}
		
	}


	/**
	 * コンボを更新する
	 */
	protected void refreshKeyFilterCombo(int pos) {
		// Clears the side's combo and adds each history entry in the order getHistory returns
		// them, skipping null and empty entries. The combo must already exist, so callers use this
		// only when the filter row was built.
		if (pos == LEFT) {
			keyFilterComboL.removeAll();
			String [] history = keyFilterHistory.getHistory();
			for (int i = 0; i < history.length; i++) {
				if (history[i] != null && !history[i].equals("")) {
					keyFilterComboL.add(history[i]);
				}
			}
		} else {
			keyFilterComboR.removeAll();
			String [] history = keyFilterHistory.getHistory();
			for (int i = 0; i < history.length; i++) {
				if (history[i] != null && !history[i].equals("")) {
					keyFilterComboR.add(history[i]);
				}
			}
		}
	}

	
	/**
	 * キーコンボのサイズを調整する
	 * 
	 * @param pos LEFT or RIGHT
	 */
	protected void changeSizeKeyFilter(int pos) {
		// Skips a side whose combo was never built or has been disposed. Of point, only x is used
		// and it is replaced by the key column's width. The value passed to GLData.createGridData
		// is that width minus 16, so a 150-pixel key column gives 134, and the composite is laid
		// out again to apply it.
		if (pos == LEFT && keyFilterComboL != null && !keyFilterComboL.isDisposed()) {
			Point point = keyFilterComboL.getSize();
			point.x = column1L.getWidth();
			keyFilterComboL.setLayoutData(GLData.createGridData(false, false, -1, (point.x - 16), -1, -1, -1, -1, -1));
			keyFilterCompositeL.layout();
			keyFilterCompositeL.redraw();
		} else if (pos == RIGHT && keyFilterComboR != null && !keyFilterComboR.isDisposed()) {
			Point point = keyFilterComboR.getSize();
			point.x = column1R.getWidth();
			keyFilterComboR.setLayoutData(GLData.createGridData(false, false, -1, (point.x - 16), -1, -1, -1, -1, -1));
			keyFilterCompositeR.layout();
			keyFilterCompositeR.redraw();
		}
	}
	
	/**
	 * プロパティ テーブル ビューアを生成する
	 * 
	 * @param parent
	 * @param pos LEFT or RIGHT
	 */
	private void createPropertyTableViewer(Composite parent, final int pos) {
		
		TableColumn column1;
		TableColumn column2;
		TableColumn column3;
		TableViewer viewer;
		
		/* プロパティ テーブル ビューア */
		viewer = new TableViewer(parent, SWT.FULL_SELECTION | SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER);
		if (pos == LEFT) {
			viewerL = viewer;
		} else {
			viewerR = viewer;
		}

		viewer.setContentProvider(new PropertyTableContentProvider());
		viewer.setLabelProvider(new PropertyTableLabelProvider());
		viewer.addFilter(new ComparePropTableViewerFilter(this, pos));
		
		Table table = viewer.getTable();
		table.setLayoutData(GLData.createGridData(true, true, -1, -1, GridData.FILL, GridData.FILL, -1, 3, -1));
		
		column1 = new TableColumn(table, SWT.LEFT);
		if (pos == LEFT) {
			column1L = column1;
		} else {
			column1R = column1;
		}
		column1.setText(LabelResource.get("key"));
		// Widths are read from preferences keyed only by column name, so both tables start with
		// the same widths.
		column1.setWidth(prefs.getInt("column.width.key"));
		column1.setImage(IMGRegistry.getImage("blank12"));
		column1.addSelectionListener(new SelectionAdapter(){
			
			public void widgetSelected(SelectionEvent e) {
				
				// Sorts this side only and resets its other two columns' states; the other side's
				// states are not touched. With prefs.feature.sort on, a Comparator reorders the
				// model's own array. With it off, a ViewerSorter changes only the display order.
				if (pos == LEFT) {
					if (orderStateOfKeyL != 1) {
						if (prefs.getBoolean("prefs.feature.sort")) {
							sortProperties(new KeyAscendingComparator(), pos);
						} else {
							sortProperties(new KeyAscendingSorter(), pos);
						}
						viewerL.refresh();
						orderStateOfKeyL = 1;
						orderStateOfValueL = 0;
						orderStateOfCommentL = 0;
					} else if (orderStateOfKeyL != 2) {
						if (prefs.getBoolean("prefs.feature.sort")) {
							sortProperties(new KeyDescendingComparator(), pos);
						} else {
							sortProperties(new KeyDescendingSorter(), pos);
						}
						viewerL.refresh();
						orderStateOfKeyL = 2;
						orderStateOfValueL = 0;
						orderStateOfCommentL = 0;
					}
				} else {
					if (orderStateOfKeyR != 1) {
						if (prefs.getBoolean("prefs.feature.sort")) {
							sortProperties(new KeyAscendingComparator(), pos);
						} else {
							sortProperties(new KeyAscendingSorter(), pos);
						}
						viewerR.refresh();
						orderStateOfKeyR = 1;
						orderStateOfValueR = 0;
						orderStateOfCommentR = 0;
					} else if (orderStateOfKeyR != 2) {
						if (prefs.getBoolean("prefs.feature.sort")) {
							sortProperties(new KeyDescendingComparator(), pos);
						} else {
							sortProperties(new KeyDescendingSorter(), pos);
						}
						viewerR.refresh();
						orderStateOfKeyR = 2;
						orderStateOfValueR = 0;
						orderStateOfCommentR = 0;
					}
				}
				// Redraws the header images of both sides from the states after every click.
				changeImages();
			}
			
		});
		column1.addControlListener(new ControlAdapter(){
			
			public void controlResized(ControlEvent e) {
				// Resizing either side's key column saves its width under the shared preference
				// and resizes that side's filter combo to match.
				final TableColumn column1 = (pos == LEFT ? column1L : column1R);
				prefs.setValue("column.width.key", column1.getWidth());
				changeSizeKeyFilter(pos);
			}
		});
		
		column2 = new TableColumn(table, SWT.LEFT);
		if (pos == LEFT) {
			column2L = column2;
		} else {
			column2R = column2;
		}
		column2.setText(LabelResource.get("value"));
		column2.setWidth(prefs.getInt("column.width.value"));
		column2.setImage(IMGRegistry.getImage("blank12"));
		column2.addSelectionListener(new SelectionAdapter(){
			
			public void widgetSelected(SelectionEvent e) {
				if (pos == LEFT) {
					if (orderStateOfValueL != 1) {
						if (prefs.getBoolean("prefs.feature.sort")) {
							sortProperties(new ValueAscendingComparator(), pos);
						} else {
							sortProperties(new ValueAscendingSorter(), pos);
						}
						viewerL.refresh();
						orderStateOfKeyL = 0;
						orderStateOfValueL = 1;
						orderStateOfCommentL = 0;
					} else if (orderStateOfValueL != 2) {
						if (prefs.getBoolean("prefs.feature.sort")) {
							sortProperties(new ValueDescendingComparator(), pos);
						} else {
							sortProperties(new ValueDescendingSorter(), pos);
						}
						viewerL.refresh();
						orderStateOfKeyL = 0;
						orderStateOfValueL = 2;
						orderStateOfCommentL = 0;
					}
				} else {
					if (orderStateOfValueR != 1) {
						if (prefs.getBoolean("prefs.feature.sort")) {
							sortProperties(new ValueAscendingComparator(), pos);
						} else {
							sortProperties(new ValueAscendingSorter(), pos);
						}
						viewerR.refresh();
						orderStateOfKeyR = 0;
						orderStateOfValueR = 1;
						orderStateOfCommentR = 0;
					} else if (orderStateOfValueR != 2) {
						if (prefs.getBoolean("prefs.feature.sort")) {
							sortProperties(new ValueDescendingComparator(), pos);
						} else {
							sortProperties(new ValueDescendingSorter(), pos);
						}
						viewerR.refresh();
						orderStateOfKeyR = 0;
						orderStateOfValueR = 2;
						orderStateOfCommentR = 0;
					}
				}
				changeImages();
			}
			
		});
		// The value width is saved the same way, but it does not affect the filter combo.
		column2.addControlListener(new ControlAdapter(){
			public void controlResized(ControlEvent e) {
				final TableColumn column2 = (pos == LEFT ? column2L : column2R);
				prefs.setValue("column.width.value", column2.getWidth());
			}
		});
		
		column3 = new TableColumn(table, SWT.LEFT);
		if (pos == LEFT) {
			column3L = column3;
		} else {
			column3R = column3;
		}
		column3.setText(LabelResource.get("comment"));
		column3.setWidth(prefs.getInt("column.width.comment"));
		column3.setImage(IMGRegistry.getImage("blank12"));
		column3.addSelectionListener(new SelectionAdapter(){
			
			public void widgetSelected(SelectionEvent e) {
				if (pos == LEFT) {
					if (orderStateOfCommentL != 1) {
						if (prefs.getBoolean("prefs.feature.sort")) {
							sortProperties(new CommentAscendingComparator(), pos);
						} else {
							sortProperties(new CommentAscendingSorter(), pos);
						}
						viewerL.refresh();
						orderStateOfKeyL = 0;
						orderStateOfValueL = 0;
						orderStateOfCommentL = 1;
					} else if (orderStateOfCommentL != 2) {
						if (prefs.getBoolean("prefs.feature.sort")) {
							sortProperties(new CommentDescendingComparator(), pos);
						} else {
							sortProperties(new CommentDescendingSorter(), pos);
						}
						viewerL.refresh();
						orderStateOfKeyL = 0;
						orderStateOfValueL = 0;
						orderStateOfCommentL = 2;
					}
				} else {
					if (orderStateOfCommentR != 1) {
						if (prefs.getBoolean("prefs.feature.sort")) {
							sortProperties(new CommentAscendingComparator(), pos);
						} else {
							sortProperties(new CommentAscendingSorter(), pos);
						}
						viewerR.refresh();
						orderStateOfKeyR = 0;
						orderStateOfValueR = 0;
						orderStateOfCommentR = 1;
					} else if (orderStateOfCommentR != 2) {
						if (prefs.getBoolean("prefs.feature.sort")) {
							sortProperties(new CommentDescendingComparator(), pos);
						} else {
							sortProperties(new CommentDescendingSorter(), pos);
						}
						viewerR.refresh();
						orderStateOfKeyR = 0;
						orderStateOfValueR = 0;
						orderStateOfCommentR = 2;
					}
				}
				changeImages();
			}
			
		});
		column3.addControlListener(new ControlAdapter(){
			public void controlResized(ControlEvent e) {
				final TableColumn column3 = (pos == LEFT ? column3L : column3R);
				prefs.setValue("column.width.comment", column3.getWidth());
			}
		});
		
		table.setHeaderVisible(true);
		table.setLinesVisible(true);

		// Each table is bound to its own side's model.
		if (pos == LEFT) {
			viewer.setInput(modelL);
		} else {
			viewer.setInput(modelR);
		}

		viewer.addSelectionChangedListener(new ISelectionChangedListener(){
			public void selectionChanged(SelectionChangedEvent event) {
				
				// Before the row changes, the current texts are written into the previously
				// selected row, so pending edits are kept. The new row's values are then loaded.
				// An empty selection leaves selectedL or selectedR on the old row, and with
				// several rows selected only the first is loaded.
				if (pos == LEFT && selectedL != null) {
					selectedL.setKey(keyTextL.getText());
					selectedL.setValue(valueTextL.getText());
					selectedL.setComment(commentTextL.getText());
				} else if (pos == RIGHT && selectedR != null) {
					selectedR.setKey(keyTextR.getText());
					selectedR.setValue(valueTextR.getText());
					selectedR.setComment(commentTextR.getText());
				}
				
				ISelection selection = event.getSelection();
				if (!selection.isEmpty()) {
					IStructuredSelection ss = (IStructuredSelection)selection;
					if (pos == LEFT) {
						selectedL = (PropertyModel)ss.getFirstElement();
						// These setText calls fire the modify listeners, which copy the same
						// values back into the new row and fire a dirty notification.
						keyTextL.setText(selectedL.getKey());
						valueTextL.setText(selectedL.getValue());
						commentTextL.setText(selectedL.getComment());
					} else {
						selectedR = (PropertyModel)ss.getFirstElement();
						keyTextR.setText(selectedR.getKey());
						valueTextR.setText(selectedR.getValue());
						commentTextR.setText(selectedR.getComment());
					}
				}
			}
		});

		// Table focus makes this side the active one for the side-dependent accessors and passes
		// focus to the parent's global actions.
		table.addFocusListener(new GlobalActionsRegistListener(table));

		table.addMouseListener(new MouseAdapter(){
			
			public void mouseDown(MouseEvent e) {
				if (e.getSource() instanceof Table) {
					Table table = (Table)e.getSource();
					TableItem item = table.getItem(new Point(e.x, e.y));
					
					IAction addAction = pos == LEFT ? addActionL : addActionR;
					IAction insertNewAction = pos == LEFT ? insertNewActionL : insertNewActionR;
					IAction removeAction = pos == LEFT ? removeActionL : removeActionR;
					IAction moveUpAction = pos == LEFT ? moveUpActionL : moveUpActionR;
					IAction moveDownAction = pos == LEFT ? moveDownActionL : moveDownActionR;
					
					// A click on empty space clears the selection, and of add, insert and remove
					// only add stays enabled. A click on a row enables remove, and enables insert
					// only while exactly one row is selected. With prefs.feature.sort off, insert,
					// move up and move down are then turned off whatever the selection.
					if (item == null) {
						table.deselectAll();
						addAction.setEnabled(true);
						insertNewAction.setEnabled(false);
						removeAction.setEnabled(false);
					} else {
						addAction.setEnabled(true);
						removeAction.setEnabled(true);
						if (table.getSelectionCount() == 1) {
							insertNewAction.setEnabled(true);
						} else {
							insertNewAction.setEnabled(false);
						}
					
						if (!prefs.getBoolean("prefs.feature.sort")) {
							insertNewAction.setEnabled(false);
							moveUpAction.setEnabled(false);
							moveDownAction.setEnabled(false);
						}
					}
				}
				
			}
			
			public void mouseUp(MouseEvent e) {
				if (e.getSource() instanceof Table) {
					// Move actions are updated here only with prefs.feature.sort on; otherwise
					// they keep the state mouseDown or createActions gave them.
					if (!prefs.getBoolean("prefs.feature.sort")) return;
					IAction moveUpAction = pos == LEFT ? moveUpActionL : moveUpActionR;
					IAction moveDownAction = pos == LEFT ? moveDownActionL : moveDownActionR;
					
					Table table = (Table)e.getSource();
					
					if (table.getSelectionCount() > 1) {
						moveUpAction.setEnabled(false);
						moveDownAction.setEnabled(false);
						return;
					}
					
					// Move up needs a row above the single selected row, and move down a row below
					// it. With 5 rows, index 0 enables only down, index 4 only up, and index 2
					// both. Index -1 means no selection and turns both off, overriding the two
					// tests before it.
					int index = table.getSelectionIndex();
					
					if (index > 0) {
						moveUpAction.setEnabled(true);
					} else {
						moveUpAction.setEnabled(false);
					}
					if (index + 1 == table.getItemCount()) {
						moveDownAction.setEnabled(false);
					} else {
						moveDownAction.setEnabled(true);
					}
					
					if (index == -1) {
						moveUpAction.setEnabled(false);
						moveDownAction.setEnabled(false);
					}
				}
			}
		});
		
	}
	
	/**
	 * プロパティをソートする
	 *
	 */
	protected void sortProperties(Comparator comparator, final int pos) {
		TableViewer viewer = (pos == LEFT ? viewerL : viewerR);
		final PropertiesModel model = (pos == LEFT ? modelL : modelR);
		
		// The viewer sorter is removed first, so the display follows the model's new order instead
		// of an earlier ViewerSorter. Arrays.sort on objects is stable, so rows that compare equal
		// keep their relative order, and the sorted array is set back on the model.
		viewer.setSorter(null);
		PropertyModel[] models = model.getPropertyModels();
		Arrays.sort(models, comparator);
		model.setPropertyModels(models);
	}

	/**
	 * プロパティをソートする
	 *
	 */
	protected void sortProperties(ViewerSorter sorter, int pos) {
		TableViewer viewer = (pos == LEFT ? viewerL : viewerR);
		// Only the display order changes; the model's array keeps its order.
		viewer.setSorter(sorter);
	}

	/**
	 * 現在の状態を示すイメージに変更する
	 *
	 */
	void changeImages() {
		// For each column of both sides, state 0 shows blank12, 1 shows uparrow and 2 shows
		// downarrow.
		switch(orderStateOfKeyL) {
			case 0 :
				column1L.setImage(IMGRegistry.getImage("blank12")); break;
			case 1 :
				column1L.setImage(IMGRegistry.getImage("uparrow")); break;
			case 2 :
				column1L.setImage(IMGRegistry.getImage("downarrow")); break;
		}
		switch(orderStateOfKeyR) {
		case 0 :
			column1R.setImage(IMGRegistry.getImage("blank12")); break;
		case 1 :
			column1R.setImage(IMGRegistry.getImage("uparrow")); break;
		case 2 :
			column1R.setImage(IMGRegistry.getImage("downarrow")); break;
		}
		switch(orderStateOfValueL) {
			case 0 :
				column2L.setImage(IMGRegistry.getImage("blank12")); break;
			case 1 :
				column2L.setImage(IMGRegistry.getImage("uparrow")); break;
			case 2 :
				column2L.setImage(IMGRegistry.getImage("downarrow")); break;
		}
		switch(orderStateOfValueR) {
		case 0 :
			column2R.setImage(IMGRegistry.getImage("blank12")); break;
		case 1 :
			column2R.setImage(IMGRegistry.getImage("uparrow")); break;
		case 2 :
			column2R.setImage(IMGRegistry.getImage("downarrow")); break;
		}
		switch(orderStateOfCommentL) {
			case 0 :
				column3L.setImage(IMGRegistry.getImage("blank12")); break;
			case 1 :
				column3L.setImage(IMGRegistry.getImage("uparrow")); break;
			case 2 :
				column3L.setImage(IMGRegistry.getImage("downarrow")); break;
		}
		switch(orderStateOfCommentR) {
		case 0 :
			column3R.setImage(IMGRegistry.getImage("blank12")); break;
		case 1 :
			column3R.setImage(IMGRegistry.getImage("uparrow")); break;
		case 2 :
			column3R.setImage(IMGRegistry.getImage("downarrow")); break;
	}
		
		// With prefs.feature.sort off, a side whose three states are all 0 has its ViewerSorter
		// removed, so its rows show in model order.
		if (!prefs.getBoolean("prefs.feature.sort") && orderStateOfKeyL == 0 && orderStateOfValueL == 0 && orderStateOfCommentL == 0) {
			viewerL.setSorter(null);
		}
		if (!prefs.getBoolean("prefs.feature.sort") && orderStateOfKeyR == 0 && orderStateOfValueR == 0 && orderStateOfCommentR == 0) {
			viewerR.setSorter(null);
		}
		
		// Fired after every header click, so the workbench re-reads isDirty.
		firePropertyChange(IEditorPart.PROP_DIRTY);
	}
	
	
	/**
	 * アクションを生成する
	 * 
	 * @param pos LEFT or RIGHT
	 */
	private void createActions(final int pos) {
		
		// Each side gets its own instances of the same action classes, all built with this editor.
		// Add starts enabled, while insert, remove, move up and move down start disabled until the
		// table's mouse handlers change them.
		if (pos == LEFT) {
			addActionL = new AddNewPropertyAction(this);
			addActionL.setEnabled(true);
			
			insertNewActionL = new AddNewPropertyHereAction(this);
			insertNewActionL.setEnabled(false);
			
			removeActionL = new RemovePropertyAction(this);
			removeActionL.setEnabled(false);

			moveUpActionL = new MoveUpAction(this);
			moveUpActionL.setEnabled(false);
			
			moveDownActionL = new MoveDownAction(this);
			moveDownActionL.setEnabled(false);

			editCommentActionL = new EditFileCommentAction(this);
		} else {
			addActionR = new AddNewPropertyAction(this);
			addActionR.setEnabled(true);
			
			insertNewActionR = new AddNewPropertyHereAction(this);
			insertNewActionR.setEnabled(false);
			
			removeActionR = new RemovePropertyAction(this);
			removeActionR.setEnabled(false);

			moveUpActionR = new MoveUpAction(this);
			moveUpActionR.setEnabled(false);
			
			moveDownActionR = new MoveDownAction(this);
			moveDownActionR.setEnabled(false);

			editCommentActionR = new EditFileCommentAction(this);
		}
		
		// One menu manager per side, emptied and rebuilt each time the menu opens, so the file
		// comment preference is checked on every opening.
		MenuManager menuMgr = new MenuManager(null, "jp.norvotro.eclipse.propeditor.contextMenu");
		menuMgr.setRemoveAllWhenShown(true);
		menuMgr.addMenuListener(new IMenuListener() {
			public void menuAboutToShow(IMenuManager manager) {
				if (pos == LEFT) {
					manager.add(addActionL);
					manager.add(insertNewActionL);
					manager.add(new Separator());
					manager.add(moveUpActionL);
					manager.add(moveDownActionL);
					manager.add(new Separator());
					manager.add(removeActionL);
					// The file comment action is offered only when the file comment field is
					// turned off.
					if (!prefs.getBoolean("prefs.widget.filecomment")) {
						manager.add(new Separator());
						manager.add(editCommentActionL);
					}
					// The MB_ADDITIONS group is where contributions registered for this menu are
					// inserted.
					manager.add(new Separator(IWorkbenchActionConstants.MB_ADDITIONS));
				} else {
					manager.add(addActionR);
					manager.add(insertNewActionR);
					manager.add(new Separator());
					manager.add(moveUpActionR);
					manager.add(moveDownActionR);
					manager.add(new Separator());
					manager.add(removeActionR);
					if (!prefs.getBoolean("prefs.widget.filecomment")) {
						manager.add(new Separator());
						manager.add(editCommentActionR);
					}
					manager.add(new Separator(IWorkbenchActionConstants.MB_ADDITIONS));
				}
			}
		});

		if (pos == LEFT) {
			Menu menu = menuMgr.createContextMenu(viewerL.getTable());
			viewerL.getControl().setMenu(menu);
			// Registered under a different id per side, with that side's viewer as the selection
			// provider.
			getSite().registerContextMenu("#CrossJPropEditorTableViewContextL", menuMgr, viewerL);
		} else {
			Menu menu = menuMgr.createContextMenu(viewerR.getTable());
			viewerR.getControl().setMenu(menu);
			getSite().registerContextMenu("#CrossJPropEditorTableViewContextR", menuMgr, viewerR);
		}
		
		if (pos == LEFT) {
			// Focusing any of these three texts makes this side active and passes focus to the
			// parent's global actions.
			keyTextL.addFocusListener(new GlobalActionsRegistListener(keyTextL));
			valueTextL.addFocusListener(new GlobalActionsRegistListener(valueTextL));
			commentTextL.addFocusListener(new GlobalActionsRegistListener(commentTextL));
		} else {
			keyTextR.addFocusListener(new GlobalActionsRegistListener(keyTextR));
			valueTextR.addFocusListener(new GlobalActionsRegistListener(valueTextR));
			commentTextR.addFocusListener(new GlobalActionsRegistListener(commentTextR));
		}
		
	}

	
	/**
	 * アクティブな側のキーテキストにフォーカスを移す。
	 */
	public void focusText() {
		// Focusing the key text this way also runs GlobalActionsRegistListener, which keeps the
		// same side active.
		if (activeSide == LEFT) {
			keyTextL.forceFocus();
		} else if (activeSide == RIGHT) {
			keyTextR.forceFocus();
		}
	}
	
	
	public int getSelectionIndex() {
		// Finds the active side's selected row by identity in the model's array, so the index is
		// in model order, not the order a ViewerSorter or filter shows. With no selected row or no
		// match the result is 0, and if the object occurs twice the later index wins. Example:
		// rows [a, b, c] with b selected gives 1.
		int index = 0;
		PropertyModel selected = (activeSide == LEFT ? selectedL : selectedR);
		PropertyModel[] models = getModel().getPropertyModels();
		for (int i = 0; i < models.length; i++) {
			if (models[i] == selected) {
				index = i;
			}
		}
		return index;
	}
	
	
	/**
	 * テキスト群を新しくなったアイテムの情報に書き換える
	 * 
	 */
	public void refreshTexts(PropertyModel newSelectedProperty) {
		// Makes the given row the active side's selection and loads its values into the texts.
		// newSelectedProperty must not be null, since its getters are called directly. The setText
		// calls fire the modify listeners, which write the same values back and fire a dirty
		// notification.
		if (activeSide == LEFT) {
			
			selectedL = newSelectedProperty;
			keyTextL.setText(newSelectedProperty.getKey());
			valueTextL.setText(newSelectedProperty.getValue());
			commentTextL.setText(newSelectedProperty.getComment());
			
			// The file comment field, when it exists, is also reloaded from the model's header
			// comment.
			if (fileCommentTextL != null && !fileCommentTextL.isDisposed()) {
				fileCommentTextL.setText(modelL.getHeaderComment());
			}

		} else {

			selectedR = newSelectedProperty;
			keyTextR.setText(newSelectedProperty.getKey());
			valueTextR.setText(newSelectedProperty.getValue());
			commentTextR.setText(newSelectedProperty.getComment());

			if (fileCommentTextR != null && !fileCommentTextR.isDisposed()) {
				fileCommentTextR.setText(modelR.getHeaderComment());
			}

		}
	}
	
	
	public void doSave(IProgressMonitor monitor) {
		// Both models are serialized to memory before either file is touched, so a store failure
		// leaves both files unchanged. A failure while writing the right file comes after the left
		// file has already been written.
		ByteArrayOutputStream outL = new ByteArrayOutputStream();
		ByteArrayOutputStream outR = new ByteArrayOutputStream();
		
		try {
			modelL.store(outL);
			modelR.store(outR);
			// IResource.FORCE writes even when the workspace copy is out of sync with the file
			// system.
			fileL.setContents(new ByteArrayInputStream(outL.toByteArray()), IResource.FORCE, monitor);
			fileR.setContents(new ByteArrayInputStream(outR.toByteArray()), IResource.FORCE, monitor);
		} catch (IOException e) {
			e.printStackTrace();
			// Checked exceptions are rethrown as the unchecked SWTException with the same message.
			throw new SWTException(e.getMessage());
		} catch (org.eclipse.core.runtime.CoreException e) {
			e.printStackTrace();
			throw new SWTException(e.getMessage());
		}
		
		// Tells the workbench to re-read isDirty after saving, then refreshes both tables.
		firePropertyChange(IEditorPart.PROP_DIRTY);
		viewerL.refresh();
		viewerR.refresh();
	}

	/**
	 * Does nothing; isSaveAsAllowed returns false.
	 */
	public void doSaveAs() {
	}

	public void gotoMarker(IMarker marker) {
	}

	public void dispose() {
		// The font is created in init and owned by this editor, so it is disposed here along with
		// the part.
		font.dispose();
		super.dispose();
	}

	public void init(IEditorSite site, IEditorInput input) throws PartInitException {
		// Runs before createPartControl. It sets site and input, reads the plug-in's preference
		// store and creates the font that the builders apply to the texts.
		this.setSite(site);
		this.setInput(input);

		prefs= PropertyEditorPlugin.getDefault().getPreferenceStore();

		font = new Font(getEditorSite().getShell().getDisplay(), "ＭＳ ゴシック", 9, SWT.NORMAL);
		
		try {
			/* L */
			InputStream contentsL = fileL.getContents();
			modelL = new PropertiesModel();
			modelL.setEncoding(fileL.getPersistentProperty(CrossJPropEditor.KEY_FILE_ENCODING));
			modelL.setFile(fileL);
			modelL.load(contentsL);
			
			/* R */
			InputStream contentsR = fileR.getContents();
			modelR = new PropertiesModel();
			modelR.setEncoding(fileR.getPersistentProperty(CrossJPropEditor.KEY_FILE_ENCODING));
			modelR.setFile(fileR);
			modelR.load(contentsR);
		} catch (Exception e) {
			e.printStackTrace();
			throw new PartInitException(e.getMessage());
		}

	}

	public boolean isDirty() {
		// Before init has loaded both models the part reports itself clean.
		if (modelL == null) return false;
		if (modelR == null) return false;
		return modelL.isDirty() || modelR.isDirty();
	}

	public boolean isSaveAsAllowed() {
		return false;
	}

	public void setFocus() {
	}
	
	/**
	 * Public entry through which other classes can fire the dirty notification, since
	 * firePropertyChange is protected.
	 */
	public void firePropertyChangeForIsDirty() {
		firePropertyChange(IEditorPart.PROP_DIRTY);
	}
	
	/**
	 * Registered on each side's key, value and comment texts and its table. On focus it makes that
	 * side the active one (activeSide), then forwards focus to the parent editor's global
	 * actions. The file comment field and the filter combo do not get it, so focusing them leaves
	 * activeSide unchanged.
	 */
	final class GlobalActionsRegistListener implements FocusListener {
		/**
		 * Widget whose focus this listener watches. It is compared by identity with each side's
		 * texts and table to pick activeSide.
		 */
		private Widget target;
		private GlobalAction[] globals = null;
		public GlobalActionsRegistListener(Widget target) {
			this.target = target;
			// The global actions array is read once from the parent's propEditor when the listener
			// is created.
			globals = getParent().propEditor.globals;
		}
		public void focusGained(FocusEvent e) {
			if (target == keyTextL || target == valueTextL || target == commentTextL || target == viewerL.getTable()) {
				activeSide = LEFT;
			} else if (target == keyTextR || target == valueTextR || target == commentTextR || target == viewerR.getTable()) {
				activeSide = RIGHT;
			}
			// Each global action is told which widget now has focus.
			for (int i = 0; i < globals.length; i++) {
				globals[i].focusIn(target);
			}
		}
		public void focusLost(FocusEvent e) {
			// Each global action is told that focus has left.
			for (int i = 0; i < globals.length; i++) {
				globals[i].focusOut();
			}
		}
	}

}
