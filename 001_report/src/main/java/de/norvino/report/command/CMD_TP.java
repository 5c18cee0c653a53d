package de.norvino.report.command;

import de.norvino.report.main.Main;
import de.norvino.report.manager.LoginManager;
import de.norvino.report.manager.MessageManager;
import de.norvino.report.manager.ReportManager;

import net.md_5.bungee.BungeeCord;
import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.plugin.Command;

/**
 * Handles /reporttp, the command behind the [KLICKE HIER] link: a staff member takes the report of
 * an online player and is moved to that player's server. Like /reports it needs report.see and an
 * active login.
 */
public class CMD_TP extends Command {

	private Main plugin;
	private LoginManager loginManager;
	private MessageManager messageManager;
	private ReportManager reportManager;

	private String prefix;

	public CMD_TP(Main plugin) {
		super("reporttp");
		this.plugin = plugin;
		this.loginManager = plugin.getLoginManager();
		this.messageManager = plugin.getMessageManager();
		this.reportManager = plugin.getReportManager();
		this.prefix = messageManager.getMessage("prefix");
	}

	@Override
	public void execute(CommandSender s, String[] args) {
		if (s instanceof ProxiedPlayer) {
			ProxiedPlayer p = (ProxiedPlayer) s;
			if (p.hasPermission("report.see")) {
				if (loginManager.isLoggedIn(p)) {
					// Any other argument count does nothing and sends no reply.
					if (args.length == 1) {
						ProxiedPlayer target = BungeeCord.getInstance().getPlayer(args[0]);
						if (target != null) {
							// The report is taken off the list, so a second click finds none.
							if (reportManager.wurdeReportetOnline(target)) {
								reportManager.removeReportOnline(target);
								p.connect(target.getServer().getInfo());
							} else {
								p.sendMessage(new TextComponent(prefix + messageManager.getMessage("report.anderesTeammitglied")));
							}
						} else {
							p.sendMessage(new TextComponent(prefix + messageManager.getMessage("report.nichtOnline")));
						}
					}
				} else {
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
