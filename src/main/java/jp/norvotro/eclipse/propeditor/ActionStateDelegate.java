/*
 * Enables the move-down or move-up row action of the editor it was given. On a compare page it
 * picks the action for the side named by activeSide; otherwise it uses the table page's single
 * action. It only ever enables these actions and never disables them.
 */
package jp.norvotro.eclipse.propeditor;

/**
 * 各アクションのEnable/Disableを制御するクラスです。
 */
public class ActionStateDelegate {

    /**
     * Must be a ComparePropEditor or a PropertyEditor, because any other type fails the
     * PropertyEditor cast in the else branches.
     */
    private IPropertyEditor editor;

    /**
     * コンストラクタ
     *
     * @param editor エディタ（表編集ページ、または比較ページ）
     */
    public ActionStateDelegate(IPropertyEditor editor) {
        this.editor = editor;
    }

    /**
     * 現在行を下に移動するアクションを使用可能にします。<br>
     */
    public void setEnableMoveDownAction() {
        // 比較ページでは、操作中の側（activeSide）のアクション
        if (editor instanceof ComparePropEditor) {
            ComparePropEditor compare = (ComparePropEditor) editor;
            (compare.activeSide == ComparePropEditor.LEFT ? compare.moveDownActionL : compare.moveDownActionR).setEnabled(true);
        } else {
            ((PropertyEditor) editor).moveDownAction.setEnabled(true);
        }
    }

    /**
     * 現在行を上に移動するアクションを使用可能にします。<br>
     */
    public void setEnableMoveUpAction() {
        if (editor instanceof ComparePropEditor) {
            ComparePropEditor compare = (ComparePropEditor) editor;
            (compare.activeSide == ComparePropEditor.LEFT ? compare.moveUpActionL : compare.moveUpActionR).setEnabled(true);
        } else {
    	    ((PropertyEditor) editor).moveUpAction.setEnabled(true);
        }
    }

} // ActionStateDelegate
