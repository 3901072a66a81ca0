/*
 * Fills the toolbar for a PropertyEditor opened on its own, with add, remove, comment-edit and
 * move up/down buttons, and rebuilds it whenever the active editor changes.
 */
package jp.norvotro.eclipse.propeditor;

import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.part.EditorActionBarContributor;

/**
 * PropertyEditor のワークベンチウィンドウツールバーのアクション付与を管理するクラス<br>
 */
public class PropertyEditorActionBarContributor extends EditorActionBarContributor {

    private PropertyEditor editor;

    /**
     * コンストラクタ
     */
    public PropertyEditorActionBarContributor() {
    }

    /*
     * @see org.eclipse.ui.part.EditorActionBarContributor#contributeToToolBar(IToolBarManager)
     */
	public void contributeToToolBar(IToolBarManager toolBarManager) {
		// Emptying the toolbar first keeps repeated init calls from adding the buttons twice.
		toolBarManager.removeAll();
        if (editor != null) {
            // ツールバーに各アクションをセット
			toolBarManager.add(new Separator());
			toolBarManager.add(editor.addAction);
			toolBarManager.add(editor.removeAction);
			toolBarManager.add(new Separator());
		    toolBarManager.add(editor.editCommentAction);
			toolBarManager.add(new Separator());
			toolBarManager.add(editor.moveUpAction);
			toolBarManager.add(editor.moveDownAction);
        }
	}

    /*
     * @see org.eclipse.ui.part.EditorActionBarContributor#setActiveEditor(org.eclipse.ui.IEditorPart)
     */
    public void setActiveEditor(IEditorPart targetEditor) {
        super.setActiveEditor(targetEditor);
        // Any other editor type leaves the previous PropertyEditor in the field, so the init below
        // adds that editor's buttons again.
        if (targetEditor instanceof PropertyEditor) {
            editor = (PropertyEditor) targetEditor;
        }
        super.init(super.getActionBars());
    }
}
