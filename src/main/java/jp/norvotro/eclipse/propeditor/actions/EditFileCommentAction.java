/*
 * Lets the user edit the model's header comment in an input dialog opened on the editor's shell.
 * The dialog starts with the current header comment. Only an OK close updates the model and marks
 * the editor dirty, so cancelling leaves both unchanged.
 */
package jp.norvotro.eclipse.propeditor.actions;

import jp.norvotro.eclipse.propeditor.IPropertyEditor;
import jp.norvotro.eclipse.propeditor.image.IMGRegistry;
import jp.norvotro.eclipse.propeditor.model.PropertiesModel;
import jp.norvotro.eclipse.propeditor.resource.ActionsResource;
import jp.norvotro.eclipse.propeditor.resource.LabelResource;
import jp.norvotro.eclipse.propeditor.resource.MessageResource;
import jp.norvotro.eclipse.propeditor.widget.InputTextAreaDialog;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.window.Window;

/**
 * ファイルコメントを編集するアクション．
 * 
 */
public class EditFileCommentAction extends Action
{
	/** プロパティエディタ */
	private IPropertyEditor editor;

	/**
	 * コンストラクタ．
	 * 
	 * @param editor プロパティエディタ
	 */
	public EditFileCommentAction(IPropertyEditor editor)
	{
		this.editor = editor;
	}

	/**
	 * {@inheritDoc}
	 */
	public String getText()
	{
		// The label, the tooltip and both icons are looked up under keys from the shared actions
		// resource and image registry.
		return ActionsResource.get("filecomment");
	}

	/**
	 * {@inheritDoc}
	 */
	public void run()
	{
		// プロパティモデルの取得
		PropertiesModel model= editor.getModel();

		// インプットダイアログを作成する
		InputTextAreaDialog dialog = new InputTextAreaDialog(
				editor.getSite().getShell(),
				LabelResource.get("file") + LabelResource.get("comment"),
				MessageResource.get("dialog.filecomment.message"),
				model.getHeaderComment(), null
		);

		// ダイアログを表示する
		int returnCode = dialog.open();

		// OKボタンが押されていた場合はコメントを更新する
		if (returnCode == Window.OK)
		{	
			// This is reached only for Window.OK, so any other return code, such as Cancel, never
			// touches the model.
			String value = dialog.getValue();
			
			// モデルの値を更新する
			model.setHeaderComment(value);

			// 保存フラグを立てる
			editor.firePropertyChangeForIsDirty();
		}
		
	}
	
	/**
	 * {@inheritDoc}
	 */
	public ImageDescriptor getDisabledImageDescriptor()
	{
		// Icon shown while the action is disabled; the enabled icon uses the key without the
		// suffix.
		return IMGRegistry.getImageDescriptor("file_disabled");
	}

	/**
	 * {@inheritDoc}
	 */
	public ImageDescriptor getImageDescriptor()
	{
		return IMGRegistry.getImageDescriptor("file");
	}

	/**
	 * {@inheritDoc}
	 */
	public String getToolTipText()
	{
		return ActionsResource.get("filecomment.tooltip");
	}

}
