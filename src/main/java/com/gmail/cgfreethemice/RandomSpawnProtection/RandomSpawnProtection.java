/*
 * Keeps each player's own random spawn point, the extra plots they claim and their login records,
 * and draws these as markers on a dynmap layer when that plugin is found. onEnable reads
 * config.yml and SpawnPoints.yml into the Hashtable fields; if SpawnPoints.yml is absent, it first
 * moves old data out of config.yml. Later calls read and change those shared tables and write
 * SpawnPoints.yml through saveSpawnPoints. New spawns are placed at random, kept away from
 * existing land, and furnished by copying a template room built near 0,0. Spawns below the
 * login-count threshold are deleted once they go unvisited past daysfordelete days.
 */
package com.gmail.cgfreethemice.RandomSpawnProtection;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.Sign;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.dynmap.DynmapAPI;
import org.dynmap.markers.AreaMarker;
import org.dynmap.markers.CircleMarker;
import org.dynmap.markers.MarkerAPI;
import org.dynmap.markers.MarkerSet;

public class RandomSpawnProtection extends JavaPlugin {
	//global variables//
    private ChatColor RED = ChatColor.RED;
    private ChatColor WHITE = ChatColor.WHITE;
    private ChatColor GREEN = ChatColor.GREEN;
    private String ServerPre = RED+"[RSP] "+WHITE;
	/**
	 * Keyed by player name (plus the reserved "SpawnCenter" entry); each value is {x, y, z}, and
	 * getPlayersSpawn hands out this same array.
	 */
	public Hashtable<String, int[]> SpawnPoints;// all the spawn points
	public Hashtable<String, String[]> SpawnFriends;// all the friends with rights
	public Hashtable<String, String[]> SpawnAllows;// all the players allowed
	public Hashtable<String, String> SpawnDate;// all the player's last login date
	public Hashtable<String, Integer> SpawnTicks;// all the player's Number of times log
	/**
	 * Owner name to a table of claim timestamp (from getTimeStamp) to claim centre {x, y, z};
	 * saved as "owner-claim-timestamp" keys.
	 */
	public Hashtable<String, Hashtable<String, int[]>> SpawnClaim;// all the player's claimed plots
    /**
     * Set in onEnable; most methods reach the shared tables through this reference rather than
     * through this.
     */
    public static RandomSpawnProtection plugin;
    public final Logger logger = Logger.getLogger("Minecraft");
    public Plugin dynmap;
    public DynmapAPI api;
    public MarkerAPI markerapi;
    /**
     * Stays null until loadDYNMAP succeeds, and the marker-adding methods only touch it once
     * dynmapRunning is true.
     */
    public MarkerSet Mset;
    /**
     * Becomes true only after the marker set is ready; every add, remove and recolour call checks
     * it, so before then they do nothing.
     */
    public boolean dynmapRunning = false;
    public Timer dynmapTimer;
    public int daysfordelete = 14;
    /**
     * Players whose tick count reaches this value are never deleted and show as ">N" on the map.
     */
    public int Timesforgrand = 15;
    public int dynmapdelay = 5;
    public String defaultworld = "world";
    public String motd = "";
    public boolean copyspawn = true;
    public PluginDescriptionFile pdffile;
    /**
     * Live markers keyed by player name for spawns or by "owner-claim-timestamp" for claims, so
     * they can be recoloured or deleted later.
     */
    public Map<String,CircleMarker> newmap = new HashMap<String,CircleMarker>();
    //new config file
	public FileConfiguration SpawnPointsConfig;
	public File SpawnPointsFile;
	/**
	 * World used for all block edits, distance lookups and locations; assigned in onEnable after
	 * the data has loaded.
	 */
	public World objWorld;

	/**
	 * Stops the dynmap timer and deletes the marker set from dynmap so this plugin's markers are
	 * not left on the map after shutdown.
	 */
	public void onDisable() {
	    if (dynmapTimer != null) {dynmapTimer.cancel();}
	    if (Mset != null) {
	    	Mset.deleteMarkerSet();
	    	Mset = null;
	    }
        logger.info("["+pdffile.getName()+"]"+" is now disabled.");
	}

	/**
	 * The order matters here: the spawn file handle is needed for the existence check, the tables
	 * must exist before either loader fills them, and objWorld must be set before the template
	 * room can be built.
	 */
	public void onEnable() {
		PluginManager pm = getServer().getPluginManager();
		plugin = this;

	    pdffile = this.getDescription();

	    //new config file
	    reloadSpawnConfig();
	    
		// Fields are read first; for a missing key getInt gives 0 and getString gives null.
		FileConfiguration configfile = plugin.getConfig();
        daysfordelete = configfile.getInt("daysfordelete");
        Timesforgrand = configfile.getInt("Timesforgrand");
        defaultworld = configfile.getString("defaultworld");
        dynmapdelay = configfile.getInt("dynmapdelay");
        motd = configfile.getString("motd");
        copyspawn = configfile.getBoolean("copyspawn");
        
        // A zero delay is taken to mean the config lacks these settings, so defaults go into the
        // config object and the fields.
        if (dynmapdelay == 0) {
			configfile.set("dynmapdelay", dynmapdelay = 5);
			configfile.set("Timesforgrand", Timesforgrand = 15);
			configfile.set("daysfordelete", daysfordelete = 14);
			configfile.set("defaultworld", defaultworld = "world");
		}
        
    	this.getCommand("rsp").setExecutor(new RandomSpawnProtectionCommander(this));
    	this.getCommand("rspa").setExecutor(new RandomSpawnProtectionCommander(this));
    	this.getCommand("spawn").setExecutor(new RandomSpawnProtectionCommander(this));
    	this.getCommand("motd").setExecutor(new RandomSpawnProtectionCommander(this));

        this.getServer().getPluginManager().registerEvents(new RandomSpawnProtectionListener(this), this);

        // Fresh tables on each enable; both loaders below only add entries to them.
        SpawnPoints = new Hashtable<String, int[]>();
        SpawnFriends = new Hashtable<String, String[]>();
        SpawnAllows = new Hashtable<String, String[]>();
        SpawnDate = new Hashtable<String, String>();
        SpawnTicks = new Hashtable<String, Integer>();
        SpawnClaim = new Hashtable<String, Hashtable<String, int[]>>();
        
        // Migration path: with no SpawnPoints.yml, the spawn data still sits in config.yml. It is
        // read into the tables, config.yml is rebuilt with only the settings, and then the tables
        // are written out as SpawnPoints.yml.
        if (!SpawnPointsFile.exists()) {
        	//if SpawnPoints.yml does not exsit
        	logger.info("["+pdffile.getName()+"]"+" first time running with new formate!");
    		//load old files//	
        	loadAllold();
        	// Read before config.yml is deleted, because the new file is built only from values
        	// already held in memory.
        	int maxspawn = configfile.getInt("maxspawn");
        	int landsize = configfile.getInt("landsize");
        	boolean dontmovespawn = configfile.getBoolean("dontmovespawn");
        	//make new config file//
	        File DefaultConfigFile = new File(this.getDataFolder(), "config.yml");
	        // Removing the file and loading an empty YamlConfiguration drops the per-player keys;
	        // only the settings set below are written back.
	        DefaultConfigFile.delete(); 
	        DefaultConfigFile = new File(this.getDataFolder(), "config.yml");
	        configfile = YamlConfiguration.loadConfiguration(DefaultConfigFile);
			configfile.set("motd", motd);
			configfile.set("dynmapdelay", dynmapdelay);
			configfile.set("Timesforgrand", Timesforgrand);
			configfile.set("daysfordelete", daysfordelete);
			configfile.set("defaultworld", defaultworld);
			configfile.set("maxspawn", maxspawn);
			configfile.set("landsize", landsize);
			configfile.set("dontmovespawn", dontmovespawn);
			
			try {//save new config
				configfile.save(DefaultConfigFile);
			} catch (IOException e) {e.printStackTrace();}
			// The plugin's cached config is reloaded so later getConfig calls see the rebuilt file
			// rather than the old keys.
			plugin.reloadConfig();
			this.saveConfig();
			logger.info("["+pdffile.getName()+"]"+" new config.yml made!");	       
	        //SetAll 
	  		SetAllSpawns();
	  		logger.info("["+pdffile.getName()+"]"+" new SpawnPoints.yml made!");	       
  		}
  		//load spawn data
        loadAll();
        objWorld = Bukkit.getWorld(defaultworld);
        //done loading// 

        //dynmap excising
        
        dynmap = pm.getPlugin("dynmap");
        // Without dynmap the template room is still built right away; with dynmap it is built from
        // the timer task instead.
        if (dynmap == null) {
		    logger.info("["+pdffile.getName()+"]"+" Cannot find dynmap!");
		    makespawnTemp();
        } else {
	        logger.info("["+pdffile.getName()+"]"+" found dynmap!");
	        dynmapTimer = new Timer();
	        // java.util.Timer fires on its own background thread, which hands each run to the server
	        // thread. It keeps firing until loadDYNMAP cancels it, once the marker set is ready, or
	        // onDisable stops the timer.
	        dynmapTimer.scheduleAtFixedRate(new TimerTask() {
	        	  @Override
				public void run() {
		        	// The task passes itself in so loadDYNMAP can cancel further runs after it
		        	// succeeds. Both steps change the world and the tables, so they run on the server thread.
		        	final TimerTask task = this;
		        	getServer().getScheduler().scheduleSyncDelayedTask(plugin, new Runnable() {
		        		public void run() {
		        			loadDYNMAP(task);
		        			makespawnTemp();
		        		}
		        	});
	           };
	        }, dynmapdelay*1000, dynmapdelay*10000);//secs to millis
        }

        
        logger.info("["+pdffile.getName()+"]"+" version "+pdffile.getVersion()+" is now enabled.");
	}

