/*
 * Orders rows by key using String.compareTo on UTF-16 code units, so upper case sorts before lower
 * case; keys must be non-null.
 */
package jp.norvotro.eclipse.propeditor.comparator;

import java.util.Comparator;

import jp.norvotro.eclipse.propeditor.model.PropertyModel;

/**
 * プロパティをキーの昇順に並べるコンパレータです（KeyAscendingSorter と同じ順序）。
 */
public class KeyAscendingComparator implements Comparator<PropertyModel> {

	public int compare(final PropertyModel m1, final PropertyModel m2) {
		return m1.getKey().compareTo(m2.getKey());
	}
}
