// Stand-in for the Bukkit API, which no registry serves: only what the plug-in calls.
package org.bukkit.event.inventory;

public final class InventoryType {

	public enum SlotType {
		CONTAINER
	}
}
