/*
 * Decides row by row which PropertyModel entries one side of the compare editor shows, by matching
 * each key against the text in that side's filter combo. The side's check button and combo are
 * read from the editor on every select call, so a new pattern takes effect whenever the viewer
 * filters again. Rows pass unfiltered when the button is missing, disposed or unchecked, or when
 * the combo is missing or disposed. Elements that are not PropertyModel are always hidden.
 */
package jp.norvotro.eclipse.propeditor;

import jp.norvotro.commons.util.StringUtils;
import jp.norvotro.eclipse.propeditor.model.PropertyModel;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;

/**
 * Filters one side of the compare editor by key pattern. The filter widgets are chosen from pos:
 * LEFT means the left side, any other value the right side.
 */
public class ComparePropTableViewerFilter extends ViewerFilter {
    private ComparePropEditor editor;
    private int pos;

    public ComparePropTableViewerFilter(ComparePropEditor editor, int pos) {
        this.editor = editor;
        this.pos = pos;
    }

    public boolean select(Viewer viewer, Object parentElement, Object element) {
        if(!(element instanceof PropertyModel)) {
            return false;
        }

        PropertyModel model = (PropertyModel)element;
        // Any pos other than LEFT picks the right-side widgets.
        Button keyFilterButton = pos == ComparePropEditor.LEFT ? editor.keyFilterButtonL : editor.keyFilterButtonR;
        Combo keyFilterCombo = pos == ComparePropEditor.LEFT ? editor.keyFilterComboL : editor.keyFilterComboR;
        
        if(keyFilterButton != null && !keyFilterButton.isDisposed()) {
            if(keyFilterButton.getSelection()) {
                if(keyFilterCombo != null && !keyFilterCombo.isDisposed()) {
                    if(keyFilterButton.getSelection()) {
                        String filter = keyFilterCombo.getText();
                        String key = model.getKey();
                        
                        // Examples: "*db*" keeps keys containing "db", "*.url" keeps keys ending
                        // in ".url", and anything else, such as "app*", becomes a prefix test on
                        // "app". Every star is removed, inner ones included, so "a*b" tests the
                        // prefix "ab". A lone "*" or empty text keeps all rows.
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
