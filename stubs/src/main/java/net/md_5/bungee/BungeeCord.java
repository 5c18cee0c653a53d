/*
 * Imitates the BungeeCord proxy so plug-ins can be loaded and driven from console lines, with no
 * network or real servers.
 */
package net.md_5.bungee;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.logging.Logger;

import net.md_5.bungee.api.ChatColor;
import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.ProxyConfig;
import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.ReconnectHandler;
import net.md_5.bungee.api.Title;
import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.api.config.ConfigurationAdapter;
import net.md_5.bungee.api.config.ServerInfo;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.event.PlayerDisconnectEvent;
import net.md_5.bungee.api.plugin.Plugin;
import net.md_5.bungee.api.plugin.PluginManager;
import net.md_5.bungee.api.scheduler.TaskScheduler;

/**
 * Stand-in for the BungeeCord proxy, which is not served as a package. It is no proxy and opens no
 * port: it loads the plug-in jars in plugins/ with the API's own PluginManager (commands and events
 * are the API's), keeps stand-in players and runs console lines:
 * <ul>
 * <li>{@code join <name> <server> [perm,perm,...]}: a player connects to that server</li>
 * <li>{@code quit <name>}: the player disconnects</li>
 * <li>{@code <name> /<command> [args...]}: the player types a command</li>
 * <li>{@code end}: the plug-ins are disabled and the proxy stops</li>
 * <li>any other line runs as a console command.</li>
 * </ul>
 * Every message a player or the console receives is printed as {@code [<name>] <text>}, colour
 * codes stripped, a clickable part followed by its command in braces.
 */
public class BungeeCord extends ProxyServer {

	private final PrintStream out;
	private final Logger logger = Logger.getLogger("BungeeCord");
	private final File pluginsFolder = new File("plugins");
	private final Map<String, ProxiedPlayer> players = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
	private final Map<String, ServerInfo> servers = new HashMap<>();
	private final CommandSender console = standIn(CommandSender.class, (self, m, a) -> {
		switch (m.getName()) {
		case "getName":
			return "CONSOLE";
		case "hasPermission":
			return true;
		case "sendMessage":
			print("CONSOLE", a[0]);
			return null;
		default:
			return unsupported(self, m, a);
		}
	});
	private final ProxyConfig config = standIn(ProxyConfig.class,
			(self, m, a) -> "isLogCommands".equals(m.getName()) ? false : unsupported(self, m, a));
	private PluginManager pluginManager;

	public BungeeCord(PrintStream out) {
		this.out = out;
	}

	public static void main(String[] args) throws IOException {
		BungeeCord bungee = new BungeeCord(System.out);
		bungee.start();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		String line;
		while ((line = in.readLine()) != null && !line.trim().equals("end")) {
			bungee.run(line);
		}
		bungee.stop();
	}

	public static BungeeCord getInstance() {
		return (BungeeCord) ProxyServer.getInstance();
	}

	// Start and stop

	public void start() {
		ProxyServer.setInstance(this);
		pluginManager = new PluginManager(this);
		pluginsFolder.mkdirs();
		pluginManager.detectPlugins(pluginsFolder);
		pluginManager.loadPlugins();
		pluginManager.enablePlugins();
	}

	@Override
	public void stop() {
		for (Plugin plugin : pluginManager.getPlugins()) {
			plugin.onDisable();
		}
		try {
			// The API takes one proxy per JVM; clearing it lets the tests start a new one.
			Field instance = ProxyServer.class.getDeclaredField("instance");
			instance.setAccessible(true);
			instance.set(null, null);
		} catch (ReflectiveOperationException ex) {
			throw new IllegalStateException(ex);
		}
	}

	@Override
	public void stop(String reason) {
		// The reason is ignored here; BungeeCord's stop(String) uses it as the kick message for
		// connected players.
		stop();
	}

	// Console lines

	public void run(String line) {
		String[] words = line.trim().split(" +");
		if (words[0].equals("join") && words.length >= 3) {
			join(words[1], words[2], words.length > 3 ? words[3].split(",") : new String[0]);
		} else if (words[0].equals("quit") && words.length == 2) {
			quit(words[1]);
		} else if (words.length > 1 && words[1].startsWith("/") && players.containsKey(words[0])) {
			pluginManager.dispatchCommand(players.get(words[0]), line.trim().substring(words[0].length()).trim().substring(1));
		} else {
			pluginManager.dispatchCommand(console, line.trim());
		}
	}

