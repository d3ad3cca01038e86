// Stand-in for the Bukkit API, which no registry serves: a titled row of slots; stacks hold up to
// 64 items.
package org.bukkit.inventory;

import java.util.HashMap;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;

public class Inventory {

	private final ItemStack[] items;
	private final String title;

	public Inventory(int size, String title) {
		this.items = new ItemStack[size];
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	public int getSize() {
		return items.length;
	}

	public void setItem(int slot, ItemStack item) {
		items[slot] = item;
	}

	public ItemStack getItem(int slot) {
		return items[slot];
	}

	public boolean contains(Material material) {
		return contains(material, 1);
	}

	public boolean contains(Material material, int amount) {
		int count = 0;
		for (ItemStack item : items) {
			if (item != null && item.getType() == material) {
				count += item.getAmount();
			}
		}
		return count >= amount;
	}

	/** Returns what did not fit, by the index of the stack given. */
	public HashMap<Integer, ItemStack> addItem(ItemStack... add) {
		// Caps every material at 64 and merges only stacks without meta, where Bukkit uses each
		// material's own limit and merges stacks whose meta matches. Leftovers here lose their
		// meta.
		HashMap<Integer, ItemStack> rest = new HashMap<>();
		for (int index = 0; index < add.length; index++) {
			ItemStack item = add[index];
			int left = item.getAmount();
			for (int i = 0; i < items.length && left > 0; i++) {
				if (items[i] != null && items[i].getType() == item.getType() && !items[i].hasItemMeta() && !item.hasItemMeta()) {
					int moved = Math.min(left, 64 - items[i].getAmount());
					items[i].amount += moved;
					left -= moved;
				}
			}
			for (int i = 0; i < items.length && left > 0; i++) {
				if (items[i] == null) {
					items[i] = new ItemStack(item.getType(), Math.min(left, 64));
					items[i].setItemMeta(item.meta);
					left -= items[i].getAmount();
				}
			}
			if (left > 0) {
				rest.put(index, new ItemStack(item.getType(), left));
			}
		}
		return rest;
	}

	/**
	 * Matches by material alone and reports no shortfall, where Bukkit compares meta too and
	 * returns what it could not remove.
	 */
	public void removeItem(ItemStack... remove) {
		for (ItemStack item : remove) {
			int left = item.getAmount();
			for (int i = 0; i < items.length && left > 0; i++) {
				if (items[i] != null && items[i].getType() == item.getType()) {
					int taken = Math.min(left, items[i].getAmount());
					items[i].amount -= taken;
					left -= taken;
					if (items[i].amount == 0) {
						items[i] = null;
					}
				}
			}
		}
	}

	/** A line per filled slot: slot, material, amount, name and lore, without colour codes. */
	public String describe() {
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < items.length; i++) {
			if (items[i] != null) {
				text.append("  [").append(i).append("] ").append(items[i].getType()).append(" x").append(items[i].getAmount());
				if (items[i].hasItemMeta()) {
					ItemMeta meta = items[i].getItemMeta();
					text.append(" \"").append(ChatColor.stripColor(meta.getDisplayName())).append("\"");
					if (meta.hasLore()) {
						text.append(" ").append(ChatColor.stripColor(String.join(" | ", meta.getLore())));
					}
				}
				text.append(System.lineSeparator());
			}
		}
		return text.toString();
	}
}
