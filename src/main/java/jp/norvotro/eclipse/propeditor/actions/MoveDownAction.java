/*
 * Moves the selected property one row down in the model and the table, keeps it selected, marks
 * the editor dirty, and disables itself once the property reaches the last row. First it calls the
 * state delegate for the move-up action, since a property that has moved down has a row above it.
 * A row must be selected, with a row below it, when run is called.
 */
package jp.norvotro.eclipse.propeditor.actions;

import jp.norvotro.eclipse.propeditor.ActionStateDelegate;
import jp.norvotro.eclipse.propeditor.IPropertyEditor;
import jp.norvotro.eclipse.propeditor.image.IMGRegistry;
import jp.norvotro.eclipse.propeditor.model.PropertiesModel;
import jp.norvotro.eclipse.propeditor.model.PropertyModel;
import jp.norvotro.eclipse.propeditor.resource.ActionsResource;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.widgets.Table;

/**
 * プロパティを下に移動するアクション．
 * 
 */
public class MoveDownAction extends Action
{
	/** プロパティエディタ */
	private IPropertyEditor editor;

	/**
	 * コンストラクタ．
	 * 
	 * @param editor プロパティエディタ
	 */
	public MoveDownAction(IPropertyEditor editor)
	{
		this.editor = editor;
	}

	/**
	 * {@inheritDoc}
	 */
	public String getText()
	{
		return ActionsResource.get("movedown");
	}

	/**
	 * {@inheritDoc}
	 */
	public void run()
	{	
		ActionStateDelegate stateDelegate = new ActionStateDelegate(editor);
		stateDelegate.setEnableMoveUpAction();
		
		// モデルの取得
		PropertiesModel model= editor.getModel();
		TableViewer viewer = editor.getViewer();
		Table table = viewer.getTable();
		
		// 選択しているプロパティモデルを下位に移動する
		int index = table.getSelectionIndex();
		PropertyModel prop = model.getPropertyModel(index);
		model.removePropertyModel(index);
		// Removing and then inserting swaps the property with the next row: index 0 of [A,B,C]
		// gives [B,C], then [B,A,C].
		model.addPropertyModel(index+1, prop);
		
		// ビューを更新する
		viewer.refresh();
		viewer.getTable().setSelection(index+1);
		
		// 保存フラグを立てる
		editor.firePropertyChangeForIsDirty();
		
		// 移動できなくなったらボタンをdisableにする
		if (index + 1 == table.getItemCount() -1 )
		{
			// Reached when the new index is the last one, for example index 2 of three rows.
			// getItemCount is read after the refresh, so it matches the model.
			this.setEnabled(false);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public ImageDescriptor getDisabledImageDescriptor()
	{
		return IMGRegistry.getImageDescriptor("movedown_disabled");
	}

	/**
	 * {@inheritDoc}
	 */
	public ImageDescriptor getImageDescriptor()
	{
		return IMGRegistry.getImageDescriptor("movedown");
	}

	/**
	 * {@inheritDoc}
	 */
	public String getToolTipText()
	{
		return ActionsResource.get("movedown.tooltip");
	}

}
