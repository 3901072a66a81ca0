/*
 * Starts an Eclipse workbench in this JVM from the configuration that propeditor.sh writes, and
 * points the configuration, instance and install areas at a new temporary directory, so each run
 * begins with an empty workspace. The workbench runs on its own thread, while the JobRunner class
 * is loaded through the plug-in bundle and kept as a plain Function. The jobs method polls that
 * function until it lists the jobs, then turns each listed name into one dynamic test, and stop
 * closes the workbench and shuts the framework down.
 */
package jp.norvotro.eclipse.propeditor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.fail;

import java.io.FileReader;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.function.Function;
import java.util.stream.Stream;

import org.eclipse.core.runtime.adaptor.EclipseStarter;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.DynamicTest;
import org.junit.jupiter.api.TestFactory;
import org.osgi.framework.Bundle;

/**
 * Outside OSGi: Eclipse types are not on this class path, so the runner is reached as a Function.
 * Starts the workbench in this JVM, configured as propeditor.sh starts it plus the test fragment,
 * and makes one test of each job that the fragment's JobRunner lists.
 */
class WorkbenchTest {

	static Function<String, String> runner;
	static Thread workbench;

	@BeforeAll
	@SuppressWarnings("unchecked")
	static void start() throws Exception {
		// The script must exit with 0; the config.ini it writes is read next.
		assertEquals(0, new ProcessBuilder("bash", "propeditor.sh", "config", "--tests").inheritIO().start().waitFor());
		Properties config = new Properties();
		try (Reader in = new FileReader("target/runtime/configuration/config.ini")) {
			config.load(in);
		}
		Map<String, String> props = new HashMap<>();
		// EclipseStarter.setInitialProperties takes a Map, so the Properties entries are copied
		// over as strings.
		config.forEach((k, v) -> props.put((String) k, (String) v));
		Path tmp = Files.createTempDirectory("workbench");
		props.put("osgi.configuration.area", tmp.resolve("configuration").toString());
		props.put("osgi.instance.area", tmp.resolve("workspace").toString());
		props.put("osgi.install.area", tmp.toString());
		EclipseStarter.setInitialProperties(props);
		EclipseStarter.startup(new String[0], null);
		// EclipseStarter.run does not return until the workbench closes, so it gets its own
		// thread; an error there is only printed, and it shows up as the job listing timing out.
		workbench = new Thread(() -> {
			try {
				EclipseStarter.run(null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}, "workbench");
		workbench.start();
		// runner stays null if no bundle has this symbolic name, and the jobs then fail on it.
		for (Bundle b : EclipseStarter.getSystemBundleContext().getBundles()) {
			if ("jp.norvotro.eclipse.propeditor".equals(b.getSymbolicName())) {
				runner = (Function<String, String>) b.loadClass("jp.norvotro.eclipse.propeditor.JobRunner").getConstructor().newInstance();
			}
		}
	}

	@TestFactory
	Stream<DynamicTest> jobs() throws Exception {
		String jobs = null;
		// Listing throws until the workbench has a window, so it is retried every 200 ms for up to
		// 120 s, and the last exception is rethrown after that.
		for (long end = System.currentTimeMillis() + 120000; jobs == null; Thread.sleep(200)) {
			try {
				jobs = runner.apply("");
			} catch (RuntimeException e) {
				if (System.currentTimeMillis() > end) {
					throw e;
				}
			}
		}
		// An empty result means the job passed; any other text, a stack trace or the timeout note,
		// becomes the failure message.
		return jobs.lines().map(job -> DynamicTest.dynamicTest(job, () -> {
			String failure = runner.apply(job);
			if (!failure.isEmpty()) {
				fail(job + ": " + failure);
			}
		}));
	}

	@AfterAll
	static void stop() throws Exception {
		// Closing goes through the runner, on the UI thread; join waits up to 60 s for
		// EclipseStarter.run to return before the framework is shut down.
		runner.apply("close");
		workbench.join(60000);
		EclipseStarter.shutdown();
	}
}
