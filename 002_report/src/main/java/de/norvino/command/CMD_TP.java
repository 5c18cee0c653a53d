package de.norvino.command;

import de.norvino.util.Data;

import net.md_5.bungee.BungeeCord;
import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.plugin.Command;

/**
 * Handles /reporttp, the command behind the [KLICKE HIER] link: a staff member in report mode takes
 * the report of an online player and is moved to that player's server.
 */
public class CMD_TP extends Command {

	public CMD_TP() {
		super("reporttp");
	}

	@Override
	public void execute(CommandSender s, String[] args) {
		if (s instanceof ProxiedPlayer) {
			ProxiedPlayer p = (ProxiedPlayer) s;
			String prefix = Data.getMessage("prefix");
			if (p.hasPermission("report.see")) {
				if (Data.loggedIn.contains(p)) {
					// Any other argument count does nothing and sends no reply.
					if (args.length == 1) {
						ProxiedPlayer target = BungeeCord.getInstance().getPlayer(args[0]);
						if (target != null) {
							// The report is taken off the list, so a second click finds none.
							if (Data.reports.remove(target) != null) {
								p.connect(target.getServer().getInfo());
							} else {
								p.sendMessage(new TextComponent(prefix + "§cEin anderes Teammitglied hat sich bereits um den Report gekümmert"));
							}
						} else {
							p.sendMessage(new TextComponent(prefix + Data.getMessage("nichtOnline")));
						}
					}
				} else {
					p.sendMessage(new TextComponent(prefix + Data.getMessage("nichtImReportModus")));
				}
			} else {
				p.sendMessage(new TextComponent(prefix + Data.getMessage("keineRechte")));
			}
		} else {
			s.sendMessage(new TextComponent("Du musst ein Spieler sein"));
		}
	}
}
