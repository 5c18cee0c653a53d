/*
 * Tracks two things. The first is the players logged in during the current proxy run, held in an
 * in-memory list behind synchronized methods. The second is each player's autologin switch, stored
 * as a boolean under the UUID string in autologin.yml. The autologin methods load and save that
 * file on every call and keep no cache. createFile makes the file in the plugin's data folder,
 * while the other file methods open it by the relative path plugins//ReportSystem.
 */
package de.norvino.report.manager;

import de.norvino.report.main.Main;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.config.Configuration;
import net.md_5.bungee.config.ConfigurationProvider;
import net.md_5.bungee.config.YamlConfiguration;

public class LoginManager {
	
	// Variablen
	
	private Main plugin;
	/**
	 * Holds no duplicates, because login adds a player only when absent, so the single remove in
	 * logout takes out the one entry.
	 */
	private ArrayList<ProxiedPlayer> loginList;
	
	// Konstruktor
	
	public LoginManager(Main plugin) {
		this.plugin = plugin;
		this.loginList = new ArrayList<>();
	}
	
	// Spieler einloggen
	
	public synchronized void login(ProxiedPlayer proxiedPlayer) {
		// isLoggedIn is synchronized on the same object, and Java monitors are reentrant, so the
		// check and the add happen as one step under one lock.
		if(!isLoggedIn(proxiedPlayer)) 
			this.loginList.add(proxiedPlayer);
	}
	
	// Spieler ausloggen
	
	public synchronized void logout(ProxiedPlayer proxiedPlayer) {
		if(isLoggedIn(proxiedPlayer)) 
			this.loginList.remove(proxiedPlayer);
	}
	
	// Datei erstellen
	
	public void createFile() {
		
		try {
			
			if(!this.plugin.getDataFolder().exists()) {
				this.plugin.getDataFolder().mkdir();
			}
			
			File file = new File(this.plugin.getDataFolder().getPath(), "autologin.yml");
			
			if(!file.exists()) {
				// An empty file loads as an empty configuration, so later lookups find no keys
				// until a switch is stored.
				file.createNewFile();
			}
			
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		
	}
	
	// AutoLogin aktivieren
	
	public void activateAutoLogin(String uuid) {

		try {
			File file = new File("plugins//ReportSystem", "autologin.yml");
			Configuration config = ConfigurationProvider.getProvider(YamlConfiguration.class).load(file);
			// Configuration splits paths on '.', but a UUID string has no dots, so each UUID stays
			// a single top-level key.
			config.set(uuid, true);
			saveConfig(config, file);
		} catch (IOException e) {
			e.printStackTrace();
		}

	}
	
	// AutoLogin deaktivieren
	
	public void deactivateAutoLogin(String uuid) {

		try {
			File file = new File("plugins//ReportSystem", "autologin.yml");
			Configuration config = ConfigurationProvider.getProvider(YamlConfiguration.class).load(file);
			config.set(uuid, false);
			saveConfig(config, file);
		} catch (IOException e) {
			e.printStackTrace();
		}

	}
	
	// Datei speichern
	
	private void saveConfig(Configuration config, File file) {
		try {ConfigurationProvider.getProvider(YamlConfiguration.class).save(config, file);}
		 catch (IOException e) {e.printStackTrace();}}
	
	// Ist eingeloggt
	
	public synchronized boolean isLoggedIn(ProxiedPlayer proxiedPlayer) {
		return this.loginList.contains(proxiedPlayer);
	}
	
	// User existiert
	
	public boolean doesUserExist(String uuid) {
		
		try {
			
			File file = new File("plugins//ReportSystem", "autologin.yml");
			Configuration config = ConfigurationProvider.getProvider(YamlConfiguration.class).load(file);
			// True for any stored value, including false, so a player who turned autologin off
			// still counts as existing.
			return config.get(uuid) != null;
			
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		// On a read error the user is treated as absent.
		return false;
		
	}
	
	// AutoLogin ist aktiviert
	
	public boolean isAutoLoginActivated(String uuid) {
		
		try {
			
			File file = new File("plugins//ReportSystem", "autologin.yml");
			Configuration config = ConfigurationProvider.getProvider(YamlConfiguration.class).load(file);
			// A UUID with no entry gives false, so autologin stays off until activateAutoLogin has
			// stored true for it.
			return config.getBoolean(uuid);
			
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return false;
		
	}

}
