/*
 * Forwards one global edit command (copy, cut, paste or select all) to the text field that has
 * focus. The owner must call focusIn and focusOut as focus moves so that target stays current.
 * When no text field is focused, each of these commands does nothing.
 */
package jp.norvotro.eclipse.propeditor.actions;

import jp.norvotro.eclipse.propeditor.PropertyEditor;

import org.eclipse.jface.action.Action;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Widget;

public class GlobalAction extends Action
{
	public static final int COPY        = 0;
	public static final int CUT         = 1;
	public static final int PASTE       = 2;
	public static final int SELECT_ALL  = 3;
	public static final int UNDO        = 4;
	public static final int REDO        = 5;
	
	
	private PropertyEditor parent;
	private int id;
	/**
	 * Null whenever the focused widget is not a Text or focus has left.
	 */
	private Text target;
	
	
	public GlobalAction(PropertyEditor parent, int id)
	{
		this.parent = parent;
		this.id     = id;
	}
	
	
	public void focusIn(Widget target)
	{
		// Only a text field has something to copy; the table gives no target.
		this.target = target instanceof Text ? (Text) target : null;
	}
	
	public void focusOut()
	{
		target = null;
	}
	

	
	public void run()
	{
		switch (id)
		{
			case COPY:
				if (target == null) return;
				target.copy();
				break;

			case CUT:
				if (target == null) return;
				target.cut();
				break;
				
			case PASTE:
				if (target == null) return;
				target.paste();
				break;
				
			case SELECT_ALL:
				if (target == null) return;
				target.selectAll();
				break;
				
			case UNDO:
				break;
				
			case REDO:
				break;
		}
	}
}
