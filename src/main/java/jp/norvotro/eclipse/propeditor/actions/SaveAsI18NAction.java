/*
 * Opens a save-as dialog on the editor's shell. The label, tooltip and icons are looked up under
 * i18n keys in the shared actions resource and image registry.
 */
package jp.norvotro.eclipse.propeditor.actions;

import jp.norvotro.eclipse.propeditor.PropertyEditor;
import jp.norvotro.eclipse.propeditor.image.IMGRegistry;
import jp.norvotro.eclipse.propeditor.resource.ActionsResource;
import jp.norvotro.eclipse.propeditor.widget.SaveAsI18NDialog;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageDescriptor;

public class SaveAsI18NAction extends Action
{
	private PropertyEditor editor;
	
	
	public SaveAsI18NAction(PropertyEditor editor)
	{
		this.editor = editor;
	}


	public String getText()
	{
		return ActionsResource.get("i18n");
	}


	public void run()
	{
		SaveAsI18NDialog dialog = new SaveAsI18NDialog(editor.getSite().getShell());
		// The return code is not read, so this action never changes the model or the dirty flag
		// itself; any effect happens inside the dialog.
		dialog.open();
	}

	
	/* (非 Javadoc)
	 * @see org.eclipse.jface.action.Action#getDisabledImageDescriptor()
	 */
	public ImageDescriptor getDisabledImageDescriptor()
	{
		return IMGRegistry.getImageDescriptor("i18n_disabled");
	}

	/* (非 Javadoc)
	 * @see org.eclipse.jface.action.Action#getImageDescriptor()
	 */
	public ImageDescriptor getImageDescriptor()
	{
		return IMGRegistry.getImageDescriptor("i18n");
	}

	/* (非 Javadoc)
	 * @see org.eclipse.jface.action.Action#getToolTipText()
	 */
	public String getToolTipText()
	{
		return ActionsResource.get("i18n.tooltip");
	}
	
}
