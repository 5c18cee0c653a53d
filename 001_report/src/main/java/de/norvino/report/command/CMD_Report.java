/*
 * Implements the /report command for players on the proxy. With no argument it shows help. With
 * one argument, a player holding report.see can log into or out of report mode, or see the login
 * and auto-login status. With two arguments, a player holding report.use reports an online player
 * for a reason. A filed report passes reason validation, a self-report check, a duplicate check
 * and an optional cooldown before it is stored in the report manager and announced, with a
 * teleport link, to every logged-in staff member.
 */
package de.norvino.report.command;

import de.norvino.report.main.Main;
import de.norvino.report.manager.ConfigManager;
import de.norvino.report.manager.LoginManager;
import de.norvino.report.manager.MessageManager;
import de.norvino.report.manager.ReportManager;
import de.norvino.report.manager.ReportReasonsManager;

import java.util.List;

import net.md_5.bungee.BungeeCord;
import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.chat.ClickEvent;
import net.md_5.bungee.api.chat.ComponentBuilder;
import net.md_5.bungee.api.chat.HoverEvent;
import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.plugin.Command;

public class CMD_Report extends Command {

	private Main plugin;
	private ConfigManager configManager;
	private LoginManager loginManager;
	private MessageManager messageManager;
	private ReportManager reportManager;
	private ReportReasonsManager reportReasonsManager;

	/**
	 * Both strings are read once at construction, unlike sendHelp, which fetches the prefix from
	 * the message manager on each call.
	 */
	private String prefix;
	private String keineRechte;

	public CMD_Report(Main plugin) {
		super("report");
		this.plugin = plugin;
		this.configManager = plugin.getConfigManager();
		this.loginManager = plugin.getLoginManager();
		this.messageManager = plugin.getMessageManager();
		this.reportManager = plugin.getReportManager();
		this.reportReasonsManager = plugin.getReportReasonsManager();
		this.prefix = messageManager.getMessage("prefix");
		this.keineRechte = messageManager.getMessage("keineRechte");
	}

	public void sendHelp(ProxiedPlayer p) {
		p.sendMessage(new TextComponent(messageManager.getMessage("prefix") + messageManager.getMessage("help")));
	}

