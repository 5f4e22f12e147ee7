/*
 * Stand-in for a Bukkit server with Vault and a chat plugin: loads the plugin in args[0] (a jar or
 * a classes folder), enables it, runs the console lines read from standard input, then disables it.
 */
package stubs;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.milkbowl.vault.chat.Chat;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.java.JavaPlugin;

public class StandInServer implements Server
{
    private final ServicesManager services = new ServicesManager();
    private final Map<String, String> prefixes = new HashMap<>();
    private final Set<String> ops = new HashSet<>();
    // "NAME NODE" for each permission given
    private final Set<String> perms = new HashSet<>();
    // Declared command names, keyed in lower case
    private final Map<String, String> commands = new HashMap<>();
    private final World world = new World() {};
    private final CommandSender console = message -> System.out.println("[to console] " + message);
    private JavaPlugin plugin;

    public ServicesManager getServicesManager()
    {
        return services;
    }

    public void broadcastMessage(String message)
    {
        System.out.println(message);
    }

    public static void main(String[] args) throws Exception
    {
        System.setOut(new PrintStream(System.out, true, "UTF-8"));
        StandInServer server = new StandInServer();
        Bukkit.setServer(server);
        URLClassLoader loader = new URLClassLoader(new URL[] { new File(args[0]).toURI().toURL() }, StandInServer.class.getClassLoader());
        BufferedReader yml = new BufferedReader(new InputStreamReader(loader.findResource("plugin.yml").openStream(), StandardCharsets.UTF_8));
        String main = null;
        boolean inCommands = false;
        // Only main and top-level command names are read, line by line; Bukkit parses plugin.yml
        // as YAML, including aliases and permissions.
        for (String line; (line = yml.readLine()) != null;)
        {
            if (line.startsWith("main:"))
            {
                main = line.substring(5).trim();
            }
            else if (inCommands && line.matches("  [^ ]+:.*"))
            {
                String name = line.substring(2, line.indexOf(':'));
                server.commands.put(name.toLowerCase(), name);
            }
            if (!line.startsWith(" "))
            {
                inCommands = line.startsWith("commands:");
            }
        }
        server.plugin = (JavaPlugin) loader.loadClass(main).getDeclaredConstructor().newInstance();
        // The chat plugin's part: the prefix set for the player, empty when none is set
        server.services.register(Chat.class, new Chat()
        {
            public String getPlayerPrefix(World world, String player)
            {
                return server.prefixes.getOrDefault(player, "");
            }
        });
        server.plugin.onEnable();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null;)
        {
            server.run(line.trim());
        }
        server.plugin.onDisable();
    }

    private void run(String line)
    {
        String[] words = line.split(" ", 3);
        if (line.startsWith("/"))
        {
            dispatch(console, line);
        }
        else if (words.length > 1 && words[1].startsWith("/"))
        {
            dispatch(player(words[0]), line.substring(words[0].length() + 1));
        }
        else if (words[0].equals("prefix"))
        {
            prefixes.put(words[1], words.length > 2 ? words[2] : "");
        }
        else if (words[0].equals("op"))
        {
            ops.add(words[1]);
        }
        else if (words[0].equals("perm"))
        {
            perms.add(words[1] + " " + words[2]);
        }
    }

    // Hands a typed command to the plugin when plugin.yml declares it, matched regardless of case
    private void dispatch(CommandSender sender, String typed)
    {
        String[] words = typed.substring(1).split(" ");
        String name = commands.get(words[0].toLowerCase());
        if (name == null)
        {
            sender.sendMessage("Unknown command. Type \"/help\" for help.");
        }
        else
        {
            // The result of onCommand is dropped here; Bukkit sends the command's usage to the
            // sender when it is false.
            plugin.onCommand(sender, new Command(name), words[0], Arrays.copyOfRange(words, 1, words.length));
        }
    }

    private Player player(String name)
    {
        return new Player()
        {
            public void sendMessage(String message)
            {
                System.out.println("[to " + name + "] " + message);
            }

            public String getName()
            {
                return name;
            }

            public World getWorld()
            {
                return world;
            }

            public boolean hasPermission(String node)
            {
                // Only perm lines count here; in Bukkit an op also holds any node not declared
                // otherwise, since undeclared nodes default to op.
                return perms.contains(name + " " + node);
            }

            public boolean isOp()
            {
                return ops.contains(name);
            }
        };
    }
}
