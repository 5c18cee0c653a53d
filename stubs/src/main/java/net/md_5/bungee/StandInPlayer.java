package net.md_5.bungee;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.util.Set;
import java.util.UUID;

import net.md_5.bungee.api.config.ServerInfo;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.connection.Server;
import net.md_5.bungee.api.event.ServerConnectEvent;

/**
 * Stand-in player of the stand-in proxy (see BungeeCord): the answers of one ProxiedPlayer. It has
 * a name (the same String on every call), a UUID, a set of permissions and the server it is on;
 * the messages it receives are printed. Members nothing calls throw UnsupportedOperationException.
 */
class StandInPlayer implements InvocationHandler {

	private final BungeeCord proxy;
	private final String name;
	private final UUID uuid;
	private final Set<String> permissions;
	private ServerInfo server;

	StandInPlayer(BungeeCord proxy, String name, UUID uuid, Set<String> permissions) {
		this.proxy = proxy;
		this.name = name;
		this.uuid = uuid;
		this.permissions = permissions;
	}

	@Override
	public Object invoke(Object self, Method method, Object[] args) {
		switch (method.getName()) {
		case "getName":
		case "toString":
			return name;
		case "getUniqueId":
			return uuid;
		case "hasPermission":
			return permissions.contains(args[0]);
		case "getPermissions":
			return permissions;
		case "sendMessage":
			proxy.print(name, args[args.length - 1]);
			return null;
		case "getServer":
			return server == null ? null : BungeeCord.standIn(Server.class, (s, m, a) -> "getInfo".equals(m.getName()) ? server : BungeeCord.unsupported(s, m, a));
		case "connect":
			if (args.length == 1 && args[0] instanceof ServerInfo) {
				connect((ProxiedPlayer) self, (ServerInfo) args[0], false);
				return null;
			}
			return BungeeCord.unsupported(self, method, args);
		default:
			return BungeeCord.unsupported(self, method, args);
		}
	}

	// As the proxy does, a move fires ServerConnectEvent first; a listener may cancel or redirect it.
	void connect(ProxiedPlayer self, ServerInfo target, boolean joining) {
		ServerConnectEvent event = proxy.getPluginManager().callEvent(
				new ServerConnectEvent(self, target, joining ? ServerConnectEvent.Reason.JOIN_PROXY : ServerConnectEvent.Reason.PLUGIN));
		if (!event.isCancelled()) {
			server = event.getTarget();
			proxy.moved(name, server);
		}
	}

}
