// Stand-in for the Minecraft server that hosts the plug-in: loads the plug-in jar named on the
// command line, provides Vault with an in-memory economy, and takes console lines from standard
// input (see the README). It prints what players see.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class ConsoleServer {

	private final Server server;
	private final MemoryEconomy economy = new MemoryEconomy();
	private final JavaPlugin plugin;

	public ConsoleServer(File pluginFile, File pluginsFolder, PrintStream out, boolean withVault) throws Exception {
		server = new Server(out);
		Bukkit.setServer(server);
		if (withVault) {
			server.getPluginManager().addPlugin("Vault", new JavaPlugin());
			server.getServicesManager().register(Economy.class, economy);
		}
		URLClassLoader loader = new URLClassLoader(new URL[] { pluginFile.toURI().toURL() }, getClass().getClassLoader());
		Map<String, Object> yaml;
		try (InputStream in = loader.findResource("plugin.yml").openStream()) {
			yaml = new Yaml().load(in);
		}
		PluginDescriptionFile description = new PluginDescriptionFile(yaml);
		plugin = (JavaPlugin) loader.loadClass(description.getMain()).getDeclaredConstructor().newInstance();
		plugin.init(server, description, new File(pluginsFolder, description.getName()));
		server.getPluginManager().addPlugin(description.getName(), plugin);
		out.println("Enabling " + description.getName() + " v" + description.getVersion());
		plugin.setEnabled(true);
	}

	public MemoryEconomy getEconomy() {
		return economy;
	}

	/** Carries out one console line; false once the server stops. */
	public boolean line(String line) {
		String[] words = line.trim().split("\\s+");
		try {
			if (words[0].isEmpty()) {
				return true;
			} else if (words[0].equals("stop")) {
				return false;
			} else if (words[0].startsWith("/")) {
				command(server.getConsoleSender(), line.trim().substring(1));
			} else if (words[0].equals("join")) {
				Player player = server.join(words[1], words.length > 2 ? UUID.fromString(words[2]) : null);
				server.getOut().println(player.getName() + " joined the game (" + player.getUniqueId() + ")");
				server.getPluginManager().callEvent(new PlayerJoinEvent(player));
			} else if (words[0].equals("quit")) {
				// Fires no quit event, while a Bukkit server fires PlayerQuitEvent to its
				// listeners when a player leaves.
				server.quit(player(words[1]).getName());
				server.getOut().println(words[1] + " left the game");
			} else if (words[0].equals("op")) {
				player(words[1]).setOp(true);
			} else if (words[0].equals("give")) {
				player(words[1]).getInventory().addItem(new ItemStack(Material.valueOf(words[2]), Integer.parseInt(words[3])));
			} else if (words[0].equals("eco")) {
				economy.depositPlayer(player(words[1]), Double.parseDouble(words[2]));
				show(player(words[1]));
			} else if (words[0].equals("show")) {
				show(player(words[1]));
			} else if (words.length > 1 && words[1].startsWith("/")) {
				command(player(words[0]), line.trim().substring(words[0].length()).trim().substring(1));
			} else if (words.length > 2 && (words[1].equals("click") || words[1].equals("shiftclick"))) {
				click(player(words[0]), Integer.parseInt(words[2]), words[1].equals("shiftclick"));
			} else {
				server.getOut().println("Unknown line: " + line);
			}
		} catch (RuntimeException e) {
			server.getOut().println("Could not carry out \"" + line.trim() + "\": " + e);
		}
		return true;
	}

	private Player player(String name) {
		Player player = server.getPlayer(name);
		if (player == null) {
			throw new IllegalArgumentException(name + " is not online");
		}
		return player;
	}

	private void show(Player player) {
		server.getOut().println(player.getName() + " has " + economy.getBalance(player) + " $");
		server.getOut().print(player.getInventory().describe());
	}

	private void command(CommandSender sender, String text) {
		String[] words = text.split("\\s+");
		PluginCommand command = plugin.getCommand(words[0]);
		if (command == null || command.getExecutor() == null || !plugin.isEnabled()) {
			sender.sendMessage("Unknown command: /" + words[0]);
			return;
		}
		// The result is dropped, while on a server a false result sends the sender the command's
		// usage from plugin.yml.
		command.getExecutor().onCommand(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length));
	}

	private void click(Player player, int slot, boolean shift) {
		if (player.getOpenInventory() == null || slot < 0 || slot >= player.getOpenInventory().getSize()) {
			throw new IllegalArgumentException(player.getName() + " has no slot " + slot + " open");
		}
		Inventory open = player.getOpenInventory();
		List<String> before = Arrays.asList(open.describe().split(System.lineSeparator()));
		// The click itself moves no item and the event's cancelled flag is never read, so only
		// what handlers change shows here; on a server an uncancelled click moves the stack.
		server.getPluginManager().callEvent(new InventoryClickEvent(player, open, slot, shift));
		if (player.getOpenInventory() == open) {
			for (String changed : open.describe().split(System.lineSeparator())) {
				if (!before.contains(changed)) {
					server.getOut().println(player.getName() + " sees " + changed.trim());
				}
			}
		}
	}

	public static void main(String[] args) throws Exception {
		PrintStream out = new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8);
		ConsoleServer host = new ConsoleServer(new File(args[0]), new File("plugins"), out, true);
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		String line;
		while ((line = in.readLine()) != null && host.line(line)) {
		}
		out.println("Server stopped");
		System.exit(0);
	}
}
