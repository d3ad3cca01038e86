package de.melvivan.globalshop.utils;

import java.util.Arrays;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Builds the menu items. A name alone means a button; items with lore start it with an empty line,
 * so that the lore lines given here are read back from index 1 on.
 */
public class Data
{
	public static ItemStack buildItem(Material material, int amount, int data, String name)
	{
		ItemStack item = new ItemStack(material, amount, (short) data);
		ItemMeta meta = item.getItemMeta();
		meta.setDisplayName(name);
		item.setItemMeta(meta);
		return item;
	}

	public static ItemStack buildItemStack(Material material, int amount, int data, String name, String lore1, String lore2)
	{
		return withLore(buildItem(material, amount, data, name), "", lore1, lore2);
	}

	public static ItemStack buildItemStackLore(Material material, int amount, int data, String name, String lore1, String lore2, String lore3)
	{
		return withLore(buildItem(material, amount, data, name), "", lore1, lore2, lore3);
	}

	public static ItemStack buildPlace()
	{
		return buildItem(Material.BLACK_STAINED_GLASS_PANE, 1, 0, " ");
	}

	private static ItemStack withLore(ItemStack item, String... lore)
	{
		ItemMeta meta = item.getItemMeta();
		meta.setLore(Arrays.asList(lore));
		item.setItemMeta(meta);
		return item;
	}
}
