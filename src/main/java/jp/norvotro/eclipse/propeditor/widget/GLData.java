/*
 * Builds an SWT GridData in one call, so that layout setup fits in a single expression.
 */
package jp.norvotro.eclipse.propeditor.widget;

import org.eclipse.swt.layout.GridData;

public class GLData {
	public static GridData createGridData(final boolean grabH, final boolean grabV,
			final int height, final int width, final int alignH, final int alignV,
			final int indentH, final int spanH, final int spanV) {
		GridData data = new GridData();
		// The grab flags are always applied, because they have no -1 sentinel.
		data.grabExcessHorizontalSpace = grabH;
		data.grabExcessVerticalSpace = grabV;
		// Passing -1 for any hint, alignment, indent or span keeps the GridData default; for
		// example, width 200 with span -1 keeps horizontalSpan at 1.
		if (height != -1) {
			data.heightHint = height;
		}
		if (width != -1) {
			data.widthHint = width;
		}
		if (alignH != -1) {
			data.horizontalAlignment = alignH;
		}
		if (alignV != -1) {
			data.verticalAlignment = alignV;
		}
		if (indentH != -1) {
			data.horizontalIndent = indentH;
		}
		if (spanH != -1) {
			data.horizontalSpan = spanH;
		}
		if (spanV != -1) {
			data.verticalSpan = spanV;
		}
		return data;
	}
}
