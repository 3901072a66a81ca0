/*
 * Rebuilds the workbench toolbar for the multi-page editor each time the active page changes. With
 * the table page active it shows add, remove, an optional comment-edit button and the move
 * buttons; with any other page it shows none, and a text page's own actions are bound to the
 * global action ids. Preferences decide whether the comment button appears and whether the move
 * buttons are disabled.
 */
package jp.norvotro.eclipse.propeditor;

import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.part.MultiPageEditorActionBarContributor;
import org.eclipse.ui.texteditor.ITextEditor;

/**
 * CrossJPropEditor のワークベンチウィンドウツールバーのアクション付与を管理するクラス<br>
 */
public class CrossJPropEditorActionBarContributor extends MultiPageEditorActionBarContributor {

    /**
     * Holds the active table page, or null while another page is shown; contributeToToolBar adds
     * buttons only when it is set.
     */
    private PropertyEditor editor;

    /**
     * コンストラクタ
     */
    public CrossJPropEditorActionBarContributor() {}

    /*
     * @see org.eclipse.ui.part.MultiPageEditorActionBarContributor#setActivePage(org.eclipse.ui.IEditorPart)
     */
    public void setActivePage(IEditorPart activeEditor) {

        if (activeEditor instanceof PropertyEditor) {
            editor = (PropertyEditor) activeEditor;
        }
        else {
            editor = null;
            // The source page's own text actions serve the Edit menu while it is shown.
            if (activeEditor instanceof ITextEditor) {
                for (int i = 0; i < PropertyEditor.GLOBAL_ACTION_IDS.length; i++) {
                    getActionBars().setGlobalActionHandler(PropertyEditor.GLOBAL_ACTION_IDS[i],
                            ((ITextEditor) activeEditor).getAction(PropertyEditor.GLOBAL_ACTION_IDS[i]));
                }
                getActionBars().updateActionBars();
            }
        }

        // Running init again makes the base class call contributeToToolBar for the new page, so
        // the editor field must be set before this line.
        super.init(super.getActionBars());
    }

    /*
     * @see org.eclipse.ui.part.EditorActionBarContributor#contributeToToolBar(IToolBarManager)
     */
	public void contributeToToolBar(IToolBarManager toolBarManager) {
		// Clears the previous page's buttons first, because init runs again on every page switch.
		toolBarManager.removeAll();
        if (editor != null) {
            // ツールバーに各アクションをセット
			toolBarManager.add(new Separator());
			toolBarManager.add(editor.addAction);
			toolBarManager.add(editor.removeAction);

			// アクセスプロパティ取得
            IPreferenceStore prefs = PropertyEditorPlugin.getDefault().getPreferenceStore();
            // ファイルコメント編集アクション追加
            if (!prefs.getBoolean("prefs.widget.filecomment")) {
    			toolBarManager.add(new Separator());
                toolBarManager.add(editor.editCommentAction);
			}
			toolBarManager.add(new Separator());
			toolBarManager.add(editor.moveUpAction);
			toolBarManager.add(editor.moveDownAction);
			if (!prefs.getBoolean("prefs.feature.sort")) {
			    editor.moveUpAction.setEnabled(false);
			    editor.moveDownAction.setEnabled(false);
			}
        }
	}

}
