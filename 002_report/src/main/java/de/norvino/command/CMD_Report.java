/*
 * Runs /report by argument count. It toggles staff report mode in Data.loggedIn, or it stores a
 * report in Data.reports once the reason, self, duplicate and cooldown checks pass. Staff in
 * report mode then get a live notice carrying the CMD_Reports.klickeHier link. Every text comes
 * from config.yml through Data.getMessage, which reads the file again on each call.
 */
package de.norvino.command;

import de.norvino.report.Main;
import de.norvino.util.Data;

import java.util.List;

import net.md_5.bungee.BungeeCord;
import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.plugin.Command;
import net.md_5.bungee.config.Configuration;

/**
 * Handles /report. None or more than two arguments show help, one is a staff login subcommand
 * (login, logout, status), two report a player with a reason.
 */
public class CMD_Report extends Command {

	public CMD_Report() {
		super("report");
	}

	public void sendHelp(ProxiedPlayer p) {
		p.sendMessage(new TextComponent(Data.getMessage("prefix") + Data.getMessage("help")));
	}

	// Team-Nachricht an alle mit report.see außer dem Spieler selbst

	public static void sendTeam(ProxiedPlayer p, String message) {
		// Any online player with report.see gets the message, whether in report mode or not. The
		// sender is skipped by name.
		for (ProxiedPlayer team : BungeeCord.getInstance().getPlayers()) {
			if (team.hasPermission("report.see") && !team.getName().equals(p.getName())) {
				team.sendMessage(new TextComponent(message));
			}
		}
	}

	@Override
	public void execute(CommandSender s, String[] args) {
		if (s instanceof ProxiedPlayer) {
			ProxiedPlayer p = (ProxiedPlayer) s;
			String prefix = Data.getMessage("prefix");

			if (args.length == 0 || args.length > 2) {
				sendHelp(p);
			} else if (args.length == 1) {
				// Without report.see, one-argument calls show help.
				if (p.hasPermission("report.see")) {
					if (args[0].equalsIgnoreCase("login")) {
						// The contains check keeps each player in the list at most once, so the
						// single List.remove in logout is enough to leave report mode.
						if (!Data.loggedIn.contains(p)) {
							Data.loggedIn.add(p);
							p.sendMessage(new TextComponent(prefix + Data.getMessage("login")));
							sendTeam(p, prefix + Data.getMessage("teamLogin").replace("%player%", p.getName()));
						} else {
							p.sendMessage(new TextComponent(prefix + "§cDu bist bereits eingeloggt"));
						}
					} else if (args[0].equalsIgnoreCase("logout")) {
						// List.remove returns false when the player was not in the list, which
						// selects the not-logged-in reply without a separate contains call.
						if (Data.loggedIn.remove(p)) {
							p.sendMessage(new TextComponent(prefix + Data.getMessage("logout")));
							sendTeam(p, prefix + Data.getMessage("teamLogout").replace("%player%", p.getName()));
						} else {
							p.sendMessage(new TextComponent(prefix + "§cDu bist nicht eingeloggt"));
						}
					} else if (args[0].equalsIgnoreCase("status")) {
						// Sends two lines: the login state from Data.loggedIn, and the autologin
						// flag looked up by uuid through Main.isActivated.
						p.sendMessage(new TextComponent(prefix + Data.getMessage("loginStatus").replace("%STATUS%", Data.loggedIn.contains(p) ? "Eingeloggt" : "Ausgeloggt")));
						p.sendMessage(new TextComponent(prefix
								+ Data.getMessage("autoLoginStatus").replace("%STATUS%", Main.isActivated(p.getUniqueId().toString()) ? "Aktiviert" : "Deaktiviert")));
					} else {
						// Any other single word, such as /report Dave from a staff member, gets
						// the login help and files no report.
						p.sendMessage(new TextComponent(prefix + Data.getMessage("loginHelp")));
					}
				} else {
					sendHelp(p);
				}
			} else if (p.hasPermission("report.use")) {
				ProxiedPlayer target = BungeeCord.getInstance().getPlayer(args[0]);

				if (target != null) {
					String reason = args[1];
					// Loaded once here, so the reason, cooldown and later checks of this one
					// report all see the same file contents.
					Configuration cfg = Data.getConfig();

					// The reason is checked first, so an invalid one lists the allowed reasons in
					// every case.
					if (cfg.getBoolean("reason.activate")) {
						// getStringList gives an empty list for a missing key, which rejects every
						// reason. contains is case-sensitive, so 'hacking' fails against
						// 'Hacking'.
						List<String> gruende = cfg.getStringList("reason.reasons");
						if (!gruende.contains(reason)) {
							p.sendMessage(new TextComponent(prefix + "§cBitte gib einen der folgenden Gründe an:"));
							for (String grund : gruende) {
								p.sendMessage(new TextComponent(prefix + " §7- §e" + grund));
							}
							return;
						}
					}

					// Compares the found player's name, not args[0], so the check rests on the
					// player the lookup returned.
					if (!target.getName().equals(p.getName())) {
						// A player already reported, online in reports or offline by name, cannot
						// be reported again until the report is removed or taken through
						// /reporttp.
						if (!Data.reports.containsKey(target) && !Data.offlineReports.containsKey(target.getName())) {
							// With cooldown.activate false the cooldown map is neither read nor
							// written.
							if (cfg.getBoolean("cooldown.activate")) {
								if (Data.cooldowns.containsKey(p.getName())) {
									// Seconds left = last report/1000 + cooldown.time - now/1000
									long remaining = (Data.cooldowns.get(p.getName()) / 1000) + cfg.getInt("cooldown.time") - (System.currentTimeMillis() / 1000);
									// Example: last report at 1000000 ms, cooldown.time 20, now
									// 1015000 ms gives 1000 + 20 - 1015 = 5 seconds left. A result
									// of 0 already lets the report through.
									if (remaining > 0) {
										p.sendMessage(new TextComponent(prefix + Data.getMessage("waitingTime").replace("%sekunden%", Long.toString(remaining))));
										return;
									}
								}
								// Each report that passes stores a new start time.
								Data.cooldowns.put(p.getName(), System.currentTimeMillis());
							}

							// Keyed by the player object; EVENT_JoinQuit moves the entry to
							// offlineReports by name on quit and back on join.
							Data.reports.put(target, reason);
							p.sendMessage(new TextComponent(prefix + Data.getMessage("reportErfolgreich").replace("%player%", target.getName())));

							// Live notice for staff in report mode
							for (ProxiedPlayer all : BungeeCord.getInstance().getPlayers()) {
								// Unlike sendTeam, this also needs report mode and does not skip
								// the reporter.
								if (all.hasPermission("report.see") && Data.loggedIn.contains(all)) {
									TextComponent textComponent = new TextComponent(prefix + "§c" + target.getName() + " §e» §5" + reason);
									textComponent.addExtra(CMD_Reports.klickeHier(target.getName()));
									all.sendMessage(textComponent);
								}
							}
						} else {
							p.sendMessage(new TextComponent(prefix + Data.getMessage("wurdeReportet")));
						}
					} else {
						p.sendMessage(new TextComponent(prefix + Data.getMessage("selbstReporten")));
					}
				} else {
					p.sendMessage(new TextComponent(prefix + Data.getMessage("nichtOnline")));
				}
			} else {
				p.sendMessage(new TextComponent(prefix + Data.getMessage("keineRechte")));
			}
		} else {
			s.sendMessage(new TextComponent("Du musst ein Spieler sein"));
		}
	}

}
