package jp.norvotro.eclipse.propeditor.widget;

import org.eclipse.jface.dialogs.IInputValidator;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

/**
 * 複数行のテキストエリアで入力するインプットダイアログです。<br>
 * open() が OK を返したとき、getValue() が入力された文字列 (改行を含む) を返します。
 */
public class InputTextAreaDialog extends InputDialog {

	/** テキストエリアの行数 */
	private static final int LINES = 6;

	/**
	 * コンストラクタ
	 *
	 * @param parentShell
	 *            親シェル
	 * @param dialogTitle
	 *            タイトル
	 * @param dialogMessage
	 *            メッセージ
	 * @param initialValue
	 *            初期値
	 * @param validator
	 *            入力チェック (null の場合はチェックしない)
	 */
	public InputTextAreaDialog(Shell parentShell, String dialogTitle,
			String dialogMessage, String initialValue, IInputValidator validator) {
		super(parentShell, dialogTitle, dialogMessage, initialValue, validator);
	}

	/**
	 * テキストエリアを LINES 行の高さにします。
	 */
	protected Control createDialogArea(Composite parent) {
		// The text exists only after super returns, so its height is set afterwards. With a
		// 15-pixel line height it becomes 15 × 6 = 90 pixels.
		Control area = super.createDialogArea(parent);
		((GridData) getText().getLayoutData()).heightHint = getText().getLineHeight() * LINES;
		return area;
	}

	/**
	 * 複数行・折り返し・縦スクロールのテキストにします。
	 */
	protected int getInputTextStyle() {
		// MULTI lets the value keep its line breaks; a single-line text would not.
		return SWT.MULTI | SWT.WRAP | SWT.V_SCROLL | SWT.BORDER;
	}
}
