/*
 * Entry point of the proxy plugin. onEnable builds the five managers and makes each of the four
 * file-backed managers create or complete its YAML file. It then registers four commands and two
 * listeners and prints a status banner to the console. onDisable only prints the shutdown banner.
 */
package de.norvino.report.main;

import de.norvino.report.command.CMD_AutoLogin;
import de.norvino.report.command.CMD_Report;
import de.norvino.report.command.CMD_Reports;
import de.norvino.report.command.CMD_TP;
import de.norvino.report.listener.EVENT_LoginManager;
import de.norvino.report.listener.EVENT_ReportManager;
import de.norvino.report.manager.ConfigManager;
import de.norvino.report.manager.LoginManager;
import de.norvino.report.manager.MessageManager;
import de.norvino.report.manager.ReportManager;
import de.norvino.report.manager.ReportReasonsManager;

import net.md_5.bungee.BungeeCord;
import net.md_5.bungee.api.ChatColor;
import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.api.plugin.Plugin;

public class Main extends Plugin {
	
	// Manager
	
	private LoginManager loginManager;
	private ConfigManager configManager;
	private MessageManager messageManager;
	private ReportManager reportManager;
	private ReportReasonsManager reportReasonsManager;
	
	// onEnable
	
	@Override
	public void onEnable() {
		
		// The listeners registered below read managers through the getters in their constructors,
		// so all managers must exist before that point.
		this.loginManager = new LoginManager(this);
		this.configManager = new ConfigManager(this);
		this.messageManager = new MessageManager(this);
		this.reportManager = new ReportManager(this);
		this.reportReasonsManager = new ReportReasonsManager(this);
		
		// Each call makes the data folder if it is missing and creates or fills in its YAML file.
		// This must happen before registration, because EVENT_LoginManager's constructor reads the
		// prefix from messages.yml. ReportManager has no file, so its state lives only in memory.
		this.loginManager.createFile();
		this.configManager.createFile();
		this.messageManager.createFile();
		this.reportReasonsManager.createFile();
		
		getProxy().getPluginManager().registerCommand(this, new CMD_Report(this));
		getProxy().getPluginManager().registerCommand(this, new CMD_Reports(this));
		getProxy().getPluginManager().registerCommand(this, new CMD_TP(this));
		getProxy().getPluginManager().registerCommand(this, new CMD_AutoLogin(this));
			
		// A listener is built here, so its constructor runs now and fetches the managers and, for
		// the login listener, the prefix.
		getProxy().getPluginManager().registerListener(this, new EVENT_ReportManager(this));
		getProxy().getPluginManager().registerListener(this, new EVENT_LoginManager(this));
		
		// Each banner line uses '&' color codes that are turned into chat colors, and the version
		// shown comes from the plugin description.
		BungeeCord.getInstance().getConsole().sendMessage(new TextComponent(ChatColor.translateAlternateColorCodes('&', "&8============================")));
		BungeeCord.getInstance().getConsole().sendMessage(new TextComponent(ChatColor.translateAlternateColorCodes('&', "&dReportSystem &7by &aexample_dev &7(&5videos.example/channel&7)")));
		BungeeCord.getInstance().getConsole().sendMessage(new TextComponent(ChatColor.translateAlternateColorCodes('&', "&bVersion: &7" + getDescription().getVersion())));
		BungeeCord.getInstance().getConsole().sendMessage(new TextComponent(ChatColor.translateAlternateColorCodes('&', "&7Status: &aAktiviert")));
		BungeeCord.getInstance().getConsole().sendMessage(new TextComponent(ChatColor.translateAlternateColorCodes('&', "&8============================")));
		
	}
	
	// onDisable
	
	@Override
	public void onDisable() {
		
		BungeeCord.getInstance().getConsole().sendMessage(new TextComponent(ChatColor.translateAlternateColorCodes('&', "&8============================")));
		BungeeCord.getInstance().getConsole().sendMessage(new TextComponent(ChatColor.translateAlternateColorCodes('&', "&dReportSystem &7by &aexample_dev &7(&5videos.example/channel&7)")));
		BungeeCord.getInstance().getConsole().sendMessage(new TextComponent(ChatColor.translateAlternateColorCodes('&', "&bVersion: &7" + getDescription().getVersion())));
		BungeeCord.getInstance().getConsole().sendMessage(new TextComponent(ChatColor.translateAlternateColorCodes('&', "&7Status: &cBeendet")));
		BungeeCord.getInstance().getConsole().sendMessage(new TextComponent(ChatColor.translateAlternateColorCodes('&', "&8============================")));

	}
	
	// Getter
	
	public LoginManager getLoginManager() {
		// Getters return the shared manager instances built in onEnable; before onEnable they
		// return null.
		return this.loginManager;
	}
	
	public ConfigManager getConfigManager() {
		return this.configManager;
	}
	
	public MessageManager getMessageManager() {
		return this.messageManager;
	}
	
	public ReportManager getReportManager() {
		return this.reportManager;
	}
	
	public ReportReasonsManager getReportReasonsManager() {
		return this.reportReasonsManager;
	}

}
