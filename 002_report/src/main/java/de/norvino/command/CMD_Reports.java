/*
 * Lists, removes or clears the open reports: online players' reports in Data.reports and offline
 * ones by name in Data.offlineReports. klickeHier builds the clickable link shared by the online
 * list lines here and the live notice in CMD_Report.
 */
package de.norvino.command;

import de.norvino.util.Data;

import java.util.Map;

import net.md_5.bungee.BungeeCord;
import net.md_5.bungee.api.ChatColor;
import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.chat.ClickEvent;
import net.md_5.bungee.api.chat.ComponentBuilder;
import net.md_5.bungee.api.chat.HoverEvent;
import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.plugin.Command;

/**
 * Handles /reports: the open reports, remove &lt;name&gt; and clear. Every mode needs report.see and
 * report mode.
 */
public class CMD_Reports extends Command {

	public CMD_Reports() {
		super("reports");
	}

	// The link that runs /reporttp with the reported player's name
	public static TextComponent klickeHier(String name) {
		// The leading space keeps the link apart from the reason when it is added as an extra
		// after it.
		TextComponent clickHere = new TextComponent(" §a[KLICKE HIER]");
		// RUN_COMMAND makes the client send /reporttp with this name when clicked, which CMD_TP
		// then handles.
		clickHere.setClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/reporttp " + name));
		clickHere.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, new ComponentBuilder("§aZum Spieler teleportieren").create()));
		return clickHere;
	}

	@Override
	public void execute(CommandSender s, String[] args) {
		if (s instanceof ProxiedPlayer) {
			ProxiedPlayer p = (ProxiedPlayer) s;
			String prefix = Data.getMessage("prefix");
			if (p.hasPermission("report.see")) {
				if (Data.loggedIn.contains(p)) {
					if (args.length == 0) {
						// Either map being non-empty shows the list: the header, then online
						// entries, then offline ones, each in HashMap iteration order, which is
						// unspecified.
						if (!Data.reports.isEmpty() || !Data.offlineReports.isEmpty()) {
							p.sendMessage(new TextComponent(prefix + "§7Alle offenen Reports:"));
							p.sendMessage(new TextComponent(prefix));

							// ONLINE REPORTS
							for (Map.Entry<ProxiedPlayer, String> report : Data.reports.entrySet()) {
								String name = report.getKey().getName();
								TextComponent textComponent = new TextComponent(prefix + ChatColor.RED + name + " " + ChatColor.YELLOW + "> " + ChatColor.DARK_PURPLE + report.getValue());
								textComponent.addExtra(klickeHier(name));
								p.sendMessage(textComponent);
							}

							// OFFLINE REPORTS (without a link)
							for (Map.Entry<String, String> report : Data.offlineReports.entrySet()) {
								// No link here, since /reporttp looks the player up among those
								// online.
								p.sendMessage(new TextComponent(prefix + ChatColor.RED + report.getKey() + " " + ChatColor.YELLOW + "> " + ChatColor.DARK_PURPLE
										+ report.getValue() + " " + ChatColor.RED + "[Offline]"));
							}
						} else {
							p.sendMessage(new TextComponent(prefix + Data.getMessage("noReports")));
						}
					} else if (args.length == 2) {
						// Any other first word with two arguments does nothing and sends no reply,
						// as do single words other than clear and more than two arguments.
						if (args[0].equalsIgnoreCase("remove")) {
							ProxiedPlayer target = BungeeCord.getInstance().getPlayer(args[1]);
							// An online player is looked up among the online reports only; an offline
							// one by the name exactly as typed.
							if (target != null) {
								// Map.remove returns the stored reason or null, so one call both
								// removes the report and tells whether there was one.
								if (Data.reports.remove(target) != null) {
									p.sendMessage(new TextComponent(prefix + Data.getMessage("removeErfolgreich").replace("%player%", target.getName())));
								} else {
									p.sendMessage(new TextComponent(prefix + Data.getMessage("wurdeNichtReportet")));
								}
							} else if (Data.offlineReports.remove(args[1]) != null) {
								p.sendMessage(new TextComponent(prefix + Data.getMessage("removeErfolgreich").replace("%player%", args[1])));
							} else {
								p.sendMessage(new TextComponent(prefix + Data.getMessage("wurdeNichtReportet")));
								p.sendMessage(new TextComponent(prefix + Data.getMessage("großUndKleinSchreibung")));
							}
						}
					} else if (args.length == 1) {
						if (args[0].equalsIgnoreCase("clear")) {
							// Both maps are emptied; Data.cooldowns is left as it is.
							Data.reports.clear();
							Data.offlineReports.clear();
							p.sendMessage(new TextComponent(prefix + Data.getMessage("reportsGeloescht")));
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
