/*
 * Hosts a properties file in a multi-page editor: page 0 edits rows through PropertyEditor, page 1
 * edits the raw text, and in compare mode one ComparePropEditor page replaces both. Text moves
 * between pages by storing the model to bytes decoded with the file's encoding, or by encoding the
 * document and loading it into the model, and outside compare mode every save writes through the
 * table page. The encoding is a persistent property on the file that init sets when absent, so
 * init must precede any use of it. The editor is also its own property sheet page, showing file
 * name, encoding and header comment.
 */
package jp.norvotro.eclipse.propeditor;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.util.Date;

import jp.norvotro.eclipse.propeditor.model.PropertiesModel;
import jp.norvotro.eclipse.propeditor.model.PropertyModel;
import jp.norvotro.eclipse.propeditor.resource.LabelResource;
import jp.norvotro.eclipse.propeditor.sourceeditor.PropertiesSourceEditor;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.QualifiedName;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.part.MultiPageEditorPart;
import org.eclipse.ui.views.properties.IPropertySheetPage;

/**
 * マルチページエディタクラスです。<BR>
 * 次の２つページから構成されるマルチページエディタです。<br>
 * ａ．PropertyEditor クラスを使用するプロパティ表編集ページ（第１ページ）<br>
 * ｂ．PropertiesSourceEditor クラスを使用するプロパティファイルソース編集ページ（第２ページ）<br>
 *
 * @see jp.norvotro.eclipse.propeditor.PropertyEditor
 * @see jp.norvotro.eclipse.propeditor.sourceeditor.PropertiesSourceEditor
 */
public class CrossJPropEditor extends MultiPageEditorPart implements IAdaptable, IPropertySheetPage {

	/** プロパティ表編集ページ（第１ページ）のクラス */
    PropertyEditor propEditor;

	/** プロパティファイルソース編集ページ（第２ページ）のクラス */
    PropertiesSourceEditor sourceEditor;

    /** ファイルエンコーディング情報プロパティ */
    public static final QualifiedName KEY_FILE_ENCODING = new QualifiedName(PropertyEditorPlugin.class.getName(), "file.encoding"); //$NON-NLS-1$

	/** 現在の編集ページの数 */
	private int pageLength = 0;

	/** 編集ページのページインデックス */
	private int activePageIndex = 0;

	/** プロパティ表編集ページのページファイル情報コントロール */
	Composite composite;

	/** プロパティ表編集ページのページファイル情報コントロール */
	Table table;

    /** プロパティ表編集ページのファイル情報テーブルアイテム（コメント） */
    TableItem itemHeaderComment;

    /** プロパティ表編集ページのファイル情報テーブルアイテム（エンコーディング） */
    TableItem itemEnc;

	/** 編集対象ファイル */
	private IFile file;

	/** 比較モードで右側に表示するファイル */
	private IFile anotherFile;

	/** 比較モードかどうか */
	private boolean compareMode = false;

	/** 比較モードのページのクラス */
	ComparePropEditor compareEditor;


    /**
     * マルチページの個別ページを生成します。<br>
     */
    public void createPages() {

        // A PartInitException is shown in an error dialog instead of being thrown, so the editor
        // opens with only the pages added before the failure, and pageLength counts just those.
        try {

            // 比較モード - 表編集ページとソースページを、２ファイルを並べた比較ページに置き換える
            if(compareMode){
                // Removes from the front until no page is left, because each removal shifts the
                // remaining indices down; the table and source editors stop being pages, but the
                // fields still refer to them.
                while(getPageCount() > 0){
                    removePage(0);
                }
                // The compare page receives this editor and the file set by setAnotherFile, and it
                // is added with the same editor input the normal pages use.
                compareEditor = new ComparePropEditor(this, anotherFile);
                setPageText(addPage(compareEditor, getEditorInput()), LabelResource.get("list")); //$NON-NLS-1$
                // The compare page's focus listener forwards to the table page's edit actions.
                propEditor.registerGlobalActions();
                // Returns before pageLength is reset, so the count from the previous layout is
                // kept.
                return;
            }

            // Restarts the count because both pages below are added fresh; it ends at 2 when both
            // additions succeed.
            pageLength = 0;
            // 第１ページ - プロパティ表編集ページを生成
            propEditor = new PropertyEditor(this);
            int index = addPage(propEditor, getEditorInput());
	        setPageText(index, LabelResource.get("list")); //$NON-NLS-1$
	        pageLength++;
	        setTitle(propEditor.getTitle());

	        // 第２ページ - プロパティファイルソース編集ページを生成
            sourceEditor = new PropertiesSourceEditor(this);
	        // The source page is added second, so it is index 1, which is the index pageChange and
	        // gotoMarker expect.
	        index = addPage(sourceEditor, getEditorInput());
	        setPageText(index, LabelResource.get("source")); //$NON-NLS-1$

	        pageLength++;

        } //try
        catch (PartInitException e) {
            ErrorDialog.openError(getSite().getShell(),
                "Error creating nested text editor", null, e.getStatus());
        } //catch

    } // createPages()

