/*
 * Orders rows by value using String.compareTo on UTF-16 code units, so upper case sorts before
 * lower case; values must be non-null.
 */
package jp.norvotro.eclipse.propeditor.comparator;

import java.util.Comparator;

import jp.norvotro.eclipse.propeditor.model.PropertyModel;

/**
 * プロパティを値の昇順に並べるコンパレータです（ValueAscendingSorter と同じ順序）。
 */
public class ValueAscendingComparator implements Comparator<PropertyModel> {

	public int compare(final PropertyModel m1, final PropertyModel m2) {
		return m1.getValue().compareTo(m2.getValue());
	}
}
