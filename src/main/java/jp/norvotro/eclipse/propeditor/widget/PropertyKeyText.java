package jp.norvotro.eclipse.propeditor.widget;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

public class PropertyKeyText extends Text {

	public PropertyKeyText(final Composite parent, final int style) {
		super(parent, style);
	}

	/**
	 * Same as Text.setText; SWT rejects a null string.
	 */
	@Override
	public void setText(final String string) {
		super.setText(string);
	}
}
