package jp.norvotro.eclipse.propeditor;

/**
 * 各アクションのEnable/Disableを制御するクラスです。
 */
public class ActionStateDelegate {

    /**
     * Only turns the move actions on; the toolbar contributor turns them off when sorting is
     * disabled in preferences.
     */
    private PropertyEditor editor;

    /**
     * コンストラクタ
     *
     * @param editor エディタ
     */
    public ActionStateDelegate(PropertyEditor editor) {
        this.editor = editor;
    }

    /**
     * 現在行を下に移動するアクションを使用可能にします。<br>
     */
    public void setEnableMoveDownAction() {
        editor.moveDownAction.setEnabled(true);
    }

    /**
     * 現在行を上に移動するアクションを使用可能にします。<br>
     */
    public void setEnableMoveUpAction() {
    	editor.moveUpAction.setEnabled(true);
    }

} // ActionStateDelegate