	/**
	 * Copies the template room (11 by 11 columns, 8 blocks high, centred on x=0,z=0 from the saved
	 * spawnroom height) onto the new spawn. The template floor lands one block below the spawn's
	 * y.
	 */
	public void copySpawn(int[] spawnPlace) {
		if (copyspawn) {
	    	FileConfiguration configfile = plugin.getConfig();
	    	int myY = configfile.getInt("spawnroom");
			Block BlockeditS ;
			Block BlockeditE ;
			// Offsets -5..5 on x and z and 0..7 upward match the box that makespawnTemp builds.
			for (int myX = -5; myX < 6; myX++) {
				for (int myZ = -5; myZ < 6; myZ++) {
					for (int myT = 0; myT < 8; myT++) {
						BlockeditS = plugin.objWorld.getBlockAt(myX, myY+myT, myZ);
						// Example: spawn {300, 70, -120} and template offset (2, 0, -3) give
						// target block (302, 69, -123).
						BlockeditE = plugin.objWorld.getBlockAt(spawnPlace[0]+myX, spawnPlace[1]+myT-1, spawnPlace[2]+myZ);
						
						BlockeditE.setTypeId(BlockeditS.getTypeId());
						BlockeditE.setData(BlockeditS.getData());
						
						// For these two ids the code reads both block states as Sign, so the text
						// lines are copied after the type and data are set.
						if (BlockeditS.getTypeId() == 68 || BlockeditS.getTypeId() == 63) {
							Sign TS  = (Sign)BlockeditS.getState();
							Sign TE  = (Sign)BlockeditE.getState();
							for (int i = 0; i < 4; i++) {
								TE.setLine(i, TS.getLines()[i]);
							}
							// Forced update so the copied text is written to the target block.
							TE.update(true);
						}
					}
				}
			}
		}	
	}
	
	
	/**
	 * Builds the template room once; the "createdspawn" flag in config.yml stops it from being
	 * rebuilt on later runs or later timer ticks.
	 */
	private void makespawnTemp() {
	    //builds the spawn template room once
		if (copyspawn) {
			FileConfiguration configfile = plugin.getConfig();
			if (configfile.getBoolean("createdspawn") == false) {
				
				// The room is built upward from the height this returns at column 0,0.
				int myY = getHighestBlockYAt(0, 0);
				logger.info("["+pdffile.getName()+"]"+" making spawn template at 0,"+myY+",0 " );
				Block Blockedit;
				// Outer ring (x or z at ±5) and the bottom layer get one block id; every other
				// cell in the box is set to id 0.
				for (int myX = -5; myX < 6; myX++) {
					for (int myZ = -5; myZ < 6; myZ++) {
						for (int myT = 0; myT < 8; myT++) {
							Blockedit = plugin.objWorld.getBlockAt(myX, myY+myT, myZ);
							// myT == 0 is the floor layer, so the walls and floor are solid and
							// the inside is cleared.
							if (myX == -5 || myX == 5 || myZ == -5 || myZ == 5 || myT == 0) {
								Blockedit.setTypeId(98);
							} else {
								Blockedit.setTypeId(0);
							}
						}
					}
				}
				//add exit
				plugin.objWorld.getBlockAt(-1, myY+1, -5).setTypeId(0);
				// Two openings two blocks high, at x = -1 and x = 1, cut in the z = -5 wall.
				plugin.objWorld.getBlockAt(-1, myY+2, -5).setTypeId(0);
				plugin.objWorld.getBlockAt(1, myY+1, -5).setTypeId(0);
				plugin.objWorld.getBlockAt(1, myY+2, -5).setTypeId(0);
				//make signs
				Blockedit = plugin.objWorld.getBlockAt(0, myY+3, -4);
				// Both signs are placed at z = -4 with data value 3, one above the other, just
				// inside the wall that has the openings.
				Blockedit.setTypeId(68);
				Blockedit.setData((byte) 3);
				Sign T = (Sign) Blockedit.getState();
				T.setLine(0, "Welcome");
				T.setLine(1, "This is your");
				T.setLine(2, "land. Only you");
				T.setLine(3, "will spawn here!");
				T.update(true);
				Blockedit = plugin.objWorld.getBlockAt(0, myY+2, -4);
				Blockedit.setTypeId(68);
				Blockedit.setData((byte) 3);
				T = (Sign) Blockedit.getState();
				T.setLine(0, "You may remove");
				T.setLine(1, "this room and ");
				T.setLine(2, "build all around");
				T.setLine(3, "here /rsp intro");
				T.update(true);
				//save
				configfile.set("createdspawn", true);
				// Saved so copySpawn knows where the template starts.
				configfile.set("spawnroom", myY);
				this.saveConfig();
				
				// x and z stay 0, so the spawn centre is {0, myY+1, 0}, the first layer above the
				// floor.
				int[] myLocation = new int[3];
				myLocation[1] = myY+1;
				logger.info("["+pdffile.getName()+"]"+" spawn room made!" );
				
				
//make new spawn place
				SpawnPointsConfig.set("SpawnCenter",myLocation[0] +","+myLocation[1]+","+ myLocation[2]);
				// Giving the centre Timesforgrand ticks makes checkspawn's tick guard skip it, so
				// the shared spawn is never expired.
				SpawnPointsConfig.set("SpawnCenter" +"-tick" , configfile.getInt("Timesforgrand"));
				SpawnPointsConfig.set("SpawnCenter"+ "-date", "2099/apr/01");
				this.saveSpawnPoints();//save new spawn
				plugin.SpawnPoints.put("SpawnCenter" , myLocation);
				plugin.SpawnTicks.put("SpawnCenter" , configfile.getInt("Timesforgrand"));
				plugin.SpawnDate.put("SpawnCenter", "2099/apr/01");
				addtoDynmap("SpawnCenter");

			}
		}
	}
	
