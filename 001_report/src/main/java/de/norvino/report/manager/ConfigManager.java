/*
 * Holds default settings in two maps, one for booleans and one for integers, and writes them into
 * config.yml in the plugin's data folder. A new file gets every default. getBoolean and getInt
 * load config.yml again on each call, so edits to the file take effect without a restart. The
 * constructor fills the defaults, so createFile can run right after construction.
 */
package de.norvino.report.manager;

import de.norvino.report.main.Main;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

import net.md_5.bungee.config.Configuration;
import net.md_5.bungee.config.ConfigurationProvider;
import net.md_5.bungee.config.YamlConfiguration;

public class ConfigManager {
	
	// Variablen
	
	private Main plugin;
	private HashMap<String, Boolean> settingsBoolean;
	private HashMap<String, Integer> settingsInteger;
	
	// Konstruktor
	
	public ConfigManager(Main plugin) {
		this.plugin = plugin;
		this.settingsBoolean = new HashMap<String, Boolean>();
		this.settingsInteger = new HashMap<String, Integer>();
		addDefaults();
	}
	
	// Einstellungen hinzufügen
	
	private void addDefaults() {
		
		// Configuration splits paths on '.', so cooldown.activate and cooldown.time end up as two
		// keys in one cooldown section of the YAML file.
		this.settingsBoolean.put("cooldown.activate", true);
		this.settingsBoolean.put("reason.activate", true);
		this.settingsBoolean.put("showWhoReported", false);
		
		this.settingsInteger.put("cooldown.time", 20);
		
	}
	
	// Datei erstellen
	
	public void createFile() {
		
		try {
			
			if(!this.plugin.getDataFolder().exists()) {
				this.plugin.getDataFolder().mkdir();
			}
			
			File file = new File(this.plugin.getDataFolder().getPath(), "config.yml");
			
			if(!file.exists()) {
				file.createNewFile();
				// Loading the just-created empty file gives an empty configuration, which the two
				// loops then fill.
				Configuration config = ConfigurationProvider.getProvider(YamlConfiguration.class).load(file);
				for(String path : this.settingsBoolean.keySet()) {
					config.set(path, this.settingsBoolean.get(path));
				}
				for(String path : this.settingsInteger.keySet()) {
					config.set(path, this.settingsInteger.get(path));
				}
				saveConfig(config, file);
			} else {
				Configuration config = ConfigurationProvider.getProvider(YamlConfiguration.class).load(file);
				// Nur fehlende Werte ergänzen; getString liefert für Boolean/Integer-Werte immer ""
				for(String path : this.settingsBoolean.keySet()) {
					// A stored false or 0 is neither null nor "", so a user's explicit value is
					// kept.
					if(config.get(path) == null || "".equals(config.get(path))) {
						config.set(path, this.settingsBoolean.get(path));
					}
				}
				for(String path : this.settingsInteger.keySet()) {
					if(config.get(path) == null || "".equals(config.get(path))) {
						config.set(path, this.settingsInteger.get(path));
					}
				}
				// Saved even when nothing was added, so the file is rewritten by the YAML provider
				// on every start.
				saveConfig(config, file);
			}
			
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		
	}
	
	// Datei speichern
	
	private void saveConfig(Configuration config, File file) {
		try {ConfigurationProvider.getProvider(YamlConfiguration.class).save(config, file);}
		 catch (IOException e) {e.printStackTrace();}}
	
	// Boolean Einstellung
	
	public boolean getBoolean(String path) {
		
		try {
			
			File file = new File(this.plugin.getDataFolder().getPath(), "config.yml");
			Configuration config = ConfigurationProvider.getProvider(YamlConfiguration.class).load(file);
			// A missing key or a value that is not a boolean gives Configuration's default of
			// false.
			return config.getBoolean(path);
			
		} catch (IOException ex) {
			ex.printStackTrace();
			// On a read error the setting counts as switched off.
			return false;
		}
		
	}
	
	// Integer Einstellung

	public int getInt(String path) {
		
		try {
			
			File file = new File(this.plugin.getDataFolder().getPath(), "config.yml");
			Configuration config = ConfigurationProvider.getProvider(YamlConfiguration.class).load(file);
			return config.getInt(path);
			
		} catch (IOException ex) {
			ex.printStackTrace();
			// -1 marks a read error, while a missing key gives getInt's default of 0, so a caller
			// cannot tell a missing key from a stored 0.
			return -1;
		}
		
	}

}
