package de.norvino.report;

import de.norvino.command.CMD_Report;
import de.norvino.util.Data;

import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.event.PlayerDisconnectEvent;
import net.md_5.bungee.api.event.ServerConnectEvent;
import net.md_5.bungee.api.plugin.Listener;
import net.md_5.bungee.event.EventHandler;

/**
 * Logs staff with report.autologin and the flag set in autologin.yml into report mode when they
 * connect, and keeps reports across reconnects.
 */
public class EVENT_JoinQuit implements Listener {

	@EventHandler
	public void onJoin(ServerConnectEvent e) {
		ProxiedPlayer p = e.getPlayer();
		// ServerConnectEvent also fires on every server switch; the login check keeps the notices
		// from repeating.
		if (p.hasPermission("report.autologin") && Main.isActivated(p.getUniqueId().toString()) && !Data.loggedIn.contains(p)) {
			Data.loggedIn.add(p);
			String prefix = Data.getMessage("prefix");
			p.sendMessage(new TextComponent(prefix + Data.getMessage("login")));
			CMD_Report.sendTeam(p, prefix + Data.getMessage("teamLogin").replace("%player%", p.getName()));
		}
		if (Data.offlineReports.containsKey(p.getName()))
			Data.reports.put(p, Data.offlineReports.remove(p.getName()));
	}

	@EventHandler
	public void onQuit(PlayerDisconnectEvent e) {
		ProxiedPlayer p = e.getPlayer();
		if (Data.reports.containsKey(p))
			Data.offlineReports.put(p.getName(), Data.reports.remove(p));
	}

}
