/*
 * Enforces per-player land claims, announces claim crossings, records logins and places players at
 * their stored spawn, with all shared state kept on the plugin instance. Interact, block-break and
 * item-pickup events go through checkProperty, which picks a block or player coordinate, asks the
 * plugin who owns it, and cancels the event unless the player is the owner, has rspa.buildall, is
 * a listed friend, or the owner's allow list covers the action. Moves compare the owners at the
 * start and end points. Joins update login counters and create spawns for unknown players. Death
 * and respawn use the plugin's stored spawn in plugin.objWorld.
 */
package com.gmail.cgfreethemice.RandomSpawnProtection;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerChatEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerPickupItemEvent;
import org.bukkit.event.player.PlayerRespawnEvent;

public class RandomSpawnProtectionListener implements Listener  {
	private ChatColor RED = ChatColor.RED;
	private ChatColor WHITE = ChatColor.WHITE;
	private ChatColor GREEN = ChatColor.GREEN;
	/**
	 * Chat prefix shared by every message this listener sends.
	 */
	private String ServerPre = RED+"[RSP] "+WHITE;



	/**
	 * Plugin instance that holds the claim data, config, spawn maps and world reference that every
	 * handler reads or writes.
	 */
	private RandomSpawnProtection plugin;
	public RandomSpawnProtectionListener(RandomSpawnProtection instance) {
        	plugin = instance;
    	    }
	@EventHandler (priority = EventPriority.LOWEST)
       public void OnChatmsg(PlayerChatEvent event){
	}
	
   	 /**
   	  * HIGHEST priority runs this late among listeners, so its cancel decision is made after most
   	  * other plugins have handled the event.
   	  */
   	 @EventHandler(priority = EventPriority.HIGHEST)
     public void onInteract(PlayerInteractEvent event){ 
		checkProperty(event);
   		 }

  
    /**
     * Counts logins up to plugin.Timesforgrand and then stops. Example with Timesforgrand 5: a
     * stored tick of 4 gives the deletion warning and becomes 5; on the next login 5 is not below
     * 5, so the player gets the "NOT deleted" message and the tick stays 5. A missing key reads as
     * 0 through getInt.
     */
    private void userlogedin(Player player)
	{
	    String UserName =  player.getName();
	    SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MMM/dd HH:mm:ss");
		Calendar currentDate = Calendar.getInstance();
		int thiTick = plugin.SpawnPointsConfig.getInt(UserName+"-tick");
		if (thiTick<0) {thiTick=0;} //never keep a negative tick count
		
		if(thiTick<plugin.Timesforgrand)
			{
				player.sendMessage(ServerPre+"Your spawn will be deleted if you don't log in for "+plugin.daysfordelete+" days");
				thiTick++;
			}
		  else
			{
				player.sendMessage(ServerPre+"Your spawn will NOT be deleted!");
			}
		  
		plugin.sayMOTD(player);
		// The tick and date are written to the spawn-points file and saved first, then mirrored
		// into the in-memory maps so the two stay in step.
		plugin.SpawnPointsConfig.set(UserName+"-tick", thiTick);
		plugin.SpawnPointsConfig.set(UserName+"-date", formatter.format(currentDate.getTime()));
		plugin.saveSpawnPoints();
		plugin.SpawnDate.put(UserName,formatter.format(currentDate.getTime()));
 		plugin.SpawnTicks.put(UserName,thiTick);
	}
    
    
    
    @EventHandler(priority = EventPriority.HIGHEST)
    public void onBlockBreak(BlockBreakEvent event) 
    {
    	checkProperty(event);
    	
    }
    
    
    