	//new config file
	private void reloadSpawnConfig() {
		// Only binds the file and loads it; a missing file gives an empty configuration, and
		// onEnable tests that case right after.
		SpawnPointsFile = new File(this.getDataFolder(), "SpawnPoints.yml");
		SpawnPointsConfig = YamlConfiguration.loadConfiguration(SpawnPointsFile);
	}
	
	/**
	 * Writes each table entry as flat keys: name = "x,y,z", name-rights, name-date and name-tick.
	 * It is only called during migration.
	 */
	private void SetAllSpawns() {
        Set<String> tmp = plugin.SpawnPoints.keySet();
        Iterator<String> it = tmp.iterator();

        while (it.hasNext() ) {
        	
        	String keyName = it.next();
   			int[] spawnlocation = plugin.SpawnPoints.get(keyName);
    		// Example: {10, 64, -30} is stored as "10,64,-30", the form convertTo(String) and
    		// loadAll parse back.
    		String intString = spawnlocation[0] +","+spawnlocation[1]+","+spawnlocation[2];
			SpawnPointsConfig.set(keyName, intString);

			String[] Friends = SpawnFriends.get(keyName);
			if (Friends != null) {
				//convert string[] into string
				String FinalString = "";
				// Each name is followed by a comma, so {"a","b"} becomes "a,b,"; split(",") on
				// load drops the empty trailing piece.
				for (int i = 0; i < Friends.length; i++) {
					FinalString = FinalString + Friends[i]+",";
				}
				SpawnPointsConfig.set(keyName + "-rights", FinalString);
			}  else {
				// A lone comma marks "no friends"; split(",") on it gives an empty array.
				SpawnPointsConfig.set(keyName + "-rights", ",");
			}
    			
			String theDate = SpawnDate.get(keyName);
			SpawnPointsConfig.set(keyName + "-date", theDate);
   			
   			// Unboxed straight from SpawnTicks, so every spawn key is expected to have a tick
   			// entry here.
   			int TimesLoged = SpawnTicks.get(keyName);
			SpawnPointsConfig.set(keyName + "-tick", TimesLoged);
   			        }
		this.saveSpawnPoints();
	}
	
	/**
	 * Any IOException is printed and ignored, so callers carry on with the in-memory tables as
	 * they are.
	 */
	public void saveSpawnPoints() {
		try {
			SpawnPointsConfig.save(SpawnPointsFile);
		} catch (IOException e) {
			e.printStackTrace();
		}
		
	}
	
	//again so dynmap can load last
	 private void loadDYNMAP(TimerTask timerTask) {
		  // Runs on each timer tick until the marker set is ready; if dynmap is disabled or has no
		  // marker API yet, the method returns without cancelling and the next tick tries again.
		  logger.info("["+pdffile.getName()+"]"+" Checking dynmap!");
		  
		  //dynmap
	      if (isDynmap() && dynmapRunning == false) {
	    	  logger.info("["+pdffile.getName()+"]"+" dynmap ready loading points!");
		        // The dynmap plugin instance is used as the API object itself.
		        api = (DynmapAPI)dynmap;
		        markerapi = api.getMarkerAPI();
		        if(markerapi == null) return;
		        // An existing set with this id is reused and relabelled rather than created twice.
		        Mset = markerapi.getMarkerSet("rsp.markerset");
		        if(Mset == null) {
		        	// If it didnt exist, make a new one
		        	Mset = markerapi.createMarkerSet("rsp.markerset", "Spawns", null, false);
		        } else {
		        	Mset.setMarkerSetLabel("Spawns");
		        }
		        if(Mset == null) {
		            logger.info(pdffile.getName()+" Error creating marker set!");
		            return;
		        }
		        Mset.setMinZoom(0);
		        Mset.setLayerPriority(10);
		        Mset.setHideByDefault(false);
	            // The timer is cancelled and dynmapRunning is set before marking spawns, because
	            // addtoDynmap does nothing while the flag is false.
	            timerTask.cancel();
	            dynmapRunning = true;
	            dynmap_MarkSpawns();
		        
	            FileConfiguration configfile = plugin.getConfig();
	            
	            int MaxSize = configfile.getInt("maxspawn");
	            AreaMarker m;
		        double[] xs = new double[2];
		        double[] zs = new double[2];
		        // Square outline ±(maxspawn + 600) around the origin; for example, maxspawn 5000
		        // gives corners at -5600 and 5600 on both axes.
		        xs[0]=-1*(MaxSize+600);
		        zs[0]=-1*(MaxSize+600);
		        xs[1]=1*(MaxSize+600);
		        zs[1]=1*(MaxSize+600);
		        m = Mset.createAreaMarker("Max_Area", "Max Area for Spawns" ,false, defaultworld, xs, zs, false); 
		        int fc = 0xFFFF00;
		        m.setLineStyle(1, 0.8, fc);
		        m.setFillStyle(0.0, fc);
	      }   	   
	 }
//temps
	 	
	public int[] convertTo(Location toConvert) {
		// The block holding the location: x = -3.7 becomes -4 and x = 3.7 becomes 3.
		int[] T = new int[3];
		T[0] = toConvert.getBlockX();
		T[1] = toConvert.getBlockY();
		T[2] = toConvert.getBlockZ();
		return T;
	}
	 	
	/**
	 * Parses the "x,y,z" form written by makeNewSpawn and SetAllSpawns; fewer than three parts or
	 * non-numbers throw.
	 */
	public int[] convertTo(String toConvert) {
		String[] spliter = toConvert.split(",");
		int[] T = new int[3];
		T[0] = Integer.parseInt(spliter[0]);
		T[1] = Integer.parseInt(spliter[1]);
		T[2] = Integer.parseInt(spliter[2]);
		return T;
	}
	 	
	/**
	 * Builds the location in objWorld, whatever world the coordinates came from.
	 */
	public Location convertTo(int [] toConvert) {
		Location T = new Location(plugin.objWorld,toConvert[0],toConvert[1],toConvert[2]);
		return T;
	}
		

