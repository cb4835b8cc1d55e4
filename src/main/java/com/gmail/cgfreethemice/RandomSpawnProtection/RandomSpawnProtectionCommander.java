/*
 * Handles the motd, rsp, rspa and spawn commands for player senders, turning each subcommand into
 * reads and writes on the plugin's shared tables (SpawnPoints, SpawnClaim, SpawnFriends,
 * SpawnAllows) and its SpawnPointsConfig. Each branch checks a permission node, acts, sends a
 * reply with the [RSP] prefix and returns true. When no rsp or rspa subcommand matches, or its
 * permission is missing, a help list filtered by the sender's permissions is shown instead.
 * Persistent changes follow one order: update the in-memory table, set the matching config key,
 * then call saveSpawnPoints.
 */
package com.gmail.cgfreethemice.RandomSpawnProtection;

import java.util.Hashtable;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;

/**
 * Holds only the plugin reference and chat colours; all spawn, claim, friend and allow data lives
 * in the plugin's public fields and is read and written there directly.
 */
public class RandomSpawnProtectionCommander implements CommandExecutor {
	
	private RandomSpawnProtection plugin;
	private ChatColor RED =  ChatColor.RED ;
	private ChatColor WHITE =  ChatColor.WHITE ;
	private ChatColor GREEN =  ChatColor.GREEN;
	/**
	 * Prefix for every reply: a red tag, then a switch back to white, so the text after it starts
	 * white.
	 */
	private String ServerPre  =  RED + "[RSP] " + WHITE;

	/**
	 * The plugin must not be null, since every branch dereferences it.
	 */
	public RandomSpawnProtectionCommander(RandomSpawnProtection rsp) {plugin = rsp;}
	