    //check if this property is owned
    private void checkProperty(Event event)
    {
    	// Events are told apart by name and then cast, so each branch below must match the class
    	// name exactly as getEventName reports it.
    	String EventName = event.getEventName().toLowerCase();
    	Player player = null;
    	
    	int outT[] = new int[3];
    	
    	String whois = null;
    	if (EventName.equalsIgnoreCase("PlayerInteractEvent")) {	
    		player = ((PlayerInteractEvent) event).getPlayer();
    		// A click on no block (air) falls back to the block the player stands in, so x = -3.7
    		// becomes -4.
    		if(((PlayerInteractEvent) event).getClickedBlock()!=null)
    		{
    			outT[0] =  ((PlayerInteractEvent) event).getClickedBlock().getX();
    			outT[1] =  ((PlayerInteractEvent) event).getClickedBlock().getY();
    			outT[2] =  ((PlayerInteractEvent) event).getClickedBlock().getZ();
    		}
    		else
    		{
        		outT[0] =  player.getLocation().getBlockX();
        		outT[1] =  player.getLocation().getBlockY();
        		outT[2] =  player.getLocation().getBlockZ();
    			
    		}
    		whois =  plugin.checkDeadOnLand(outT);
		}
    	
    	if (EventName.equalsIgnoreCase("BlockBreakEvent")) {
    		player = ((BlockBreakEvent) event).getPlayer();
    		outT[0] =  ((BlockBreakEvent) event).getBlock().getX();
    		outT[1] =  ((BlockBreakEvent) event).getBlock().getY();
    		outT[2] =  ((BlockBreakEvent) event).getBlock().getZ();
    		whois =  plugin.checkDeadOnLand(outT);
		}
    	if (EventName.equalsIgnoreCase("PlayerPickupItemEvent")) {	
    		player = ((PlayerPickupItemEvent) event).getPlayer();
    		//get players location
    		outT[0] =  player.getLocation().getBlockX();
    		outT[1] =  player.getLocation().getBlockY();
    		outT[2] =  player.getLocation().getBlockZ();
    		whois =  plugin.checkDeadOnLand(outT);
		}
    	
		// The world check comes after the ownership lookup, so events in other worlds still query
		// the plugin but are never cancelled.
		if ((player.getWorld() != plugin.objWorld)) {
			return;
		}
    	// A null owner means the spot is unclaimed, and the event goes ahead.
    	if(whois!=null)
    	{
    		if(!(whois.equals(player.getName())) 	)
    		{
    			if(player.hasPermission("rspa.buildall"))
    			{
    				//players with rspa.buildall may always act
    				return;
    			}
    			// Allow lists are consulted only for interact and pickup. Block breaking by a
    			// non-owner goes ahead only through rspa.buildall or the friends list.
    			String GoingtoAllows[] = plugin.getAllows(whois);
    			if (EventName.equalsIgnoreCase("PlayerInteractEvent")) {	
    				for(int i = 0;i<GoingtoAllows.length;i++)
        			{
        				if(willOwnerAllow(event,GoingtoAllows[i]))
        				{	//checks to see if Property owner allows you to do this
        					return;
        				}
        			}
    			}
    			if (EventName.equalsIgnoreCase("PlayerPickupItemEvent")) {
    				for(int i = 0;i<GoingtoAllows.length;i++)
        			{
        				if("pickup".equalsIgnoreCase(GoingtoAllows[i]))
        				{	//checks to see if Property owner allows you to do this
        					return;
        				}
        			}
    			}
    			
    			// Friends of the owner may do any of the three actions. A match returns before the
    			// cancel below.
    			String friendslist[] = plugin.getFriends(whois);
    			for(int i = 0 ;i<friendslist.length; i++)
    			{
    				if((friendslist[i]!=null)  && (!friendslist.equals("")) && (!friendslist.equals(" ")))
    				{
    					if(friendslist[i].equals(player.getName()))
    	    	    			{
    	    	    				return;
    	    	    			}
    				}
    			}
    			((Cancellable) event).setCancelled(true);
    			player.sendMessage(ServerPre+"This is protected by "+whois);
    		}
    	}

    	
    }    
   

      
    