	@Override
	public void execute(CommandSender s, String[] args) {
		if (s instanceof ProxiedPlayer) {
			ProxiedPlayer p = (ProxiedPlayer) s;

			if (args.length == 0) {
				sendHelp(p);
			} else if (args.length == 1) {
				// Without report.see, a single argument falls back to the help text rather than a
				// permission message.
				if (p.hasPermission("report.see")) {
					if (args[0].equalsIgnoreCase("login")) {
						if (!loginManager.isLoggedIn(p)) {
							loginManager.login(p);
							p.sendMessage(new TextComponent(prefix + messageManager.getMessage("login.login")));

							// Other online players with report.see are told about the login,
							// whether or not they are logged in themselves.
							for (ProxiedPlayer team : BungeeCord.getInstance().getPlayers()) {
								if (team.hasPermission("report.see")) {
									if (team.getName() != p.getName()) {
										team.sendMessage(new TextComponent(
												prefix + messageManager.getMessage("login.teamLogin").replace("%player%", p.getName())));
									}
								}
							}
						} else {
							p.sendMessage(new TextComponent(prefix + messageManager.getMessage("login.bereitsEingeloggt")));
						}
					} else if (args[0].equalsIgnoreCase("logout")) {
						if (loginManager.isLoggedIn(p)) {
							loginManager.logout(p);
							p.sendMessage(new TextComponent(prefix + messageManager.getMessage("login.logout")));

							for (ProxiedPlayer team : BungeeCord.getInstance().getPlayers()) {
								if (team.hasPermission("report.see")) {
									if (team.getName() != p.getName()) {
										team.sendMessage(new TextComponent(
												prefix + messageManager.getMessage("login.teamLogout").replace("%player%", p.getName())));
									}
								}
							}
						} else {
							p.sendMessage(new TextComponent(prefix + messageManager.getMessage("login.nichtEingeloggt")));
						}
					} else if (args[0].equalsIgnoreCase("status")) {
						if (loginManager.isLoggedIn(p)) {
							p.sendMessage(new TextComponent(
									prefix + messageManager.getMessage("login.loginStatus").replace("%STATUS%", messageManager.getMessage("login.eingeloggt"))));
						} else {
							p.sendMessage(new TextComponent(
									prefix + messageManager.getMessage("login.loginStatus").replace("%STATUS%", messageManager.getMessage("login.ausgeloggt"))));
						}

						// Auto-login status is looked up by UUID string, the same key the
						// autologin command toggles.
						if (loginManager.isAutoLoginActivated(p.getUniqueId().toString())) {
							p.sendMessage(new TextComponent(
									prefix + messageManager.getMessage("login.autoLoginStatus").replace("%STATUS%", messageManager.getMessage("login.aktiviert"))));
						} else {
							p.sendMessage(new TextComponent(
									prefix + messageManager.getMessage("login.autoLoginStatus").replace("%STATUS%", messageManager.getMessage("login.deaktiviert"))));
						}
					} else {
						p.sendMessage(new TextComponent(prefix + messageManager.getMessage("login.help")));
					}
				} else {
					sendHelp(p);
				}
			} else if (args.length == 2) {
				if (p.hasPermission("report.use")) {
					// Only players currently on the proxy resolve here; for anyone else getPlayer
					// returns null and the sender is told the target is not online.
					ProxiedPlayer target = BungeeCord.getInstance().getPlayer(args[0]);

					if (target != null) {
						// The reason is the single second argument, so a reason with spaces splits
						// into more arguments and ends in the help text.
						String reason = args[1];

						// The reason check runs before the self-report and duplicate checks, so an
						// invalid reason is answered with the list of allowed reasons even when
						// the report would be refused later.
						if (configManager.getBoolean("reason.activate")) {
							if (!reportReasonsManager.isValidReason(reason)) {
								p.sendMessage(new TextComponent(prefix + messageManager.getMessage("report.gruende")));
								List<String> gruende = reportReasonsManager.getReasons();
								for (String grund : gruende) {
									p.sendMessage(new TextComponent(prefix + " §7- §e" + grund));
								}
								return;
							}
						}

						if (target.getName() != p.getName()) {
							// When the report manager already holds a report for the target, the
							// new one is refused whatever its reason.
							if (!(reportManager.wurdeBereitsReported(target))) {
								if (configManager.getBoolean("cooldown.activate")) {
									if (reportManager.hasCooldown(p.getName())) {
										int cooldownTime = configManager.getInt("cooldown.time");
										// Remaining seconds are the stored start plus the
										// configured cooldown minus now, both times cut to whole
										// seconds; for a start of 1,000,000 ms, a cooldown of 60
										// and a current time of 1,030,000 ms this gives 1000 + 60
										// - 1030 = 30.
										long remaining = (reportManager.getCooldownStart(p.getName()) / 1000) + cooldownTime - (System.currentTimeMillis() / 1000);

										// When the result is zero or negative, the cooldown has
										// run out and the report goes ahead.
										if (remaining > 0) {
											p.sendMessage(new TextComponent(
													prefix + messageManager.getMessage("report.waitingTime").replace("%sekunden%", Long.toString(remaining))));
											return;
										}
									}
									// Each report that passes stores a new start time.
									reportManager.addCooldown(p.getName());
								}

								reportManager.addReport(target, reason);
								p.sendMessage(new TextComponent(prefix + messageManager.getMessage("report.erfolgreich").replace("%player%", target.getName())));

								for (ProxiedPlayer all : BungeeCord.getInstance().getPlayers()) {
									if (all.hasPermission("report.see")) {
										// Only players who hold report.see and are logged in
										// through the login manager get the live notice.
										if (loginManager.isLoggedIn(all)) {

											TextComponent textComponent = new TextComponent(prefix + "§c" + target.getName() + " §e» §5" + reason);

											// The reporter's name is appended only when the
											// showWhoReported config flag is set.
											if (configManager.getBoolean("showWhoReported")) {
												textComponent.addExtra(" §7(von §c" + p.getName() + "§7)");
											}

											TextComponent clickHere = new TextComponent(" " + messageManager.getMessage("report.klickeHier"));
											// Clicking the link makes the staff member run
											// /reporttp with the target's name; hovering shows the
											// teleport text.
											clickHere.setClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/reporttp " + target.getName()));
											clickHere.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, new ComponentBuilder(messageManager.getMessage("report.teleportieren")).create()));
											textComponent.addExtra(clickHere);

											all.sendMessage(textComponent);
										}
									}
								}
							} else {
								p.sendMessage(new TextComponent(prefix + messageManager.getMessage("report.wurdeReportet")));
							}
						} else {
							p.sendMessage(new TextComponent(prefix + messageManager.getMessage("report.selbstReporten")));
						}
					} else {
						p.sendMessage(new TextComponent(prefix + messageManager.getMessage("report.nichtOnline")));
					}
				} else {
					p.sendMessage(new TextComponent(prefix + keineRechte));
				}
			} else if (args.length > 2) {
				sendHelp(p);
			}
		} else {
			// Console and other non-player senders cannot report or log in.
			s.sendMessage(new TextComponent("Du musst ein Spieler sein"));
		}
	}

}
