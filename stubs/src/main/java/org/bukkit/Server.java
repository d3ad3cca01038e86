// Stand-in for the Bukkit API, which no registry serves: the server that the console host
// (standin.ConsoleServer) runs. What players see is printed to one stream.
package org.bukkit;

import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;

public class Server {

	private final PrintStream out;
	private final PluginManager pluginManager = new PluginManager();
	private final ServicesManager servicesManager = new ServicesManager();
	private final Map<String, Player> online = new HashMap<>();
	private final Map<String, OfflinePlayer> seen = new HashMap<>();
	private final CommandSender console;

	public Server(PrintStream out) {
		this.out = out;
		this.console = message -> out.println(ChatColor.stripColor(message));
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	public ServicesManager getServicesManager() {
		return servicesManager;
	}

	public Inventory createInventory(Object holder, int size, String title) {
		// The holder argument is dropped in this stub, unlike Bukkit, whose created inventory
		// keeps the given owner as its holder.
		return new Inventory(size, title);
	}

	public String getIp() {
		return "";
	}

	public CommandSender getConsoleSender() {
		return console;
	}

	public PrintStream getOut() {
		return out;
	}

	public Player join(String name, UUID uuid) {
		// A player who comes back keeps the inventory of the last visit.
		Player player = seen.get(name.toLowerCase()) instanceof Player known && (uuid == null || uuid.equals(known.getUniqueId()))
				? known : new Player(this, name, uuid != null ? uuid : offlineUuid(name));
		online.put(name.toLowerCase(), player);
		seen.put(name.toLowerCase(), player);
		return player;
	}

	public void quit(String name) {
		online.remove(name.toLowerCase());
	}

	public Player getPlayer(String name) {
		return online.get(name.toLowerCase());
	}

	public OfflinePlayer getOfflinePlayer(String name) {
		OfflinePlayer player = seen.get(name.toLowerCase());
		return player != null ? player : new OfflinePlayer(name, offlineUuid(name));
	}

	private static UUID offlineUuid(String name) {
		return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
	}
}