	/**
	 * Adds a marker for every spawn, then one for every stored claim, with the claim key rebuilt
	 * as "owner-claim-timestamp" to match the SpawnPoints.yml keys.
	 */
	public void dynmap_MarkSpawns() {

		        Set<String> tmp = plugin.SpawnPoints.keySet();
		        Iterator<String> it = tmp.iterator();
		        while (it.hasNext()) {
		        	String keyName = it.next();
		        	addtoDynmap(keyName);
		        }
    
				// Claims are stored per owner, so an inner loop walks each owner's timestamp
				// table.
				tmp = plugin.SpawnClaim.keySet();
		        it = tmp.iterator();
				
				Hashtable<String, int[]> tmpHash;
		        while (it.hasNext()) {
		        	String keyName = it.next();
		        	tmpHash = plugin.SpawnClaim.get(keyName);
		        	Set<String> tmp2 = tmpHash.keySet();
		        	Iterator<String> it2 = tmp2.iterator();
					while (it2.hasNext()) {
						String keyName2 = it2.next();
						if (tmpHash.get(keyName2) != null) {
							int[] SpawnlocationsClaims = tmpHash.get(keyName2);
				        	addtoDynmap(keyName+"-claim-"+keyName2, SpawnlocationsClaims);
						}
					}
		        }
			
	}

	/**
	 * Needs the same key the marker was stored under in newmap; unknown keys and the time before
	 * dynmap is ready are ignored.
	 */
	public void removefromDynmap(String keyName) {
        if (dynmapRunning  &&  newmap.containsKey(keyName)) {
	        CircleMarker m ;
	        m = newmap.get(keyName);
	        m.deleteMarker();
	        newmap.remove(keyName);
	        logger.info("["+pdffile.getName()+"]"+" "+keyName+" removed");
        }
	}

	/**
	 * Spawn marker: a circle of radius landsize with an id of name + "_Spawn", labelled with the
	 * last date and login count.
	 */
	public void addtoDynmap(String keyName) {
        if (dynmapRunning) {
            CircleMarker m ;
			 // A name without a spawn gets {0,0,0}, so its marker would sit at the origin.
			 int[] spawnlocation = getPlayersSpawn(keyName);
	        FileConfiguration configfile = plugin.getConfig();
	        int Size = configfile.getInt("landsize");	            
	        String Lastlogged = "???";
	        int TimesLogged = 0;
	            
	        if (SpawnDate.containsKey(keyName)) {//if in date
	        	Lastlogged = SpawnDate.get(keyName);
             }
	        
	        if (SpawnTicks.containsKey(keyName)) {
	        	TimesLogged = SpawnTicks.get(keyName);
            }
	        
	        String TimesLoggedB = TimesLogged+"";
	        // Same as TimesLogged >= Timesforgrand; with Timesforgrand 15, a count of 15 or more
	        // shows ">15".
	        if (TimesLogged > Timesforgrand-1) {
	        	TimesLoggedB = ">"+Timesforgrand;
	        }
	        
	        String PrintOut = "Owner: "+keyName+", "+"Last On: "+Lastlogged+", "+"Number of Times on: "+TimesLoggedB;
	        m = Mset.createCircleMarker(keyName+"_Spawn", PrintOut, false, defaultworld, spawnlocation[0], spawnlocation[1], spawnlocation[2] , Size , Size, false);
	
	        // Whole days between now and the stored date; "???" cannot be parsed, so getTimeSpan
	        // counts it as 0 days.
	        long diff = getTimeSpan(Lastlogged);
	    
	        int fc = 0xFF0000;
	        int fc2 = 0x330000;
	        // The later check wins: 0 days gets the third colour, 1 to 6 days the second, and 7 or
	        // more keep the first.
	        if (diff < 7 ) {//if less than 1 week
	            fc = 0x3333CC;
	        } 
	        if (diff == 0 ) {//if today
	            fc = 0x66FF00;
	        }

	        m.setLineStyle(1, 0.8, fc);
	        m.setFillStyle(.15, fc2);//0 is none
	        
	        newmap.put(keyName, m);
        }
	}
	
	/**
	 * Tells the player whose names FromT's owner allows; "your" stands for the player's own name,
	 * and "free for all" prints nothing.
	 */
	public void sayAllows(Player player, String FromT) {
		if (FromT.equalsIgnoreCase("free for all")) {
			return;
		} else if (FromT.equalsIgnoreCase("your")) {
			FromT = player.getName();}
		
		// getAllows never returns null; an owner without entries gets a one-slot array holding
		// null.
		String[] GoingtoAllows = plugin.getAllows(FromT);
		
		if(GoingtoAllows == null) {return;}	
		
		String AllowsS = "";
		for (int i = 0; i < GoingtoAllows.length;i++ ) {
			AllowsS = AllowsS + GoingtoAllows[i] + ",";
		}
		
		// That null slot joins to "null,", which is shown as "None".
		if (AllowsS.equals("") || AllowsS == null || AllowsS.equalsIgnoreCase("null,")) {
	    	AllowsS = "None";
	    }
		player.sendMessage(ServerPre + GREEN + FromT + WHITE + " allows: " + AllowsS );
	}
	
	/**
	 * Claim marker: like the spawn version, but it uses claimsize as radius, "_Claim" in the id,
	 * and the owner's records taken from the part of the key before the first '-'.
	 */
	public void addtoDynmap(String keyName, int[] spawnlocation) {

        if (dynmapRunning) {
        	// For "alex-claim-2013/Mar/04/10/00/00", part [0] is "alex"; the timestamp holds no
        	// '-', so the owner split stays clean.
        	String[] KeySPlit = keyName.split("-");
	        CircleMarker m ;
	        FileConfiguration configfile = plugin.getConfig();
	        int Size = configfile.getInt("claimsize");	            
	        String Lastlogged = "???";
	        int TimesLogged = 0;
	            
	        if (SpawnDate.containsKey(KeySPlit[0])) {//if in date
	        	Lastlogged = SpawnDate.get(KeySPlit[0]);
             }
	        
	        if (SpawnTicks.containsKey(KeySPlit[0])) {
	        	TimesLogged = SpawnTicks.get(KeySPlit[0]);
            }
	        
	        String TimesLoggedB = TimesLogged+"";
	        if (TimesLogged > Timesforgrand-1) {
	        	TimesLoggedB = ">"+Timesforgrand;
	        }
	        
	        String PrintOut = "Owner: "+KeySPlit[0]+", "+"Last On: "+Lastlogged+", "+"Number of Times on: "+TimesLoggedB;
	        m = Mset.createCircleMarker(keyName+"_Claim", PrintOut, false, defaultworld, spawnlocation[0], spawnlocation[1], spawnlocation[2] , Size , Size, false);
	
	        long diff = getTimeSpan(Lastlogged);
	    
	        int fc = 0xFF0000;
	        int fc2 = 0x330000;
	        if (diff < 7 ) {//if less than 1 week
	            fc = 0x3333CC;
	        } 
	        if (diff == 0 ) {//if today
	            fc = 0x66FF00;
	        }

	        m.setLineStyle(1, 0.8, fc);
	        m.setFillStyle(.15, fc2);//0 is none
	        
	        newmap.put(keyName, m);
        }
	}

    /**
     * Putting an existing key back into a HashMap is not a structural change, so updateColor can
     * re-store each marker while this loop iterates the key set.
     */
    public void updateColorALL(){
        Set<String> tmp = newmap.keySet();
        Iterator<String> it = tmp.iterator();

        while (it.hasNext()) {
        	String keyName = it.next();
        	updateColor(keyName);
        }

    }
    
