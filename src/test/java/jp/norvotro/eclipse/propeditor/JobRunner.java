package jp.norvotro.eclipse.propeditor;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.util.Collections;
import java.util.TreeSet;
import java.util.function.Function;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;
import org.osgi.framework.FrameworkUtil;

/**
 * Runs the jobs inside the workbench for WorkbenchTest, which reaches it through Function only.
 * apply("") lists "Class#method" of every public void no-argument method of the *Jobs classes,
 * apply("Class#method") runs one on the UI thread and gives "" or the stack trace,
 * apply("close") closes the workbench.
 */
public class JobRunner implements Function<String, String> {

	/** A job still running after this long has its modal dialogs closed and fails. */
	static final int LIMIT = 60000;

	/**
	 * Everything runs inside syncExec on the UI thread, and out is read only after syncExec has
	 * returned, so the job's output is complete when the result is built.
	 */
	public String apply(String name) {
		StringWriter out = new StringWriter();
		Display display = PlatformUI.getWorkbench().getDisplay();
		display.syncExec(() -> {
			if (name.equals("close")) {
				PlatformUI.getWorkbench().close();
			} else if (name.isEmpty()) {
				Fixture.check(PlatformUI.getWorkbench().getWorkbenchWindowCount() > 0, "no window yet");
				out.write(String.join("\n", jobs()));
			} else {
				// A job blocked in a modal dialog's event loop would never return. Closing the
				// dialog lets it go on, and the message makes the result non-empty, so the job
				// fails.
				Runnable guard = () -> {
					out.write("still running after " + LIMIT + " ms: modal dialogs closed\n");
					for (Shell s : display.getShells()) {
						if (s.isVisible() && (s.getStyle() & (SWT.APPLICATION_MODAL | SWT.PRIMARY_MODAL | SWT.SYSTEM_MODAL)) != 0) {
							s.close();
						}
					}
				};
				display.timerExec(LIMIT, guard);
				try {
					run(name);
				} catch (Throwable t) {
					t.printStackTrace(new PrintWriter(out));
				}
				// Cancels the guard so it cannot fire during a later job.
				display.timerExec(-1, guard);
			}
		});
		return out.toString();
	}

	/**
	 * A TreeSet gives the tests a sorted order that does not change between runs, and each name
	 * appears once.
	 */
	private static TreeSet<String> jobs() {
		TreeSet<String> names = new TreeSet<>();
		for (URL u : Collections.list(FrameworkUtil.getBundle(JobRunner.class).findEntries("/", "*Jobs.class", true))) {
			// Turns a bundle path into a class name by dropping the leading "/" and ".class" (6
			// characters): "/jp/x/ModelJobs.class" gives "jp.x.ModelJobs".
			String c = u.getPath().substring(1, u.getPath().length() - 6).replace('/', '.');
			try {
				for (Method m : Class.forName(c).getDeclaredMethods()) {
					// Only declared methods are listed, not inherited ones. Static methods with no
					// parameters also pass this test.
					if (Modifier.isPublic(m.getModifiers()) && m.getReturnType() == void.class && m.getParameterCount() == 0) {
						names.add(c + "#" + m.getName());
					}
				}
			} catch (ClassNotFoundException e) {
				throw new IllegalStateException(e);
			}
		}
		return names;
	}

	private static void run(String name) throws Throwable {
		// A name without '#' makes substring throw. The exception is caught in apply and comes
		// back as a failure trace.
		Class<?> c = Class.forName(name.substring(0, name.indexOf('#')));
		// Every job starts with no editor open and the default preferences.
		Fixture.closeAll();
		Fixture.resetPrefs();
		try {
			// The job class needs a public constructor that takes no arguments. Each job gets a
			// fresh instance.
			c.getMethod(name.substring(name.indexOf('#') + 1)).invoke(c.getDeclaredConstructor().newInstance());
		} catch (InvocationTargetException e) {
			// Unwraps the exception so that the trace shows the job's own failure, not the
			// reflection wrapper.
			throw e.getCause();
		}
	}
}
