/*
 * Turns the sender's autologin flag on or off through Main's static helpers, taking each reply
 * text from config via Data.getMessage.
 */
package de.norvino.command;

import de.norvino.report.Main;
import de.norvino.util.Data;

import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.plugin.Command;

/**
 * Toggles the sending player's autologin flag in autologin.yml; the first use turns it on. Console
 * senders get no reply.
 */
public class CMD_AutoLogin extends Command {

	public CMD_AutoLogin() {
		super("autologin");
	}

	@Override
	public void execute(CommandSender s, String[] args) {
		if (s instanceof ProxiedPlayer) {
			ProxiedPlayer p = (ProxiedPlayer) s;
			String prefix = Data.getMessage("prefix");
			String uuid = p.getUniqueId().toString();
			if (p.hasPermission("report.autologin")) {
				// doesUserExist is asked first, so isActivated is only consulted for a uuid
				// already on record. A missing entry or a false flag both lead to activation.
				if (Main.doesUserExist(uuid) && Main.isActivated(uuid)) {
					Main.deactivateAutoLogin(uuid);
					p.sendMessage(new TextComponent(prefix + Data.getMessage("autoLoginDeaktiviert")));
				} else {
					Main.activateAutoLogin(uuid);
					p.sendMessage(new TextComponent(prefix + Data.getMessage("autoLoginAktiviert")));
				}
			} else {
				p.sendMessage(new TextComponent(prefix + Data.getMessage("keineRechte")));
			}
		}
	}
}
