/*
 * Drives the editor's table page inside the running workbench, with each public job acting on
 * widgets and actions as a user would and checking the model, the table, the dirty state and the
 * saved text through Fixture's check and equal. The open helper and the file field share state:
 * open closes every editor, writes the given text to a file, keeps that file in the field, and
 * returns the table page, so a job can later read back what a save wrote. The helpers select,
 * keys, click and type stand in for mouse and keyboard input, and keys turns the model's row order
 * into one short string that a job can compare.
 */
package jp.norvotro.eclipse.propeditor;

import static jp.norvotro.eclipse.propeditor.Fixture.check;
import static jp.norvotro.eclipse.propeditor.Fixture.equal;

import java.util.ArrayList;
import java.util.List;

import jp.norvotro.eclipse.propeditor.model.FilterHistory;
import jp.norvotro.eclipse.propeditor.model.PropertyModel;
import jp.norvotro.eclipse.propeditor.resource.ActionsResource;
import jp.norvotro.eclipse.propeditor.resource.LabelResource;
import jp.norvotro.eclipse.propeditor.resource.ModelResource;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.ide.IDE;

/**
 * The table page's jobs, driven through the editor that the workbench opens.
 */
public class TablePageJobs {

	/**
	 * Three rows in the order b, a, c, with comments zz, yy and xx and values two, one and three,
	 * so each column sorts them into a different order (see sortByEachColumnInModelOrView).
	 */
	static final String TEXT = "# zz\nb=two\n# yy\na=one\n# xx\nc=three\n";

	/**
	 * Set by open and read by the jobs to check the saved text; it is null until open has run.
	 */
	IFile file;

	/**
	 * Closes all editors first, so the editor returned is the only one open and its file holds
	 * exactly the given text.
	 */
	PropertyEditor open(String name, String text) throws Exception {
		Fixture.closeAll();
		file = Fixture.file(name, text);
		return Fixture.open(file).propEditor;
	}

	/**
	 * Selects the row's model object in the viewer, as a click does; row is an index in model
	 * order, and the editor then fills its key, value and comment fields from that row.
	 */
	static void select(PropertyEditor p, int row) {
		p.viewer.setSelection(new StructuredSelection(p.getModel().getPropertyModel(row)));
	}

	/**
	 * Concatenates the keys with no separator, so TEXT gives "bac", and an empty key adds nothing
	 * (after insertNew the string stays "bacd" while the row count goes to 5).
	 */
	static String keys(PropertyEditor p) {
		StringBuilder keys = new StringBuilder();
		PropertyModel[] rows = p.getModel().getPropertyModels();
		for (int i = 0; i < rows.length; i++) {
			keys.append(rows[i].getKey());
		}
		return keys.toString();
	}

	/**
	 * Only fires a Selection event at the listeners and leaves the widget's state alone, so a
	 * check button's selection has to be set first, as keyFilterWithSharedHistory does.
	 */
	public static void click(org.eclipse.swt.widgets.Widget widget) {
		widget.notifyListeners(SWT.Selection, new Event());
	}

	/** Types the characters into the text as the keyboard does, and waits until the last one, an allowed one, is in. */
	static void type(Text text, String chars) throws InterruptedException {
		// Focus first, so the posted key events reach this field and not another one.
		text.setFocus();
		for (char c : chars.toCharArray()) {
			// Each character is posted as a KeyDown then a KeyUp on the display's event queue, so
			// it arrives later, when events are pumped.
			for (int type : new int[] {SWT.KeyDown, SWT.KeyUp}) {
				Event key = new Event();
				key.type = type;
				key.character = c;
				text.getDisplay().post(key);
			}
		}
		// Pumps for at most 500 rounds of 10 ms (about 5 s) until the text ends with the last
		// character; chars must not be empty, or the substring call throws.
		for (int i = 0; i < 500 && !text.getText().endsWith(chars.substring(chars.length() - 1)); i++) {
			Fixture.pump();
			Thread.sleep(10);
		}
		// One last pump, so the listeners that react to the final keystroke have run before the
		// caller checks.
		Fixture.pump();
	}

