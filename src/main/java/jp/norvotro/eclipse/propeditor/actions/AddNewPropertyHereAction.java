/*
 * Inserts a new empty property in front of the selected one instead of at the end, then refreshes
 * the table, selects the new row, loads it into the text areas, marks the editor dirty and moves
 * focus to the text area. The insertion point is the editor's selection index read before the
 * change, and the selection step reads that index again afterwards.
 */
package jp.norvotro.eclipse.propeditor.actions;

import jp.norvotro.eclipse.propeditor.IPropertyEditor;
import jp.norvotro.eclipse.propeditor.image.IMGRegistry;
import jp.norvotro.eclipse.propeditor.model.PropertiesModel;
import jp.norvotro.eclipse.propeditor.model.PropertyModel;
import jp.norvotro.eclipse.propeditor.resource.ActionsResource;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.TableViewer;

/**
 * プロパティを選択位置に追加するアクション．
 * 
 */
public class AddNewPropertyHereAction extends Action
{
	/** プロパティエディタ */
	private IPropertyEditor editor;

	/**
	 * コンストラクタ．
	 * 
	 * @param editor プロパティエディタ
	 */
	public AddNewPropertyHereAction(IPropertyEditor editor)
	{
		this.editor = editor;
	}

	/**
	 * {@inheritDoc}
	 */
	public String getText()
	{
		return ActionsResource.get("insertnew");
	}

	/**
	 * {@inheritDoc}
	 */
	public void run()
	{
		// モデルの取得
		PropertiesModel model= editor.getModel();
		TableViewer viewer = editor.getViewer();
		
		// 新しいプロパティを作成し，選択しているプロパティの前に加える
		PropertyModel newProp = new PropertyModel();
		// The selected property and every one after it shift down one place: with row 2 of
		// [A,B,C,D] selected the list becomes [A,B,new,C,D].
		model.addPropertyModel(editor.getSelectionIndex(), newProp);
		
		// ビューを更新する
		viewer.refresh();
		// If the editor's selection index has followed C down to row 3 after the refresh, one row
		// up is row 2, the new property.
		viewer.getTable().setSelection(editor.getSelectionIndex() -1);
		
		// テキストエリアの内容と状態を更新する
		editor.refreshTexts(newProp);
		
		// 保存フラグを立てる
		editor.firePropertyChangeForIsDirty();
		
		// テキストエリアにフォーカスをあてる
		editor.focusText();
	}
	/**
	 * {@inheritDoc}
	 */
	public ImageDescriptor getDisabledImageDescriptor()
	{
		return IMGRegistry.getImageDescriptor("addprop_disabled");
	}

	/**
	 * {@inheritDoc}
	 */
	public ImageDescriptor getImageDescriptor()
	{
		return IMGRegistry.getImageDescriptor("addprop");
	}

	/**
	 * {@inheritDoc}
	 */
	public String getToolTipText()
	{
		return ActionsResource.get("insertnew.tooltip");
	}

}
