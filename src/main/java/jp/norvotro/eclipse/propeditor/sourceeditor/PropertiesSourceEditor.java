/*
 * Text editor for the raw properties source, owned by a CrossJPropEditor parent. The constructor
 * wires in a document provider that reads each file with an encoding stored on that file, plus a
 * viewer configuration and a context menu id. The selection and document methods pass straight to
 * the source viewer, which is null until the editor's controls are created, so they must be called
 * after that.
 */
package jp.norvotro.eclipse.propeditor.sourceeditor;

import jp.norvotro.eclipse.propeditor.CrossJPropEditor;

import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.swt.graphics.Point;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.texteditor.AbstractTextEditor;
import org.eclipse.ui.texteditor.ITextEditorActionConstants;

/**
 * PropertiesFileのソースを編集するエディタです。
 *
 */
public class PropertiesSourceEditor extends AbstractTextEditor {

	/**
	 * エディタ親
	 */
	private CrossJPropEditor parent;

	/**
	 * コンストラクタ
	 *
	 * @param editor
	 */
	public PropertiesSourceEditor(final CrossJPropEditor editor) {
		parent = editor;
		// Set here in the constructor so that they are in place before the editor receives its
		// input.
		setDocumentProvider(new PropertiesSourceFileDocumentProvider());
		setSourceViewerConfiguration(new PropertiesSourceViewerConfiguration());
		setEditorContextMenuId("#CrossJPropEditorSourceViewContext");
	}

	/**
	 * parentを返します。
	 *
	 * @return parent
	 */
	public CrossJPropEditor getParent() {
		return parent;
	}

	/**
	 * 選択テキストの範囲を取得します。
	 *
	 * @return 選択テキスト範囲
	 */
	public Point getSelectedRange() {
		ISourceViewer viewer = getSourceViewer();
		return viewer.getSelectedRange();
	}

	/**
	 * 選択テキストの範囲を設定します。
	 *
	 * @param range
	 *            選択テキスト範囲
	 */
	public void setSelectedRange(final Point range) {
		ISourceViewer viewer = getSourceViewer();
		// range.x is the offset and range.y the length, the same shape that getSelectedRange
		// returns.
		viewer.setSelectedRange(range.x, range.y);
	}

	/**
	 * ドキュメントを設定します。
	 *
	 * @param document
	 *            ドキュメント
	 */
	public void setDocument(final IDocument document) {
		ISourceViewer viewer = getSourceViewer();
		viewer.setDocument(document);
	}

	/**
	 * Removes the cut, copy, paste and select-all actions and takes cut, copy and paste out of the
	 * selection and state updates, so the editor stops refreshing those ids.
	 */
	public void removeActions() {
		setAction(ITextEditorActionConstants.CUT, null);
		setAction(ITextEditorActionConstants.COPY, null);
		setAction(ITextEditorActionConstants.PASTE, null);
		setAction(ITextEditorActionConstants.SELECT_ALL, null);
		markAsSelectionDependentAction(ActionFactory.CUT.getId(), false);
		markAsSelectionDependentAction(ActionFactory.COPY.getId(), false);
		markAsSelectionDependentAction(ActionFactory.PASTE.getId(), false);
		markAsStateDependentAction(ActionFactory.CUT.getId(), false);
		markAsStateDependentAction(ActionFactory.PASTE.getId(), false);
	}

	@Override
	public void createActions() {
		super.createActions();
	}

}
