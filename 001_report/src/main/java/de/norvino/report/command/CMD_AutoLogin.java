/*
 * Toggles the automatic login setting for the sending player, keyed by the player's UUID string,
 * and replies with a status message taken from the message manager. Players without the
 * report.autologin permission get the no-rights message, and non-player senders get no reply at
 * all.
 */
package de.norvino.report.command;

import de.norvino.report.main.Main;
import de.norvino.report.manager.LoginManager;
import de.norvino.report.manager.MessageManager;

import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.plugin.Command;

public class CMD_AutoLogin extends Command {

	private Main plugin;
	private LoginManager loginManager;
	private MessageManager messageManager;

	/**
	 * Read once in the constructor, so the prefix stays as it was when the command was created.
	 */
	private String prefix;

	public CMD_AutoLogin(Main plugin) {
		super("autologin");
		this.plugin = plugin;
		this.loginManager = plugin.getLoginManager();
		this.messageManager = plugin.getMessageManager();
		this.prefix = messageManager.getMessage("prefix");
	}

	@Override
	public void execute(CommandSender s, String[] args) {
		if (s instanceof ProxiedPlayer) {
			ProxiedPlayer p = (ProxiedPlayer) s;
			if (p.hasPermission("report.autologin")) {
				// A player with no stored entry is treated as switched off, so the first use
				// activates auto-login.
				if (loginManager.doesUserExist(p.getUniqueId().toString())) {
					if (loginManager.isAutoLoginActivated(p.getUniqueId().toString())) {
						loginManager.deactivateAutoLogin(p.getUniqueId().toString());
						p.sendMessage(new TextComponent(prefix + messageManager.getMessage("login.autoLoginDeaktiviert")));
					} else {
						loginManager.activateAutoLogin(p.getUniqueId().toString());
						p.sendMessage(new TextComponent(prefix + messageManager.getMessage("login.autoLoginAktiviert")));
					}
				} else {
					loginManager.activateAutoLogin(p.getUniqueId().toString());
					p.sendMessage(new TextComponent(prefix + messageManager.getMessage("login.autoLoginAktiviert")));
				}
			} else {
				p.sendMessage(new TextComponent(prefix + messageManager.getMessage("keineRechte")));
			}
		}
	}
}