	/**
	 * Opens the file through IDE.openEditor, not Fixture.open, so the workbench itself picks the
	 * editor for a .properties file; row 1 is a, with value one and comment yy, because the rows
	 * keep the order of the file.
	 */
	public void opensAsDefaultEditorWithTableRows() throws Exception {
		Fixture.closeAll();
		IEditorPart part = IDE.openEditor(PlatformUI.getWorkbench().getWorkbenchWindows()[0].getActivePage(),
				Fixture.file("default.properties", TEXT));
		check(part instanceof CrossJPropEditor, "default editor: " + part);
		CrossJPropEditor editor = (CrossJPropEditor) part;
		equal(2, editor.getPageLength());
		Table table = editor.propEditor.viewer.getTable();
		equal(3, table.getItemCount());
		equal("a", table.getItem(1).getText(0));
		equal("one", table.getItem(1).getText(1));
		equal("yy", table.getItem(1).getText(2));
	}

	/**
	 * Selecting fills the fields without making the editor dirty, and setting the value text makes
	 * it dirty. With the default preferences that JobRunner restores before each job, the save
	 * also writes a resource comment and a created-date line for the row, next to its own comment.
	 */
	public void selectEditAndSaveInPreferredLayout() throws Exception {
		PropertyEditor p = open("edit.properties", TEXT);
		select(p, 1);
		equal("a", p.keyText.getText());
		equal("one", p.valueText.getText());
		equal("yy", p.commentText.getText());
		check(!p.getParent().isDirty(), "clean after selecting");
		p.valueText.setText("uno");
		check(p.getParent().isDirty(), "dirty after editing");
		p.getParent().doSave(null);
		check(!p.getParent().isDirty(), "clean after saving");
		String saved = Fixture.read(file);
		check(saved.contains("\na=uno"), saved);
		check(saved.contains("# yy"), saved);
		check(saved.contains("# resource[a=uno]"), saved);
		check(saved.contains("# " + ModelResource.get("prop.createdate")), saved);
	}

	/**
	 * addAction appends an empty row at the end and selects it (index 3). Typing ";=d" leaves the
	 * key as just "d", so keys gives "bacd". insertNew at row 1 adds an empty-key row there;
	 * removing it returns the selection to a. Moving a up gives "abcd" and disables move up at the
	 * top, and moving it down gives "bacd" again.
	 */
	public void addInsertRemoveAndMoveRows() throws Exception {
		PropertyEditor p = open("rows.properties", TEXT);
		p.addAction.run();
		equal("bac", keys(p));
		equal(4, p.getModel().getPropertyModels().length);
		equal(3, p.viewer.getTable().getSelectionIndex());
		type(p.keyText, ";=d");
		equal("bacd", keys(p));
		select(p, 1);
		p.insertNewAction.run();
		equal("bacd", keys(p));
		equal(5, p.getModel().getPropertyModels().length);
		equal("", p.getModel().getPropertyModel(1).getKey());
		p.removeAction.run();
		equal("bacd", keys(p));
		equal(4, p.getModel().getPropertyModels().length);
		equal("a", p.keyText.getText());
		p.moveUpAction.run();
		equal("abcd", keys(p));
		check(!p.moveUpAction.isEnabled(), "move up disabled at the top");
		p.moveDownAction.run();
		equal("bacd", keys(p));
		check(p.moveUpAction.isEnabled(), "move up enabled again");
		check(p.getParent().isDirty(), "dirty");
	}

	/**
	 * Fills a fresh ToolBarManager from the editor's contributor and keeps only the action items,
	 * so separators drop out; the five actions must appear in exactly this order.
	 */
	public void toolbarAndContextMenuOfferTheActions() throws Exception {
		PropertyEditor p = open("menu.properties", TEXT);
		ToolBarManager toolbar = new ToolBarManager();
		((CrossJPropEditorActionBarContributor) p.getParent().getEditorSite().getActionBarContributor())
				.contributeToToolBar(toolbar);
		List actions = new ArrayList();
		IContributionItem[] items = toolbar.getItems();
		for (int i = 0; i < items.length; i++) {
			if (items[i] instanceof ActionContributionItem) {
				actions.add(((ActionContributionItem) items[i]).getAction());
			}
		}
		equal(List.of(p.addAction, p.removeAction, p.editCommentAction, p.moveUpAction, p.moveDownAction), actions);
		// A Show event is sent before the items are read, so that a menu filled when it is shown
		// has its items; containsAll then ignores their order and any extra items.
		p.viewer.getTable().getMenu().notifyListeners(SWT.Show, new Event());
		List texts = new ArrayList();
		MenuItem[] menu = p.viewer.getTable().getMenu().getItems();
		for (int i = 0; i < menu.length; i++) {
			texts.add(menu[i].getText());
		}
		check(texts.containsAll(List.of(ActionsResource.get("add"), ActionsResource.get("insertnew"),
				ActionsResource.get("moveup"), ActionsResource.get("movedown"), ActionsResource.get("remove"),
				ActionsResource.get("filecomment"), ActionsResource.get("openwith"))), texts.toString());
	}

