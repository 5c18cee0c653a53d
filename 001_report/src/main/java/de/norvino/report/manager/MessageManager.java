/*
 * Keeps the default chat texts in a map keyed by dotted path and writes them to messages.yml. A
 * new file gets all of them, and an existing one gets every key that is missing or empty, so user
 * edits survive while new keys are added. getMessage reloads messages.yml on each call, applies a
 * fixed series of character replacements to the stored text, and turns '&' color codes into chat
 * colors. Placeholders such as %player%, %sekunden% and %STATUS% stay in the returned text for
 * callers to replace, as EVENT_LoginManager does with %player%.
 */
package de.norvino.report.manager;

import de.norvino.report.main.Main;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

import net.md_5.bungee.api.ChatColor;
import net.md_5.bungee.config.Configuration;
import net.md_5.bungee.config.ConfigurationProvider;
import net.md_5.bungee.config.YamlConfiguration;

public class MessageManager {
	
	// Variablen
	
	private Main plugin;
	/**
	 * Only the defaults live here; the texts shown to players are always read from the file by
	 * getMessage.
	 */
	private HashMap<String, String> messages;
	
	// Konstruktor
	
	public MessageManager(Main plugin) {
		this.plugin = plugin;
		this.messages = new HashMap<>();
		addDefaults();
	}
	
	// Defaults setzen
	
	private void addDefaults() {
		
		// The prefix ends with a space because callers put it directly in front of another
		// message.
		this.messages.put("prefix", "&7[&4Report&7] ");
		this.messages.put("keineRechte", "&cKeine Rechte!");
		this.messages.put("help", "&7Nutze /report <Name> <Grund>");
		
		// Dotted keys become nested sections in the YAML file, so for example login.login and
		// login.logout sit under one login section.
		this.messages.put("login.login", "&aDu hast dich eingeloggt!");
		this.messages.put("login.logout", "&cDu hast dich ausgeloggt!");
		this.messages.put("login.teamLogin", "&e%player% &ahat sich eingeloggt");
		this.messages.put("login.teamLogout", "&e%player% &chat sich ausgeloggt");
		this.messages.put("login.bereitsEingeloggt", "&cDu bist bereits eingeloggt");
		this.messages.put("login.nichtEingeloggt", "&cDu bist nicht eingeloggt");
		this.messages.put("login.eingeloggt", "Eingeloggt");
		this.messages.put("login.ausgeloggt", "Ausgeloggt");
		this.messages.put("login.aktiviert", "Aktiviert");
		this.messages.put("login.deaktiviert", "Deaktiviert");
		this.messages.put("login.help", "&cNutze entweder /report <login|logout> oder /report <Name> <Grund>");	
		this.messages.put("login.autoLoginAktiviert", "&7Dein Autologin wurde &aaktiviert");
		this.messages.put("login.autoLoginDeaktiviert", "&7Dein Autologin wurde &cdeaktiviert");
		this.messages.put("login.loginStatus", "&7Report Login Status: &e%STATUS%");
		this.messages.put("login.autoLoginStatus", "&7Auto Login Status: &e%STATUS%");
		
		this.messages.put("report.waitingTime", "&cDu musst noch &e%sekunden% &cSekunden warten!");
		this.messages.put("report.erfolgreich", "&7Du hast &aerfolgreich &7den Spieler &e%player% &7reportet!");
		this.messages.put("report.wurdeReportet", "&7Dieser Spieler wurde bereits reportet!");
		this.messages.put("report.selbstReporten", "&cDu kannst dich nicht selbst reporten");
		this.messages.put("report.nichtOnline", "&cDieser Spieler ist nicht online!");
		this.messages.put("report.noReports", "&cEs gibt momentan keine offenen Reports");
		this.messages.put("report.removeErfolgreich", "&7Du hast &aerfolgreich &7den Spieler &e%player% &7aus der Reportliste entfernt");	
		this.messages.put("report.wurdeNichtReportet", "&cDieser Spieler wurde nicht reportet");
		// Some of these defaults contain escaped characters, which getMessage's replace chain
		// rewrites whenever the text is read back from the file.
		this.messages.put("report.grossUndKleinSchreibung", "&cBitte achte auf Gro\u00c3\u0178- und Kleinschreibung!");
		this.messages.put("report.reportsGeloescht", "&7Du hast alle Reports gel\u00c3\u00b6scht");
		this.messages.put("report.nichtImReportModus", "&cDu bist nicht im Report-Modus!");
		this.messages.put("report.gruende", "&cBitte gib einen der folgenden Gr\u00c3\u00bcnde an:");
		this.messages.put("report.klickeHier", "&a[KLICKE HIER]");
		this.messages.put("report.teleportieren", "&aZum Spieler teleportieren");
		this.messages.put("report.offen", "&7Alle offenen Reports:");
		this.messages.put("report.anderesTeammitglied", "&cEin anderes Teammitglied hat sich bereits um den Report gek\u00c3\u00bcmmert");
		this.messages.put("report.nichtMehrinReportModus", "&cDu bist nun nicht mehr im Report-Modus");
		this.messages.put("report.nunImReportModus", "&aDu bist nun im Report-Modus");
		
	}
	
