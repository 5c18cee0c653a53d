/*
 * Implements the /reports staff command, open to players holding report.see who are logged into
 * report mode. Without arguments it lists the open reports. First come those stored against online
 * players, each with a click link that runs /reporttp. Then come those stored by name for offline
 * players, tagged [Offline]. With "remove <name>" it deletes one report, choosing the online or
 * offline store by whether the name resolves to a player on the proxy. With "clear" it asks the
 * report manager to clear reports.
 */
package de.norvino.report.command;

import de.norvino.report.main.Main;
import de.norvino.report.manager.LoginManager;
import de.norvino.report.manager.MessageManager;
import de.norvino.report.manager.ReportManager;

import java.util.HashMap;

import net.md_5.bungee.BungeeCord;
import net.md_5.bungee.api.ChatColor;
import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.chat.ClickEvent;
import net.md_5.bungee.api.chat.ComponentBuilder;
import net.md_5.bungee.api.chat.HoverEvent;
import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.plugin.Command;

public class CMD_Reports extends Command {

	private Main plugin;
	private LoginManager loginManager;
	private MessageManager messageManager;
	private ReportManager reportManager;

	private String prefix;

	public CMD_Reports(Main plugin) {
		super("reports");
		this.plugin = plugin;
		this.messageManager = plugin.getMessageManager();
		this.reportManager = plugin.getReportManager();
		this.loginManager = plugin.getLoginManager();
		this.prefix = messageManager.getMessage("prefix");
	}

	@Override
	public void execute(CommandSender s, String[] args) {
		if (s instanceof ProxiedPlayer) {
			ProxiedPlayer p = (ProxiedPlayer) s;
			if (p.hasPermission("report.see")) {
				if (loginManager.isLoggedIn(p)) {
					if (args.length == 0) {
						// areOpenReports gates both listings, so when it returns false neither map
						// is read.
						if (reportManager.areOpenReports()) {
							p.sendMessage(new TextComponent(prefix + messageManager.getMessage("report.offen")));
							// A line holding only the prefix separates the heading from the
							// entries.
							p.sendMessage(new TextComponent(prefix));

							// ONLINE REPORTS
							HashMap<ProxiedPlayer, String> reports = reportManager.getReports();

							for (ProxiedPlayer reported : reports.keySet()) {
								// Null keys in the online map are skipped, so such an entry
								// produces no line.
								if (reported != null) {
									String name = reported.getName();
									String reason = reports.get(reported);

									TextComponent textComponent = new TextComponent(prefix + ChatColor.RED + name + " " + ChatColor.YELLOW + "> " + ChatColor.DARK_PURPLE + reason);

									TextComponent clickHere = new TextComponent(" " + messageManager.getMessage("report.klickeHier"));
									clickHere.setClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/reporttp " + reported.getName()));
									clickHere.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, new ComponentBuilder(messageManager.getMessage("report.teleportieren")).create()));
									textComponent.addExtra(clickHere);

									p.sendMessage(textComponent);
								}
							}

							// OFFLINE REPORTS
							HashMap<String, String> offlineReports = reportManager.getOfflinereports();

							// Offline entries are bare name-to-reason pairs and get no click link.
							for (String reported : offlineReports.keySet()) {
								p.sendMessage(new TextComponent(prefix + ChatColor.RED + reported + " " + ChatColor.YELLOW + "> " + ChatColor.DARK_PURPLE
										+ offlineReports.get(reported) + " " + ChatColor.RED + "[Offline]"));
							}
						} else {
							// KEINE REPORTS OFFEN
							p.sendMessage(new TextComponent(prefix + messageManager.getMessage("report.noReports")));
						}
					} else if (args.length == 2) {
						if (args[0].equalsIgnoreCase("remove")) {
							// Whether the name belongs to an online player decides the store: an
							// online player is checked only against the online reports, even if an
							// offline entry exists under the same name.
							ProxiedPlayer target = BungeeCord.getInstance().getPlayer(args[1]);
							// ONLINE
							if (target != null) {
								if (reportManager.wurdeReportetOnline(target)) {
									reportManager.removeReportOnline(target);
									p.sendMessage(new TextComponent(prefix + messageManager.getMessage("report.removeErfolgreich").replace("%player%", target.getName())));
								} else {
									p.sendMessage(new TextComponent(prefix + messageManager.getMessage("report.wurdeNichtReportet")));
								}
								// OFFLINE
							} else if (target == null) {
								String playerName = args[1];
								// The offline lookup uses the argument as typed, and a miss sends
								// an extra hint message after the not-reported one.
								if (reportManager.wurdeReportedOffline(playerName)) {
									reportManager.removeReportOffline(playerName);
									p.sendMessage(new TextComponent(prefix + messageManager.getMessage("report.removeErfolgreich").replace("%player%", playerName)));
								} else {
									p.sendMessage(new TextComponent(prefix + messageManager.getMessage("report.wurdeNichtReportet")));
									p.sendMessage(new TextComponent(prefix + messageManager.getMessage("report.grossUndKleinSchreibung")));
								}
							}
						}
					} else if (args.length == 1) {
						if (args[0].equalsIgnoreCase("clear")) {
							// Runs without a confirmation step; any other single argument is
							// ignored without a reply.
							reportManager.clearReports();
							p.sendMessage(new TextComponent(prefix + messageManager.getMessage("report.reportsGeloescht")));
						}
					}
				} else {
					// Players with report.see who are not logged in get a message instead of the
					// list.
					p.sendMessage(new TextComponent(prefix + messageManager.getMessage("report.nichtImReportModus")));
				}
			} else {
				p.sendMessage(new TextComponent(prefix + messageManager.getMessage("keineRechte")));
			}
		} else {
			s.sendMessage(new TextComponent("Du musst ein Spieler sein"));
		}
	}
}