	/**
	 * Removing row 1 and then row 0 empties the model and clears the key field, and an add after
	 * that must still give a row whose key follows the key field.
	 */
	public void removingLastAndOnlyRowLeavesEditorWorking() throws Exception {
		PropertyEditor p = open("one.properties", "a=1\nb=2\n");
		select(p, 1);
		p.removeAction.run();
		select(p, 0);
		p.removeAction.run();
		equal(0, p.getModel().getPropertyModels().length);
		equal("", p.keyText.getText());
		p.addAction.run();
		p.keyText.setText("c");
		equal("c", keys(p));
	}

	public void fileCommentByDialogAndByField() throws Exception {
		PropertyEditor p = open("comment.properties", "# old\n\na=1\n");
		// The handler for the dialog, titled with the file and comment labels, is registered
		// before the action runs, because the action opens the dialog; it checks the old header,
		// types a new one and presses OK.
		Fixture.whenShell(LabelResource.get("file") + LabelResource.get("comment"), shell -> {
			equal("old", Fixture.find(shell, Text.class).getText());
			Fixture.find(shell, Text.class).setText("new header");
			Fixture.press(shell, IDialogConstants.OK_LABEL);
		});
		p.editCommentAction.run();
		equal("new header", p.getModel().getHeaderComment());
		check(p.getParent().isDirty(), "dirty after the dialog");

		// With this preference on, the reopened editor shows the header in an inline field, and
		// changes made there go straight into the model's header comment.
		Fixture.prefs().setValue("prefs.widget.filecomment", true);
		p = open("comment.properties", "# old\n\na=1\n");
		equal("old", p.fileCommentText.getText());
		p.fileCommentText.setText("inline");
		equal("inline", p.getModel().getHeaderComment());
		p.getParent().doSave(null);
		check(Fixture.read(file).startsWith("# inline"), Fixture.read(file));
	}

	/**
	 * Worked example with TEXT: the key column sorts to abc, a second click reverses it to cba,
	 * values one < three < two give acb, and comments xx < yy < zz give cab. Sorting reorders the
	 * model, so the editor becomes dirty.
	 */
	public void sortByEachColumnInModelOrView() throws Exception {
		PropertyEditor p = open("sort.properties", TEXT);
		click(p.columns[0]);
		equal("abc", keys(p));
		click(p.columns[0]);
		equal("cba", keys(p));
		click(p.columns[1]);
		equal("acb", keys(p));
		click(p.columns[2]);
		equal("cab", keys(p));
		check(p.getParent().isDirty(), "model order changed");

		// With model sorting turned off, a click sorts only the table: the model stays bac while
		// the table's first item is a, and the editor stays clean.
		Fixture.prefs().setValue("prefs.feature.sort", false);
		p = open("sort.properties", TEXT);
		click(p.columns[0]);
		equal("bac", keys(p));
		equal("a", p.viewer.getTable().getItem(0).getText(0));
		check(!p.getParent().isDirty(), "view order only");
	}

	/**
	 * Once the button is ticked, the filter follows the combo text: "app*" keeps app.x and app.y,
	 * "*z" keeps db.z, and "*p.*" keeps the two app keys.
	 */
	public void keyFilterWithSharedHistory() throws Exception {
		PropertyEditor p = open("filter.properties", "app.x=1\napp.y=2\ndb.z=3\n");
		p.keyFilterCombo.setText("app*");
		p.keyFilterButton.setSelection(true);
		click(p.keyFilterButton);
		equal(2, p.viewer.getTable().getItemCount());
		p.keyFilterCombo.setText("*z");
		equal(1, p.viewer.getTable().getItemCount());
		p.keyFilterCombo.setText("*p.*");
		equal(2, p.viewer.getTable().getItemCount());
		// Losing focus records the pattern in the history, which is kept in preferences, so a new
		// FilterHistory built on the same keys sees it first.
		p.keyFilterCombo.notifyListeners(SWT.FocusOut, new Event());
		equal("*p.*", new FilterHistory("prefs.widget.keyfilter.history", "prefs.widget.keyfilter.length").getHistory()[0]);
		// Unticking the button shows all three rows again.
		p.keyFilterButton.setSelection(false);
		click(p.keyFilterButton);
		equal(3, p.viewer.getTable().getItemCount());
	}