    /**
     * Refreshes the label and colours of an existing marker (spawn or claim) from the current date
     * and tick tables, drawing the outline at width 3.
     */
    public void updateColor(String keyName){
        if (dynmapRunning && newmap.containsKey(keyName)) {
        	String FullKey = keyName;
        	
	        CircleMarker m;
	        m = newmap.get(keyName);
	        // Claim keys are reduced to the owner name; a spawn key holds no '-' and stays whole.
	        String[] KeySPlit = keyName.split("-");
	        if (KeySPlit.length > 0) {
	        	keyName = KeySPlit[0];
	        }
	        
	        int TimesLogged = 0;
	        if (SpawnTicks.containsKey(keyName)) {
	        	TimesLogged = SpawnTicks.get(keyName);
            }
	        
	        String TimesLoggedB = TimesLogged+"";
	        if (TimesLogged > Timesforgrand-1) {
	        	TimesLoggedB = ">"+Timesforgrand;
	        }
	        
	        // This fallback has no time part, which getTimeSpan's pattern needs, so parsing fails
	        // and it counts as 0 days.
	        String Lastlogged = "2012/apr/01";
	            
	        if (SpawnDate.containsKey(keyName)) {//if in date
	        	Lastlogged = SpawnDate.get(keyName);
            }
	        
	        
	        String PrintOut  = "Owner: "+keyName+", "+"Last On: "+Lastlogged+", "+"Number of Times on: "+TimesLoggedB;
	        long diff = getTimeSpan(Lastlogged);

	        int fc = 0xFF0000;
	        int fc2 = 0x330000;
	        if (diff < 7 ) {//if less than 1 week
	            fc = 0x3333CC;
	        } 
	        if (diff == 0 ) {//if today
	            fc = 0x66FF00;
	        }
	        
	        m.setDescription(PrintOut);
	        m.setLineStyle(3, 0.8, fc);
	        m.setFillStyle(.15, fc2);//0 is none
	        
	        // FullKey is the key the marker was found under, so the entry is replaced in place
	        // rather than added under the owner name.
	        newmap.put(FullKey, m);
        }
    }
    
	/**
	 * Picks a random free position, saves it as the user's spawn both in the file and in
	 * SpawnPoints, and copies the template room there. Date and tick entries are not set here.
	 */
	public Location makeNewSpawn(String Username){
	
    	FileConfiguration configfile = plugin.getConfig();
		int maxSpawn = configfile.getInt("maxspawn");
		int[] myLocation = getNewSpawn(maxSpawn);
		Location newSpawn = new Location(plugin.objWorld, myLocation[0], myLocation[1], myLocation[2]);

        SpawnPointsConfig.set(Username,myLocation[0] +","+myLocation[1]+","+ myLocation[2]);
		this.saveSpawnPoints();//save new spawn
		plugin.SpawnPoints.put(Username, myLocation);
		
	
		// Builds the room at the chosen spot; when copyspawn is false it leaves the world
		// unchanged.
		plugin.copySpawn(myLocation);

		return newSpawn;
	}

	/**
	 * Same as the name form, then moves the player to the new spot.
	 */
	public Location makeNewSpawn(Player player){
		Location newSpawn = makeNewSpawn(player.getName());
		player.teleport(newSpawn);
		return newSpawn;
	}
	
	/**
	 * The result comes from the world's getHighestBlockYAt for that column.
	 */
	public int getHighestBlockYAt(int myX,int myZ){
		for (int myY = 500; myY < 0; myY--) {
			if (plugin.objWorld.getBlockAt(myX, myY, myZ).getTypeId() != 0) {
				return myY;
			}
		}
		int myY = plugin.objWorld.getHighestBlockYAt(myX, myZ);
		return myY;
	}
	
	public int[] getNewSpawn(int maxSpawn){
		return getNewSpawn(maxSpawn,0);
	}
	
	/**
	 * Retries by recursion (up to 1000 attempts) whenever the column holds a block id in 9..12
	 * within 3 blocks of the surface, or lies too close to existing land. After that the last
	 * candidate is returned unchecked.
	 */
	public int[] getNewSpawn(int maxSpawn,int stopCount){
        Random rnd = new Random();
        Random rnd2 = new Random();
        // The search square grows by 1000 for every 10 spawns, capped at maxspawn; for example, 25
        // spawns give (25/10)*1000 = 2000.
        int spawnsizecon = (SpawnPoints.size()/10)*1000;
        if (spawnsizecon > maxSpawn) {spawnsizecon = maxSpawn;}
		// nextInt(2000 + 500) gives 0..2499 on each axis before the sign is chosen.
		int myX = rnd.nextInt(spawnsizecon+500);
		int myZ = rnd.nextInt(spawnsizecon+500);
		// A random int is negative about half the time, so each axis is flipped on its own into
		// all four quadrants.
		if (rnd2.nextInt() < 0) { myX = myX * -1; }
		if (rnd2.nextInt() < 0) { myZ = myZ * -1; }
    	int myY = getHighestBlockYAt(myX,myZ);
    	
    	//saftey precautions 3 high /-3
    	
    	for (int i = -3 ; i < 4 ; i++ ) {
    		// Checks the column from myY-3 to myY+3.
    		int bID = plugin.objWorld.getBlockAt(myX, myY+i, myZ).getTypeId();
    		
    		if (bID > 8 && bID < 13 && stopCount < 1000) {
    			logger.info("["+pdffile.getName()+"]"+" bad placement "+stopCount);
    			return getNewSpawn(maxSpawn,stopCount+1);
    		}
    	}
    	int[] outT = new int[3];
    	outT[0] = myX;
    	outT[1] = myY;
    	outT[2] = myZ;
    	
    	// Uses the enlarged 2.5x radii, so new spawns keep a wide gap from other spawns and
    	// claims.
    	if (plugin.checkOverSizedLand(outT) != null && stopCount < 1000) {
    		logger.info("["+pdffile.getName()+"]"+" to close "+stopCount);
			return getNewSpawn(maxSpawn,stopCount+1);
    	}
	
		logger.info("["+pdffile.getName()+"]"+" done "+stopCount);
    	
		return outT;
	}
	
	/**
	 * The size shown is the landsize radius that canClaimLand and checkDeadOnLand use.
	 */
	public void displayIntro(Player player){
        FileConfiguration configfile = plugin.getConfig();
        int Size = configfile.getInt("landsize");
        player.sendMessage(ServerPre + "This Server has Random Spawn Protection!");
        player.sendMessage(ServerPre + "You have a personal spawn, only you will spawn here!");
        player.sendMessage(ServerPre + "Everything within "+Size+" blocks is yours!");
        player.sendMessage(ServerPre + "Type "+GREEN+"/rsp help"+WHITE+" for info, and "+GREEN+"/spawn"+WHITE+" to goto your spawn!");
        player.sendMessage(ServerPre + "Type "+GREEN+"/motd"+WHITE+" for the Message of the day.");        
	}
	
