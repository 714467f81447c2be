// Stand-in for Paper (stubs/): loads plug-ins, registers their commands and listeners, and calls
// events by priority.
package org.bukkit.plugin;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.command.PluginCommand;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public final class PluginManager {
    private final Map<String, JavaPlugin> plugins = new LinkedHashMap<>();

    public Plugin getPlugin(String name) {
        return plugins.get(name);
    }

    /**
     * Stand-in only: creates the main class, gives it plugins/NAME as its data folder, registers
     * its commands and enables it.
     */
    public JavaPlugin loadPlugin(PluginDescriptionFile description) {
        JavaPlugin plugin;
        try {
            plugin = (JavaPlugin) Class.forName(description.getMain()).getConstructor().newInstance();
        } catch (ReflectiveOperationException error) {
            throw new IllegalStateException("Cannot load " + description.getName(), error);
        }
        File dataFolder = new File(new File(Bukkit.getWorldContainer(), "plugins"), description.getName());
        plugin.init(description, dataFolder);
        for (String command : description.getCommands()) {
            Bukkit.registerCommand(new PluginCommand(command, plugin));
        }
        plugins.put(description.getName(), plugin);
        plugin.onEnable();
        return plugin;
    }

    /** Stand-in only: disables every plug-in, the last loaded first, and drops what it held. */
    public void disablePlugins() {
        List<JavaPlugin> loaded = new ArrayList<>(plugins.values());
        for (int i = loaded.size() - 1; i >= 0; i--) {
            JavaPlugin plugin = loaded.get(i);
            plugin.onDisable();
            Bukkit.getScheduler().cancelTasks(plugin);
            Bukkit.getServicesManager().unregisterAll(plugin);
            HandlerList.unregisterAll(plugin);
        }
        plugins.clear();
    }

    /** Registers each @EventHandler method with the handler list of its event's type. */
    public void registerEvents(Listener listener, Plugin plugin) {
        for (Method method : listener.getClass().getMethods()) {
            EventHandler handler = method.getAnnotation(EventHandler.class);
            if (handler == null || method.getParameterCount() != 1) continue;
            method.setAccessible(true);
            handlerList(method.getParameterTypes()[0]).register(new HandlerList.Registration(plugin, listener, method, handler.priority(), handler.ignoreCancelled()));
        }
    }

    /**
     * Runs the handlers from LOWEST to MONITOR, skipping those that ignore cancelled events once
     * the event is cancelled. Unlike a server, which logs a handler's exception, it is thrown on,
     * so a test sees it.
     */
    public void callEvent(Event event) {
        for (HandlerList.Registration registration : event.getHandlers().registrations()) {
            if (registration.ignoreCancelled() && event instanceof Cancellable cancellable && cancellable.isCancelled()) continue;
            if (!registration.method().getParameterTypes()[0].isInstance(event)) continue;
            try {
                registration.method().invoke(registration.listener(), event);
            } catch (InvocationTargetException error) {
                throw new IllegalStateException("Could not pass " + event.getClass().getSimpleName() + " to " + registration.plugin().getName(), error.getCause());
            } catch (IllegalAccessException error) {
                throw new IllegalStateException(error);
            }
        }
    }

    private static HandlerList handlerList(Class<?> type) {
        for (Class<?> current = type; current != null; current = current.getSuperclass()) {
            try {
                return (HandlerList) current.getMethod("getHandlerList").invoke(null);
            } catch (NoSuchMethodException ignored) {
                // look further up
            } catch (ReflectiveOperationException error) {
                throw new IllegalStateException(error);
            }
        }
        throw new IllegalArgumentException(type + " has no static getHandlerList");
    }
}
