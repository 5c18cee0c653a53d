/*
 * Boots the report plugin on the proxy. onEnable stores the singleton, registers the four commands
 * and the join/quit listener, creates or updates config.yml with default messages, cooldown and
 * report reasons, and makes sure autologin.yml exists. The static helpers reopen the YAML files
 * from a fixed relative path on every call, so each read or write goes straight to disk with no
 * cached copy. autologin.yml maps a player's UUID string to a boolean flag that the helpers write
 * and read back.
 */
package de.norvino.report;

import de.norvino.command.CMD_AutoLogin;
import de.norvino.command.CMD_Report;
import de.norvino.command.CMD_Reports;
import de.norvino.command.CMD_TP;
import de.norvino.util.Data;

import java.io.File;
import java.io.IOException;

import net.md_5.bungee.BungeeCord;
import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.api.plugin.Plugin;
import net.md_5.bungee.config.Configuration;
import net.md_5.bungee.config.ConfigurationProvider;
import net.md_5.bungee.config.YamlConfiguration;

public class Main extends Plugin {

	/**
	 * Assigned in onEnable; getInstance returns null before that.
	 */
	public static Main instance;

	@Override
	public void onEnable() {
		// Set before the commands and listener are built, so anything they reach through
		// getInstance already sees this plugin.
		instance = this;

		ProxyServer.getInstance().getPluginManager().registerCommand(this, new CMD_Report());
		ProxyServer.getInstance().getPluginManager().registerCommand(this, new CMD_Reports());
		ProxyServer.getInstance().getPluginManager().registerCommand(this, new CMD_TP());
		ProxyServer.getInstance().getPluginManager().registerCommand(this, new CMD_AutoLogin());

		ProxyServer.getInstance().getPluginManager().registerListener(this, new EVENT_JoinQuit());

		try {
			// mkdir's result is ignored; if the folder cannot be made, createNewFile below throws
			// an IOException that the catch only prints.
			if (!this.getDataFolder().exists()) this.getDataFolder().mkdir();

			File file = new File(this.getDataFolder().getPath(), "config.yml");

			// A fresh file starts empty, so loading it gives a configuration with no keys, which
			// the set calls below fill with every default before one final save.
			if (!file.exists()) {
				file.createNewFile();
				Configuration cfg = ConfigurationProvider.getProvider(YamlConfiguration.class).load(file);
				Data.saveConfig(cfg, file);

				// The defaults go into the shared static list first, so it is already filled when
				// it is written under reason.reasons below.
				Data.reportReasons.add("Hacking");
				Data.reportReasons.add("Teaming");
				cfg.set("cooldown.activate", true);
				cfg.set("cooldown.time", 20);
				cfg.set("messages.prefix", "&7[&4Report&7] ");
				cfg.set("messages.keineRechte", "&cKeine Rechte!");
				cfg.set("messages.help", "&7Nutze /report <Name> <Grund>");
				cfg.set("messages.login", "&aDu hast dich eingeloggt!");
				cfg.set("messages.logout", "&cDu hast dich ausgeloggt!");
				// These defaults use %player%, the same token the migration in the else branch
				// rewrites %target% into, so new and migrated files share one placeholder.
				cfg.set("messages.teamLogin", "&e %player% &ahat sich eingeloggt");
				cfg.set("messages.teamLogout", "&e %player% &chat sich ausgeloggt");
				cfg.set("messages.waitingTime", "&cDu musst noch &e%sekunden% &cSekunden warten!");
				cfg.set("messages.reportErfolgreich", "&7Du hast &aerfolgreich &7den Spieler &e%player% &7reportet!");
				cfg.set("messages.wurdeReportet", "&7Dieser Spieler wurde bereits reportet!");
				cfg.set("messages.selbstReporten", "&cDu kannst dich nicht selbst reporten");
				cfg.set("messages.nichtOnline", "&cDieser Spieler ist nicht online!");
				cfg.set("messages.noReports", "&cEs gibt momentan keine offenen Reports");
				cfg.set("messages.removeErfolgreich", "&7Du hast &aerfolgreich &7den Spieler &e%player% &7aus der Reportliste entfernt");
				cfg.set("messages.wurdeNichtReportet", "&cDieser Spieler wurde nicht reportet");
				cfg.set("messages.großUndKleinSchreibung", "&cBitte achte auf Groß- und Kleinschreibung!");
				cfg.set("messages.reportsGeloescht", "&7Du hast alle Reports gelöscht");
				cfg.set("messages.nichtImReportModus", "&cDu bist nicht im Report-Modus!");
				cfg.set("messages.loginHelp", "&cNutze entweder /report <login|logout> oder /report <Name> <Grund>");
				cfg.set("reason.activate", true);
				cfg.set("reason.reasons", Data.reportReasons);
				cfg.set("messages.autoLoginAktiviert", "&7Dein Autologin wurde &aaktiviert");
				cfg.set("messages.autoLoginDeaktiviert", "§7Dein Autologin wurde §cdeaktiviert");
				cfg.set("messages.loginStatus", "&7Report Login Status: &e%STATUS%");
				cfg.set("messages.autoLoginStatus", "&7Auto Login Status: &e%STATUS%");

				Data.saveConfig(cfg, file);
			} else {
				// An existing file is patched key by key, so values the server owner has already
				// changed stay untouched.
				Configuration cfg = ConfigurationProvider.getProvider(YamlConfiguration.class).load(file);
				Data.saveConfig(cfg, file);

				// Migrate the old placeholder and fill in messages that are left empty
				if (cfg.getString("messages.reportErfolgreich").contains("%target%"))
					cfg.set("messages.reportErfolgreich", cfg.getString("messages.reportErfolgreich").replace("%target%", "%player%"));
				// Each check refills one message only when its value is empty. BungeeCord's
				// getString also yields an empty string for an absent key, so missing keys are
				// added too.
				if (cfg.getString("messages.noReports").equals(""))
					cfg.set("messages.noReports", "&cEs gibt momentan keine offenen Reports");
				if (cfg.getString("messages.removeErfolgreich").equals(""))
					cfg.set("messages.removeErfolgreich", "&7Du hast &aerfolgreich &7den Spieler &e%player% &7aus der Reportliste entfernt");
				if (cfg.getString("messages.wurdeNichtReportet").equals(""))
					cfg.set("messages.wurdeNichtReportet", "&cDieser Spieler wurde nicht reportet");
				if (cfg.getString("messages.großUndKleinSchreibung").equals(""))
					cfg.set("messages.großUndKleinSchreibung", "&cBitte achte auf Groß- und Kleinschreibung!");
				if (cfg.getString("messages.reportsGeloescht").equals(""))
					cfg.set("messages.reportsGeloescht", "&7Du hast alle Reports gelöscht");
				if (cfg.getString("messages.nichtImReportModus").equals(""))
					cfg.set("messages.nichtImReportModus", "&cDu bist nicht im Report-Modus!");
				if (cfg.getString("messages.loginHelp").equals(""))
					cfg.set("messages.loginHelp", "&cNutze entweder /report <login|logout> oder /report <Name> <Grund>");
				if (cfg.getString("messages.autoLoginAktiviert").equals(""))
					cfg.set("messages.autoLoginAktiviert", "&7Dein Autologin wurde &aaktiviert");
				if (cfg.getString("messages.autoLoginDeaktiviert").equals(""))
					cfg.set("messages.autoLoginDeaktiviert", "&7Dein Autologin wurde &cdeaktiviert");
				if (cfg.getString("messages.loginStatus").equals(""))
					cfg.set("messages.loginStatus", "&7Report-Login Status: &e%STATUS%");
				if (cfg.getString("messages.autoLoginStatus").equals(""))
					cfg.set("messages.autoLoginStatus", "&7Auto Login Status: &e%STATUS%");


				// An empty or missing reason list is restored to the two defaults, and
				// reason.activate is set back to true even if it had been switched off.
				if (cfg.getStringList("reason.reasons").isEmpty()) {
					cfg.set("reason.activate", true);
					Data.reportReasons.add("Hacking");
					Data.reportReasons.add("Teaming");
					cfg.set("reason.reasons", Data.reportReasons);
				}



				// A single save after all the patches writes the migrated and filled-in values
				// back to disk.
				Data.saveConfig(cfg, file);
			}


		} catch (IOException ex) {
			// The error is only printed and startup continues, so the commands stay registered
			// even if the config could not be written.
			ex.printStackTrace();
		}

		// autologin.yml is only created empty here; the auto-login helpers below load and rewrite
		// it by UUID key.
		File file = new File(getDataFolder().getPath(), "autologin.yml");
		if (!file.exists()) {
			try {
				file.createNewFile();
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}

		BungeeCord.getInstance().getConsole().sendMessage(new TextComponent("§8============================"));
		BungeeCord.getInstance().getConsole().sendMessage(new TextComponent("§dReportSystem §7by §aexample_author §7(§5youtube.com/ExampleChannel§7)"));
		BungeeCord.getInstance().getConsole().sendMessage(new TextComponent("§bVersion: §7" + getDescription().getVersion()));
		BungeeCord.getInstance().getConsole().sendMessage(new TextComponent("§7Status: §aAktiviert"));
		BungeeCord.getInstance().getConsole().sendMessage(new TextComponent("§8============================"));
	}

	@Override
	public void onDisable() {
		// Same banner as in onEnable, differing only in the status line.
		BungeeCord.getInstance().getConsole().sendMessage(new TextComponent("§8============================"));
		BungeeCord.getInstance().getConsole().sendMessage(new TextComponent("§dReportSystem §7by §aexample_author §7(§5youtube.com/ExampleChannel§7)"));
		BungeeCord.getInstance().getConsole().sendMessage(new TextComponent("§bVersion: §7" + getDescription().getVersion()));
		BungeeCord.getInstance().getConsole().sendMessage(new TextComponent("§7Status: §cBeendet"));
		BungeeCord.getInstance().getConsole().sendMessage(new TextComponent("§8============================"));
	}

	public static Main getInstance() {
		return instance;
	}

	/**
	 * Despite its name it returns nothing: it loads config.yml from the fixed relative path and
	 * passes it to Data.saveConfig, and any IOException is only printed.
	 */
	public static void getConfig() {
		try {
			File file = new File("plugins//ReportSystem", "config.yml");
			Configuration cfg = ConfigurationProvider.getProvider(YamlConfiguration.class).load(file);
			Data.saveConfig(cfg, file);
		} catch (IOException ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Loads the whole file, sets the UUID key to true and saves it again; repeating the call for
	 * the same UUID rewrites the same value.
	 */
	public static void activateAutoLogin(String uuid) {
		File file = new File("plugins//ReportSystem", "autologin.yml");
		try {
			Configuration cfg = ConfigurationProvider.getProvider(YamlConfiguration.class).load(file);
			cfg.set(uuid, true);
			Data.saveConfig(cfg, file);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Stores false instead of removing the key, so doesUserExist still reports the player
	 * afterwards.
	 */
	public static void deactivateAutoLogin(String uuid) {
		File file = new File("plugins//ReportSystem", "autologin.yml");
		try {
			Configuration cfg = ConfigurationProvider.getProvider(YamlConfiguration.class).load(file);
			cfg.set(uuid, false);
			Data.saveConfig(cfg, file);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * True once the UUID has been written at all, whether the flag is true or false, which tells a
	 * player who never chose apart from one who turned auto-login off. Returns false when the file
	 * cannot be read.
	 */
	public static boolean doesUserExist(String uuid) {
		File file = new File("plugins//ReportSystem", "autologin.yml");
		try {
			Configuration cfg = ConfigurationProvider.getProvider(YamlConfiguration.class).load(file);
			return cfg.get(uuid) != null;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * getBoolean gives false for an absent key, so a UUID never written and one set to false look
	 * the same here; doesUserExist tells them apart.
	 */
	public static boolean isActivated(String uuid) {
		File file = new File("plugins//ReportSystem", "autologin.yml");
		try {
			Configuration cfg = ConfigurationProvider.getProvider(YamlConfiguration.class).load(file);
			return cfg.getBoolean(uuid);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}
}
