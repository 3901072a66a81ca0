/*
 * Keeps or hides rows of the single-file property table by matching each key against the pattern
 * in the editor's key filter combo, with a star allowed at the start, the end or both. The
 * editor's keyFilterButton and keyFilterCombo are read on every select call. The filter stores no
 * pattern of its own, so any change shows on the next refilter.
 */
package jp.norvotro.eclipse.propeditor;

import jp.norvotro.commons.util.StringUtils;
import jp.norvotro.eclipse.propeditor.model.PropertyModel;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;

public class PropTableViewerFilter extends ViewerFilter {
    private PropertyEditor editor;
    
    public PropTableViewerFilter(PropertyEditor editor) {
        this.editor = editor;
    }
    
    /**
     * Returns false only for elements that are not PropertyModel, or for a key that fails an
     * active pattern. A missing or disposed button or combo, or an unchecked button, lets the row
     * through.
     */
    public boolean select(Viewer viewer, Object parentElement, Object element) {
        if(!(element instanceof PropertyModel)) {
            return false;
        }
        
        PropertyModel model = (PropertyModel)element;
        
        if(editor.keyFilterButton != null && !editor.keyFilterButton.isDisposed()) {
            if(editor.keyFilterButton.getSelection()) {
                if(editor.keyFilterCombo != null && !editor.keyFilterCombo.isDisposed()) {
                    if(editor.keyFilterButton.getSelection()) {
                        String filter = editor.keyFilterCombo.getText();
                        String key = model.getKey();
                        
                        // Example: the filter "*Label" becomes "Label" and takes the endsWith
                        // branch. It keeps "okLabel" but drops "labelOk", because the test is
                        // case-sensitive.
                        if(filter.startsWith("*") && filter.endsWith("*")) {
                            filter = StringUtils.replace(filter, "*", "", -1);
                            if(key.indexOf(filter) == -1) {
                                return false;
                            }
                        } else if(filter.startsWith("*")) {
                            filter = StringUtils.replace(filter, "*", "", -1);
                            if(!key.endsWith(filter)) {
                                return false;
                            }
                        } else {
                            filter = StringUtils.replace(filter, "*", "", -1);
                            if(!key.startsWith(filter)) {
                                return false;
                            }
                        }
                    }
                }
                return true;
            } else {
                return true;
            }
        }
        return true;
    }
    
}