    /**
     * Returns true only when the allow keyword pairs with the clicked block's numeric type id, or
     * for "vehicle" with the held item's type id. Every check sits inside the clicked-block
     * branch, so an interact with no clicked block is never allowed by keyword.
     */
    private boolean willOwnerAllow(Event event,String Allows)
	{
		if(Allows ==null)
		{
			return false;
		}
    	PlayerInteractEvent playerinteract = (PlayerInteractEvent) event;
		if(playerinteract.getClickedBlock()!=null)
		{
			int BlockID = playerinteract.getClickedBlock().getTypeId();
			if((Allows.equalsIgnoreCase("button"))&&(77==BlockID))
			{
				return true;
			}
			
			if (Allows.equalsIgnoreCase("plate")) 
	    	    {
	    	    	    if(70==BlockID)
	    	    	{
	    	    	    	return true;
	    	    	}
	    	    	else if(72==BlockID)
	    	    	{
	    	    	    	return true;
	    	    	}
	    	    }
			if (Allows.equalsIgnoreCase("door")) 
	    	    {
	    	    	    if(64==BlockID)
	    	    	{
	    	    	    	return true;
	    	    	}
	    	    	else if(96==BlockID)
	    	    	{
	    	    	    	return true;
	    	    	}
	    	    }
	    	if(((Allows.equalsIgnoreCase("chest"))&&(54==BlockID)))
	    	{
	    	    	return true;
	    	}
	    	else if(((Allows.equalsIgnoreCase("workbench"))&&(58==BlockID)))
		{
		    	return true;
		}
	    	else if(((Allows.equalsIgnoreCase("lever"))&&(69==BlockID)))
	    	{
	    	    	return true;
	    	}
	    	else if((Allows.equalsIgnoreCase("furnace"))&&((61==BlockID)||(62==BlockID)))
	    	{
	    	    	return true;
	    	}
	    	else if((Allows.equalsIgnoreCase("bed"))&&(26==BlockID))
	    	{
	    	    	return true;
	    	}
	    	else if((Allows.equalsIgnoreCase("dispenser"))&&(23==BlockID))
	    	{
	    	    	return true;
	    	}
	    	else if((Allows.equalsIgnoreCase("enchantment"))&&(116==BlockID))
	    	{
	    	    	return true;
	    	}
	    	else if((Allows.equalsIgnoreCase("brewing"))&&(117==BlockID))
	    	{
	    	    	return true;
	    	}
	    	else if((Allows.equalsIgnoreCase("cauldron"))&&(118==BlockID))
	    	{
	    	    	return true;
	    	}
	    	else if (playerinteract.getItem() != null)
	    	{
	    	    	if(Allows.equalsIgnoreCase("vehicle"))
	    	    	{
	    	    	    	if(playerinteract.getItem().getTypeId() == 328)
	    	    	    	{
	    	    	    		return true;
	    	    	    	}
	    	    	    	else if(playerinteract.getItem().getTypeId() == 342)
	    	    		{
	    	    		    	return true;
	    	    		}
	    	    	    	else if(playerinteract.getItem().getTypeId() == 343)
	    	    		{
	    	    		    	return true;
	    	    		}
	    	    	    	else if(playerinteract.getItem().getTypeId() == 333)
	    	    		{
	    	    		    	return true;
	    	    		} 
	    	    	}
	    	}
		}

		return false;
		
	}

    //player moves between properties
    
