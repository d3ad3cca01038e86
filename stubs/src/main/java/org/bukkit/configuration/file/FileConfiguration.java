// Stand-in for the Bukkit API, which no registry serves: a YAML file read by dotted paths, with
// defaults that saving writes into the file once copyDefaults is set.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

/**
 * Answers dotted paths from the file's YAML and falls back to the defaults when a key is absent.
 * getStringList turns every entry, nulls and maps too, into text, where Bukkit keeps only strings
 * and primitive wrappers. save() writes to the file given at construction, while Bukkit's save
 * takes the target file as an argument.
 */
public class FileConfiguration {

	private final File file;
	private final Map<String, Object> values;
	private final Map<String, Object> defaults;
	private final Options options = new Options();

	public FileConfiguration(File file, URL defaultsResource) {
		this.file = file;
		this.values = file.exists() ? read(file) : new LinkedHashMap<>();
		this.defaults = defaultsResource != null ? read(defaultsResource) : new LinkedHashMap<>();
	}

	public Options options() {
		return options;
	}

	public String getString(String path) {
		Object value = get(path);
		return value == null ? null : value.toString();
	}

	public boolean getBoolean(String path) {
		return Boolean.TRUE.equals(get(path));
	}

	public List<String> getStringList(String path) {
		ArrayList<String> list = new ArrayList<>();
		if (get(path) instanceof List<?> value) {
			for (Object entry : value) {
				list.add(String.valueOf(entry));
			}
		}
		return list;
	}

	private Object get(String path) {
		Object value = find(values, path);
		return value != null ? value : find(defaults, path);
	}

	private static Object find(Map<String, Object> map, String path) {
		Object node = map;
		for (String key : path.split("\\.")) {
			if (!(node instanceof Map<?, ?> section)) {
				return null;
			}
			node = section.get(key);
		}
		return node;
	}

	public void save() {
		if (options.copyDefaults) {
			merge(defaults, values);
		}
		DumperOptions dumper = new DumperOptions();
		dumper.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		dumper.setSplitLines(false);
		file.getParentFile().mkdirs();
		try (Writer writer = Files.newBufferedWriter(file.toPath(), StandardCharsets.UTF_8)) {
			new Yaml(dumper).dump(values, writer);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	@SuppressWarnings("unchecked")
	private static void merge(Map<String, Object> from, Map<String, Object> into) {
		for (Map.Entry<String, Object> entry : from.entrySet()) {
			Object present = into.get(entry.getKey());
			if (present == null) {
				into.put(entry.getKey(), entry.getValue());
			} else if (present instanceof Map && entry.getValue() instanceof Map) {
				merge((Map<String, Object>) entry.getValue(), (Map<String, Object>) present);
			}
		}
	}

	private static Map<String, Object> read(File file) {
		try (Reader reader = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
			Map<String, Object> map = new Yaml().load(reader);
			return map != null ? map : new LinkedHashMap<>();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	private static Map<String, Object> read(URL resource) {
		try (InputStream in = resource.openStream()) {
			return new Yaml().load(in);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public class Options {

		private boolean copyDefaults;

		public Options copyDefaults(boolean value) {
			copyDefaults = value;
			return this;
		}
	}
}