    /**
     * プロパティ表編集ページのクラスを返します。
     *
     * @return プロパティ表編集ページのクラス
     */
    public PropertyEditor getPropEditor() {
        return propEditor;
    }

    /**
     * ファイルソース編集ページのクラスを返します。
     *
     * @return ファイルソース編集ページのクラス
     */
    public PropertiesSourceEditor getSourceEditor() {
        return sourceEditor;
    }

    /**
     * エディタがダーティかどうか判定します。<br>
     * 内部にもつ各エディタのダーティ状態から判定します。<br>
     *
     * @return ダーティである場合は <code>true</code>
     * @see org.eclipse.ui.part.EditorPart#isDirty()
     */
    public boolean isDirty() {
        // In compare mode only the compare page decides. Before createPages has built both normal
        // pages, the editor reports itself clean.
        if(compareMode) {
            return compareEditor.isDirty();
        }
        if(propEditor == null || sourceEditor == null) {
            return false;
        }
        return propEditor.isDirty() || sourceEditor.isDirty();
    } // isDirty()


    /**
     * 編集ページ数を返します。<br>
     *
     * @return 編集ページ数
     */
    public int getPageLength(){
        return this.pageLength;
    } // getPageLength()


    /**
     * 選択されている編集ページのインデックスを返します。<br>
     *
     * @return 選択されている編集ページのインデックス
     */
    public int getActivePageIndex(){
        return this.activePageIndex;
    }


    /**
     * 自身が保持するエディタの存在する派生ページの保存処理を行います。
     * プロパティ表編集ページとファイルソース編集ページでそれぞれ保存処理を起すように制御しています。
     * <br>
     * @param monitor プログレスモニター
     */
    public void doSave(IProgressMonitor monitor) {

        // 比較モードでは左右両方のファイルを保存する
        if(compareMode){
            compareEditor.doSave(monitor);
            return;
        }

        // The length is read before anything is written, so resetDocument can shift the caret by
        // how much the saved text grew or shrank.
        IDocument doc = sourceEditor.getDocumentProvider().getDocument(getEditorInput());
        int docLength = doc.getLength();

        if(propEditor.isDirty()){
            propEditor.doSave(monitor);
            // Saving the model rewrites the file, so the source page's document is reloaded from
            // it and its selection is moved.
            resetDocument(docLength);
        }

        // Source edits are parsed into the model and written by the table page's save, so every
        // save goes through the model; the reset still uses the length from before the first save.
        // Source text that cannot be read is not saved, and the save is reported as cancelled.
        if(sourceEditor.isDirty()){
            // Returning here also skips the property sheet refresh at the end, but a table save
            // made earlier in this call has already been written.
            if(!reflectContentsToPropModels()){
                monitor.setCanceled(true);
                return;
            }
            propEditor.doSave(monitor);
            resetDocument(docLength);
        }
	    // Updates the encoding and header comment rows of the property sheet after saving.
	    refinePropertyView();
    }

