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
 * 新しいプロパティを追加するアクション．
 * 
 */
public class AddNewPropertyAction extends Action
{
	/** プロパティエディタ */
	private IPropertyEditor editor;

	/**
	 * コンストラクタ．
	 * 
	 * @param editor プロパティエディタ
	 */
	public AddNewPropertyAction(IPropertyEditor editor)
	{
		this.editor = editor;
	}

	/**
	 * {@inheritDoc}
	 */
	public String getText()
	{
		return ActionsResource.get("add");
	}

	/**
	 * {@inheritDoc}
	 */
	public void run()
	{
		// モデルの取得
		PropertiesModel model= editor.getModel();
		TableViewer viewer = editor.getViewer();
		
		// 新しいプロパティを作成し，末尾に追加する
		PropertyModel newProp = new PropertyModel();
		// Appending leaves the indexes of existing rows unchanged, so only the new last row needs
		// handling afterwards.
		model.addPropertyModel(newProp);
		
		// ビューを更新する
		viewer.refresh();
		// テキストエリアの内容と状態を更新する
		editor.refreshTexts(newProp);
		
		// The viewer is refreshed before selecting because the table has no row for the new
		// property until then, and the texts are switched first so the new row is the one selected.
		viewer.getTable().setSelection(editor.getSelectionIndex());
		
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
		return IMGRegistry.getImageDescriptor("newprop_disabled");
	}

	/**
	 * {@inheritDoc}
	 */
	public ImageDescriptor getImageDescriptor()
	{
		return IMGRegistry.getImageDescriptor("newprop");
	}

	/**
	 * {@inheritDoc}
	 */
	public String getToolTipText()
	{
		return ActionsResource.get("add.tooltip");
	}

}
