// Stand-in for the Bukkit API, which no registry serves: a world where dropped items are printed.
package org.bukkit;

import org.bukkit.inventory.ItemStack;

public class World {

	private final Server server;

	public World(Server server) {
		this.server = server;
	}

	public void dropItemNaturally(Location location, ItemStack item) {
		server.getOut().println(item.getType() + " x" + item.getAmount() + " drops at " + location);
	}
}