    @EventHandler(priority = EventPriority.NORMAL)
	public void OnPlayerMove(PlayerMoveEvent event)
	{
    	Player player = event.getPlayer();
		// Moves outside the protected world produce no property messages.
		if (player.getWorld() != plugin.objWorld) {
			return;
		}
		
		// The start and end points are taken as blocks the same way checkProperty does, so both
		// paths resolve ownership identically.
		int[] myLocationF = new int[3];
		myLocationF[0] = event.getFrom().getBlockX();
		myLocationF[1] = event.getFrom().getBlockY();
		myLocationF[2] = event.getFrom().getBlockZ();
		
		int[] myLocationT = new int[3];
		myLocationT[0] = event.getTo().getBlockX();
		myLocationT[1] = event.getTo().getBlockY();
		myLocationT[2] = event.getTo().getBlockZ();

		String FromF = plugin.checkDeadOnLand(myLocationF);
		String FromT = plugin.checkDeadOnLand(myLocationT);
		
		// An unclaimed point gets a readable label, so the equality test and the messages below
		// never see null.
		if(FromF ==null)
		{
			FromF= "free for all";
		}
		if(FromT ==null)
		{
			FromT= "free for all";
		}

		
                if((!FromF.equals(player.getName()))&& (!FromT.equals(player.getName())))
                {

		        }
		// Moving within one claim, or between two unclaimed points, sends nothing. Example: from
		// "alice" land to unclaimed ground sends leaving "alice" and entering "free for all", then
		// the allows for "free for all".
		if ((FromF.equals(FromT))) {
			//nothing happens
		}
		else
		{
			player.sendMessage(ServerPre+"you are now leaving "+GREEN+FromF+WHITE+" property!");
			player.sendMessage(ServerPre+"you are now entering "+GREEN+FromT+WHITE+" property!");
			// Lists what the owner of the entered land permits visitors to do.
			plugin.sayAllows(player, FromT);
		}
	}
    
    
    @EventHandler(priority = EventPriority.HIGHEST)
    public void OnPlayerPickupItem(PlayerPickupItemEvent event)
    {
    	checkProperty(event);
    }
    
    @EventHandler(priority = EventPriority.HIGHEST)
    public void OnPlayerJoin(PlayerJoinEvent event)
    {
		FileConfiguration configfile = plugin.getConfig();
	    	// With copyspawn enabled but the spawn not yet created, players are kicked until the
	    	// plugin has finished setting up.
	    	if (!configfile.getBoolean("createdspawn") && configfile.getBoolean("copyspawn"))
	       	{
	    	 event.getPlayer().kickPlayer("Server not done loading");
		    	return;
	    	}
	    	Player player = event.getPlayer();
	    	// Login counters are updated before the new-player check, so a first-time player gets
	    	// a tick and date record before a spawn is made.
	    	userlogedin(player);
	    	plugin.updateColorALL();
		// No entry in SpawnPoints marks a new player, who gets the intro, a new spawn, and an
		// entry added through addtoDynmap.
		if (plugin.SpawnPoints.get(player.getName()) == null)
        	{        	//new player: show the intro and create a spawn
        		plugin.displayIntro(player);
        		plugin.makeNewSpawn(player);  
        		plugin.addtoDynmap(player.getName());
    		}
    }
    
    
    @EventHandler(priority = EventPriority.HIGHEST)
    public void onPlayerDeath(PlayerDeathEvent event) {

        Player player = event.getEntity();
        

		FileConfiguration configfile = plugin.getConfig();
    		// With dontmovespawn set, the player is healed, fed to 20, put out and teleported to
    		// their stored spawn from inside the death event.
    		if (configfile.getBoolean("dontmovespawn"))
           	{
        		player.setHealth(player.getMaxHealth());
        		player.setFoodLevel(20);
        		player.setFireTicks(0);
        		// The stored spawn comes back as an x, y, z int array and is always placed in
        		// plugin.objWorld.
        		int[] myLocation = plugin.getPlayersSpawn( player.getName());
        		Location newSpawn = new Location(plugin.objWorld,myLocation[0],myLocation[1],myLocation[2]);
        		player.teleport(newSpawn);
    		}

    }
    
    
    @EventHandler(priority = EventPriority.HIGHEST)
    public void onPlayerRespawn(PlayerRespawnEvent event) {

        Player player = event.getPlayer();

		// Respawn always uses the stored spawn in plugin.objWorld, whatever world the player died
		// in.
		int[] myLocation = plugin.getPlayersSpawn( player.getName());
		Location newSpawn = new Location(plugin.objWorld,myLocation[0],myLocation[1],myLocation[2]);
        event.setRespawnLocation(newSpawn);

    }
   
}
