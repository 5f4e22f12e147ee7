/*
 * Bukkit plugin that broadcasts prepared text files as if the player had said them. On enable it
 * makes sure hi.txt, mod.txt, smod.txt and admin.txt exist under plugins/WelcomeHelp, writing a
 * one-line default only into files that are absent. It also stores Vault's Chat provider in a
 * static field. The /hi, /mod, /smod and /admin commands are allowed by a matching permission or
 * by op status. Each reads the file of the same name and broadcasts every line with the sender's
 * Vault prefix and name, changing '&' to '§' so colour codes work. onCommand relies on onEnable
 * having set the chat field first.
 */
package me.iforgot290.welcomehelp;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.InputStreamReader;

import net.milkbowl.vault.chat.Chat;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;

public class WelcomeHelp extends JavaPlugin
{
    /**
     * Set once by setupChat during onEnable and read by onCommand for every broadcast line to look
     * up the sender's prefix.
     */
    public static Chat chat = null;
	public void onEnable()
   {

        // The relative path resolves against the server's working directory, and mkdirs does
        // nothing if the folder already exists.
        new File("./plugins/WelcomeHelp/").mkdirs();
    
    // The returned flag is ignored, so enabling goes on whether or not a chat provider was found.
    setupChat();
    
           	
           	
File hi = new File("./plugins/WelcomeHelp/hi.txt");
    	
    	if (hi.exists())
    	{
    		System.out.println("[WelcomeHelp] hi.txt exists, cancelling file write");
    	}
    	// The file is written only when absent, so an edited hi.txt is kept across restarts.
    	if (!hi.exists())
    	{
    		System.out.println("[WelcomeHelp] hi.txt does not exist, writing file now");
    		
    		try{
    			// Append mode makes no difference here because the file never exists at this
    			// point.
    			FileWriter fstream = new FileWriter(hi,true);
    			  BufferedWriter out = new BufferedWriter(fstream);
    			  // No newline is written, so a fresh hi.txt holds exactly one line and /hi
    			  // broadcasts exactly one message.
    			  out.write("Default /hi message :(");
    			  out.close();
    			}catch (Exception e){
    			  // A write failure is only printed, and enabling continues with the next file.
    			  System.out.println("Error: " + e);
    			}
    		
    	}
    	
    	// Same create-if-absent step as for hi.txt, with its own default text.
    	File mod = new File("./plugins/WelcomeHelp/mod.txt");
    	
    	if (mod.exists())
    	{
    		System.out.println("[WelcomeHelp] mod.txt exists, cancelling file write");
    	}
    	if (!mod.exists())
    	{
    		System.out.println("[WelcomeHelp] mod.txt does not exist, writing file now");
    		
    		try{
    			FileWriter fstream = new FileWriter(mod,true);
    			  BufferedWriter out = new BufferedWriter(fstream);
    			  out.write("Default /mod message :(");
    			  out.close();
    			}catch (Exception e){
    			  System.out.println("Error: " + e);
    			}
    		
    	}
    	
    	// Same create-if-absent step for smod.txt.
    	File smod = new File("./plugins/WelcomeHelp/smod.txt");
    	
    	if (smod.exists())
    	{
    		System.out.println("[WelcomeHelp] smod.txt exists, cancelling file write");
    	}
    	if (!smod.exists())
    	{
    		System.out.println("[WelcomeHelp] smod.txt does not exist, writing file now");
    		
    		try{
    			FileWriter fstream = new FileWriter(smod,true);
    			  BufferedWriter out = new BufferedWriter(fstream);
    			  out.write("Default /smod message :(");
    			  out.close();
    			}catch (Exception e){
    			  System.out.println("Error: " + e);
    			}
    		
    	}
    	
    	// Same create-if-absent step for admin.txt.
    	File admin = new File("./plugins/WelcomeHelp/admin.txt");
    	
    	if (admin.exists())
    	{
    		System.out.println("[WelcomeHelp] admin.txt exists, cancelling file write");
    	}
    	if (!admin.exists())
    	{
    		System.out.println("[WelcomeHelp] admin.txt does not exist, writing file now");
    		
    		try{
    			FileWriter fstream = new FileWriter(admin,true);
    			  BufferedWriter out = new BufferedWriter(fstream);
    			  out.write("Default /admin message :(");
    			  out.close();
    			}catch (Exception e){
    			  System.out.println("Error: " + e);
    			}
    		
    	}
    	
        System.out.println("[WelcomeHelp] Plugin is now enabled");
    }
	public void onDisable()
    {

    }
	
	
	/**
	 * Returns true only when Vault has a Chat registration and that registration gives a non-null
	 * provider.
	 */
	private boolean setupChat()
    {
       RegisteredServiceProvider<Chat> rsp = getServer().getServicesManager().getRegistration(Chat.class);
        // No chat provider registered with Vault
        if (rsp == null)
        {
            return false;
        }
        chat = rsp.getProvider();
        
        if (chat != null)
        {
            return true;
        }
        else
        {
            return false;
        }
    }
	
	
	/**
	 * Every path returns true, so Bukkit never shows the command's usage text, even on a denied or
	 * failed command.
	 */
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args)
	
    {
		// These commands need a player (world and prefix lookup)
		if (!(sender instanceof Player))
		{
			// Console and other non-player senders get no reply at all.
			return true;
		}
		Player player = (Player) sender;
		
		if (cmd.getName().equalsIgnoreCase("hi"))
    	{
			

			// Either the node or op status is enough, and a denied player gets a red notice and no
			// broadcast.
			if (!player.hasPermission("welcomehelp.hi") && !player.isOp())
        	{
        		player.sendMessage(ChatColor.RED + "You do not have permission to do this");
        	}
        	else{
        		
        		// The folder is recreated if it was deleted after enable, but hi.txt is not, so a
        		// missing file ends in the catch below.
        		new File("./plugins/WelcomeHelp/").mkdirs();
    			File file = new File("./plugins/WelcomeHelp/hi.txt");
    			try (FileInputStream fstream = new FileInputStream (file)){
    				
    				// Get the object of DataInputStream
    				DataInputStream in = new DataInputStream (fstream);
    				// InputStreamReader uses the platform default charset, which affects how '§'
    				// and other non-ASCII text in the file are read.
    				BufferedReader br = new BufferedReader(new InputStreamReader (in));
    				String strLine = " ";
    			
    				// Each file line becomes a separate broadcast, so an empty file sends nothing
    				// and a blank line sends just the prefix, the name and ": ".
    				while ( (strLine = br.readLine()) != null)
    				{
    					World pworld = player.getWorld();
    					
    					// For example, prefix "&c[Admin]", name "Bob" and line "Hi &aall" give
    					// "§c[Admin]§r Bob§r: Hi §aall", since RESET renders as "§r".
    					Bukkit.broadcastMessage(chat.getPlayerPrefix(pworld, player.getName()).replaceAll("&", "§") + ChatColor.RESET + " " + player.getName().replaceAll("&", "§") + ChatColor.RESET + ": " + strLine.replaceAll("&", "§"));	
    					
    				}
    				// Close the input stream
    				in.close();
    				
    				// The try-with-resources block closes the file stream on this return as well.
    				return true;
    				
    			}catch (Exception e){
    				// The error goes only to the server's stderr, and any lines broadcast before
    				// the failure have already been sent.
    				System.err.println ("Error: " + e.getMessage());
    			}
        	}
			
    	}
		// These are separate if-blocks rather than else-if, but only one name can match, so at
		// most one block runs.
		if (cmd.getName().equalsIgnoreCase("mod"))
    	{
			

			if (!player.hasPermission("welcomehelp.mod") && !player.isOp())
        	{
        		player.sendMessage(ChatColor.RED + "You do not have permission to do this");
        	}
        	else{
        		
        		new File("./plugins/WelcomeHelp/").mkdirs();
    			File file = new File("./plugins/WelcomeHelp/mod.txt");
    			try (FileInputStream fstream = new FileInputStream (file)){
    				
    				// Get the object of DataInputStream
    				DataInputStream in = new DataInputStream (fstream);
    				BufferedReader br = new BufferedReader(new InputStreamReader (in));
    				String strLine = " ";
    			
    				while ( (strLine = br.readLine()) != null)
    				{
    					World pworld = player.getWorld();
    					
    					// Same as /hi except for the red "[StaffHelp]" tag, giving for example
    					// "[StaffHelp] §c[Admin]§r Bob§r: ...".
    					Bukkit.broadcastMessage(ChatColor.RED + "[StaffHelp] " + ChatColor.RESET + chat.getPlayerPrefix(pworld, player.getName()).replaceAll("&", "§") + ChatColor.RESET + " " + player.getName().replaceAll("&", "§") + ChatColor.RESET + ": " + strLine.replaceAll("&", "§"));	
    					
    				}
    				// Close the input stream
    				in.close();
    				
    				return true;
    				
    			}catch (Exception e){
    				System.err.println ("Error: " + e.getMessage());
    			}
        	}
			
    	}
		// Same flow as /mod, using the welcomehelp.smod node and smod.txt.
		if (cmd.getName().equalsIgnoreCase("smod"))
    	{
			

			if (!player.hasPermission("welcomehelp.smod") && !player.isOp())
        	{
        		player.sendMessage(ChatColor.RED + "You do not have permission to do this");
        	}
        	else{
        		
        		new File("./plugins/WelcomeHelp/").mkdirs();
    			File file = new File("./plugins/WelcomeHelp/smod.txt");
    			try (FileInputStream fstream = new FileInputStream (file)){
    				
    				// Get the object of DataInputStream
    				DataInputStream in = new DataInputStream (fstream);
    				BufferedReader br = new BufferedReader(new InputStreamReader (in));
    				String strLine = " ";
    			
    				while ( (strLine = br.readLine()) != null)
    				{
    					World pworld = player.getWorld();
    					
    					Bukkit.broadcastMessage(ChatColor.RED + "[StaffHelp] " + ChatColor.RESET + chat.getPlayerPrefix(pworld, player.getName()).replaceAll("&", "§") + ChatColor.RESET + " " + player.getName().replaceAll("&", "§") + ChatColor.RESET + ": " + strLine.replaceAll("&", "§"));	
    					
    				}
    				// Close the input stream
    				in.close();
    				
    				return true;
    				
    			}catch (Exception e){
    				System.err.println ("Error: " + e.getMessage());
    			}
        	}
			
    	}
		// Same flow as /mod, using the welcomehelp.admin node and admin.txt.
		if (cmd.getName().equalsIgnoreCase("admin"))
    	{
			

			if (!player.hasPermission("welcomehelp.admin") && !player.isOp())
        	{
        		player.sendMessage(ChatColor.RED + "You do not have permission to do this");
        	}
        	else{
        		
        		new File("./plugins/WelcomeHelp/").mkdirs();
    			File file = new File("./plugins/WelcomeHelp/admin.txt");
    			try (FileInputStream fstream = new FileInputStream (file)){
    				
    				// Get the object of DataInputStream
    				DataInputStream in = new DataInputStream (fstream);
    				BufferedReader br = new BufferedReader(new InputStreamReader (in));
    				String strLine = " ";
    			
    				while ( (strLine = br.readLine()) != null)
    				{
    					World pworld = player.getWorld();
    					
    					Bukkit.broadcastMessage(ChatColor.RED + "[StaffHelp] " + ChatColor.RESET + chat.getPlayerPrefix(pworld, player.getName()).replaceAll("&", "§") + ChatColor.RESET + " " + player.getName().replaceAll("&", "§") + ChatColor.RESET + ": " + strLine.replaceAll("&", "§"));	
    					
    				}
    				// Close the input stream
    				in.close();
    				
    				return true;
    				
    			}catch (Exception e){
    				System.err.println ("Error: " + e.getMessage());
    			}
        	}
			
    	}
		// Reached after a permission denial, a read failure or an unmatched command name.
		return true;
	    }
	
	
	
}
