/*
 * Switches the property editor into side-by-side comparison with a second file picked in a dialog,
 * which starts from the file the editor already shows. A cancelled dialog, a null result or a file
 * that does not exist leaves the editor as it was.
 */
package jp.norvotro.eclipse.propeditor.actions;

import jp.norvotro.eclipse.propeditor.CrossJPropEditor;
import jp.norvotro.eclipse.propeditor.PropertyEditor;
import jp.norvotro.eclipse.propeditor.resource.ActionsResource;
import jp.norvotro.eclipse.propeditor.widget.OpenWithDialog;

import org.eclipse.core.resources.IFile;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.window.Window;

public class OpenWithAction extends Action {
    private PropertyEditor editor;
    
    public OpenWithAction(PropertyEditor editor) {
        this.editor = editor;
    }
    
    public String getText() {
        return ActionsResource.get("openwith");
    }

    public void run() {
        OpenWithDialog dialog = new OpenWithDialog(editor.getSite().getShell());
        dialog.setFile(editor.getParent().getFile());
        
        int res = dialog.open();
        
        if(res == Window.CANCEL) {
            return;
        }
        
        IFile file = dialog.getResult();
        
        if(file == null || !file.exists()) {
            return;
        }
        
        // The second file and the compare flag are set before createPages rebuilds the pages, and
        // page 0 is activated only after the pages exist.
        CrossJPropEditor crossj = editor.getParent();
        crossj.getEditorSite().getActionBars().clearGlobalActionHandlers();
        
        crossj.setAnotherFile(file);
        crossj.setCompareMode(true);
        crossj.createPages();
        crossj.setActivePage(0);
    }
}
