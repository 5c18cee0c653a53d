/*
 * Keeps the list of allowed report reasons in reportReasons.yml under the key reasons. createFile
 * writes the two built-in defaults when the file is new or the stored list is empty, and otherwise
 * keeps the stored list. isValidReason checks a given reason against the list that getReasons
 * loads.
 */
package de.norvino.report.manager;

import de.norvino.report.main.Main;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.md_5.bungee.config.Configuration;
import net.md_5.bungee.config.ConfigurationProvider;
import net.md_5.bungee.config.YamlConfiguration;

public class ReportReasonsManager {
	
	// Variablen
	
	private Main plugin;
	private ArrayList<String> reportReasons;
	
	// Konstruktor
	
	public ReportReasonsManager(Main plugin) {
		this.plugin = plugin;
		this.reportReasons = new ArrayList<String>();
		addDefaults();
	}
	
	// Defaults setzen
	
	private void addDefaults() {
		
		reportReasons.add("Hacking");
		reportReasons.add("Teaming");
		
	}
	
	// Datei erstellen
	
	public void createFile() {
		
		try {
			
			if(!this.plugin.getDataFolder().exists()) {
				this.plugin.getDataFolder().mkdir();
			}
			
			File file = new File(this.plugin.getDataFolder().getPath(), "reportReasons.yml");
			
			if(!file.exists()) {
				file.createNewFile();
				Configuration config = ConfigurationProvider.getProvider(YamlConfiguration.class).load(file);
				// The list is stored as a YAML sequence under reasons.
				config.set("reasons", this.reportReasons);
				saveConfig(config, file);
			} else {
				Configuration config = ConfigurationProvider.getProvider(YamlConfiguration.class).load(file);
				// An empty list is replaced with the defaults, so after a run without read errors
				// the file holds at least one reason.
				if(config.getStringList("reasons") == null || config.getStringList("reasons").isEmpty()) {
					config.set("reasons", this.reportReasons);
				}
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
	
	// Prüfe ob Report Grund korrekt ist
	
	public boolean isValidReason(String reason) {
		// The match is exact and case-sensitive: with the defaults, "Hacking" passes but "hacking"
		// does not.
		return getReasons().contains(reason);
	}
	
	// Gibt alle erlaubten Report Gründe zurück

	public List<String> getReasons() {
		
		try {
			
			File file = new File(this.plugin.getDataFolder().getPath(), "reportReasons.yml");
			Configuration config = ConfigurationProvider.getProvider(YamlConfiguration.class).load(file);
			// Read from the file on each call, so edited reasons apply at once. On a read error
			// the result is an empty list.
			return config.getStringList("reasons");
			
		} catch (IOException ex) {
			ex.printStackTrace();
			// With an empty list, isValidReason rejects every reason while the file cannot be
			// read.
			return new ArrayList<String>();
		}
		
	}

}
