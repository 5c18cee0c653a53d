package de.norvino.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import org.junit.Test;

import net.md_5.bungee.BungeeCord;

/**
 * Runs the packaged plug-in in the stand-in proxy (stubs/) from target/, and types what players
 * and the console would.
 */
public class ReportSystemTest {

	private static final String STAFF = "report.see,report.use,report.autologin";
	private static final File DATA = new File("plugins/ReportSystem");

	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	private BungeeCord proxy;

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

	private String run(String... lines) {
		out.reset();
		for (String line : lines) {
			proxy.run(line);
		}
		return new String(out.toByteArray(), StandardCharsets.UTF_8);
	}

	private String restart() throws IOException {
		out.reset();
		proxy.stop();
		proxy = new BungeeCord(new PrintStream(out, true));
		proxy.start();
		return new String(out.toByteArray(), StandardCharsets.UTF_8);
	}

	private static String read(String file) throws IOException {
		return new String(Files.readAllBytes(new File(DATA, file).toPath()), StandardCharsets.UTF_8);
	}

	private static void write(String file, String text) throws IOException {
		Files.write(new File(DATA, file).toPath(), text.getBytes(StandardCharsets.UTF_8));
	}

	private static void assertHas(String output, String... parts) {
		for (String part : parts) {
			assertTrue(output, output.contains(part));
		}
	}

	// 1: Aktivieren und Deaktivieren

