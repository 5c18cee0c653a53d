/*
 * Holds report bookkeeping in memory only, with nothing written to disk. It keeps reports of
 * online players keyed by player object, reports of players who left keyed by name, and the time
 * each reporter's cooldown started, keyed by name. The listeners move entries between the two
 * report maps on disconnect and connect, and each move removes the entry from the map it leaves.
 */
package de.norvino.report.manager;

import de.norvino.report.main.Main;

import java.util.ArrayList;
import java.util.HashMap;

import net.md_5.bungee.api.connection.ProxiedPlayer;

public class ReportManager {
	
	// Variablen
	
	private Main plugin;
	/**
	 * The value is the reason text, and the key is the player object of the connection the report
	 * was made on.
	 */
	private HashMap<ProxiedPlayer, String> reports;
	private HashMap<String, String> offlinereports;
	private HashMap<String, Long> cooldowns;
	private HashMap<ProxiedPlayer, ProxiedPlayer> waitForAnswer;
	private ArrayList<ProxiedPlayer> rmodusList;
	
	// Konstruktor
	
	public ReportManager(Main plugin) {
		this.plugin = plugin;
		this.reports = new HashMap<>();
		this.offlinereports = new HashMap<>();
		this.cooldowns = new HashMap<>();
		this.waitForAnswer = new HashMap<>();
		this.rmodusList = new ArrayList<>();
	}
	
	// Report hinzufügen
	
	public void addReport(ProxiedPlayer targetPlayer, String reason) {
		// Both maps are checked, so a player with a report, online or offline, is not reported
		// again, and the first reason stays.
		if(!wurdeBereitsReported(targetPlayer))
			this.reports.put(targetPlayer, reason);
	}
	
	// Report entfernen (Online)
	
	public void removeReportOnline(ProxiedPlayer proxiedPlayer) {
		if(wurdeReportetOnline(proxiedPlayer)) 
			this.reports.remove(proxiedPlayer);	
	}
	
	// Report entfernen (Offline)
	
	public void removeReportOffline(String playerName) {
		if(wurdeReportedOffline(playerName)) 
			this.offlinereports.remove(playerName);
	}
	
	// Reports löschen
	
	public void clearReports() {
		this.reports.clear();
		this.offlinereports.clear();
	}
	
	// Spieler wechselt von Online zu Offline
	
	public void changeToOffline(ProxiedPlayer proxiedPlayer) {
		// EVENT_ReportManager calls this only when the player is in reports, so the reason copied
		// is the one stored for them.
		this.offlinereports.put(proxiedPlayer.getName(), this.reports.get(proxiedPlayer));
		this.reports.remove(proxiedPlayer);
	}
	
	// Spieler wechselt von Offline zu Online
	
	public void changeToOnline(ProxiedPlayer proxiedPlayer) {
		// The reason is looked up by name and stored under the current player object;
		// EVENT_ReportManager calls this only when the name is in offlinereports.
		this.reports.put(proxiedPlayer, this.offlinereports.get(proxiedPlayer.getName()));
		this.offlinereports.remove(proxiedPlayer.getName());
	}
	
	// Cooldown hinzufügen
	
	public void addCooldown(String playerName) {
		// Stores the current time in milliseconds, and a later call overwrites the previous start.
		this.cooldowns.put(playerName, System.currentTimeMillis());
	}
	
	// Zeitpunkt des Cooldowns holen
	
	public long getCooldownStart(String playerName) {
		if(this.hasCooldown(playerName)) {
			return cooldowns.get(playerName);
		} else {
			// -1 means no cooldown was recorded, since a start taken from currentTimeMillis is a
			// positive epoch value.
			return -1l;
		}
	}
	
	// Hat Cooldown
	
	public boolean hasCooldown(String playerName) {
		return cooldowns.containsKey(playerName);
	}
	
	// Wurde bereits reportet
	
	public boolean wurdeBereitsReported(ProxiedPlayer proxiedPlayer) {
		// Example: a player who left with a report is found by name in offlinereports even though
		// reports holds no entry for them.
		return this.reports.containsKey(proxiedPlayer) || this.offlinereports.containsKey(proxiedPlayer.getName());
	}
	
	// Gibt es offene Reports
	
	public boolean areOpenReports() {
		return this.reports.size() > 0 || this.offlinereports.size() > 0;
	}
	
	// Wurde Online reportet
	
	public boolean wurdeReportetOnline(ProxiedPlayer proxiedPlayer) {
		return this.reports.containsKey(proxiedPlayer);
	}
	
	// Wurde Offline reportet
	
	public boolean wurdeReportedOffline(String playerName) {
		return this.offlinereports.containsKey(playerName);
	}
	
	// Getter
	
	public HashMap<ProxiedPlayer, String> getReports() {
		// Returns the live maps and not copies, so a change made by a caller changes the stored
		// reports.
		return this.reports;
	}
	
	public HashMap<String, String> getOfflinereports() {
		return this.offlinereports;
	}

}
