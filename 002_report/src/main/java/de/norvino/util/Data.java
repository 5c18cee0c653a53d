package de.norvino.util;

import de.norvino.report.Main;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import net.md_5.bungee.api.ChatColor;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.config.Configuration;
import net.md_5.bungee.config.ConfigurationProvider;
import net.md_5.bungee.config.YamlConfiguration;

/**
 * State shared by the commands and the join/quit listener, in memory only, and the access to
 * config.yml. A reported player is in reports while online and in offlineReports by name while
 * offline.
 */
public class Data {

	// Variablen

	public static ArrayList<String> reportReasons = new ArrayList<>();
	public static HashMap<ProxiedPlayer, String> reports = new HashMap<>();
	public static HashMap<String, String> offlineReports = new HashMap<>();
	// Time of the last report in milliseconds, by reporter name
	public static HashMap<String, Long> cooldowns = new HashMap<>();
	// Staff in report mode
	public static List<ProxiedPlayer> loggedIn = Collections.synchronizedList(new ArrayList<>());

	// Config speichern

	public static void saveConfig(Configuration cfg, File file) {
		try {
			ConfigurationProvider.getProvider(YamlConfiguration.class).save(cfg, file);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	// Config laden

	public static Configuration getConfig() {
		// Read from the file on each call, so edits apply at the next use. On a read error every
		// value reads as empty.
		try {
			return ConfigurationProvider.getProvider(YamlConfiguration.class).load(new File(Main.getInstance().getDataFolder(), "config.yml"));
		} catch (IOException e) {
			e.printStackTrace();
			return new Configuration();
		}
	}

	// Nachricht holen (messages.<key>, & Farbcodes übersetzt)

	public static String getMessage(String key) {
		return ChatColor.translateAlternateColorCodes('&', getConfig().getString("messages." + key));
	}

}