	// Datei erstellen
	
	public void createFile() {

		try {
			
			if(!this.plugin.getDataFolder().exists()) {
				this.plugin.getDataFolder().mkdir();
			}
			
			File file = new File(this.plugin.getDataFolder().getPath(), "messages.yml");
			
			if(!file.exists()) {
				file.createNewFile();
				Configuration config = ConfigurationProvider.getProvider(YamlConfiguration.class).load(file);
				for(String path : this.messages.keySet()) {
					config.set(path, this.messages.get(path));
				}
				saveConfig(config, file);
			} else {
				Configuration config = ConfigurationProvider.getProvider(YamlConfiguration.class).load(file);
				for(String path : this.messages.keySet()) {
					// A text set to "" in the file counts as missing and is reset to its default,
					// so a message cannot be blanked out this way.
					if(config.getString(path) == null || config.getString(path).equals("")) {
						config.set(path, this.messages.get(path));
					}
				}
				// Saved even when nothing was added, so the file is rewritten on every start.
				saveConfig(config, file);
			}
			
		} catch(IOException ex) {
			ex.printStackTrace();
		}
		
	}
	
	// Datei speichern
	
	private void saveConfig(Configuration config, File file) {
		try {ConfigurationProvider.getProvider(YamlConfiguration.class).save(config, file);}
		 catch (IOException e) {e.printStackTrace();}}
	
	// Nachricht holen

	public String getMessage(String pfad) {
		
		try {
			
			File file = new File(this.plugin.getDataFolder().getPath(), "messages.yml");
			Configuration config = ConfigurationProvider.getProvider(YamlConfiguration.class).load(file);
			
			// A key absent from the file gives getString's default of "", so the result is then an
			// empty string rather than an error. The replacements run on the raw stored text
			// before the color translation. For example, "&cKeine Rechte!" comes back with "&c"
			// turned into the chat color code for red.
			return ChatColor.translateAlternateColorCodes('&', config.getString(pfad)
					.replace("\u00c3\u201e", "\u00c4")
					.replace("\u00c3\u2013", "\u00d6")
					.replace("\u00c3\u0153", "\u00dc")
					.replace("\u00c3\u00a4", "\u00e4")
					.replace("\u00c3\u00b6", "\u00f6")
					.replace("\u00c3\u00bc", "\u00fc")
					.replace("\u00c3\u0178", "\u00df")
					);
			
		} catch(IOException ex) {
			ex.printStackTrace();
			// On a read error callers get "", so they print just their prefix or an empty text
			// instead of failing.
			return "";
		}
		
	}

}