    /**
     * エディタを破棄します。<br>
     * 「プロパティ」ビューも、このエディタをページとして閉じるときにこれを呼びますが、
     * そのときはまだエディタのコントロールがあるので、エディタは破棄しません。
     *
     * @see org.eclipse.ui.part.MultiPageEditorPart#dispose()
     */
    public void dispose() {
        // Disposes the editor only once its container control is gone or was never created; in
        // every other case the call does nothing.
        if(getContainer() == null || getContainer().isDisposed()){
            super.dispose();
        }
    }

	/**
	 * Rewrites the encoding and header-comment rows of the property sheet table, but only if
	 * createControl has built that table and it is not disposed; the file-name row keeps its first
	 * value.
	 */
	public void refinePropertyView(){

	    if(table!=null && ! table.isDisposed()){
            // エンコードテキストの更新
            itemEnc.setText(new String[] {
        		    LabelResource.get("enc"), //$NON-NLS-1$
        		    getEncoding()
        		    });
            // ファイルコメントテキストの更新
	        itemHeaderComment.setText(new String[] {
        			LabelResource.get("file") + LabelResource.get("comment"), //$NON-NLS-1$ //$NON-NLS-2$
        			propEditor.getModel().getHeaderComment()});

	        table.redraw();
	    } // if(table!=null && ! table.isDisposed())
	}

    /**
     *
     * @see org.eclipse.ui.part.EditorPart#doSaveAs()
     */
    public void doSaveAs() {
    }

    /**
     *
     * @see org.eclipse.ui.part.EditorPart#gotoMarker(org.eclipse.core.resources.IMarker)
     */
    public void gotoMarker(IMarker marker) {
        // Switches to the source page, index 1, then lets IDE.gotoMarker position that text editor
        // on the marker.
        setActivePage(1);
        IDE.gotoMarker(getEditor(1), marker);
    }

    /**
     *
     * @see org.eclipse.ui.part.EditorPart#isSaveAsAllowed()
     */
    public boolean isSaveAsAllowed() {
        // Returning false means the workbench does not offer Save As for this editor.
        return false;
    }

    /**
     * 各ページ切り替え時に呼び出され、
     * 切り替えた先のページに編集内容を反映します。<br>
     *
     * @see org.eclipse.ui.part.MultiPageEditorPart#pageChange(int)
     */
    protected void pageChange(int newPageIndex) {

        // 選択されているページのインデックスを設定
        activePageIndex = newPageIndex;

        if(compareMode){
            // 比較ページだけなので、ページ間の反映はない
        }
        else if(newPageIndex == 1){

            // When the source page is entered, its text actions are created. Only if the table has
            // unsaved edits is the document regenerated from the model, replacing the text in it.
            sourceEditor.createActions();
            if(propEditor.isDirty()){
                reflectContentsToSourceEditor();
            }

        }
        else if(newPageIndex==0) {

            // プロパティ編集ページの処理
            sourceEditor.removeActions();
			// When the table page is entered, the source page's actions are removed and the table
			// page's global actions take over the Edit menu.
			propEditor.registerGlobalActions();

            // Source edits are parsed into the model and then written back, so the source shows
            // the text the model would save. Source text that cannot be read is kept as typed.
            if(sourceEditor.isDirty() && reflectContentsToPropModels()){
                reflectContentsToSourceEditor();
            }
            // ファイルコメントテキストの更新
            if((propEditor.fileCommentText != null) && !propEditor.fileCommentText.isDisposed()){
                // Keeps the table page's header comment box in step with a header that was changed
                // in the source.
                propEditor.fileCommentText.setText(
                        propEditor.getModel().getHeaderComment());
            }


        }
        try{
            // Exceptions from the base page switch are printed and swallowed, so activePageIndex
            // and the content copied above stay in place even if the switch fails.
            super.pageChange(newPageIndex);
        }
        catch(RuntimeException e){
            e.printStackTrace();
        }

    } // pageChange(int newPageIndex)


    /**
     * 切り替えた先の編集ページを選択します。
     *
     * @param pageIndex
     * @see org.eclipse.ui.part.MultiPageEditorPart#setActivePage(int)
     */
    public void setActivePage(int pageIndex){
        super.setActivePage(pageIndex);
    }

