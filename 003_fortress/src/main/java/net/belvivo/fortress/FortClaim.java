/*
 * Holds one rectangular land claim as inclusive x and y block bounds, together with lists of
 * member and admin names, and offers the tests other code uses to decide whether a point or area
 * lies on it and who belongs to it. Callers pass the world's z coordinate as y. The owner
 * constructor centers a 9x9 box and makes the owner both member and admin. The bounds constructor
 * leaves both lists empty for the loader to fill. expand and areaExpand share one grow-to-include
 * rule, but areaExpand only computes the resulting area, so a cost can be judged before the claim
 * changes.
 */
package net.belvivo.fortress;

import java.util.ArrayList;

public class FortClaim {
	public ArrayList<String> members = new ArrayList<String>();
	public ArrayList<String> admins = new ArrayList<String>();
	/**
	 * isCoordOnClaim and expand assume x1 <= x2 and y1 <= y2, which the owner constructor and
	 * expand keep.
	 */
	public int x1;
	public int x2;
	public int y1;
	public int y2;
	private FortMain main;
	public String name;

	/**
	 * Creates a 9X9 claim
	 */
	public FortClaim(FortMain main, String owner, int x, int y) {
		this.main = main;
		members.add(owner);
		admins.add(owner);
		this.name = owner+"'s settlement";
		// An offset of 4 on each side gives 9 blocks per axis, counting both ends: x = 10 spans
		// 6..14.
		this.x1 = x-4;
		this.y1 = y-4;
		this.x2 = x+4;
		this.y2 = y+4;
	}
	public FortClaim(FortMain main, int x1, int y1, int x2, int y2, String claimName) {
		this.name = claimName;
		this.main = main;
		this.x1 = x1;
		this.y1 = y1;
		this.x2 = x2;
		this.y2 = y2;
	}

	/**
	 * Only the sides the point lies beyond are moved, so a point already inside changes nothing;
	 * bounds -4..4 with x = 10 move x2 to 10 and leave x1.
	 */
	public void expand(int x, int y) {
		if(x<this.x1)
			this.x1 = x;
		if(y<this.y1)
			this.y1 = y;
		if(x>this.x2)
			this.x2 = x;
		if(y>this.y2)
			this.y2 = y;
	}
	
	/**
	 * Applies expand's rule to local copies and returns the area the claim would have, without
	 * changing it. For bounds -4..4 on both axes and x = 10, the result is 14*8 = 112.
	 */
	public int areaExpand(int x, int y) {
		int x1 = this.x1;
		int x2 = this.x2;
		int y1 = this.y1;
		int y2 = this.y2;
		
		if(x<x1)
			x1 = x;
		if(y<y1)
			y1 = y;
		if(x>x2)
			x2 = x;
		if(y>y2)
			y2 = y;
		return (x2-x1)*(y2-y1);
	}

	/**
	 * Names are compared with equals, so case matters, and a name already listed is refused with
	 * false.
	 */
	public Boolean addMember(String memberName) {
		if(!members.contains(memberName)) {
			members.add(memberName);
			return true;
		}
		return false;
	}

	public Boolean addAdmin(String adminName) {
		// Only an existing member can become admin, which keeps admins a subset of members.
		if(members.contains(adminName) && !admins.contains(adminName)) {
			admins.add(adminName);
			return true;
		}
		return false;
	}

	public Boolean hasMember(String name) {
		for(int i=0;i<members.size();i++) {
			if(members.get(i).equals(name))
				return true;
		}
		return false;
	}
	
	public Boolean hasAdmin(String name) {
		for(int i=0;i<admins.size();i++) {
			if(admins.get(i).equals(name))
				return true;
		}
		return false;
	}

	public Boolean isCoordOnClaim(int x, int y) {
		if(x <= this.x2 && x >= this.x1 && y <= this.y2 && y >= this.y1) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Whether any block of the area x1..x2, y1..y2 lies on this claim, borders included.
	 */
	public Boolean isAreaOnClaim(int x1, int y1, int x2, int y2) {
		return x1 <= this.x2 && x2 >= this.x1 && y1 <= this.y2 && y2 >= this.y1;
	}

	public Boolean canBreakBlocks(int x, int y, String playerName){
		// Is the coord inside the claim?
		if(this.isCoordOnClaim(x, y)){
			// Is the person a member of this claim?
			if(members.contains(playerName)){
				return true;
			}
			for(int index = 0; index < main.getServer().getOnlinePlayers().length; index++){
				if(members.contains(main.getServer().getOnlinePlayers()[index].getName())){
				}
			}
			return false;
		}
		// The coordinates are not on this claim
		return true;
	}

	public void setName(String newName) {
		if(newName != null) 
			this.name = newName;
	}
	/**
	 * Multiplies the edge differences rather than block counts, so a 9x9 claim gives 8*8 = 64.
	 */
	public int getArea() {
		int width = this.x2 - this.x1;
		int length = this.y2 - this.y1;
		return  width * length;
	}

	public String toDataString(){
		String combined = "";
		// Joins the name and the bounds with colons in x1, x2, y1, y2 order, then appends each
		// member and each admin, each followed by a tilde.
		combined += name+":"+x1+":"+x2+":"+y1+":"+y2;
		for(String member : members) {
			combined += member+"~";
		}
		for(String admin : admins) {
			combined += admin+"~";
		}
		return combined;
	}
}