	/**
	 * Rebuilds the tables from SpawnPointsConfig's top-level keys. A plain name holds "x,y,z";
	 * "name-rights", "name-allows", "name-date" and "name-tick" hold that owner's records;
	 * "name-claim-timestamp" holds one claim centre.
	 */
	public void loadAll() {
        Set<String> tmp = SpawnPointsConfig.getKeys(false);
        Iterator<String> it = tmp.iterator();

        while (it.hasNext() ) {
        	int[] Placer;
        	String keyName = it.next();
        	// The part after the first '-' picks the record type, so names are expected to contain
        	// no '-'.
        	if (keyName.contains("-")) {
        		if (keyName.split("-")[1].equalsIgnoreCase("rights")) {
        			String NameKey = keyName.split("-")[0];
	        		if (SpawnPointsConfig.getString(NameKey + "-rights") != null) {
	        	        SpawnFriends.put(NameKey, SpawnPointsConfig.getString(NameKey + "-rights").split(","));
	        		}
        		}
        		if (keyName.split("-")[1].equalsIgnoreCase("allows")) {
        			String NameKey = keyName.split("-")[0];        	
	        		if (SpawnPointsConfig.getString(NameKey + "-allows") != null) {
	        	        SpawnAllows.put(NameKey, SpawnPointsConfig.getString(NameKey + "-allows").split(","));
	        		}
        		}
        		if (keyName.split("-")[1].equalsIgnoreCase("date")) {
        			String NameKey = keyName.split("-")[0];
	        		if (SpawnPointsConfig.getString(NameKey + "-date") != null) {
	        	        SpawnDate.put(NameKey, SpawnPointsConfig.getString(NameKey + "-date"));
	        		}
        			
        		}
        		if (keyName.split("-")[1].equalsIgnoreCase("tick")) {
        			String NameKey = keyName.split("-")[0];
	        		if (SpawnPointsConfig.getString(NameKey + "-tick") != null) {
	        	        SpawnTicks.put(NameKey, SpawnPointsConfig.getInt(NameKey + "-tick"));
	        		}
        			
        		}
        		if (keyName.split("-")[1].equalsIgnoreCase("claim")) {
        			String NameKey = keyName.split("-")[0];
        			// The third part is the claim's timestamp and becomes the key in that owner's
        			// claim table.
        			String TimeStamp = keyName.split("-")[2];

	        		if (SpawnPointsConfig.getString(NameKey + "-claim"+"-"+TimeStamp) != null) {
	        			String tmpy = SpawnPointsConfig.getString(NameKey + "-claim"+"-"+TimeStamp);
	        			if (tmpy == null) {
	        				tmpy = "0,0,0";
	        			}
	        			Placer = new int[3];
	        			String[] tmpz = tmpy.split(",");
	        			if (tmpz.length > 2){
		    				Placer[0] = Integer.parseInt(tmpz[0]);
		    				Placer[1] = Integer.parseInt(tmpz[1]);
		    				Placer[2] = Integer.parseInt(tmpz[2]);
		    				
		    				Hashtable<String, int[]> tmpHash;
		    				if (SpawnClaim.containsKey(NameKey)) {
		    					tmpHash = SpawnClaim.get(NameKey);
		    				} else {
		    					tmpHash = new Hashtable<String, int[]>();
		    				}
		    				tmpHash.put(TimeStamp, Placer);
		    				SpawnClaim.put(NameKey, tmpHash);
	        			}
	        		}
        			
        		}
        	} else {
        		// Spawn coordinates; values with fewer than three comma parts are skipped.
        		String tmpy = SpawnPointsConfig.getString(keyName);
    			if (tmpy == null) {
    				tmpy = "0,0,0";
    			}
    			Placer = new int[3];
    			String[] tmpz = tmpy.split(",");
    			if (tmpz.length > 2){
    				Placer[0] = Integer.parseInt(tmpz[0]);
    				Placer[1] = Integer.parseInt(tmpz[1]);
    				Placer[2] = Integer.parseInt(tmpz[2]);
    	        	SpawnPoints.put(keyName, Placer);
    				
    			}
        		
        	}
        	
        }
        // Saves the file back unchanged, creating it on disk if it did not exist yet.
        this.saveSpawnPoints();
	}
	
	
	/**
	 * Reads the layout used before SpawnPoints.yml: spawns, rights, dates and ticks stored as
	 * top-level keys of config.yml. Allows and claims are not read here.
	 */
	public void loadAllold() {
		FileConfiguration configfile = plugin.getConfig();
		
        Set<String> tmp = configfile.getKeys(false);
        Iterator<String> it = tmp.iterator();

        while (it.hasNext() ) {
        	int[] Placer;
        	String keyName = it.next();
        	// Settings keys without '-' also reach the else branch; values with fewer than three
        	// comma parts are skipped there, so only "x,y,z" strings become spawns.
        	if (keyName.contains("-")) {
        		if (keyName.split("-")[1].equalsIgnoreCase("rights")) {
        			String NameKey = keyName.split("-")[0];
	        		if (configfile.getString(NameKey + "-rights") != null) {
	        	        SpawnFriends.put(NameKey, configfile.getString(NameKey + "-rights").split(","));
	        		}
        		}
        		if (keyName.split("-")[1].equalsIgnoreCase("date")) {
        			String NameKey = keyName.split("-")[0];
	        		if (configfile.getString(NameKey + "-date") != null) {
	        	        SpawnDate.put(NameKey, configfile.getString(NameKey + "-date"));
	        		}
        			
        		}
        		if (keyName.split("-")[1].equalsIgnoreCase("tick")) {
        			String NameKey = keyName.split("-")[0];
	        		SpawnTicks.put(NameKey, configfile.getInt(NameKey + "-tick"));
        			
        		}
        	} else {
        		String tmpy = configfile.getString(keyName);
    			if (tmpy == null) {
    				tmpy = "0,0,0";
    			}
    			Placer = new int[3];
    			String[] tmpz = tmpy.split(",");
    			if (tmpz.length > 2){
    				Placer[0] = Integer.parseInt(tmpz[0]);
    				Placer[1] = Integer.parseInt(tmpz[1]);
    				Placer[2] = Integer.parseInt(tmpz[2]);
    	        	SpawnPoints.put(keyName, Placer);
    				
    			}
        		
        	}
        	
        }
        // Only writes back the plugin's config, which the loop leaves unchanged.
        this.saveConfig();
	}
	
	/**
	 * Returns the stored array itself when present; otherwise a one-slot array holding null.
	 */
	public String[] getFriends(String UserName){
		String[] Rightstmp = plugin.SpawnFriends.get(UserName);
		if (Rightstmp == null) { Rightstmp = new String[1];   }
		return Rightstmp;
	}
	
	/**
	 * Same shape as getFriends, read from SpawnAllows; sayAllows relies on the null slot.
	 */
	public String[] getAllows(String UserName){
		String[] Rightstmp = plugin.SpawnAllows.get(UserName);
		if (Rightstmp == null) { Rightstmp = new String[1]; }
		return Rightstmp;
	}
	
	/**
	 * Players without a spawn get a new {0,0,0}; others get the stored array itself, so changing
	 * it changes SpawnPoints.
	 */
	public int[] getPlayersSpawn(String Name) {
	    int[] myLocation = new int[3];
	    if (!plugin.SpawnPoints.containsKey(Name)) {
	    	return myLocation;
	    }
	    	
	    
	    myLocation = plugin.SpawnPoints.get(Name);
	    return myLocation;
	}
	
