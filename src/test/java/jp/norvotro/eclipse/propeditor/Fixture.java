/*
 * Static helpers for the jobs. They create and read UTF-8 files in workspace project "jobs", open
 * this editor by id, drain the event queue, check results by throwing AssertionError, answer modal
 * dialogs with a polling timer, and find or press widgets by recursive search. open and closeAll
 * drain the queue so that queued UI work is done before a job checks anything.
 */
package jp.norvotro.eclipse.propeditor;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Objects;
import java.util.function.Consumer;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.IDE;

/**
 * Helpers for the jobs; all of them are called on the UI thread.
 */
public class Fixture {

	public static IPreferenceStore prefs() {
		return PropertyEditorPlugin.getDefault().getPreferenceStore();
	}

	/** Every preference that holds a value of its own goes back to its default. */
	public static void resetPrefs() throws Exception {
		// The instance-scope node lists only keys that were set explicitly, and setToDefault drops
		// each of them.
		for (String key : InstanceScope.INSTANCE.getNode(PropertyEditorPlugin.PLUGIN_ID).keys()) {
			prefs().setToDefault(key);
		}
	}

	/** (Re)creates the file in the workspace project "jobs", content written as UTF-8. */
	public static IFile file(String name, String content) throws Exception {
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject("jobs");
		if (!project.exists()) {
			// A newly created project is closed, so it is opened on every call.
			project.create(null);
		}
		project.open(null);
		IFile f = project.getFile(name);
		// The old file is deleted first, because create fails on an existing file.
		if (f.exists()) {
			f.delete(true, null);
		}
		f.create(new ByteArrayInputStream(content.getBytes(StandardCharsets.UTF_8)), true, null);
		return f;
	}

	public static String read(IFile f) throws Exception {
		// Passing true reads the file even when the workspace is out of sync with disk.
		try (InputStream in = f.getContents(true)) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	public static CrossJPropEditor open(IFile f) throws Exception {
		CrossJPropEditor editor = (CrossJPropEditor) IDE.openEditor(page(), f, "jp.norvotro.eclipse.propeditor.CrossJPropEditor");
		pump();
		return editor;
	}

	public static void closeAll() {
		page().closeAllEditors(false);
		pump();
	}

	public static void pump() {
		// readAndDispatch returns false once the queue is empty, so this drains the pending events
		// without sleeping.
		while (Display.getCurrent().readAndDispatch()) {
		}
	}

	public static void check(boolean ok, String message) {
		if (!ok) {
			throw new AssertionError(message);
		}
	}

	public static void equal(Object expected, Object actual) {
		// Objects.equals accepts a null expected value, as in equal(null, editor.compareEditor).
		check(Objects.equals(expected, actual), "expected <" + expected + "> but was <" + actual + ">");
	}

	/** Answers the shell titled {@code title} that the job is about to open (a modal dialog) once it shows. */
	public static void whenShell(final String title, final Consumer<Shell> answer) {
		final Display display = Display.getCurrent();
		// Checks every 50 ms and reschedules itself at the end until a visible shell with exactly
		// this title appears.
		display.timerExec(50, new Runnable() {
			public void run() {
				for (Shell shell : display.getShells()) {
					if (title.equals(shell.getText()) && shell.isVisible()) {
						try {
							answer.accept(shell);
						} catch (RuntimeException | AssertionError e) {
							// Closing the shell ends the dialog's loop, so the blocked caller
							// returns before the error goes on.
							shell.close();
							throw e;
						}
						// Answers once, with no reschedule.
						return;
					}
				}
				display.timerExec(50, this);
			}
		});
	}

	/** The first control of the type under root, depth first. */
	public static <T extends Control> T find(Composite root, Class<T> type) {
		for (Control child : root.getChildren()) {
			// Tests each child before descending into it, so the match nearest the front in
			// depth-first order wins.
			T found = type.isInstance(child) ? type.cast(child)
					: child instanceof Composite ? find((Composite) child, type) : null;
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Presses the button labelled {@code label} under root. */
	public static boolean press(Composite root, String label) {
		for (Control child : root.getChildren()) {
			if (child instanceof Button && label.equals(((Button) child).getText())) {
				// Sends Selection straight to the button's listeners rather than simulating a
				// click. It returns true at the first match and false if none is found.
				child.notifyListeners(SWT.Selection, new Event());
				return true;
			}
			if (child instanceof Composite && press((Composite) child, label)) {
				return true;
			}
		}
		return false;
	}

	private static IWorkbenchPage page() {
		// Always uses the first workbench window's active page.
		return PlatformUI.getWorkbench().getWorkbenchWindows()[0].getActivePage();
	}
}
