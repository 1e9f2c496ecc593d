// Stand-in for the Minecraft server (the host's part and no more): loads plugins by their plugin.yml, with
// PlaceholderAPI's stand-in first, and runs one world, one player, the commands and the ticks.
package org.bukkit;

import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

public class Server {
    private final File folder;
    private final PrintStream out;
    private final World world = new World("world");
    private final Player player;
    private final PluginManager pluginManager = new PluginManager();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final Map<String, String> permissionDefaults = new HashMap<>();

    /** A server run in the folder, printing to out; PlaceholderAPI's stand-in is loaded at once. */
    public Server(File folder, PrintStream out) {
        this.folder = folder;
        this.out = out;
        Bukkit.server = this;
        player = new Player(this, "Steve", UUID.fromString("8667ba71-b85a-4004-af54-457a9734eed7"),
                new Location(world, 0, 64, 0));
        JavaPlugin placeholderApi = new JavaPlugin();
        placeholderApi.init(this, "PlaceholderAPI", new File(folder, "plugins/PlaceholderAPI"));
        pluginManager.addPlugin(placeholderApi);
    }

    /** Loads each jar in plugins/ by its plugin.yml. */
    public void loadPlugins() throws Exception {
        File[] jars = new File(folder, "plugins").listFiles((dir, name) -> name.endsWith(".jar"));
        if (jars == null)
            return;
        Arrays.sort(jars);
        for (File jar : jars)
            load(new URLClassLoader(new URL[] {jar.toURI().toURL()}, getClass().getClassLoader()));
    }

    /** Loads the plugin whose plugin.yml the class loader finds: a jar's, or for tests the class path's. */
    public JavaPlugin load(ClassLoader loader) throws Exception {
        Map<String, Object> description;
        try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
            description = new Yaml().load(in);
        }
        String name = (String) description.get("name");
        JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getConstructor()
                .newInstance();
        plugin.init(this, name, new File(folder, "plugins/" + name));
        ((Map<?, ?>) description.getOrDefault("commands", Map.of())).keySet()
                .forEach(command -> commands.put(String.valueOf(command), new PluginCommand()));
        ((Map<?, ?>) description.getOrDefault("permissions", Map.of())).forEach((permission, settings) ->
                permissionDefaults.put(String.valueOf(permission), String.valueOf(((Map<?, ?>) settings).get("default"))));
        pluginManager.addPlugin(plugin);
        return plugin;
    }

    public void enablePlugins() {
        for (JavaPlugin plugin : pluginManager.getPlugins())
            plugin.onEnable();
    }

    public void disablePlugins() {
        List<JavaPlugin> plugins = new ArrayList<>(pluginManager.getPlugins());
        Collections.reverse(plugins);
        for (JavaPlugin plugin : plugins)
            plugin.onDisable();
    }

    /** One server tick: the time of day goes on by one, then the tasks due run. */
    public void tick() {
        world.setTime(world.getTime() + 1);
        scheduler.tick();
    }

    public void print(String line) {
        out.println(ChatColor.stripColor(line));
    }

    public void printAtTick(String line) {
        print("[tick " + scheduler.getCurrentTick() + "] " + line);
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    public List<World> getWorlds() {
        return List.of(world);
    }

    public World getWorld(String name) {
        return world.getName().equals(name) ? world : null;
    }

    public Player getPlayer() {
        return player;
    }

    public PluginCommand getCommand(String name) {
        return commands.get(name);
    }

    /** "op" where plugin.yml declares no default. */
    public String getPermissionDefault(String permission) {
        return permissionDefaults.getOrDefault(permission, "op");
    }
}