    /**
     * ドキュメントの状態をリセットします。<br>
     *
     * @param docLength ドキュメントリセット前のドキュメント長
     */
    private void resetDocument(int docLength) {

        // リセット前の選択範囲を取得・保存しておく
        Point selectedRange = sourceEditor.getSelectedRange();

        // Reloads the document from the file that was just saved; a failure is printed, and the
        // current document is measured below.
        try {
            sourceEditor.getDocumentProvider().resetDocument(getEditorInput());
        } catch (CoreException e) {
            e.printStackTrace();
        }
        // ドキュメントリセット後のサイズを取得
        IDocument doc = sourceEditor.getDocumentProvider().getDocument(getEditorInput());
        int newDocLength = doc.getLength();

        // 増分分だけ、選択領域を移動するようにする
        int markMove = newDocLength - docLength;
        // The selection start moves by the change in length. For example, a 200-character text
        // that saves as 230 shifts x from 50 to 80. When the starting text was empty the selection
        // is kept as it was, and its length y is never changed.
        if(docLength > 0){
            selectedRange.x += markMove;
        }

        sourceEditor.setSelectedRange(selectedRange);
    } // resetDocument(int)

    /**
     * エディタ内容を、プロパティファイルエディタ側に移します。<br>
     */
    private void reflectContentsToSourceEditor() {

        // The model writes itself out as bytes; if writing fails the error is printed, and
        // whatever was written still goes into the document.
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        try {
            propEditor.getModel().store(outputStream);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The bytes are decoded with getEncoding(), the same encoding reflectContentsToPropModels
        // uses to turn the text back into bytes, so both directions go through one charset.
        IDocument doc = sourceEditor.getDocumentProvider().getDocument(getEditorInput());
        try {
            //※ getEncoding() を、ファイルに格納されてるエンコードにするか注意
            doc.set(new String(outputStream.toByteArray(), getEncoding()));
        }
        catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

    } // reflectContentsToSourceEditor()


    /**
     * プロパティファイルエディタ側のエディタ内容を、エディタモデル側に移します。<br>
     * 読めないとき（日付の行の日付が読めないときなど）は、モデルを元のままにします。
     *
     * @return 移せたとき <code>true</code>
     */
    private boolean reflectContentsToPropModels() {

        // Loads the source document into the table page's existing model in place, then stamps the
        // date and user on the header and on each row that differs from before.
        IDocument doc = sourceEditor.getDocumentProvider().getDocument(getEditorInput());

        // The "user" preference supplies the modifier name that is written below.
        IPreferenceStore prefs = PropertyEditorPlugin.getDefault().getPreferenceStore();

        try {
            // The text is encoded with the file's encoding before loading, the reverse of
            // reflectContentsToSourceEditor.
            ByteArrayInputStream inputStream = new ByteArrayInputStream(doc.get().getBytes(getEncoding()));
            // The selected row index is taken before loading, so the detail fields can afterwards
            // show the row at the same position.
            int index = propEditor.getSelectionIndex();

            PropertiesModel modelTmp = propEditor.getModel();
            // The initial header comment is saved before load and set again right after it, so
            // whatever load does to it is undone.
            String initHeaderComment = modelTmp.getInitHeaderComment();

            PropertyModel[] oldModels = modelTmp.getPropertyModels();
            // load replaces the rows and header only once it has read the whole text, so text
            // that cannot be read leaves them as they were; the old array is kept for the per-row
            // comparison.
            modelTmp.load(inputStream);
            modelTmp.setInitHeaderComment(initHeaderComment);

            // １行目のコメント文を変更した場合、修正情報記録
            if(modelTmp.isDirty()){
                modelTmp.setModifiedDate(new Date());
                modelTmp.setModifier(prefs.getString("user")); //$NON-NLS-1$
            }

            //１行でも変更があれば、修正日・修正者をセット
            for (int i = 0; i < oldModels.length; i++) {
                // Rows are compared by position, old row i against new row i. Only the first
                // oldModels.length positions are checked, so rows appended at the end get no
                // stamp. Each position that differs gets the current date and the user preference.
                if(! oldModels[i].equals(modelTmp.getPropertyModel(i))){
                    PropertyModel propertyModel = modelTmp.getPropertyModel(i);
                    propertyModel.setModifiedDate(new Date());
                    propertyModel.setModifier(prefs.getString("user")); //$NON-NLS-1$
                }
            }


            // The detail fields show the row at the index saved earlier; that index is used as is,
            // even if loading changed the rows.
            PropertyModel model = modelTmp.getPropertyModel(index);
            propEditor.refreshTexts(model);

            //- TableViewer を更新させる
            propEditor.getViewer().refresh();

        }
        catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        catch (ParseException e) {
            e.printStackTrace();
            // Only a ParseException returns false; encoding and I/O failures are printed and fall
            // through to true.
            return false;
        }
        return true;

    } // reflectContentsToPropModels()


    /*
     * @see org.eclipse.core.runtime.IAdaptable#getAdapter(java.lang.Class)
     */
    public Object getAdapter(Class adapter) {

        // Answering itself for IPropertySheetPage makes the Properties view show this editor's
        // file table, and every other adapter request goes to the base part.
        if (adapter == IPropertySheetPage.class){
            return this;
        }
        return super.getAdapter(adapter);

    }

    /*
     * IPropertySheetPage
     */

    /*
     * @see org.eclipse.ui.views.properties.IPropertySheetPage#createControl(org.eclipse.swt.widgets.Composite)
     */
    public void createControl(Composite parent) {

        // Builds a margin-free one-column grid holding a two-column table with rows for file name,
        // encoding and header comment. The last two rows are kept in fields so refinePropertyView
        // can rewrite them.
        composite = new Composite(parent, SWT.NONE);
        GridLayout grid = new GridLayout(1, true);
        grid.marginHeight = 0;
        grid.marginWidth = 0;
        composite.setLayout(grid);

        table = new Table(composite, SWT.MULTI | SWT.FULL_SELECTION);
        table.setLayoutData(new GridData(GridData.FILL_BOTH));

        table.setHeaderVisible(true);
        table.setLinesVisible(true);

        TableColumn tableColumn0 = new TableColumn(table, SWT.LEFT);
        tableColumn0.setText(LabelResource.get("prop")); //$NON-NLS-1$
        tableColumn0.setWidth(80);

        TableColumn tableColumn1 = new TableColumn(table, SWT.LEFT);
        tableColumn1.setText(LabelResource.get("value")); //$NON-NLS-1$
        tableColumn1.setWidth(400);

        // The file-name row is written only here and is not updated later.
        TableItem item0 = new TableItem(table, SWT.NONE);
        item0.setText(new String[] {
                LabelResource.get("filename"), //$NON-NLS-1$
                getEditorInput().getName()});

        itemEnc = new TableItem(table, SWT.NONE);
        itemEnc.setText(new String[] {
                LabelResource.get("enc"), //$NON-NLS-1$
                getEncoding()});

        // Reads propEditor's model, so the property sheet must be created after createPages has
        // built the table page.
        itemHeaderComment = new TableItem(table, SWT.NONE);
        itemHeaderComment.setText(new String[] {
                LabelResource.get("file") + LabelResource.get("comment"), //$NON-NLS-1$ //$NON-NLS-2$
                propEditor.getModel().getHeaderComment() });

    }

    /*
     * @see org.eclipse.ui.views.properties.IPropertySheetPage#getControl()
     */
    public Control getControl() {
        // Stays null until createControl has run.
        return composite;
    }

    /*
     * @see org.eclipse.ui.views.properties.IPage#setActionBars(org.eclipse.ui.IActionBars)
     */
    public void setActionBars(IActionBars actionBars) {
    }


    /*
     * @see org.eclipse.ui.views.properties.IPage#selectionChanged(org.eclipse.ui.IWorkbenchPart, org.eclipse.jface.viewers.ISelection)
     */
    public void selectionChanged(IWorkbenchPart part, ISelection selection) {

        // ファイルコメントテキストの更新
        if((propEditor.fileCommentText != null) && !propEditor.fileCommentText.isDisposed()){
            // On any workbench selection change, the model's header comment is copied into the
            // table page's file comment box when that box exists; the selection itself is not
            // read.
            propEditor.fileCommentText.setText(
                    propEditor.getModel().getHeaderComment());
        }

    } // selectionChanged


    /**
     * エディタの初期化を行います。<br>
     *
     * @param site エディタサイト
     * @param input 編集対象オブジェクト
     * @throws PartInitException
     * @see org.eclipse.ui.part.MultiPageEditorPart#init(org.eclipse.ui.IEditorSite, org.eclipse.ui.IEditorInput)
     */
    public void init(IEditorSite site, IEditorInput input)
    throws PartInitException {
        // super.init stores the site and input before the file is taken from the input.
        super.init(site, input);

        // Only file inputs are accepted, because any other input type fails this cast.
        IFileEditorInput in = (IFileEditorInput) input;
        this.file = in.getFile();

        try {
            // A file with no stored encoding gets the JVM's file.encoding, so later getEncoding
            // calls find a value unless storing it failed.
            if (file.getPersistentProperty(KEY_FILE_ENCODING) == null) {
                file.setPersistentProperty(CrossJPropEditor.KEY_FILE_ENCODING,
                        System.getProperty("file.encoding")); //$NON-NLS-1$
            }
        } catch (CoreException e) {
            e.printStackTrace();
        }
    }

    /**
     * 編集対象ファイルを返します。<br>
     *
     * @return 編集対象ファイル
     */
    public IFile getFile() {
        return file;
    }

    /**
     * 比較モードで右側に表示するファイルをセットします。<br>
     *
     * @param anotherFile 比較対象ファイル
     */
    public void setAnotherFile(IFile anotherFile) {
        this.anotherFile = anotherFile;
    }

    /**
     * 比較モードを切り替えます。次の createPages() から有効です。<br>
     *
     * @param compareMode 比較モードにする場合は <code>true</code>
     */
    public void setCompareMode(boolean compareMode) {
        this.compareMode = compareMode;
    }

    /**
     * このエディタを閉じ、指定ファイルを通常モードのエディタで開き直します。<br>
     * 未保存の変更があれば、閉じる前に保存を確認します。
     *
     * @param file 開き直すファイル
     */
    public void reopenEditor(IFile file) {
        IWorkbenchPage page = getSite().getPage();
        String editorId = getSite().getId();
        // Passing true makes closeEditor ask about unsaved changes; if the user cancels, it
        // returns false and nothing is reopened. The same editor id is used, so the file opens
        // again in this editor type as a new instance, whose compare mode starts false.
        if(page.closeEditor(this, true)){
            try {
                IDE.openEditor(page, file, editorId);
            } catch (PartInitException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 編集対象ファイルのエンコードを返します。<br>
     *
     * @return エンコード文字列
     */
    public String getEncoding() {
        String enc = null;

        try {
            // Returns null when the property is unset or when reading it fails.
            enc = file.getPersistentProperty(CrossJPropEditor.KEY_FILE_ENCODING);
        } catch (CoreException e) {
            e.printStackTrace();
        }

        return enc;
    } // getEncoding()

    /**
     * 編集対象ファイルのエンコードをセットします。<br>
     *
     * @param enc エンコード文字列
     */
    public void setEncoding(String enc) {
        try {
            // A null value stores the JVM's file.encoding instead, the same default init applies
            // to a new file.
            if(enc == null)
                file.setPersistentProperty(
                        CrossJPropEditor.KEY_FILE_ENCODING,
                        System.getProperty("file.encoding")); //$NON-NLS-1$
            else
                file.setPersistentProperty(CrossJPropEditor.KEY_FILE_ENCODING,
                        enc);
        }
        catch (CoreException e) {
            e.printStackTrace();
        }
    } // setEncoding()

} // CrossJPropEditor
