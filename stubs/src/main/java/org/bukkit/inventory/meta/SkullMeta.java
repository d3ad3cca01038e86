// Stand-in for the Bukkit API, which no registry serves: only what the plug-in calls.
package org.bukkit.inventory.meta;

import org.bukkit.OfflinePlayer;

public class SkullMeta extends ItemMeta {

	private OfflinePlayer owningPlayer;

	public void setOwningPlayer(OfflinePlayer owningPlayer) {
		this.owningPlayer = owningPlayer;
	}
}