	/**
	 * True only when the dynmap plugin was found and is currently enabled.
	 */
	public boolean isDynmap() {
	    if (dynmap == null || !dynmap.isEnabled())
	        return false;
	    return true;
	}

	/**
	 * Takes the block holding the location, the same way convertTo(Location) does.
	 */
	public boolean canClaimLand(Player player,Location locAt) {
		int[] locT = new int[3];
		locT[0] = locAt.getBlockX();
		locT[1] = locAt.getBlockY();
		locT[2] = locAt.getBlockZ();

		return canClaimLand(player,locT);

		
	}

	public boolean canClaimLand(Player player) {
		return canClaimLand(player,player.getLocation());
	}

	/**
	 * A claim is allowed only if it is close to the player's own land but does not overlap it. The
	 * point must not be too near the spawn or any claim, and must be within reach of at least one
	 * of them.
	 */
	public boolean canClaimLand(Player player,int[] locT) {
		
		//and your spawn if the case is close to your spawn
		String PlayerUsername = player.getName();
		// Players without a spawn are measured from {0,0,0}.
		int[] locT2;
		Hashtable<String, int[]> tmpHash;
		if (plugin.SpawnClaim.containsKey(PlayerUsername)) {
			tmpHash = plugin.SpawnClaim.get(PlayerUsername);
		} else {
			tmpHash = new Hashtable<String, int[]>();
		}
		
		locT2 = plugin.getPlayersSpawn(PlayerUsername);
		FileConfiguration configfile = plugin.getConfig();
		int claimsize = configfile.getInt("claimsize");
		int landsize = configfile.getInt("landsize");
		boolean toCLose = false;
		//checked weathere the plot can be placed
		int maxSpawn = landsize+claimsize;
		// Example: landsize 100 and claimsize 30 give maxSpawn 130, minSpawn 100-15 = 85, maxClaim
		// 60 and minClaim 30-10 = 20.
		int minSpawn = landsize-claimsize/2;
		int maxClaim = claimsize+claimsize;
		int minClaim = claimsize-claimsize/3;
		
		// Horizontal distance only; the y values do not count.
		int Dist = (int) plugin.getDistance(locT,locT2);
		if (Dist < maxSpawn) {toCLose = true;}
		// With the numbers above, a distance under 85 from the spawn refuses at once, and 85 to
		// 129 qualifies.
		if (Dist < minSpawn) {toCLose = false;return false;}
		
		//1. check weathere they are close enough to exising claim
  		Set<String> tmp = tmpHash.keySet();
		// Any claim under minClaim refuses; one under maxClaim is enough to qualify even when the
		// spawn is far away.
		Iterator<String> it = tmp.iterator();
		while (it.hasNext()) {
			String keyName = it.next();
			locT2 = tmpHash.get(keyName);
			Dist = (int) plugin.getDistance(locT,locT2);
			if (Dist < maxClaim) {toCLose = true;}
			if (Dist < minClaim) {toCLose = false;return false;}
		}
		
		
		if (toCLose) {
			return true;
		} else {
			return false;
		}
		
	}
	
	/**
	 * Removes the first of this player's claims whose centre lies within claimsize of outT, from
	 * the table, the file and the map. Returns false if none is that close.
	 */
	public boolean removeClaimPlot(String PlayersName, int[] outT) {
		

    	FileConfiguration configfile = plugin.getConfig();
		int SizeClaim = configfile.getInt("claimsize");
		String tmpString;
		String[] tmpSLpit;
		int[] tmpT;
		int Distmp;
		Hashtable<String, int[]> tmpHash ;
		
        // Scans the file keys rather than the table, because the full "owner-claim-timestamp" key
        // is needed for the file and marker removal.
        Set<String> tmp = plugin.SpawnPointsConfig.getKeys(false);
        Iterator<String> it = tmp.iterator();
        
        while (it.hasNext() ) {
			String keyName = it.next();
			String[] SubStrings = keyName.split("-");
			
			if (SubStrings.length > 2) {
				// Owner names are compared case-sensitively here.
				if (SubStrings[1].equalsIgnoreCase("claim") && SubStrings[0].equals(PlayersName)) {
	    			tmpString = SpawnPointsConfig.getString(keyName);
	    			if (tmpString != null) {
		    			tmpSLpit = tmpString.split(",");
							tmpT = new int[3];
							tmpT[0] = Integer.parseInt(tmpSLpit[0]);
							tmpT[1] = Integer.parseInt(tmpSLpit[1]);
							tmpT[2] = Integer.parseInt(tmpSLpit[2]);
			    			
			    			Distmp = (int) getDistance(outT,tmpT);
			    			if (Distmp < SizeClaim ) {//if close to center of exsisting claim
			    				tmpHash = plugin.SpawnClaim.get(PlayersName);
			    				// The third part of the key is the timestamp used inside the
			    				// owner's claim table.
			    				tmpHash.remove(keyName.split("-")[2]);
			    				plugin.SpawnClaim.put(PlayersName, tmpHash);
			    				SpawnPointsConfig.set(keyName, null);
			    				plugin.saveSpawnPoints();
			    				removefromDynmap(keyName);
			    				// Stops after the first match, so overlapping claims need one call
			    				// each.
			    				return true;
			    			}
	    			}
				}
			}
			
		}
        return false;
	}
	
	/**
	 * Used for claim keys; the pattern uses '/' and no '-', so splitting a claim key on '-' keeps
	 * the timestamp in one piece.
	 */
	public String getTimeStamp() {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MMM/dd/HH/mm/ss");
		Calendar currentDate = Calendar.getInstance();
		return formatter.format(currentDate.getTime());
		
	}
	
	/**
	 * Owner of the spawn or claim whose normal radius covers outT, or null.
	 */
	public String checkDeadOnLand(int[] outT) {
		return checkDeadEverything(outT, false);
	}
	
	/**
	 * Like checkDeadOnLand but with radii 2.5 times larger; getNewSpawn uses it to keep gaps.
	 */
	public String checkOverSizedLand(int[] outT) {
		return checkDeadEverything(outT, true);
	}
	
	
	/**
	 * Spawns are checked before claims, and the first owner in range is returned. With Biger,
	 * landsize 100 becomes 200+50 = 250 and claimsize 30 becomes 60+15 = 75.
	 */
	private String checkDeadEverything(int[] outT, boolean Biger) {
		// Expired spawns are purged first, so land of deleted players no longer blocks the spot.
		checktoDelete();
		int[] locationsub;
		double difD;
        Set<String> tmp = plugin.SpawnPoints.keySet();
        Iterator<String> it = tmp.iterator();
        int[] spawnlocation;
		FileConfiguration configfile = plugin.getConfig();
        int SizeSpawn = configfile.getInt("landsize");	            
        int SizeClaim = configfile.getInt("claimsize");	            
        if (Biger) {
        	SizeSpawn = SizeSpawn*2+SizeSpawn/2;
            SizeClaim = SizeClaim*2+SizeClaim/2;
        }
		  
        // The strict < means a point exactly at the radius counts as outside.
        while (it.hasNext()) {
        	String keyName = it.next();
            spawnlocation = getPlayersSpawn(keyName);
            difD = getDistance(outT, spawnlocation);
            if (difD < SizeSpawn) {
            	return keyName;
            } 
        }
        
        tmp = plugin.SpawnClaim.keySet();
        it = tmp.iterator();
        
        Hashtable<String, int[]> tmpHash;
        double difD1;
        while (it.hasNext()) {
    		String keyName = it.next();
        	tmpHash = plugin.SpawnClaim.get(keyName);
        	Set<String> tmp2 = tmpHash.keySet();
        	Iterator<String> it2 = tmp2.iterator();
			while (it2.hasNext()) {
				String keyName2 = it2.next();
				locationsub = tmpHash.get(keyName2);
				difD1 = getDistance(outT, locationsub);
	            if (difD1 < SizeClaim) {
	            	return keyName;//returns the username of the player if to close to claim as well.
	            } 
			}
        }
        
        // Nothing in range.
        return null;
		
	}

