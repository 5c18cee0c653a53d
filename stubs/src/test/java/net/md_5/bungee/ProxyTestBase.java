package net.md_5.bungee;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

import org.junit.After;
import org.junit.Before;

/**
 * Base of the plug-in tests: runs the module's packaged jar (system property jar) in the stand-in
 * proxy from target/, with an empty plugins/ReportSystem, and types what players and the console
 * would.
 */
public abstract class ProxyTestBase {

	protected static final String STAFF = "report.see,report.use,report.autologin";
	protected static final File DATA = new File("plugins/ReportSystem");

	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	protected BungeeCord proxy;

	@Before
	public void start() throws IOException {
		DATA.mkdirs();
		for (File file : DATA.listFiles()) {
			file.delete();
		}
		Files.copy(Paths.get(System.getProperty("jar")), Paths.get("plugins/ReportSystem.jar"), StandardCopyOption.REPLACE_EXISTING);
		proxy = new BungeeCord(new PrintStream(out, true));
		proxy.start();
	}

	@After
	public void stop() {
		proxy.stop();
	}

	/** Runs the console lines and returns what they printed. */
	protected String run(String... lines) {
		out.reset();
		for (String line : lines) {
			proxy.run(line);
		}
		return new String(out.toByteArray(), StandardCharsets.UTF_8);
	}

	/** Stops the proxy and starts a new one on the same folder; returns what both printed. */
	protected String restart() throws IOException {
		out.reset();
		proxy.stop();
		proxy = new BungeeCord(new PrintStream(out, true));
		proxy.start();
		return new String(out.toByteArray(), StandardCharsets.UTF_8);
	}

	protected static String read(String file) throws IOException {
		return new String(Files.readAllBytes(new File(DATA, file).toPath()), StandardCharsets.UTF_8);
	}

	protected static void write(String file, String text) throws IOException {
		Files.write(new File(DATA, file).toPath(), text.getBytes(StandardCharsets.UTF_8));
	}

	protected static void assertHas(String output, String... parts) {
		for (String part : parts) {
			assertTrue(output, output.contains(part));
		}
	}

}
