package jp.norvotro.eclipse.propeditor.comparator;

import java.util.Comparator;

import jp.norvotro.eclipse.propeditor.model.PropertyModel;

/**
 * プロパティをキーの降順に並べるコンパレータです（KeyDescendingSorter と同じ順序）。
 */
public class KeyDescendingComparator implements Comparator<PropertyModel> {

	public int compare(final PropertyModel m1, final PropertyModel m2) {
		// Negating keeps equal keys at 0, so the stable Arrays.sort keeps their order.
		return m1.getKey().compareTo(m2.getKey()) * -1;
	}
}
