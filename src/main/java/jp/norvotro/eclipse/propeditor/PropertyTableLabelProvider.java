/*
 * Supplies table cell text from a PropertyModel: the key for column 0, the value for column 1 and
 * the comment for any other index, with no images.
 */
package jp.norvotro.eclipse.propeditor;

import jp.norvotro.eclipse.propeditor.model.PropertyModel;

import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

/**
 * プロパティテーブルのラベルプロバイダクラス<br>
 * 列 0 はキー、1 は値、2 はコメントです。
 */
public class PropertyTableLabelProvider extends LabelProvider implements ITableLabelProvider {

	/**
	 * イメージは表示しません。
	 *
	 * @see org.eclipse.jface.viewers.ITableLabelProvider#getColumnImage(java.lang.Object, int)
	 */
	public Image getColumnImage(Object element, int columnIndex) {
		return null;
	}

	/**
	 *
	 * @see org.eclipse.jface.viewers.ITableLabelProvider#getColumnText(java.lang.Object, int)
	 */
	public String getColumnText(Object element, int columnIndex) {
		PropertyModel model = (PropertyModel) element;
		switch (columnIndex) {
		case 0:
			return model.getKey();
		case 1:
			return model.getValue();
		default:
			// Column 2 and any higher index come here.
			return model.getComment();
		}
	}
}
