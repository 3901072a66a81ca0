/*
 * Deletes the selected property from the model, refreshes the table and keeps the selection at the
 * same row index. That row now holds the property that followed the deleted one. The text areas
 * are reloaded with that property and the editor is marked dirty.
 */
package jp.norvotro.eclipse.propeditor.actions;

import jp.norvotro.eclipse.propeditor.IPropertyEditor;
import jp.norvotro.eclipse.propeditor.image.IMGRegistry;
import jp.norvotro.eclipse.propeditor.model.PropertiesModel;
import jp.norvotro.eclipse.propeditor.resource.ActionsResource;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.TableViewer;

/**
 * プロパティを削除するアクション．
 * 
 */
public class RemovePropertyAction extends Action
{
	/** プロパティエディタ */
	private IPropertyEditor editor;

	/**
	 * コンストラクタ．
	 * 
	 * @param editor プロパティエディタ
	 */
	public RemovePropertyAction(IPropertyEditor editor)
	{
		this.editor = editor;
	}

	/**
	 * {@inheritDoc}
	 */
	public String getText()
	{
		return ActionsResource.get("remove");
	}

	/**
	 * {@inheritDoc}
	 */
	public void run()
	{
		// モデルの取得
		PropertiesModel model= editor.getModel();
		TableViewer viewer = editor.getViewer();
		
		// 選択しているプロパティを削除する
		int index = editor.getSelectionIndex();
		// The index comes from the editor, not the table, and is read before the removal shifts
		// the later rows up.
		model.removePropertyModel(index);

		// ビューを更新する
		viewer.refresh();
		// Removing index 1 from [A,B,C] leaves [A,C], and selecting index 1 picks C.
		viewer.getTable().setSelection(index);
		
		// テキストエリアの内容と状態を更新する
		editor.refreshTexts(model.getPropertyModel(index));
		
		// 保存フラグを立てる
		editor.firePropertyChangeForIsDirty();
	}
	/**
	 * {@inheritDoc}
	 */
	public ImageDescriptor getDisabledImageDescriptor()
	{
		return IMGRegistry.getImageDescriptor("remove_disabled");
	}

	/**
	 * {@inheritDoc}
	 */
	public ImageDescriptor getImageDescriptor()
	{
		return IMGRegistry.getImageDescriptor("remove");
	}

	/**
	 * {@inheritDoc}
	 */
	public String getToolTipText()
	{
		return ActionsResource.get("remove.tooltip");
	}

}
