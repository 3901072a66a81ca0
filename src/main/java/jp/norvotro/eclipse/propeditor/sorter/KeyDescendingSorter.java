/*
 * Orders PropertyModel rows in a JFace viewer by their key, in descending order.
 */
package jp.norvotro.eclipse.propeditor.sorter;

import jp.norvotro.eclipse.propeditor.model.PropertyModel;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerSorter;

public class KeyDescendingSorter extends ViewerSorter {

	@Override
	public int compare(final Viewer viewer, final Object e1, final Object e2) {
		// Any pair that includes a non-PropertyModel element keeps the default ViewerSorter
		// ordering.
		if (!(e1 instanceof PropertyModel)) {
			return super.compare(viewer, e1, e2);
		}
		if (!(e2 instanceof PropertyModel)) {
			return super.compare(viewer, e1, e2);
		}
		PropertyModel m1 = (PropertyModel) e1;
		PropertyModel m2 = (PropertyModel) e2;
		// Negating flips the ascending order: "a" against "b" gives -1, which becomes 1.
		return m1.getKey().compareTo(m2.getKey()) * -1;
	}
}
