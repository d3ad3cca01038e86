// Stand-in for the Bukkit API, which no registry serves: the materials that the plug-in and its
// config.yml name.
package org.bukkit;

public enum Material {
	APPLE, ARROW, BARRIER, BLACK_STAINED_GLASS_PANE, BOW, BREAD, BRICKS, BUCKET, CHEST, COBBLESTONE,
	ENDER_CHEST, GLASS_BOTTLE, GOLD_BLOCK, GOLDEN_SWORD, IRON_AXE, IRON_PICKAXE, IRON_SWORD, LADDER,
	LAVA_BUCKET, LEVER, LIME_DYE, MINECART, OAK_PLANKS, PAPER, PEONY, PISTON, PLAYER_HEAD, POTION,
	POWERED_RAIL, RAIL, RED_DYE, REDSTONE, STONE, TORCH;

	public static Material getMaterial(String name) {
		for (Material material : values()) {
			if (material.name().equals(name)) {
				return material;
			}
		}
		return null;
	}
}
