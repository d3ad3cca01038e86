// Stand-in for the Bukkit API, which no registry serves: an online player whose messages and
// menus are printed to the server's stream.
package org.bukkit.entity;

import java.util.UUID;

import net.md_5.bungee.api.chat.BaseComponent;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.Inventory;

public class Player extends OfflinePlayer implements CommandSender {

	private final Server server;
	private final Inventory inventory = new Inventory(36, "Inventory");
	private Inventory openInventory;
	private boolean op;

	public Player(Server server, String name, UUID uuid) {
		super(name, uuid);
		this.server = server;
	}

	@Override
	public void sendMessage(String message) {
		server.getOut().println(getName() + " <- " + ChatColor.stripColor(message));
	}

	/**
	 * Any permission is granted to ops only, where Bukkit checks each permission through
	 * attachments and defaults.
	 */
	public boolean hasPermission(String permission) {
		return op;
	}

	public void setOp(boolean op) {
		this.op = op;
	}

	public Server getServer() {
		return server;
	}

	public Inventory getInventory() {
		return inventory;
	}

	public World getWorld() {
		return new World(server);
	}

	public Location getLocation() {
		return new Location(getName() + "'s feet");
	}

	/**
	 * Gives null when nothing is open, where Bukkit's gives the player's own view instead.
	 */
	public Inventory getOpenInventory() {
		return openInventory;
	}

	public void openInventory(Inventory inventory) {
		openInventory = inventory;
		server.getOut().println(getName() + " opens \"" + ChatColor.stripColor(inventory.getTitle()) + "\"");
		server.getOut().print(inventory.describe());
	}

	public void closeInventory() {
		if (openInventory != null) {
			server.getOut().println(getName() + " closes \"" + ChatColor.stripColor(openInventory.getTitle()) + "\"");
			openInventory = null;
		}
	}

	public Spigot spigot() {
		return new Spigot();
	}

	public class Spigot {

		public void sendMessage(BaseComponent component) {
			String link = component.getClickEvent() != null ? " (link: " + component.getClickEvent().getValue() + ")" : "";
			server.getOut().println(getName() + " <- " + ChatColor.stripColor(component.toPlainText()) + link);
		}
	}
}