	/**
	 * FocusIn tells the editor which field the global edit actions work on. Row 0 is b, so select
	 * all selects "b", and copy followed by cut leaves the key empty. Then the caret is put at 3,
	 * the end of "two", and paste gives "twob" in both the field and the model.
	 */
	public void editActionsActOnFocusedField() throws Exception {
		PropertyEditor p = open("clip.properties", TEXT);
		select(p, 0);
		IActionBars bars = p.getParent().getEditorSite().getActionBars();
		p.keyText.notifyListeners(SWT.FocusIn, new Event());
		bars.getGlobalActionHandler(ActionFactory.SELECT_ALL.getId()).run();
		equal("b", p.keyText.getSelectionText());
		bars.getGlobalActionHandler(ActionFactory.COPY.getId()).run();
		bars.getGlobalActionHandler(ActionFactory.CUT.getId()).run();
		equal("", p.keyText.getText());
		p.keyText.notifyListeners(SWT.FocusOut, new Event());
		p.valueText.notifyListeners(SWT.FocusIn, new Event());
		p.valueText.setSelection(3);
		bars.getGlobalActionHandler(ActionFactory.PASTE.getId()).run();
		equal("twob", p.valueText.getText());
		equal("twob", p.getModel().getPropertyModel(0).getValue());
	}

	/**
	 * An edit in the table shows up in the source document, and turning to page 1 also hands the
	 * COPY global handler to the source editor.
	 */
	public void sourcePageAndTableFollowEachOther() throws Exception {
		PropertyEditor p = open("source.properties", TEXT);
		CrossJPropEditor editor = p.getParent();
		select(p, 0);
		p.valueText.setText("deux");
		editor.setActivePage(1);
		equal(editor.getSourceEditor().getAction(ActionFactory.COPY.getId()),
				editor.getEditorSite().getActionBars().getGlobalActionHandler(ActionFactory.COPY.getId()));
		IDocument doc = editor.getSourceEditor().getDocumentProvider().getDocument(editor.getEditorInput());
		check(doc.get().contains("\nb=deux"), doc.get());
		// The + 1 skips the newline matched before b, so the replacement starts at the start of
		// that line.
		int at = doc.get().indexOf("\nb=deux") + 1;
		doc.replace(at, "b=deux".length(), "b=trois");
		// Turning back to page 0 reads the document into the model, so the model and the table
		// show trois.
		editor.setActivePage(0);
		equal("trois", p.getModel().getPropertyModel(0).getValue());
		equal("trois", p.viewer.getTable().getItem(0).getText(1));
		editor.doSave(null);
		check(!editor.isDirty(), "clean after saving");
		check(Fixture.read(file).contains("\nb=trois"), Fixture.read(file));

		// A date that cannot be read: the rows and the typed text stay, and nothing is saved.
		String saved = Fixture.read(file);
		editor.setActivePage(1);
		doc = editor.getSourceEditor().getDocumentProvider().getDocument(editor.getEditorInput());
		// The created-date label followed directly by "x" gives a date that cannot be parsed.
		String typed = doc.get().replace("\nc=three", "\n#" + ModelResource.get("prop.createdate") + "x\nc=three");
		doc.set(typed);
		editor.setActivePage(0);
		equal(3, p.getModel().getPropertyModels().length);
		equal(typed, doc.get());
		// A real monitor is passed so the cancel can be seen afterwards; the other saves pass
		// null.
		NullProgressMonitor monitor = new NullProgressMonitor();
		editor.doSave(monitor);
		check(monitor.isCanceled() && editor.isDirty(), "save of unreadable source cancelled");
		equal(saved, Fixture.read(file));
	}

	/**
	 * Showing the Properties view, then activating the editor again and pumping, lets the parent's
	 * table fill with the file's name, encoding and header in rows 0 to 2, column 1.
	 */
	public void propertiesViewListsFileFacts() throws Exception {
		PropertyEditor p = open("view.properties", "# my header\n\nb=two\n");
		IWorkbenchPage page = p.getSite().getPage();
		page.showView(IPageLayout.ID_PROP_SHEET);
		page.activate(p.getParent());
		Fixture.pump();
		Table table = p.getParent().table;
		equal("view.properties", table.getItem(0).getText(1));
		equal("UTF-8", table.getItem(1).getText(1));
		equal("my header", table.getItem(2).getText(1));

		// Closing the view leaves the editor working.
		page.hideView(page.findView(IPageLayout.ID_PROP_SHEET));
		select(p, 0);
		p.valueText.setText("three");
		p.getParent().doSave(null);
		check(Fixture.read(file).contains("b=three"), Fixture.read(file));
	}
}
