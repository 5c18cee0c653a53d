package de.norvino.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.IOException;

import org.junit.Test;

import net.md_5.bungee.ProxyTestBase;

/**
 * What both builds of the plug-in do alike, typed into the stand-in proxy as players
 * and the console would. Each build's test class extends it and adds its own tests.
 */
public abstract class SharedReportSystemTest extends ProxyTestBase {

	// What stands before the player's name in a team notice
	private final String team;

	protected SharedReportSystemTest(String team) {
		this.team = team;
	}

	// Hilfe

	@Test
	public void reportShowsHelp() {
		run("join Bob lobby report.use");
		String help = "[Bob] [Report] Nutze /report <Name> <Grund>";
		assertHas(run("Bob /report"), help);
		assertHas(run("Bob /report login"), help);
		assertHas(run("Bob /report Alice Hacking jetzt"), help);
		assertHas(run("report"), "[CONSOLE] Du musst ein Spieler sein");
	}

	// Login und Logout

	@Test
	public void loginAndLogoutTellTheTeam() {
		run("join Alice lobby " + STAFF, "join Carol lobby " + STAFF, "join Bob lobby report.use");
		String login = run("Alice /report login");
		assertHas(login, "[Alice] [Report] Du hast dich eingeloggt!", "[Carol] " + team + "Alice hat sich eingeloggt");
		assertFalse(login, login.contains("[Bob]") || login.contains("[Alice] " + team + "Alice"));
		assertHas(run("Alice /report login"), "[Alice] [Report] Du bist bereits eingeloggt");
		assertHas(run("Alice /report logout"), "[Alice] [Report] Du hast dich ausgeloggt!", "[Carol] " + team + "Alice hat sich ausgeloggt");
		assertHas(run("Alice /report logout"), "[Alice] [Report] Du bist nicht eingeloggt");
		assertHas(run("Alice /report hallo"), "[Alice] [Report] Nutze entweder /report <login|logout> oder /report <Name> <Grund>");
	}

	// Status

	@Test
	public void statusShowsLoginAndAutologin() {
		run("join Alice lobby " + STAFF);
		assertHas(run("Alice /report status"), "Report Login Status: Ausgeloggt", "Auto Login Status: Deaktiviert");
		assertHas(run("Alice /report login", "Alice /autologin", "Alice /report status"), "Report Login Status: Eingeloggt",
				"Auto Login Status: Aktiviert");
	}

	// Report

	@Test
	public void reportReachesLoggedInStaff() throws IOException {
		run("join Alice lobby " + STAFF, "join Carol lobby " + STAFF, "join Bob game report.use", "join Dave game", "join Eve game", "Alice /report login");
		String report = run("Bob /report Dave Hacking");
		assertHas(report, "[Bob] [Report] Du hast erfolgreich den Spieler Dave reportet!",
				"[Alice] [Report] Dave » Hacking [KLICKE HIER]{/reporttp Dave}");
		assertFalse(report, report.contains("[Carol]"));
		String reasons = run("Alice /report Bob Spam");
		assertHas(reasons, "[Alice] [Report] Bitte gib einen der folgenden Gründe an:", "[Alice] [Report]  - Hacking", "[Alice] [Report]  - Teaming");
		assertHas(run("Alice /report Dave Hacking"), "[Alice] [Report] Dieser Spieler wurde bereits reportet!");
		assertHas(run("Alice /report Alice Hacking"), "[Alice] [Report] Du kannst dich nicht selbst reporten");
		assertHas(run("Alice /report Zoe Hacking"), "[Alice] [Report] Dieser Spieler ist nicht online!");
		assertHas(run("Eve /report Dave Hacking"), "[Eve] [Report] Keine Rechte!");
		write("config.yml", read("config.yml").replace("activate: true", "activate: false"));
		assertHas(run("Alice /report Bob Beleidigung"), "Du hast erfolgreich den Spieler Bob reportet!");
	}

	// Cooldown

	@Test
	public void cooldownRestartsWithEachReport() throws Exception {
		write("config.yml", read("config.yml").replace("time: 20", "time: 2"));
		run("join Bob lobby report.use", "join Dave lobby", "join Eve lobby", "join Finn lobby");
		assertHas(run("Bob /report Dave Hacking"), "erfolgreich");
		assertHas(run("Bob /report Eve Hacking"), "[Bob] [Report] Du musst noch ");
		Thread.sleep(2100);
		assertHas(run("Bob /report Eve Hacking"), "erfolgreich");
		assertHas(run("Bob /report Finn Hacking"), "[Bob] [Report] Du musst noch ");
	}

	// Offene Reports

	@Test
	public void reportsListsOnlineAndOfflineReports() {
		run("join Alice lobby " + STAFF, "join Bob game report.use", "join Dave game", "join Eve game report.use");
		assertHas(run("Alice /reports"), "[Alice] [Report] Du bist nicht im Report-Modus!");
		assertHas(run("Alice /report login", "Alice /reports"), "[Alice] [Report] Es gibt momentan keine offenen Reports");
		run("Bob /report Dave Hacking", "Eve /report Bob Teaming", "quit Bob");
		assertHas(run("Alice /reports"), "[Alice] [Report] Alle offenen Reports:", "[Alice] [Report] Dave > Hacking [KLICKE HIER]{/reporttp Dave}",
				"[Alice] [Report] Bob > Teaming [Offline]");
		assertHas(run("Dave /reports"), "[Dave] [Report] Keine Rechte!");
		assertHas(run("reports"), "[CONSOLE] Du musst ein Spieler sein");
	}

	// Entfernen und Leeren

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

	// Report übernehmen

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

	// Autologin

	@Test
	public void autologinTogglesAndLogsInOnConnect() throws IOException {
		run("join Alice lobby " + STAFF, "join Bob lobby report.use");
		assertHas(run("Alice /autologin"), "[Alice] [Report] Dein Autologin wurde aktiviert");
		assertHas(read("autologin.yml"), ": true");
		assertHas(run("Bob /autologin"), "[Bob] [Report] Keine Rechte!");
		run("quit Alice", "join Carol lobby " + STAFF);
		assertHas(run("join Alice lobby " + STAFF), "[Alice] [Report] Du hast dich eingeloggt!", "[Carol] " + team + "Alice hat sich eingeloggt");
		assertHas(run("Alice /autologin"), "[Alice] [Report] Dein Autologin wurde deaktiviert");
		assertHas(read("autologin.yml"), ": false");
		run("quit Alice");
		assertHas(run("join Alice lobby " + STAFF, "Alice /reports"), "Du bist nicht im Report-Modus!");
	}

	// Reports über Reconnects

	@Test
	public void reportSurvivesQuitAndRejoin() {
		run("join Alice lobby " + STAFF, "join Bob game report.use", "join Dave game", "Alice /report login", "Bob /report Dave Hacking");
		assertHas(run("quit Dave", "Alice /reports"), "Dave > Hacking [Offline]");
		assertHas(run("join Dave game", "Alice /reports"), "Dave > Hacking [KLICKE HIER]{/reporttp Dave}");
		assertHas(run("Alice /reporttp Dave"), "* Alice -> game");
	}

}