	@Test
	public void enableMakesFilesAndKeepsEditedValues() throws IOException {
		assertHas(read("config.yml"), "time: 20", "showWhoReported: false");
		assertHas(read("messages.yml"), "prefix: '&7[&4Report&7] '");
		assertHas(read("reportReasons.yml"), "- Hacking", "- Teaming");
		assertTrue(new File(DATA, "autologin.yml").exists());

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

	// 2: Hilfe

	@Test
	public void reportShowsHelp() {
		run("join Bob lobby report.use");
		String help = "[Bob] [Report] Nutze /report <Name> <Grund>";
		assertHas(run("Bob /report"), help);
		assertHas(run("Bob /report login"), help);
		assertHas(run("Bob /report Alice Hacking jetzt"), help);
		assertHas(run("report"), "[CONSOLE] Du musst ein Spieler sein");
	}

	// 3: Login und Logout

	@Test
	public void loginAndLogoutTellTheTeam() {
		run("join Alice lobby " + STAFF, "join Carol lobby " + STAFF, "join Bob lobby report.use");
		String login = run("Alice /report login");
		assertHas(login, "[Alice] [Report] Du hast dich eingeloggt!", "[Carol] [Report] Alice hat sich eingeloggt");
		assertFalse(login, login.contains("[Bob]") || login.contains("[Alice] [Report] Alice"));
		assertHas(run("Alice /report login"), "[Alice] [Report] Du bist bereits eingeloggt");
		assertHas(run("Alice /report logout"), "[Alice] [Report] Du hast dich ausgeloggt!", "[Carol] [Report] Alice hat sich ausgeloggt");
		assertHas(run("Alice /report logout"), "[Alice] [Report] Du bist nicht eingeloggt");
		assertHas(run("Alice /report hallo"), "[Alice] [Report] Nutze entweder /report <login|logout> oder /report <Name> <Grund>");
	}

	// 4: Status

	@Test
	public void statusShowsLoginAndAutologin() {
		run("join Alice lobby " + STAFF);
		assertHas(run("Alice /report status"), "Report Login Status: Ausgeloggt", "Auto Login Status: Deaktiviert");
		assertHas(run("Alice /report login", "Alice /autologin", "Alice /report status"), "Report Login Status: Eingeloggt",
				"Auto Login Status: Aktiviert");
	}

	// 5: Report

	@Test
	public void reportReachesLoggedInStaff() {
		run("join Alice lobby " + STAFF, "join Carol lobby " + STAFF, "join Bob game report.use", "join Dave game report.use", "Alice /report login");
		String report = run("Bob /report Dave Hacking");
		assertHas(report, "[Bob] [Report] Du hast erfolgreich den Spieler Dave reportet!",
				"[Alice] [Report] Dave » Hacking [KLICKE HIER]{/reporttp Dave}");
		assertFalse(report, report.contains("[Carol]") || report.contains("(von"));
	}

	@Test
	public void reportRefusals() throws IOException {
		run("join Alice lobby " + STAFF, "join Bob game report.use", "join Dave game report.use", "join Eve game");
		String reasons = run("Bob /report Dave Spam");
		assertHas(reasons, "[Bob] [Report] Bitte gib einen der folgenden Gründe an:", "[Bob] [Report]  - Hacking", "[Bob] [Report]  - Teaming");
		assertFalse(reasons, reasons.contains("erfolgreich"));
		assertHas(run("Bob /report Bob Hacking"), "[Bob] [Report] Du kannst dich nicht selbst reporten");
		assertHas(run("Bob /report Zoe Hacking"), "[Bob] [Report] Dieser Spieler ist nicht online!");
		assertHas(run("Eve /report Dave Hacking"), "[Eve] [Report] Keine Rechte!");
		write("config.yml", "cooldown:\n  activate: false\nreason:\n  activate: true\nshowWhoReported: true\n");
		assertHas(run("Alice /report login", "Bob /report Dave Teaming"), "[Alice] [Report] Dave » Teaming (von Bob) [KLICKE HIER]{/reporttp Dave}");
		assertHas(run("Alice /report Dave Hacking"), "[Alice] [Report] Dieser Spieler wurde bereits reportet!");
	}

	// 6: Cooldown

	@Test
	public void cooldownRestartsWithEachReport() throws Exception {
		write("config.yml", "cooldown:\n  activate: true\n  time: 2\nreason:\n  activate: true\n");
		run("join Bob lobby report.use", "join Dave lobby", "join Eve lobby", "join Finn lobby");
		assertHas(run("Bob /report Dave Hacking"), "erfolgreich");
		assertHas(run("Bob /report Eve Hacking"), "[Bob] [Report] Du musst noch ");
		Thread.sleep(2100);
		assertHas(run("Bob /report Eve Hacking"), "erfolgreich");
		assertHas(run("Bob /report Finn Hacking"), "[Bob] [Report] Du musst noch ");
	}

	// 7: Offene Reports

	@Test
	public void reportsListsOnlineAndOfflineReports() {
		run("join Alice lobby " + STAFF, "join Bob game report.use", "join Dave game", "join Eve game report.use");
		assertHas(run("Alice /reports"), "[Alice] [Report] Du bist nicht im Report-Modus!");
		assertHas(run("Alice /report login", "Alice /reports"), "[Alice] [Report] Es gibt momentan keine offenen Reports");
		run("Bob /report Dave Hacking", "Eve /report Bob Teaming");
		run("quit Bob");
		assertHas(run("Alice /reports"), "[Alice] [Report] Alle offenen Reports:", "[Alice] [Report] Dave > Hacking [KLICKE HIER]{/reporttp Dave}",
				"[Alice] [Report] Bob > Teaming [Offline]");
		assertHas(run("Dave /reports"), "[Dave] [Report] Keine Rechte!");
		assertHas(run("reports"), "[CONSOLE] Du musst ein Spieler sein");
	}

	// 8: Entfernen und Leeren

	@Test
	public void reportsRemoveAndClear() {
		run("join Alice lobby " + STAFF, "join Bob game report.use", "join Dave game", "join Eve game report.use", "Alice /report login");
		run("Bob /report Dave Hacking", "Eve /report Bob Teaming", "quit Bob");
		assertHas(run("Alice /reports remove Dave"), "[Alice] [Report] Du hast erfolgreich den Spieler Dave aus der Reportliste entfernt");
		assertHas(run("Alice /reports remove Dave"), "[Alice] [Report] Dieser Spieler wurde nicht reportet");
		assertHas(run("Alice /reports remove bob"), "Dieser Spieler wurde nicht reportet", "[Alice] [Report] Bitte achte auf Groß- und Kleinschreibung!");
		assertHas(run("Alice /reports remove Bob"), "den Spieler Bob aus der Reportliste entfernt");
		run("Eve /report Dave Hacking");
		assertHas(run("Alice /reports clear"), "[Alice] [Report] Du hast alle Reports gelöscht");
		assertHas(run("Alice /reports"), "Es gibt momentan keine offenen Reports");
	}

	// 9: Report übernehmen

	@Test
	public void reporttpMovesStaffOnce() {
		run("join Alice lobby " + STAFF, "join Carol lobby " + STAFF, "join Bob game report.use", "join Dave game");
		run("Alice /report login", "Carol /report login", "Bob /report Dave Hacking");
		assertHas(run("Alice /reporttp Dave"), "* Alice -> game");
		assertHas(run("Carol /reporttp Dave"), "[Carol] [Report] Ein anderes Teammitglied hat sich bereits um den Report gekümmert");
		assertHas(run("Carol /reporttp Zoe"), "[Carol] [Report] Dieser Spieler ist nicht online!");
		assertEquals("", run("Carol /reporttp Dave Bob"));
		assertHas(run("Bob /reporttp Dave"), "[Bob] [Report] Keine Rechte!");
		assertHas(run("Carol /report logout", "Carol /reporttp Dave"), "[Carol] [Report] Du bist nicht im Report-Modus!");
		assertHas(run("reporttp Dave"), "[CONSOLE] Du musst ein Spieler sein");
	}

	// 10 und 11: Autologin

	@Test
	public void autologinTogglesAndLogsInOnConnect() throws IOException {
		run("join Alice lobby " + STAFF, "join Bob lobby report.use");
		assertHas(run("Alice /autologin"), "[Alice] [Report] Dein Autologin wurde aktiviert");
		assertHas(read("autologin.yml"), ": true");
		assertHas(run("Bob /autologin"), "[Bob] [Report] Keine Rechte!");
		run("quit Alice", "join Carol lobby " + STAFF);
		assertHas(run("join Alice lobby " + STAFF), "[Alice] [Report] Du hast dich eingeloggt!", "[Carol] [Report] Alice hat sich eingeloggt");
		assertHas(run("Alice /autologin"), "[Alice] [Report] Dein Autologin wurde deaktiviert");
		assertHas(read("autologin.yml"), ": false");
		run("quit Alice");
		assertHas(run("join Alice lobby " + STAFF, "Alice /reports"), "Du bist nicht im Report-Modus!");
	}

	// 12: Reports über Reconnects

	@Test
	public void reportSurvivesQuitAndRejoin() {
		run("join Alice lobby " + STAFF, "join Bob game report.use", "join Dave game", "Alice /report login", "Bob /report Dave Hacking");
		assertHas(run("quit Dave", "Alice /reports"), "Dave > Hacking [Offline]");
		assertHas(run("join Dave game", "Alice /reports"), "Dave > Hacking [KLICKE HIER]{/reporttp Dave}");
		assertHas(run("Alice /reporttp Dave"), "* Alice -> game");
	}

	// 13: Änderungen an den Dateien

	@Test
	public void editedFilesApplyAtNextUse() throws IOException {
		run("join Bob lobby report.use", "join Dave lobby");
		write("messages.yml", read("messages.yml").replace("Nutze /report <Name> <Grund>", "Neue Hilfe"));
		assertHas(run("Bob /report"), "[Bob] [Report] Neue Hilfe");
		write("reportReasons.yml", "reasons:\n- Spam\n");
		assertHas(run("Bob /report Dave Hacking"), " - Spam");
		write("config.yml", "reason:\n  activate: false\n");
		assertHas(run("Bob /report Dave Beleidigung"), "Du hast erfolgreich den Spieler Dave reportet!");
	}

}