	/**
	 * Runs the expiry check on every spawn. Any exception during the sweep is caught, and the
	 * method returns null either way.
	 */
	public String checktoDelete() {
		try{
	        List<String> tmp = new ArrayList<String>(plugin.SpawnPoints.keySet());
	        Iterator<String> it = tmp.iterator();
	        while (it.hasNext()) {
	            String keyName = it.next();
	            checkspawn(keyName);
	        }
	        return null;
		} catch (Exception e) {
			return null;
		}
	}
	
	//say time lived
	public void checkALLSay(Player player) {
        // Like checktoDelete, over a copy of the keys, so deleting an expired spawn doesn't end the
        // walk; each spawn's age and login count are also reported to the player.
        List<String> tmp = new ArrayList<String>(plugin.SpawnPoints.keySet());
        Iterator<String> it = tmp.iterator();
        while (it.hasNext()) {
            String keyName = it.next();
            checkspawn(keyName, player);
        }
    }
	
	
	/**
	 * Truncates both locations to whole blocks, then measures the horizontal distance.
	 */
	public double getDistance(Location location1, Location location2) {
		int[] T1 = new int[3];
		int[] T2 = new int[3];
		
		T1[0] = (int) location1.getX();
		T1[1] = (int) location1.getY();
		T1[2] = (int) location1.getZ();

		T2[0] = (int) location2.getX();
		T2[1] = (int) location2.getY();
		T2[2] = (int) location2.getZ();
		return getDistance(T1, T2);
		
	}
	
	/**
	 * Removes living non-player entities in objWorld: all of them when Size is negative, otherwise
	 * those within Size blocks of the sender. The sender is cast to Player in both cases.
	 */
	public void killthings(CommandSender sender,int Size) {
		List<Entity> things = plugin.objWorld.getEntities();
		int counteri = 0;
  		int i = 0;
		while ( i < things.size() ) {
			if (things.get(i) != null) {
				if (things.get(i).getType().isAlive()) {
					
					if (!things.get(i).getType().name().equalsIgnoreCase("player")) {
						// A negative Size means no distance limit; zero removes nothing, because
						// no distance is under 0.
						if (Size < 0) {
							things.get(i).remove();
							counteri++;
						} else {
							if (plugin.getDistance(((Player)sender).getLocation(), things.get(i).getLocation()) < Size) {
								things.get(i).remove();
								counteri++;
							}
						}
					}
					
				} 
			}
			i++;
		}
		((Player) sender).sendMessage(ServerPre + counteri + " has been killed, around you!");
	
	}
	
	
	/**
	 * Distance on the x/z plane only; for example, {0,64,0} to {3,10,4} gives sqrt(9+16) = 5.
	 */
	public double getDistance(int[] location1, int[] location2) {
		double Xdif = location2[0] - location1[0];
		double Zdif = location2[2] - location1[2];
		double dis = Math.sqrt(Xdif * Xdif + Zdif * Zdif);
		return dis;
	}
	
	/**
	 * Expiry check without reporting to anyone.
	 */
	public void checkspawn(String UserName) {
		checkspawn(UserName, null);
	}
	
	/**
	 * Deletes UserName's spawn once its last date is more than daysfordelete days old, unless the
	 * player has logged in at least Timesforgrand times. If player is non-null, the findings are
	 * reported to them.
	 */
	public void checkspawn(String UserName, Player player) {
        String thidate = plugin.SpawnDate.get(UserName);
        int thiTick = 0;
        if (plugin.SpawnTicks.get(UserName) != null) {        	
	        thiTick = plugin.SpawnTicks.get(UserName);
        }
          // A missing date gets a fixed past date in the full parse pattern, so spawns without a
          // recorded login become old enough to expire.
          if (thidate == null) {
        	  thidate = "2012/Apr/20 12:32:12";
          }
          // thiTick >= Timesforgrand exempts the spawn; the SpawnCenter entry is created with
          // exactly that count.
          if (thiTick > Timesforgrand-1) {
        	  if (player != null) {
        		  player.sendMessage(ServerPre + UserName+" has logged in "+thiTick+" times and won't be deleted.");
        	  }
        	  return;
          }
          long diff = getTimeSpan(thidate);
          
          if (player != null) {
        	  player.sendMessage(ServerPre + UserName+" is "+diff+" days old and logged in "+thiTick+" times.");
          }
          
          
          // Strictly greater: with daysfordelete 14, a spawn is deleted on day 15, not day 14.
          if (diff > daysfordelete ) {
        	  deleteSpawn(UserName);
        	  removefromDynmap(UserName);
        	  plugin.logger.info(UserName+" spawn was deleted: out of date: "+diff+" days");
          }
	}
	
	/**
	 * Whole days between now and thidate, always non-negative, so future dates count the same as
	 * past ones. Strings that do not match the pattern, or null, give 0.
	 */
	private long getTimeSpan(String thidate) {
		// Needs the full "date time" form; month names are parsed in the default locale.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MMM/dd HH:mm:ss");
		Calendar currentDate = Calendar.getInstance();
	    Date d1 = currentDate.getTime();
	    Date d2 = currentDate.getTime();
	    
	    if (thidate != null) {
		    try {
				  d2 = formatter.parse(thidate);
			} catch (ParseException e) {
				d2 = currentDate.getTime();
				}
	    }
	    long d1Ms = d1.getTime();
	    long d2Ms = d2.getTime();
	
	    // Integer division truncates: 36 hours gives 1 day, and 23 hours gives 0.
	    long diff = Math.abs((d1Ms - d2Ms) / 86400000) ;
		return diff;
	}
	
	/**
	 * Clears the spawn coordinates, date and rights from the file and the tables. Tick, allow and
	 * claim entries are left in place.
	 */
	public void deleteSpawn(String UserName) {
		
		SpawnPointsConfig.set(UserName,null);
		SpawnPointsConfig.set(UserName+"-date",null);
		SpawnPointsConfig.set(UserName+"-rights",null);
        this.saveSpawnPoints();
  	
	  	// The map marker is not touched here; checkspawn removes it right after.
	  	plugin.SpawnPoints.remove(UserName);
	  	plugin.SpawnFriends.remove(UserName);
	  	plugin.SpawnDate.remove(UserName);
	}
	
	/**
	 * Prints the message of the day when one is set; a null motd (no key in config) prints
	 * nothing.
	 */
	public void sayMOTD(Player player){
		ChatColor BLUE = ChatColor.BLUE;
	    String ServerPreMOTD = BLUE+"[MOTD] "+WHITE;
		if (plugin.motd != null) {
			player.sendMessage(ServerPreMOTD+plugin.motd);
		}
	}
}
