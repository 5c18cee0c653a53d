/*
 * Logs a player in automatically when they connect to a server through the proxy, but only if they
 * hold the report.autologin permission, autologin is switched on for their UUID in the stored
 * settings, and they are not already logged in. The player then gets a confirmation, and other
 * online players with report.see are told about the login. The texts come from MessageManager, and
 * the prefix is fetched once, in the constructor.
 */
package de.norvino.report.listener;

import de.norvino.report.main.Main;
import de.norvino.report.manager.LoginManager;
import de.norvino.report.manager.MessageManager;

import net.md_5.bungee.BungeeCord;
import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.event.ServerConnectEvent;
import net.md_5.bungee.api.plugin.Listener;
import net.md_5.bungee.event.EventHandler;

public class EVENT_LoginManager implements Listener {
	
	// Variablen
	
	private Main plugin;
	private LoginManager loginManager;
	private MessageManager messageManager;
	private String prefix;
	
	// Konstruktor
	
	public EVENT_LoginManager(Main plugin) {
		this.plugin = plugin;
		this.loginManager = plugin.getLoginManager();
		this.messageManager = plugin.getMessageManager();
		// The prefix is read from messages.yml once, here, so a later edit to it takes effect only
		// for a newly built listener; the other texts are read again at each event.
		this.prefix = this.messageManager.getMessage("prefix");
	}
	
	// Events
	
	@EventHandler
	public void onJoin(ServerConnectEvent e) {
		
		ProxiedPlayer p = e.getPlayer();
		
		if(p.hasPermission("report.autologin")) {
			if(this.loginManager.isAutoLoginActivated(p.getUniqueId().toString())) {
				// ServerConnectEvent also fires when a player switches between servers, and this
				// check keeps a player who is already in the login list from being logged in and
				// announced again.
				if(!this.loginManager.isLoggedIn(p)) {
					this.loginManager.login(p);
					p.sendMessage(new TextComponent(this.prefix + this.messageManager.getMessage("login.login")));
					for(ProxiedPlayer team : BungeeCord.getInstance().getPlayers()) {
						if(team.hasPermission("report.see") && team.getName() != p.getName()) {
							team.sendMessage(new TextComponent(this.prefix + this.messageManager.getMessage("login.teamLogin").replace("%player%", p.getName())));
						}
					}
				}
			}
		}
		
	}

}
