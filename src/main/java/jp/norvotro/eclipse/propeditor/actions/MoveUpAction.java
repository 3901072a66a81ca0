/*
 * Moves the selected property one row up in the model and the table, keeps it selected, marks the
 * editor dirty, and disables itself once the property reaches the first row. First it calls the
 * state delegate for the move-down action, since a property that has just moved up has a row below
 * it. A row must be selected, with a row above it, when run is called.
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
 * プロパティを上に移動するアクション．
 * 
 */
public class MoveUpAction extends Action
{
	/** プロパティエディタ */
	private IPropertyEditor editor;

	/**
	 * コンストラクタ．
	 * 
	 * @param editor プロパティエディタ
	 */
	public MoveUpAction(IPropertyEditor editor)
	{
		this.editor = editor;
	}

	/**
	 * {@inheritDoc}
	 */
	public String getText()
	{
		return ActionsResource.get("moveup");
	}

	/**
	 * {@inheritDoc}
	 */
	public void run()
	{
		new ActionStateDelegate(editor).setEnableMoveDownAction();
		
		
		// モデルの取得
		PropertiesModel model= editor.getModel();
		TableViewer viewer = editor.getViewer();
		Table table = viewer.getTable();
		
		// 選択しているプロパティモデルを上位に移動する
		int index = table.getSelectionIndex();
		PropertyModel prop = model.getPropertyModel(index);
		model.removePropertyModel(index);
		// Index 2 of [A,B,C] is removed, giving [A,B], and then reinserted at index 1, giving
		// [A,C,B].
		model.addPropertyModel(index-1, prop);
		
		// ビューを更新する
		viewer.refresh();
		viewer.getTable().setSelection(index-1);
		
		// 保存フラグを立てる
		editor.firePropertyChangeForIsDirty();
		
		// 移動できなくなったらボタンをdisableにする
		if (index -1 == 0 )
		{
			// Row 0 has nothing above it, so the action turns itself off there.
			this.setEnabled(false);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public ImageDescriptor getDisabledImageDescriptor()
	{
		return IMGRegistry.getImageDescriptor("moveup_disabled");
	}

	/**
	 * {@inheritDoc}
	 */
	public ImageDescriptor getImageDescriptor()
	{
		return IMGRegistry.getImageDescriptor("moveup");
	}

	/**
	 * {@inheritDoc}
	 */
	public String getToolTipText()
	{
		return ActionsResource.get("moveup.tooltip");
	}

}
