package jp.norvotro.eclipse.propeditor.comparator;

import java.util.Comparator;

import jp.norvotro.eclipse.propeditor.model.PropertyModel;

/**
 * プロパティをコメントの降順に並べるコンパレータです（CommentDescendingSorter と同じ順序）。
 */
public class CommentDescendingComparator implements Comparator<PropertyModel> {

	public int compare(final PropertyModel m1, final PropertyModel m2) {
		// Negating keeps equal comments at 0, so the stable Arrays.sort keeps their order.
		return m1.getComment().compareTo(m2.getComment()) * -1;
	}
}