	public void join(String name, String server, String... permissions) {
		StandInPlayer handler = new StandInPlayer(this, name, UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)),
				new HashSet<>(Arrays.asList(permissions)));
		ProxiedPlayer player = standIn(ProxiedPlayer.class, handler);
		players.put(name, player);
		handler.connect(player, getServerInfo(server), true);
	}

	public void quit(String name) {
		ProxiedPlayer player = players.get(name);
		if (player != null) {
			pluginManager.callEvent(new PlayerDisconnectEvent(player));
			players.remove(name);
		}
	}

	// Output

	void print(String name, Object message) {
		BaseComponent[] parts = message instanceof BaseComponent[] ? (BaseComponent[]) message
				: message instanceof BaseComponent ? new BaseComponent[] { (BaseComponent) message } : TextComponent.fromLegacyText(String.valueOf(message));
		StringBuilder text = new StringBuilder();
		for (BaseComponent part : parts) {
			text.append(plain(part));
		}
		out.println("[" + name + "] " + text);
	}

	void moved(String name, ServerInfo server) {
		out.println("* " + name + " -> " + server.getName());
	}

	private static String plain(BaseComponent component) {
		StringBuilder text = new StringBuilder(component instanceof TextComponent ? ChatColor.stripColor(((TextComponent) component).getText()) : "");
		if (component.getClickEvent() != null) {
			text.append('{').append(component.getClickEvent().getValue()).append('}');
		}
		if (component.getExtra() != null) {
			for (BaseComponent extra : component.getExtra()) {
				text.append(plain(extra));
			}
		}
		return text.toString();
	}

	// Stand-in objects for the API's interfaces

	static <T> T standIn(Class<T> type, InvocationHandler answers) {
		return type.cast(Proxy.newProxyInstance(BungeeCord.class.getClassLoader(), new Class<?>[] { type }, answers));
	}

	static Object unsupported(Object self, Method method, Object[] args) {
		switch (method.getName()) {
		case "equals":
			return self == args[0];
		case "hashCode":
			return System.identityHashCode(self);
		default:
			throw new UnsupportedOperationException(method.getName());
		}
	}

	// What PluginManager and the plug-ins ask of the proxy

	@Override
	public Collection<ProxiedPlayer> getPlayers() {
		return new ArrayList<>(players.values());
	}

	@Override
	public ProxiedPlayer getPlayer(String name) {
		return players.get(name);
	}

	@Override
	public ServerInfo getServerInfo(String name) {
		// An unknown name creates a new server entry here, whereas BungeeCord returns null for a
		// server that is not configured.
		return servers.computeIfAbsent(name,
				n -> standIn(ServerInfo.class, (self, m, a) -> "getName".equals(m.getName()) ? n : unsupported(self, m, a)));
	}

	@Override
	public PluginManager getPluginManager() {
		return pluginManager;
	}

	@Override
	public CommandSender getConsole() {
		return console;
	}

	@Override
	public Logger getLogger() {
		return logger;
	}

	@Override
	public File getPluginsFolder() {
		return pluginsFolder;
	}

	@Override
	public ProxyConfig getConfig() {
		return config;
	}

	@Override
	public Collection<String> getDisabledCommands() {
		// Always empty here; BungeeCord returns the disabled commands from its configuration.
		return Collections.emptyList();
	}

	@Override
	public String getTranslation(String name, Object... args) {
		// Returns the key unchanged, whereas BungeeCord looks it up in its message bundle and
		// formats it with the arguments.
		return name;
	}

	// Not called by the plug-ins

	@Override
	public String getName() {
		// Throws here; BungeeCord returns its name.
		throw new UnsupportedOperationException();
	}

	@Override
	public Map<String, ServerInfo> getServers() {
		throw new UnsupportedOperationException();
	}

	@Override
	public int getOnlineCount() {
		// Throws here; BungeeCord returns the number of connected players.
		throw new UnsupportedOperationException();
	}

	@Override
	public String getVersion() {
		throw new UnsupportedOperationException();
	}

	@Override
	public ProxiedPlayer getPlayer(UUID uuid) {
		// Throws here; BungeeCord finds an online player by UUID.
		throw new UnsupportedOperationException();
	}

	@Override
	public ConfigurationAdapter getConfigurationAdapter() {
		throw new UnsupportedOperationException();
	}

	@Override
	public void setConfigurationAdapter(ConfigurationAdapter adapter) {
		throw new UnsupportedOperationException();
	}

	@Override
	public ReconnectHandler getReconnectHandler() {
		throw new UnsupportedOperationException();
	}

	@Override
	public void setReconnectHandler(ReconnectHandler handler) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void registerChannel(String channel) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void unregisterChannel(String channel) {
		throw new UnsupportedOperationException();
	}

	@Override
	public Collection<String> getChannels() {
		throw new UnsupportedOperationException();
	}

	@Override
	public String getGameVersion() {
		throw new UnsupportedOperationException();
	}

	@Override
	public int getProtocolVersion() {
		throw new UnsupportedOperationException();
	}

	@Override
	public ServerInfo constructServerInfo(String name, InetSocketAddress address, String motd, boolean restricted) {
		throw new UnsupportedOperationException();
	}

	@Override
	public ServerInfo constructServerInfo(String name, SocketAddress address, String motd, boolean restricted) {
		throw new UnsupportedOperationException();
	}

	@Override
	public TaskScheduler getScheduler() {
		throw new UnsupportedOperationException();
	}

	@Override
	public void broadcast(String message) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void broadcast(BaseComponent... message) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void broadcast(BaseComponent message) {
		throw new UnsupportedOperationException();
	}

	@Override
	public Collection<ProxiedPlayer> matchPlayer(String match) {
		throw new UnsupportedOperationException();
	}

	@Override
	public Title createTitle() {
		throw new UnsupportedOperationException();
	}

	@Override
	public Unsafe unsafe() {
		throw new UnsupportedOperationException();
	}

}
