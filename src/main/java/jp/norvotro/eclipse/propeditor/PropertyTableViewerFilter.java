/*
 * Hides table rows whose key does not match the key filter text on a PropertyEditor, but only
 * while that editor's filter checkbox is selected. The widgets are read again each time the viewer
 * filters.
 */
package jp.norvotro.eclipse.propeditor;

import jp.norvotro.commons.util.StringUtils;
import jp.norvotro.eclipse.propeditor.model.PropertyModel;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;

/**
 * テーブルビューアフィルタクラス<br>
 */
public class PropertyTableViewerFilter extends ViewerFilter {
	
	private PropertyEditor editor;

	/**
	 * コンストラクタ
	 */
	public PropertyTableViewerFilter(PropertyEditor editor) {
		
		this.editor = editor;
		
	}

	/* (非 Javadoc)
	 * @see org.eclipse.jface.viewers.ViewerFilter#select(org.eclipse.jface.viewers.Viewer, java.lang.Object, java.lang.Object)
	 */
	public boolean select(Viewer viewer, Object parentElement, Object element) {
		
        // Any element other than a PropertyModel is hidden.
        if (!(element instanceof PropertyModel)) return false;

        PropertyModel model = (PropertyModel) element;
        	
        if (editor.keyFilterButton != null && !editor.keyFilterButton.isDisposed()
            && editor.keyFilterButton.getSelection()) {


            if (editor.keyFilterCombo != null && !editor.keyFilterCombo.isDisposed()
                    && editor.keyFilterButton.getSelection()) {
                String cmb = editor.keyFilterCombo.getText();
                String key = model.getKey();
                // The pattern forms work as follows, once "*" has been replaced by empty text:
                // "*db*" keeps keys containing "db", "*url" keeps keys ending in "url", and
                // anything else, such as "app", keeps keys that start with it.
                if (cmb.startsWith("*") && cmb.endsWith("*")) {
                    cmb = StringUtils.replace(cmb,"*","",-1);
                    if (key.indexOf(cmb) == -1) {
                        return false;
                    }
                }
                else if (cmb.startsWith("*")) {
                    cmb = StringUtils.replace(cmb,"*","",-1);
                    if (!key.endsWith(cmb)) {
                        return false;
                    }
                }
                else {
                    cmb = StringUtils.replace(cmb,"*","",-1);
                    if (!key.startsWith(cmb)) {
                        return false;
                    }
                }
            }
        }
                                                            
		// When the checkbox is off, or its widgets are missing or disposed, every PropertyModel is
		// shown.
		return true;
	}

}
