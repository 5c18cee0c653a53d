/*
 * Checks the plug-in that keeps messages and reasons inside config.yml: creating it on enable and
 * keeping edits across a restart, upgrading an old config.yml on start, and Main's static
 * autologin and config helpers, reached through reflection.
 */
package de.norvino.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;

import org.junit.Test;

/**
 * The tests of the older build beside those in SharedReportSystemTest.
 */
public class ReportSystemTest extends SharedReportSystemTest {

	public ReportSystemTest() {
		super("[Report]  ");
	}

	// Aktivieren und Deaktivieren

	@Test
	public void enableMakesConfigAndKeepsEditedValues() throws IOException {
		assertHas(read("config.yml"), "time: 20", "prefix: '&7[&4Report&7] '", "- Hacking", "- Teaming");
		assertTrue(new File(DATA, "autologin.yml").exists());
		write("config.yml", read("config.yml").replace("time: 20", "time: 5"));
		assertHas(restart(), "[CONSOLE] Version: 1.0", "Status: Beendet", "Status: Aktiviert");
		assertHas(read("config.yml"), "time: 5");
	}

	// Alte config.yml

	@Test
	public void laterStartMigratesConfig() throws IOException {
		// An old-style file: %target% as placeholder, an empty noReports text, the reason check
		// off with no reasons, and no prefix key.
		write("config.yml", "messages:\n  reportErfolgreich: '&7%target% reportet'\n  noReports: ''\nreason:\n  activate: false\n  reasons: []\n");
		restart();
		String config = read("config.yml");
		// After the restart the placeholder is expected as %player%, noReports refilled, and the
		// reason check back on with its default reasons.
		assertHas(config, "reportErfolgreich: '&7%player% reportet'", "noReports: '&cEs gibt momentan keine offenen Reports'",
				"activate: true", "- Hacking", "- Teaming");
		// Hacking is in the restored list, so the report passes and the reply shows the migrated
		// %player% text filled with Dave.
		run("join Bob lobby report.use", "join Dave lobby");
		// The prefix is not refilled on a later start.
		assertHas(run("Bob /report Dave Hacking"), "[Bob] Dave reportet");
	}

	// Statische Helfer von Main

	@Test
	public void mainHelpersWorkOnThePluginFolder() throws Exception {
		// Main is taken from the loaded plug-in's class, and its static helpers are invoked by
		// reflection with a null receiver.
		Class<?> main = proxy.getPluginManager().getPlugin("ReportSystem").getClass();
		Method isActivated = main.getMethod("isActivated", String.class);
		main.getMethod("activateAutoLogin", String.class).invoke(null, "uuid-1");
		assertEquals(true, isActivated.invoke(null, "uuid-1"));
		assertHas(read("autologin.yml"), "uuid-1: true");
		main.getMethod("deactivateAutoLogin", String.class).invoke(null, "uuid-1");
		// Deactivating keeps uuid-1 on record, so doesUserExist stays true for it, while uuid-2,
		// never written, gives false.
		assertEquals(false, isActivated.invoke(null, "uuid-1"));
		Method doesUserExist = main.getMethod("doesUserExist", String.class);
		assertEquals(true, doesUserExist.invoke(null, "uuid-1"));
		assertEquals(false, doesUserExist.invoke(null, "uuid-2"));
		write("config.yml", read("config.yml").replace("time: 20", "time: 7"));
		// getConfig is expected to keep the edited time 7 and the default reasons rather than
		// overwrite the file.
		main.getMethod("getConfig").invoke(null);
		assertHas(read("config.yml"), "time: 7", "- Hacking");
	}

}