	@SuppressWarnings("deprecation")
	@Override
	public boolean onCommand(final CommandSender sender, Command cmd, String commandLabel, String[] args) {
		// Every branch casts the sender to Player, so console and other non-player senders skip to
		// the final return false, which Bukkit treats as a failed command.
		if (sender instanceof Player) {
			// Owner key for the sender's own records: the bare name for a spawn, with suffixes
			// such as -rights, -allows and -claim-<stamp> in SpawnPointsConfig.
			String PlayerUsername = ((Player) sender).getName();
		
			// The typed label is tested, not cmd.getName(), so each alias is matched on its own.
			if (commandLabel.equalsIgnoreCase("motd") && sender.hasPermission("rsp.motd")) {
				plugin.sayMOTD( (Player) sender);
				return true;
			}
			if (commandLabel.equalsIgnoreCase("rsp")) {
				// Bare /rsp reports who owns the block the sender stands on, so x = -3.7 is
				// block -4.
				if (args.length==0 && sender.hasPermission("rsp.who")) {
					int[] myLocationF = {((Player) sender).getLocation().getBlockX(),((Player) sender).getLocation().getBlockY(),((Player) sender).getLocation().getBlockZ()};
					String FromF = plugin.checkDeadOnLand(myLocationF);
					String andon2 = "you can't claim land here.";
					Boolean ClaimT = plugin.canClaimLand( (Player) sender, myLocationF);

					// A null owner means unowned land; the sender's own name is then replaced with
					// "you" so the reply reads naturally.
					if (FromF == null) {FromF ="no one";}
					if (FromF.equals(((Player) sender).getName())) {FromF ="you";}
					if (ClaimT) {andon2 = "you can claim land here, /rsp claim";}
					// Players without rsp.claim get no claim hint, overriding the choice made just
					// above.
					if (!sender.hasPermission("rsp.claim")) {andon2 = "";}
					( (Player) sender).sendMessage(ServerPre + "the land is owen by "+ GREEN + FromF + WHITE + ", " + andon2);
					return true;
				}
				// move changes only the Y of the sender's own spawn. Example: a spawn of 10,64,-5
				// moved up becomes 10,65,-5 and is saved as the string "10,65,-5".
				if (args.length>0 && args[0].equalsIgnoreCase("move") && sender.hasPermission("rsp.move")) {
					if (args.length>1) {
						String Username = ((Player) sender).getName();
						if (plugin.SpawnPoints.containsKey(Username)) {
							if (args[1].equalsIgnoreCase("up")) {
								int[] Spawn = plugin.SpawnPoints.get(Username);
								Spawn[1] += 1;
								plugin.SpawnPoints.put(Username, Spawn);
								// The bare username key holds the spawn as an "x,y,z" string, the
								// same format rspa move writes.
								plugin.SpawnPointsConfig.set(Username, Spawn[0] +"," + Spawn[1] + "," + Spawn[2]);
								plugin.saveSpawnPoints();
								((Player) sender).sendMessage(ServerPre+"Your spawn point has been moved up 1 block!");
								return true;
							}
							else if (args[1].equalsIgnoreCase("down")) {
								int[] Spawn = plugin.SpawnPoints.get(Username);
								Spawn[1] += -1;
								plugin.SpawnPoints.put(Username, Spawn);
								plugin.SpawnPointsConfig.set(Username, Spawn[0] +"," + Spawn[1] + "," + Spawn[2]);
								plugin.saveSpawnPoints();
								((Player) sender).sendMessage(ServerPre+"Your spawn point has been moved down 1 block!");
								return true;
							}
						} 
					}
					((Player) sender).sendMessage(ServerPre+ "(" + GREEN + "/rsp move (up or down)" + WHITE + ") to move your spawn up/down by 1 block.");
					return true;
				}
				// Removes living, non-player entities closer to the sender's spawn than the
				// configured landsize. Example: with landsize 50, an entity at distance 49 is
				// removed and one at 50 is kept.
				if (args.length==1 && args[0].equalsIgnoreCase("kill") && sender.hasPermission("rsp.kill")) {
					List<Entity> things = plugin.objWorld.getEntities();
					int counteri = 0;
					// The stored spawn is an int array; it is converted to a Location so
					// getDistance can compare it with each entity's location.
					Location locastionPlayer = plugin.convertTo(plugin.getPlayersSpawn( ((Player) sender).getName() ));
					FileConfiguration configfile = plugin.getConfig();
					int landsize = configfile.getInt("landsize");
					
					for (int i = 0; i < things.size();  i++) {
						// Players are excluded by comparing the entity type's name, so only other
						// living types are counted and removed.
						if (things.get(i) != null && things.get(i).getType().isAlive() && !(things.get(i).getType().name().equalsIgnoreCase("player")) && plugin.getDistance(locastionPlayer, things.get(i).getLocation()) < landsize)  {
							things.get(i).remove();
							counteri++;
						}
					}

					((Player) sender).sendMessage(ServerPre+ counteri + " has been killed, in your spawn!");
					return true;
				}
				// Below here at least one argument exists. A last argument (the name) holding ',' or
				// ':' is refused first; commas are the separator inside the stored rights and allows
				// lists.
				if (args.length>0 ) {
					if (args[args.length-1].contains(",") || args[args.length-1].contains(":")) {
						((Player) sender).sendMessage(ServerPre+" can't have "
										+ ", "
										+"ot "
										+":"
										+" in name");
						return true;
					}
					if (args.length > 1) {
						// The old add, remove and list forms only print the replacement friend
						// syntax.
						if (args[0].equalsIgnoreCase("add") || args[0].equalsIgnoreCase("remove") || args[0].equalsIgnoreCase("list")) {
							((Player) sender).sendMessage(ServerPre+RED + "this command is no longer used, use the following:"+WHITE);
							((Player) sender).sendMessage(ServerPre+GREEN + "/rsp friend -help" +WHITE + ", for help");
							((Player) sender).sendMessage(ServerPre+GREEN + "/rsp friend -list" +WHITE + ", for a list of friends.");
							((Player) sender).sendMessage(ServerPre+GREEN + "/rsp friend friendsname" + WHITE + ", to allow an friend to have full control over your land.");
							((Player) sender).sendMessage(ServerPre+GREEN + "/rsp friend friendsname" +WHITE + ", to remove friend already allowed.");
							return true;
						}

						if (args[0].equalsIgnoreCase("friend") ) {
							// Friends are kept as one comma-wrapped string such as ",name1,name2,"
							// under "<owner>-rights"; a missing key starts from the lone "," that
							// stands for an empty list.
							String Rightstmp = plugin.SpawnPointsConfig.getString(PlayerUsername + "-rights");
							if (Rightstmp == null) {Rightstmp = ",";}
							// -help prints the friend usage without checking any friend
							// permission.
							if ( (args[1].equalsIgnoreCase("-help"))) {
								((Player) sender).sendMessage(ServerPre+GREEN + "/rsp friend -help" +WHITE + ", for help");
								((Player) sender).sendMessage(ServerPre+GREEN + "/rsp friend -list" +WHITE + ", for a list of friends.");
								((Player) sender).sendMessage(ServerPre+GREEN + "/rsp friend friendsname" + WHITE + ", to allow an friend to have full control over your land.");
								((Player) sender).sendMessage(ServerPre+GREEN + "/rsp friend friendsname" +WHITE + ", to remove friend already allowed.");
								return true;
							}
							else if ( (args[1].equalsIgnoreCase("-list")) && sender.hasPermission("rsp.friend.list")) {
								if (Rightstmp.equals(",")) {Rightstmp = "None";}
								((Player) sender).sendMessage(ServerPre+Rightstmp.replaceAll(",", ", "));
								return true;
							}
							else if (!("," + Rightstmp).contains("," + args[1] + ",")) {
								if (sender.hasPermission("rsp.friend.add")) {
									// Appending after the trailing comma keeps the list wrapped:
									// "," plus "name1" gives ",name1,". split(",") on that yields
									// ["", "name1"], since split keeps the leading empty string
									// and drops trailing ones.
									Rightstmp += args[1] + ",";
									plugin.SpawnPointsConfig.set(PlayerUsername + "-rights", Rightstmp);
									plugin.saveSpawnPoints();
									plugin.SpawnFriends.put(PlayerUsername, Rightstmp.split(","));
									((Player) sender).sendMessage(ServerPre+GREEN + args[1] + WHITE +" has been added to " + GREEN+ PlayerUsername + WHITE + " land rights.");
									return true;
								}
							}
							else {
								if (sender.hasPermission("rsp.friend.remove")) {
									// A string shorter than the name plus three characters can
									// hold only this name, so it resets to the empty marker.
									// Example: ",bo," has length 4, under 2 + 3 = 5, and becomes
									// ",".
									if (Rightstmp.contains(args[1]) && Rightstmp.length() < (args[1].length()+3))
										{Rightstmp = ",";} 
									// Deletes the name where commas wrap it on both sides, leaving
									// one comma: ",name1,name2," becomes ",name2,". The name is
									// matched as plain text.
									Rightstmp = Rightstmp.replace("," + args[1] + ",", ",");
									// Second pass for a list that starts with the name, not with a
									// comma, deleting that leading "name,".
									if (Rightstmp.startsWith(args[1] + ",")) {
										Rightstmp = Rightstmp.substring(args[1].length() + 1);
									}
									// The new string is saved, then split into SpawnFriends so the
									// in-memory list matches the file.
									plugin.SpawnPointsConfig.set(PlayerUsername + "-rights", Rightstmp);
									plugin.saveSpawnPoints();
									plugin.SpawnFriends.put(PlayerUsername, Rightstmp.split(","));
									((Player) sender).sendMessage(ServerPre+GREEN + args[1] + WHITE+" has been removed from " + GREEN+ PlayerUsername + WHITE  + " land rights.");
									return true;
								}
							}
						}
					}
					// claim remove drops a plot at the sender's position, and the boolean from
					// removeClaimPlot picks the reply; plain claim adds a plot at the current
					// block once the limit, canClaimLand and owner checks pass.
					if (args.length>0 && args[0].equalsIgnoreCase("claim") && sender.hasPermission("rsp.claim")) {
						int[] locT = {((Player) sender).getLocation().getBlockX(),((Player) sender).getLocation().getBlockY(),((Player) sender).getLocation().getBlockZ()};
						
						if (args.length>1 && args[1].equalsIgnoreCase("remove")) {
							
							boolean didit = plugin.removeClaimPlot(PlayerUsername ,locT);
							if (didit) {((Player) sender).sendMessage(ServerPre+ "This land is no longer yours!");}
							else {((Player) sender).sendMessage(ServerPre+ "couldn't find any land, you must be standing on the land you want to remove claim to.");}
							return true;
						}
						
						// Each owner's plots are a table from timestamp string to x,y,z. A player
						// with none starts with a new empty table, which is stored in SpawnClaim
						// only after a successful claim.
						Hashtable<String, int[]> tmpHash; 
						if (plugin.SpawnClaim.containsKey(PlayerUsername)) {
							tmpHash = plugin.SpawnClaim.get(PlayerUsername);
						} else {tmpHash = new Hashtable<String, int[]>();}
						
						FileConfiguration configfile = plugin.getConfig();
						int claimmax = configfile.getInt("claimmax");
						
						// Times counts existing plots. Holders of rspa.claim skip the limit;
						// others are refused once Times+1 would exceed claimmax. Example: claimmax
						// 3 with 3 plots gives 3 < 4, so the claim is refused.
						int Times = tmpHash.size();
						
						if (!sender.hasPermission("rspa.claim") && claimmax < Times+1) {
							((Player) sender).sendMessage(ServerPre+ "You have the max number of claimed plots.");
							return true;
						}
						
						
						// Uses the one-argument canClaimLand, unlike bare /rsp, which also passes
						// the block position.
						boolean canIclaim = plugin.canClaimLand((Player) sender);
						String  FromT = plugin.checkDeadOnLand(locT);
						
						// Land owned by the sender counts as unowned here, so a plot can be
						// claimed on the sender's own land; land owned by anyone else blocks the
						// claim.
						if (FromT != null && FromT.equals(((Player) sender).getName())) {FromT=null;}
						
						if (canIclaim && FromT == null) {
							
							// One timestamp names the table entry, the config key
							// "<owner>-claim-<stamp>" and the dynmap marker, tying all three to
							// the same plot.
							String TimeStamp = plugin.getTimeStamp();
							tmpHash.put(TimeStamp, locT);
							plugin.SpawnPointsConfig.set(PlayerUsername + "-claim" + "-" + TimeStamp, locT[0]+","+ locT[1]+","+ locT[2]);
							plugin.saveSpawnPoints();
							plugin.addtoDynmap(PlayerUsername + "-claim-" + TimeStamp, locT);
							plugin.SpawnClaim.put(PlayerUsername, tmpHash);
							// The remaining count for rspa.claim holders uses 9999 as the cap.
							// Example: 2 existing plots with claimmax 5 reports 5 - 3 = 2 left.
							if (sender.hasPermission("rspa.claim") ) {claimmax = 9999;}
							((Player) sender).sendMessage(ServerPre+ "Land claimed! You have (" + (claimmax - (Times+1)) + " Left.)");
							return true;
						} else {
							((Player) sender).sendMessage(ServerPre+ "land can't be claimed!");
							return true;
						}
					}
					
					
					// allow toggles an object name in "<owner>-allows", using the same
					// comma-wrapped format and add and remove steps as the friend list, then
					// refreshes SpawnAllows.
					if (args.length > 1 && args[0].equalsIgnoreCase("allow") && sender.hasPermission("rsp.friend.allow")) {
						if (args[1].equalsIgnoreCase("workbench") ||
								args[1].equalsIgnoreCase("pickup") ||
								args[1].equalsIgnoreCase("bed") ||
								args[1].equalsIgnoreCase("dispenser") ||
								args[1].equalsIgnoreCase("brewing") ||
								args[1].equalsIgnoreCase("cauldron") ||
								args[1].equalsIgnoreCase("button") ||
								args[1].equalsIgnoreCase("enchantment") ||
								args[1].equalsIgnoreCase("plate") ||
								args[1].equalsIgnoreCase("door") ||
								args[1].equalsIgnoreCase("chest") ||
								args[1].equalsIgnoreCase("lever") ||
								args[1].equalsIgnoreCase("furnace") || 
								args[1].equalsIgnoreCase("vehicle")) {
							// Lowercased so "Chest" and "chest" toggle the same entry in the
							// stored list.
							args[1] = args[1].toLowerCase();
							String Rightstmp = plugin.SpawnPointsConfig.getString(PlayerUsername + "-allows");
							if (Rightstmp == null) {Rightstmp = ",";}
							// Whether the name is already in the string decides the direction:
							// absent means add, present means remove.
							if (!Rightstmp.contains(args[1])) {
								Rightstmp += args[1] + ",";
								((Player) sender).sendMessage(ServerPre+GREEN + args[1] + WHITE+" will be allowed on " + GREEN+ PlayerUsername + WHITE + " land.");
							}
							else {
								// The containment test is implied by the else, so only the length
								// check decides whether the string held nothing but this object.
								if (Rightstmp.length() < (args[1].length()+3))
									{Rightstmp = ",";} 
								Rightstmp = Rightstmp.replaceAll("," + args[1] + ",", ",");
								if (Rightstmp.contains(args[1])) {
									Rightstmp = Rightstmp.replaceAll(args[1] +",","");
								}
								((Player) sender).sendMessage(ServerPre+GREEN + args[1] + WHITE+" will no longer be allowed on " + GREEN+ PlayerUsername + WHITE + " land.");
							}
							// Both directions share one save, so config, file and SpawnAllows
							// agree after either toggle.
							plugin.SpawnPointsConfig.set(PlayerUsername + "-allows", Rightstmp);
							plugin.saveSpawnPoints();
							plugin.SpawnAllows.put(PlayerUsername, Rightstmp.split(","));
							
							return true;
						}
						else if ((args[1].equalsIgnoreCase("-list"))){
							final String Rightstmp = plugin.SpawnPointsConfig.getString(PlayerUsername + "-allows");
							String tmpWhatcanbe = Rightstmp;
							if (Rightstmp==null)tmpWhatcanbe = "none";
							if (",".equals(Rightstmp))tmpWhatcanbe = "none";
							((Player) sender).sendMessage(ServerPre+"The following is allowed: "+GREEN+tmpWhatcanbe + WHITE);
							return true;
						}else{
							((Player) sender).sendMessage(ServerPre+"The following can be allowed: "+GREEN+"pickup" + WHITE+","+GREEN+"bed" + WHITE+","+GREEN+"dispenser" + WHITE+","+GREEN+"enchantment" + WHITE+","+GREEN+"brewing" + WHITE+","+GREEN+"cauldron" + WHITE+","+GREEN+"button" + WHITE+","+GREEN+"plate" + WHITE+","+GREEN+"door" + WHITE+","+GREEN+"chest"+ WHITE+ ","+GREEN+"workbench" + WHITE+","+GREEN+"lever" + WHITE+","+GREEN+"furnace" + WHITE+","+GREEN+"vehicle" + WHITE);
							((Player) sender).sendMessage(ServerPre+GREEN+ "/rsp allow -list" + WHITE +", for a list of things allowed.");
							((Player) sender).sendMessage(ServerPre+GREEN+ "/rsp allow object" + WHITE +", to allow an object.");
							((Player) sender).sendMessage(ServerPre+GREEN+ "/rsp allow object" + WHITE +", to remove object already allowed.");
							// Any other second argument lands here and prints the objects and the
							// allow usage.
							return true;
						}
					}

					// motd and intro are also reachable as rsp subcommands, each under its own
					// permission.
					if (args[0].equalsIgnoreCase("motd") && sender.hasPermission("rsp.motd")) {
						plugin.sayMOTD( (Player) sender);
						return true;
					}
					
					
					if (args[0].equalsIgnoreCase("intro") && sender.hasPermission("rsp.intro")) {
						plugin.displayIntro((Player) sender);
						return true;
					}
					
				}
				// Help fallback for bare /rsp without rsp.who, unmatched subcommands, and branches
				// whose permission was missing; only lines for permissions the sender holds are
				// sent.
				if (sender.hasPermission("rsp.who")) {
					((Player) sender).sendMessage(ServerPre+"("+ GREEN + "/rsp" + WHITE + ") to see who owns the land.");
				}
				if (sender.hasPermission("rsp.motd")) {
					((Player) sender).sendMessage(ServerPre+"("+ GREEN + "/rsp motd" + WHITE +", "+GREEN+"/motd"+ WHITE + ") to show the motd.");
				}
				if (sender.hasPermission("rsp.friend.add") || sender.hasPermission("rsp.friend.remove") || sender.hasPermission("rsp.friend.list")) {
					((Player) sender).sendMessage(ServerPre+"("+ GREEN + "/rsp friend friendsnamehere(or -help)" + WHITE+ ") to add a friend to your land rights.");
				}
				if (sender.hasPermission("rsp.friend.allow")) {
					((Player) sender).sendMessage(ServerPre+"("+ GREEN + "/rsp allow object( or -help)" + WHITE+ ") to allow anyone to use an object on your land.");
				}
				if (sender.hasPermission("rsp.claim")) {
					((Player) sender).sendMessage(ServerPre+"("+ GREEN + "/rsp claim" + WHITE+ ") to claim a small area near your land.");
				}
				if (sender.hasPermission("rsp.kill")) {
					((Player) sender).sendMessage(ServerPre+"("+ GREEN + "/rsp kill" + WHITE+ ") to kill all the entities in your spawn.");
				} 
				if (sender.hasPermission("rsp.move")) {
					((Player) sender).sendMessage(ServerPre+"("+ GREEN + "/rsp move (up or down)" + WHITE +") to move your spawn up/down by 1 block.");
				}
				if (sender.hasPermission("rsp.intro")) {
					((Player) sender).sendMessage(ServerPre+"("+ GREEN + "/rsp intro" + WHITE + ") displays the intro again.");
				}
				return true;
			}else if (commandLabel.equalsIgnoreCase("rspa")) {
				// rspa holds the admin subcommands, each gated by its own rspa.* permission;
				// anything unmatched falls to the admin help list.
				if (args.length > 0 ) {
					// kill with no radius uses the configured landsize; with a second argument
					// that number is passed to killthings as the radius.
					if ((args.length == 1 || args.length == 2 ) && args[0].equalsIgnoreCase("kill") && sender.hasPermission("rspa.kill")) {
						if (args.length == 1) {
							FileConfiguration configfile = plugin.getConfig();
							int landsize = configfile.getInt("landsize");
							plugin.killthings(sender, landsize);
							return true;
						}
						if (args.length == 2) {
							// A non-numeric radius, or any exception thrown from killthings, is
							// caught and prints the kill help instead.
							try {
								int r = Integer.parseInt(args[1]);
								plugin.killthings(sender, r);
							}catch (Exception e) {
								((Player) sender).sendMessage(ServerPre+"("+ GREEN +"/rspa kill"+WHITE+") to kill all the entities around you.");
								((Player) sender).sendMessage(ServerPre+"("+ GREEN +"/rspa kill #"+WHITE+") to kill all the entities around you in a # radius.");
								((Player) sender).sendMessage(ServerPre+"("+ GREEN +"/rspa kill -1"+WHITE+") to kill all the entities in the world.");
							}
							return true;
						}
					}
					// Admin move places the named player's spawn at the sender's current position.
					// It is refused only when checkOverSizedLand names a different owner; a result
					// naming the target itself is ignored.
					if (args.length > 0 && args[0].equalsIgnoreCase("move") && sender.hasPermission("rspa.move")) {
						if (args.length>1) {
							String Username = args[1];
							if (plugin.SpawnPoints.containsKey(Username)) {
								int[] Spawn = plugin.convertTo(((Player) sender).getLocation());
								String toclose = plugin.checkOverSizedLand(Spawn);
								if (toclose != null && !toclose.equals(Username)) {
									((Player) sender).sendMessage(ServerPre+GREEN + args[1]+ "'s"+WHITE  +" can't be place here, because it overlaps to "+ GREEN + toclose + "'s"  + WHITE + "spawn." );
									return true;
								}
								
								plugin.SpawnPoints.put(Username, Spawn);
								plugin.SpawnPointsConfig.set(Username, Spawn[0] +"," + Spawn[1] + "," + Spawn[2]);
								plugin.saveSpawnPoints();
								// The target's map marker is removed before it is added again
								// under the same name.
								plugin.removefromDynmap(args[1]);
								plugin.addtoDynmap(args[1]);
								((Player) sender).sendMessage(ServerPre+GREEN + args[1] + WHITE   +" has been move to your location.");
								return true;
							} 
						}
						((Player) sender).sendMessage(ServerPre+ "(" + GREEN + "/rsp move playername" + WHITE + ") to move player's spawn to your location.");
						return true;
					}
					
					// Joins every word after "motd" with a space after each, so "rspa motd hi all"
					// stores "hi all " in the config key motd and in plugin.motd.
					if ( args.length > 1  && args[0].equalsIgnoreCase("motd") && sender.hasPermission("rspa.setmotd")) {
						String toSet = "";
						for (int i = 1 ; i < args.length; i++) {
							toSet = toSet + args[i] + " ";
						}
						FileConfiguration configfile = plugin.getConfig();
						configfile.set("motd", toSet);
						plugin.saveConfig();
						plugin.motd = toSet;
						((Player) sender).sendMessage(ServerPre+"MOTD saved as: "+ toSet);
						return true;
					}
					
					// Compares the sender's spawn with the named player's spawn, both taken from
					// getPlayersSpawn.
					if ( args.length > 1  && args[0].equalsIgnoreCase("distance") && sender.hasPermission("rspa.distance")) {
						int[] location1 = plugin.getPlayersSpawn(((Player) sender).getName());
						int[] location2 = plugin.getPlayersSpawn(args[1]);
						((Player) sender).sendMessage(ServerPre+"You are " + plugin.getDistance(location1, location2) + " from " + GREEN + args[1] + WHITE + " spawn.");
						return true;
					}
					
					
					if (args[0].equalsIgnoreCase("list") && sender.hasPermission("rspa.spawn.list")) {
						plugin.checkALLSay((Player) sender);
						return true;
					}
					// A getPlayersSpawn result of 0,0,0 is taken to mean the spawn was not found.
					if (args.length>1 && args[0].equalsIgnoreCase("spawn") && sender.hasPermission("rspa.spawn.goto")) {
						if (args[1]!=null) {
							int[] tmplocation = plugin.getPlayersSpawn(args[1]);
							if ((tmplocation[0]==0 && tmplocation[1]==0 && tmplocation[2]==0)) {
								((Player) sender).sendMessage(ServerPre+"player spawn not found.");
								return true;
							}
							// The teleport target is built in plugin.objWorld, not the sender's
							// current world.
							Location newloc = new Location(plugin.objWorld, tmplocation[0],tmplocation[1],tmplocation[2]);
							((Player) sender).teleport(newloc);
							((Player) sender).sendMessage(ServerPre+ "You are now at " + GREEN + args[1] + WHITE + " spawn.");
							return true;
						}
						((Player) sender).sendMessage(ServerPre+ GREEN + "/rps admin spawn PLAYERSNAMEHERE");
						return true;
					}
					// Whether a spawn and a dynmap marker exist is reported before anything is
					// removed; deleteSpawn and removefromDynmap run in either case.
					if (args.length>1 && args[0].equalsIgnoreCase("delete") && sender.hasPermission("rspa.spawn.delete")) {
						if (args[1]!=null) {
							if (!(plugin.SpawnPoints.containsKey(args[1]))) {
								((Player) sender).sendMessage(ServerPre+"player " + GREEN + args[1] + WHITE+ " spawn not found.");
							} else {((Player) sender).sendMessage(ServerPre+"player spawn " + GREEN + args[1]  + WHITE + " deleted.");}
							
							plugin.deleteSpawn(args[1]);
							if (plugin.dynmapRunning) {
								if (!(plugin.newmap.containsKey(args[1]))) {
									((Player) sender).sendMessage(ServerPre+"player " + GREEN + args[1] + WHITE + " dynmap not found.");
								} else {((Player) sender).sendMessage(ServerPre+"player dynmap " + args[1] + " deleted.");}
							}
							plugin.removefromDynmap(args[1]);
							return true;
						}
						((Player) sender).sendMessage(ServerPre+ GREEN + "/rps admin delete PLAYERSNAMEHERE");
						return true;
					}
					// new clears any existing spawn and marker first, then makeNewSpawn picks the
					// location that is reported, and the marker is added only after that spawn
					// exists.
					if (args.length>1 && args[0].equalsIgnoreCase("new") && sender.hasPermission("rspa.spawn.new")) {
						if (args[1]!=null) {
							plugin.deleteSpawn(args[1]);
							plugin.removefromDynmap(args[1]);
							Location newspawn = plugin.makeNewSpawn(args[1]);
							plugin.addtoDynmap(args[1]);
							((Player) sender).sendMessage(ServerPre+"player spawn " + GREEN + args[1] + WHITE  + " made at " + newspawn.getX() + "," + newspawn.getY() + "," + newspawn.getZ()  );
							return true;
						}
						((Player) sender).sendMessage(ServerPre+ GREEN + "/rps admin new PLAYERSNAMEHERE");
						return true;
					}
					
				}
				// Admin help, reached by bare /rspa, unmatched subcommands and branches whose
				// permission was missing.
				if (sender.hasPermission("rspa.spawn.list")) {
					((Player) sender).sendMessage(ServerPre+"(" + GREEN + "/rspa list" + WHITE +") to list all the spawns and how old they are.");
				}
				if (sender.hasPermission("rspa.spawn.goto")) {
					((Player) sender).sendMessage(ServerPre+"("+ GREEN + "/rspa spawn spawnsname" + WHITE + ") to telaport to that spawn.");
					((Player) sender).sendMessage(ServerPre+"("+ GREEN + "/spawn spawnsname" + WHITE + ") to telaport to that spawn.");
				}
				if (sender.hasPermission("rspa.spawn.delete")) {
					((Player) sender).sendMessage(ServerPre+"("+ GREEN + "/rspa delete spawnsname" + WHITE + ") to delete a player's spawn. (no warning!!)");
				}
				if (sender.hasPermission("rspa.spawn.new")) {
					((Player) sender).sendMessage(ServerPre+"("+ GREEN + "/rspa new spawnsname" + WHITE + ") to make a new player's spawn." );
				}
				if (sender.hasPermission("rspa.setmotd")) {
					((Player) sender).sendMessage(ServerPre+"(" + GREEN + "/rspa motd message here" + WHITE +") to set the motd.");
				}
				if (sender.hasPermission("rspa.distance")) {
					((Player) sender).sendMessage(ServerPre+"(" + GREEN + "/rspa distance SpawnpointName" + WHITE +") to set the motd.");
				}
				if (sender.hasPermission("rspa.kill")) {
					((Player) sender).sendMessage(ServerPre+"(" + GREEN + "/rspa kill help" + WHITE +") to list help on this function.");
				}
				if (sender.hasPermission("rspa.move")) {
					((Player) sender).sendMessage(ServerPre+ "(" + GREEN + "/rsp move playername" + WHITE + ") to move player's spawn to your location.");
				}
				if (sender.hasPermission("rspa.buildall")) {
					((Player) sender).sendMessage(ServerPre+ "You have admin build rights!");
				}

				return true;
			}else if (commandLabel.equalsIgnoreCase("spawn")  && sender.hasPermission("rsp.spawn")) {
				// A named spawn also needs rspa.spawn.goto; without it, or with no name, the
				// sender is sent to their own spawn. After either teleport sayAllows is given the
				// owner whose land was reached.
				if (args.length>0 && args[0] != null && sender.hasPermission("rspa.spawn.goto")) {
					int[] tmplocation = plugin.getPlayersSpawn(args[0]);
					if ((tmplocation[0]==0 && tmplocation[1]==0 && tmplocation[2]==0)) {
						((Player) sender).sendMessage(ServerPre+"player spawn not found.");
						return true;
					}
					Location newloc = new Location(plugin.objWorld, tmplocation[0],tmplocation[1],tmplocation[2]);
					( (Player) sender).teleport(newloc);
					( (Player) sender).sendMessage(ServerPre+ "You are now at " + GREEN + args[0] + WHITE + " spawn.");
					plugin.sayAllows((Player) sender, args[0]);
					return true;
				}
				// The sender's own spawn is read from getPlayersSpawn and placed in
				// plugin.objWorld, as in the named case.
				int[] myLocation = plugin.getPlayersSpawn(PlayerUsername);
				final Location newSpawn = new Location(plugin.objWorld, myLocation[0], myLocation[1], myLocation[2]);
				( (Player) sender).teleport(newSpawn);
				( (Player) sender).sendMessage(ServerPre+ "You are now at " + GREEN + ((Player) sender).getName() + WHITE + " spawn.");
				plugin.sayAllows((Player) sender, ((Player) sender).getName());
				return true;
			}
		}
		// Reached by non-player senders, and by motd or spawn labels typed without their
		// permission.
		return false;
	}
}
