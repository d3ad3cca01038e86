// Stand-in for an economy plug-in behind Vault: balances in memory, by player UUID.
package standin;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.economy.EconomyResponse;

import org.bukkit.OfflinePlayer;

public class MemoryEconomy implements Economy {

	private final Map<UUID, Double> balances = new HashMap<>();

	@Override
	public double getBalance(OfflinePlayer player) {
		return balances.getOrDefault(player.getUniqueId(), 0.0);
	}

	@Override
	public EconomyResponse withdrawPlayer(OfflinePlayer player, double amount) {
		double balance = getBalance(player);
		if (amount < 0 || balance < amount) {
			return new EconomyResponse(false);
		}
		balances.put(player.getUniqueId(), balance - amount);
		return new EconomyResponse(true);
	}

	@Override
	public EconomyResponse depositPlayer(OfflinePlayer player, double amount) {
		double balance = getBalance(player);
		if (amount < 0) {
			return new EconomyResponse(false);
		}
		balances.put(player.getUniqueId(), balance + amount);
		return new EconomyResponse(true);
	}
}
