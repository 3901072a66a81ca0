package jp.norvotro.eclipse.propeditor.widget;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

public class PropertyKeyText extends Text {

	public PropertyKeyText(final Composite parent, final int style) {
		super(parent, style);
	}

	/**
	 * SWT rejects subclasses of its widgets from other packages unless this is overridden.
	 */
	@Override
	protected void checkSubclass() {
	}

	/**
	 * Same as Text.setText; SWT rejects a null string.
	 */
	@Override
	public void setText(final String string) {
		super.setText(string);
	}
}
