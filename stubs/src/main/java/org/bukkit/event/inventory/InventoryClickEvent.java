// Stand-in for the Bukkit API, which no registry serves: a click on a slot of the inventory that
// a player has open. The view is that inventory, with its title.
package org.bukkit.event.inventory;

import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class InventoryClickEvent {

	private final Player whoClicked;
	private final Inventory inventory;
	private final int slot;
	private final boolean shiftClick;
	private boolean cancelled;

	public InventoryClickEvent(Player whoClicked, Inventory inventory, int slot, boolean shiftClick) {
		this.whoClicked = whoClicked;
		this.inventory = inventory;
		this.slot = slot;
		this.shiftClick = shiftClick;
	}

	public Player getWhoClicked() {
		return whoClicked;
	}

	public InventoryType.SlotType getSlotType() {
		return InventoryType.SlotType.CONTAINER;
	}

	public Inventory getView() {
		return inventory;
	}

	public Inventory getInventory() {
		return inventory;
	}

	public ItemStack getCurrentItem() {
		return inventory.getItem(slot);
	}

	public void setCancelled(boolean cancelled) {
		this.cancelled = cancelled;
	}

	public boolean isShiftClick() {
		return shiftClick;
	}

	public boolean isLeftClick() {
		return true;
	}
}
