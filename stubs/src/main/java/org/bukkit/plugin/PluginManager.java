// Stand-in for the server API's PluginManager: the loaded plugins, and events handed to @EventHandler methods.
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginManager {
    private record Handler(Listener listener, Method method, EventHandler info) {
    }

    private final Map<String, JavaPlugin> plugins = new LinkedHashMap<>();
    private final List<Handler> handlers = new ArrayList<>();

    public void addPlugin(JavaPlugin plugin) {
        plugins.put(plugin.getName(), plugin);
    }

    /** In load order. */
    public Collection<JavaPlugin> getPlugins() {
        return plugins.values();
    }

    public JavaPlugin getPlugin(String name) {
        return plugins.get(name);
    }

    public void registerEvents(Listener listener, JavaPlugin plugin) {
        // Only public methods are found and the plugin argument is unused, where the server API
        // also registers the listener's non-public handlers.
        for (Method method : listener.getClass().getMethods()) {
            EventHandler info = method.getAnnotation(EventHandler.class);
            if (info != null && method.getParameterCount() == 1)
                handlers.add(new Handler(listener, method, info));
        }
    }

    /** Hands the event to each handler that takes its type, in priority order, skipping those that ignore it once
     *  cancelled. */
    public void callEvent(Event event) {
        List<Handler> due = new ArrayList<>();
        for (Handler handler : handlers)
            if (handler.method().getParameterTypes()[0].isInstance(event))
                due.add(handler);
        due.sort(Comparator.comparing(handler -> handler.info().priority()));
        for (Handler handler : due) {
            if (handler.info().ignoreCancelled() && event.isCancelled())
                continue;
            try {
                handler.method().invoke(handler.listener(), event);
            } catch (InvocationTargetException e) {
                // A handler's exception is rethrown and ends the dispatch, where the server API
                // logs it and goes on to the next handler.
                throw new IllegalStateException(e.getCause());
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
