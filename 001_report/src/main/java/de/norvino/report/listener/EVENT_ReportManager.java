/*
 * Keeps open reports in step with the player's connection. On disconnect, a report held under the
 * player object moves to ReportManager's name-keyed offline map. On a server connect, a report
 * held under the player's name moves back under the current player object.
 */
package de.norvino.report.listener;

import de.norvino.report.main.Main;
import de.norvino.report.manager.ReportManager;

import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.event.PlayerDisconnectEvent;
import net.md_5.bungee.api.event.ServerConnectEvent;
import net.md_5.bungee.api.plugin.Listener;
import net.md_5.bungee.event.EventHandler;

public class EVENT_ReportManager implements Listener {
	
	// Variablen
	
	private Main plugin;
	private ReportManager reportManager;
	
	// Konstruktor
	
	public EVENT_ReportManager(Main plugin) {
		this.plugin = plugin;
		this.reportManager = plugin.getReportManager();
	}
	
	// Events
	
	@EventHandler
	public void onQuit(PlayerDisconnectEvent e) {
		ProxiedPlayer p = e.getPlayer();
		if(this.reportManager.wurdeReportetOnline(p)) 
			this.reportManager.changeToOffline(p);
	}
	
	@EventHandler
	public void onJoin(ServerConnectEvent e) {
		ProxiedPlayer p = e.getPlayer();
		// Looked up by name, because after a disconnect the report is kept only under the name and
		// not under any player object.
		if(this.reportManager.wurdeReportedOffline(p.getName())) 
			this.reportManager.changeToOnline(p);
	}

}
