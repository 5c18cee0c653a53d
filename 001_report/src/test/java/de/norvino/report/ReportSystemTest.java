/*
 * Checks that enabling the plug-in creates config.yml, messages.yml, reportReasons.yml and
 * autologin.yml, that a restart keeps edited values and refills missing ones, that showWhoReported
 * adds the reporter's name to the staff notice, and that edits to the files apply at the next
 * command without a restart.
 */
package de.norvino.report;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;

import org.junit.Test;

/**
 * The tests of the plug-in beside those in SharedReportSystemTest.
 */
public class ReportSystemTest extends SharedReportSystemTest {

	public ReportSystemTest() {
		// Matches the default prefix '&7[&4Report&7] ' from messages.yml with its colour codes
		// removed.
		super("[Report] ");
	}

	// Aktivieren und Deaktivieren

	@Test
	public void enableMakesFilesAndKeepsEditedValues() throws IOException {
		assertHas(read("config.yml"), "time: 20", "showWhoReported: false");
		assertHas(read("messages.yml"), "prefix: '&7[&4Report&7] '");
		assertHas(read("reportReasons.yml"), "- Hacking", "- Teaming");
		assertTrue(new File(DATA, "autologin.yml").exists());

		// These writes replace each whole file with one key. The asserts after the restart expect
		// the edited time 5 and help text to stay, missing keys such as activate and keineRechte
		// to come back, and the empty reason list to be refilled with Hacking.
		write("config.yml", "cooldown:\n  time: 5\n");
		write("messages.yml", "help: '&7Hilfe'\n");
		write("reportReasons.yml", "reasons: []\n");
		String banner = restart();
		assertHas(banner, "[CONSOLE] Version: 1.0", "Status: Beendet", "Status: Aktiviert");
		assertHas(read("config.yml"), "time: 5", "activate: true");
		assertHas(read("messages.yml"), "help: '&7Hilfe'", "keineRechte");
		assertHas(read("reportReasons.yml"), "- Hacking");
		assertHas(run("join Bob lobby", "Bob /report"), "[Bob] [Report] Hilfe");
	}

	// showWhoReported

	@Test
	public void showWhoReportedNamesTheReporter() throws IOException {
		// Only the flag is swapped in place, so the rest of config.yml stays as enable wrote it.
		write("config.yml", read("config.yml").replace("showWhoReported: false", "showWhoReported: true"));
		run("join Alice lobby " + STAFF, "join Bob game report.use", "join Dave game", "Alice /report login");
		// The braces hold the clickable part's command, so this checks the /reporttp link for Dave
		// as well as the reporter suffix.
		assertHas(run("Bob /report Dave Teaming"), "[Alice] [Report] Dave » Teaming (von Bob) [KLICKE HIER]{/reporttp Dave}");
	}

	// Änderungen an den Dateien

	@Test
	public void editedFilesApplyAtNextUse() throws IOException {
		run("join Bob lobby report.use", "join Dave lobby");
		write("messages.yml", read("messages.yml").replace("Nutze /report <Name> <Grund>", "Neue Hilfe"));
		assertHas(run("Bob /report"), "[Bob] [Report] Neue Hilfe");
		write("reportReasons.yml", "reasons:\n- Spam\n");
		// The list now holds only Spam, so Hacking is rejected and the allowed reason is listed
		// instead.
		assertHas(run("Bob /report Dave Hacking"), " - Spam");
		write("config.yml", "reason:\n  activate: false\n");
		assertHas(run("Bob /report Dave Beleidigung"), "Du hast erfolgreich den Spieler Dave reportet!");
	}

}
