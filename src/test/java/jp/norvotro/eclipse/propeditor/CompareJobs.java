/*
 * Drives compare mode through the Open With dialog. openWith clears the workbench, recreates
 * left.properties, right.properties, notes.txt and the folder dir in project "jobs", and opens
 * left.properties. It then registers a timed answer for the dialog before running the action.
 * While the modal dialog blocks run(), that answer records the project's children in listed,
 * selects the wanted item and presses a button. Each job then checks one outcome: the listing and
 * both panes, saving both files, closing a pane, and cancel or a folder pick.
 */
package jp.norvotro.eclipse.propeditor;

import static jp.norvotro.eclipse.propeditor.Fixture.check;
import static jp.norvotro.eclipse.propeditor.Fixture.equal;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import jp.norvotro.eclipse.propeditor.resource.ActionsResource;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.FileEditorInput;

/**
 * Compare mode, entered as the user does: Open With... from the table page's context menu.
 */
public class CompareJobs {

	/**
	 * Set by each openWith call and read by the jobs to check or find the two files.
	 */
	IFile left;
	IFile right;
	/**
	 * Filled by the dialog answer and never cleared, so a second openWith call in one instance
	 * appends to the first call's labels.
	 */
	List<String> listed = new ArrayList<String>();

	/** Opens left.properties and answers the Open With dialog with the project's item of that name. */
	CrossJPropEditor openWith(final String pick, final String button) throws Exception {
		Fixture.closeAll();
		left = Fixture.file("left.properties", "a=1\n");
		right = Fixture.file("right.properties", "b=2\n");
		Fixture.file("notes.txt", "x");
		IFolder folder = left.getProject().getFolder("dir");
		if (!folder.exists()) {
			folder.create(true, true, null);
		}
		CrossJPropEditor editor = Fixture.open(left);
		// Registered before run() below, because run() does not return until the dialog closes;
		// the timer answers it from inside the dialog's event loop.
		Fixture.whenShell(ActionsResource.get("openwith"), new Consumer<Shell>() {
			public void accept(Shell shell) {
				Tree tree = Fixture.find(shell, Tree.class);
				TreeItem project = null;
				for (TreeItem item : tree.getItems()) {
					// If no "jobs" item exists, project stays null and the loop below throws;
					// whenShell then closes the dialog and rethrows.
					if (item.getText().equals("jobs")) {
						project = item;
					}
				}
				// Sends SWT.Expand so that a tree that fills children on expansion has the
				// project's items before they are read.
				Event expand = new Event();
				expand.item = project;
				tree.notifyListeners(SWT.Expand, expand);
				for (TreeItem item : project.getItems()) {
					listed.add(item.getText());
					// setSelection alone sends no event, so a Selection event follows to let the
					// dialog's listeners see the choice.
					if (item.getText().equals(pick)) {
						tree.setSelection(item);
						Event select = new Event();
						select.item = item;
						tree.notifyListeners(SWT.Selection, select);
					}
				}
				Fixture.press(shell, button);
			}
		});
		editor.propEditor.openWithAction.run();
		return editor;
	}

	public void openWithListsOtherFilesAndShowsBothSides() throws Exception {
		CrossJPropEditor editor = openWith("right.properties", IDialogConstants.OK_LABEL);
		// The list must offer the other properties file and folders, but not the file already open
		// or non-properties files.
		check(listed.contains("right.properties") && listed.contains("dir"), listed.toString());
		check(!listed.contains("left.properties") && !listed.contains("notes.txt"), listed.toString());
		// A disposed table means the table page was replaced by the compare view.
		check(editor.propEditor.viewer.getTable().isDisposed(), "table page replaced");
		ComparePropEditor compare = editor.compareEditor;
		equal("a", compare.viewerL.getTable().getItem(0).getText(0));
		equal("b", compare.viewerR.getTable().getItem(0).getText(0));
	}

	public void editBothSidesAndSaveBothFiles() throws Exception {
		CrossJPropEditor editor = openWith("right.properties", IDialogConstants.OK_LABEL);
		ComparePropEditor compare = editor.compareEditor;
		compare.viewerL.setSelection(new StructuredSelection(compare.viewerL.getElementAt(0)));
		compare.valueTextL.setText("10");
		compare.viewerR.setSelection(new StructuredSelection(compare.viewerR.getElementAt(0)));
		compare.valueTextR.setText("20");
		check(editor.isDirty(), "dirty after editing");
		editor.doSave(null);
		check(!editor.isDirty(), "clean after saving");
		// The leading newline requires the entry to start its own line after at least one earlier
		// line.
		check(Fixture.read(left).contains("\na=10"), Fixture.read(left));
		check(Fixture.read(right).contains("\nb=20"), Fixture.read(right));
	}

	public void closingAPaneReopensTheOtherFile() throws Exception {
		CrossJPropEditor editor = openWith("right.properties", IDialogConstants.OK_LABEL);
		// Closing the left pane must leave only the right file open, in a plain editor without a
		// compare view.
		TablePageJobs.click(editor.compareEditor.closeButtonL);
		Fixture.pump();
		IEditorPart reopened = PlatformUI.getWorkbench().getWorkbenchWindows()[0].getActivePage()
				.findEditor(new FileEditorInput(right));
		check(reopened instanceof CrossJPropEditor, "right file open: " + reopened);
		equal(null, ((CrossJPropEditor) reopened).compareEditor);
		equal(null, PlatformUI.getWorkbench().getWorkbenchWindows()[0].getActivePage()
				.findEditor(new FileEditorInput(left)));
	}

	public void cancelOrFolderChangesNothing() throws Exception {
		CrossJPropEditor editor = openWith("right.properties", IDialogConstants.CANCEL_LABEL);
		equal(null, editor.compareEditor);
		check(!editor.propEditor.viewer.getTable().isDisposed(), "table page kept");
		// Choosing a folder and pressing OK must leave the editor unchanged, just as Cancel does.
		editor = openWith("dir", IDialogConstants.OK_LABEL);
		equal(null, editor.compareEditor);
		check(!editor.propEditor.viewer.getTable().isDisposed(), "table page kept");
	}
}
