/*
 * Bukkit plugin entry point that loads the config, reads the MySQL settings and, if Vault supplies
 * an Economy provider and the TERMS.Accept flag is true, registers the command and listeners,
 * opens the MySQL connection and table, then fetches the latest published version text to decide
 * whether an update notice is shown. If either check fails it prints the reason and disables
 * itself. The static instance, prefix and econ fields are set here and read by other classes
 * through the static getters.
 */
package de.melvivan.globalshop;

import de.melvivan.globalshop.commands.CMD_GlobalShop;
import de.melvivan.globalshop.listeners.Listener_Inventories;
import de.melvivan.globalshop.listeners.Listener_UpdateMarket;
import de.melvivan.globalshop.mysql.MySQL;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.craftbukkit.libs.org.apache.commons.io.IOUtils;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin {

	/**
	 * Set at the start of onEnable and null before it.
	 */
	public static Main instance;
	private static Economy econ = null;

	public static String prefix;

	/**
	 * Filled in onEnable and scanned by getMSG on every message lookup.
	 */
	public static ArrayList<String> placeholders = new ArrayList<String>();

	public String host, port, database, username, password;
	public PluginManager pm = Bukkit.getPluginManager();
	public static String lizenz;
	public static String mainlizenz = "v1.1";

	/**
	 * True only when the fetched version text contains this plugin's declared version.
	 */
	public boolean latest = false;

	@Override
	public void onEnable() {
		// Assigned first so that getInstance returns this plugin for the executor and listeners
		// registered below.
		instance = this;
		loadConfigs();
		// Sets prefix before any branch, so the failure messages in both else branches can already
		// use getPrefix.
		applyConfigs();

		// Vault is checked before the terms flag, and failing either one disables the plugin
		// without registering anything.
		if (setupEconomy()) {
			if (getConfig().getBoolean("TERMS.Accept")) {
				registerCommands();
				registerEvents();

				// getMSG replaces only tokens present in this list, so a lookup made before this
				// line leaves the token unchanged.
				placeholders.add("%double-arrow%");

				MySQL.connect();
				MySQL.createTable();

				// Fetch the latest published version from Spigot
				try {
					// Runs on the enabling thread and waits for the whole response; if it throws,
					// lizenz keeps its previous value, which is null on a first start, and the
					// update notice is printed.
					checkLizenz(new URL("https://api.spigotmc.org/legacy/update.php?resource=76905"));
				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}

				// A substring test: a response of "1.2" with plugin version "1.2" sets latest, and
				// the response need not equal the version exactly.
				if (lizenz != null && lizenz.contains(getDescription().getVersion())) {
					latest = true;
					Bukkit.getConsoleSender().sendMessage("§aYou are using the latest version!");
				} else {
					Bukkit.getConsoleSender().sendMessage("§cThere is an update available!");
					Bukkit.getConsoleSender().sendMessage("§8» §ehttps://www.spigotmc.org/resources/globalshop-advanced-shopsystem-1-15-x.76905/updates");
				}

				Bukkit.getConsoleSender().sendMessage("");
				Bukkit.getConsoleSender().sendMessage(getPrefix() + "§7All systems are §aOnline");
				Bukkit.getConsoleSender().sendMessage(getPrefix() + "§3Free Version");
				Bukkit.getConsoleSender().sendMessage("§7Developed by §bExample Studio");
				Bukkit.getConsoleSender().sendMessage("");
			} else {
				Bukkit.getConsoleSender().sendMessage("");
				Bukkit.getConsoleSender().sendMessage(getPrefix() + "§cStart of the plugin was cancelled");
				Bukkit.getConsoleSender().sendMessage("§cError §8» §7TERMS were not accepted");
				Bukkit.getConsoleSender().sendMessage("");
				Bukkit.getPluginManager().disablePlugin(this);
			}
		} else {
			Bukkit.getConsoleSender().sendMessage("");
			Bukkit.getConsoleSender().sendMessage(getPrefix() + "§cStart of the plugin was cancelled");
			Bukkit.getConsoleSender().sendMessage("§cError §8» §7Missing component: §eVault");
			Bukkit.getConsoleSender().sendMessage("");
			Bukkit.getPluginManager().disablePlugin(this);
		}
	}

	private void registerCommands() {
		getCommand("globalshop").setExecutor(new CMD_GlobalShop());
	}

	private void registerEvents() {
		pm.registerEvents(new Listener_UpdateMarket(), this);
		pm.registerEvents(new Listener_Inventories(), this);
	}

	private void loadConfigs() {
		// Merges the default config bundled in the jar into the loaded one, and saveConfig writes
		// it out so keys such as TERMS.Accept exist on disk.
		getConfig().options().copyDefaults(true);
		saveConfig();
	}

	private void applyConfigs() {
		host = getConfig().getString("MySQL.Host");
		port = getConfig().getString("MySQL.Port");
		database = getConfig().getString("MySQL.Database");
		username = getConfig().getString("MySQL.Username");
		password = getConfig().getString("MySQL.Password");
		// Hardcoded rather than read from the config.
		prefix = "§3GlobalShop §8· ";
	}

	/**
	 * Returns true only when the Vault plugin is loaded and a registered Economy provider is
	 * non-null, storing it in econ for getEconomy.
	 */
	private boolean setupEconomy() {
		if (getServer().getPluginManager().getPlugin("Vault") == null) {
			return false;
		}
		RegisteredServiceProvider<Economy> rsp = getServer().getServicesManager().getRegistration(Economy.class);
		if (rsp == null) {
			return false;
		}
		econ = rsp.getProvider();
		return econ != null;
	}

	/**
	 * Reads the string at path, swaps each listed token present in it (%double-arrow% becomes »),
	 * then turns & colour codes into §; for example "&aDone %double-arrow%" becomes "§aDone »".
	 */
	public String getMSG(String path) {
		String msg = getConfig().getString(path);

		for (int i = 0; i < placeholders.size(); i++) {
			if (msg.contains(placeholders.get(i))) {
				if (placeholders.get(i).matches("%double-arrow%")) {
					msg = msg.replace(placeholders.get(i), "»");
				}
			}
		}

		return ChatColor.translateAlternateColorCodes('&', msg);
	}

	/**
	 * Reads the whole response in chunks of up to 5000 chars; an IOException from opening or
	 * reading reaches the caller before lizenz is assigned.
	 */
	public void checkLizenz(URL url) throws IOException {
		BufferedReader reader = null;
		StringBuilder build = new StringBuilder(128000);

		try {
			reader = new BufferedReader(new InputStreamReader(url.openStream(), "UTF-8"));
			char[] data = new char[5000];
			int count;

			while ((count = reader.read(data)) != -1) {
				build.append(data, 0, count);
			}
		} finally {
			// Also handles a null reader, which occurs when openStream throws.
			IOUtils.closeQuietly(reader);
		}

		lizenz = build.toString();
	}

	// Getters

	public static String getPrefix() {
		return prefix;
	}

	public static Main getInstance() {
		return instance;
	}

	public static Economy getEconomy() {
		return econ;
	}

}
