/*
 * Orders rows by comment using String.compareTo, which compares UTF-16 code units, so upper case
 * sorts before lower case; comments must be non-null.
 */
package jp.norvotro.eclipse.propeditor.comparator;

import java.util.Comparator;

import jp.norvotro.eclipse.propeditor.model.PropertyModel;

/**
 * プロパティをコメントの昇順に並べるコンパレータです（CommentAscendingSorter と同じ順序）。
 */
public class CommentAscendingComparator implements Comparator<PropertyModel> {

	public int compare(final PropertyModel m1, final PropertyModel m2) {
		return m1.getComment().compareTo(m2.getComment());
	}
}
