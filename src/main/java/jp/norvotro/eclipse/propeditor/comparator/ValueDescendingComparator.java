package jp.norvotro.eclipse.propeditor.comparator;

import java.util.Comparator;

import jp.norvotro.eclipse.propeditor.model.PropertyModel;

/**
 * プロパティを値の降順に並べるコンパレータです（ValueDescendingSorter と同じ順序）。
 */
public class ValueDescendingComparator implements Comparator<PropertyModel> {

	public int compare(final PropertyModel m1, final PropertyModel m2) {
		// Negating keeps equal values at 0, so the stable Arrays.sort keeps their order.
		return m1.getValue().compareTo(m2.getValue()) * -1;
	}
}
