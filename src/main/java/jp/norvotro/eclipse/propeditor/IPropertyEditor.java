package jp.norvotro.eclipse.propeditor;

import jp.norvotro.eclipse.propeditor.model.PropertiesModel;
import jp.norvotro.eclipse.propeditor.model.PropertyModel;

import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.ui.IWorkbenchPartSite;

/**
 * Common view of an editor page: its parent editor, model and table viewer, plus hooks for
 * refreshing texts, focus, dirty state and disposal.
 */
public interface IPropertyEditor {
    /**
     * @return Returns the parent.
     */
    CrossJPropEditor getParent();

    /**
     * @return Returns the selectionIndex.
     */
    int getSelectionIndex();

    /**
     * @return Returns the model.
     */
    PropertiesModel getModel();

    /**
     * @return Returns the viewer.
     */
    TableViewer getViewer();

    void refreshTexts(PropertyModel selectedModel);

    void focusText();

    void firePropertyChangeForIsDirty();

    void dispose();

    IWorkbenchPartSite getSite();
}
