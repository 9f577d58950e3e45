/*
 * Keeps one land claim as a rectangle on the block X/Z plane (callers pass block Z as the y
 * values), with name lists of members and admins. The creator constructor builds a 9x9 square
 * around a point and makes the creator both member and admin. The six-argument constructor, used
 * when loading from disk, starts with empty lists that are then filled through addMember before
 * addAdmin. The coordinate tests treat both corners as inclusive.
 */
package net.belvivo.fortress;

import java.util.ArrayList;

public class FortClaim {
	private FortMain main;
	public ArrayList<String> members = new ArrayList<String>();
	public ArrayList<String> admins = new ArrayList<String>();
	public String name;
	public int x1,y1,x2,y2;
	
	public FortClaim(FortMain main, String creator, int x, int y) {
		this.main = main;
		members.add(creator);
		admins.add(creator);
		name = creator+"'s settlement";
		// The corners are x-4 and x+4, inclusive, so each side is 9 blocks; for example, the point
		// 10,20 gives a claim from 6,16 to 14,24.
		x1 = x-4;
		y1 = y-4;
		x2 = x+4;
		y2 = y+4;
	}
	
	public FortClaim(FortMain main, int x1, int y1, int x2, int y2, String name) {
		this.name = name;
		this.main = main;
		this.x1 = x1;
		this.y1 = y1;
		this.x2 = x2;
		this.y2 = y2;
	}
	
	/**
	 * Moves only the corners the point lies beyond, so the rectangle grows just enough to include
	 * the point.
	 */
	public void expand(int x, int y) {
		if(x < x1) x1 = x;
			if(y < y1) y1 = y;
				if(x > x2) x2 = x;
					if(y > y2) y2 = y;
	}
	
	/**
	 * Returns the area of the expanded claim
	 */
	public int areaExpand(int x, int y) {
		// Works on copies so the claim itself is left alone; for example, claim 0,0..8,8 with the
		// point 12,3 gives (12-0)*(8-0)=96.
		int x1w = x1;
		int x2w = x2;
		int y1w = y1;
		int y2w = y2;
		
		if(x < x1w) x1w = x;
			if(y < y1w) y1w = y;
				if(x > x2w) x2w = x;
					if(y > y2w) y2w = y;
		
		int area = (x2w-x1w)*(y2w-y1w);
		return area;
	}
	
	public Boolean addMember(String player) {
		if(!members.contains(player)){
			members.add(player);
			return true;
		}
		else return false;
	}
	
	public Boolean addAdmin(String player) {
		// Only existing members can become admins, so the loader must add a name as a member
		// first.
		if(members.contains(player) && !admins.contains(player)) {
			admins.add(player);
			return true;
		}
		else return false;
	}
	
	public Boolean hasMember(String name) {
		for(int i = 0; i < members.size(); i++) {
			if(members.get(i).equals(name))
				return true;
		}
		return false;
	}
	
	public Boolean hasAdmin(String name) {
		for(int i = 0; i < admins.size(); i++) {
			if(admins.get(i).equals(name))
				return true;
		}
		return false;
	}
	
	public Boolean isCoordOnClaim(int x, int y) {
		if(x <= x2 && x >= x1 && y <= y2 && y >= y1)
			return true;
		return false;
	}
	
	/**
	 * Whether any block of the area x1..x2, y1..y2 lies on this claim
	 */
	public Boolean isAreaOnClaim(int x1, int y1, int x2, int y2) {
		// Two inclusive rectangles overlap unless one lies wholly to one side of the other;
		// sharing a single edge block counts as an overlap.
		if(x1 <= this.x2 && x2 >= this.x1 && y1 <= this.y2 && y2 >= this.y1)
			return true;
		return false;
	}
	
	/**
	 * Any coordinate outside this claim returns true, so FortMain can require every claim to
	 * agree; inside the claim, only names in members pass.
	 */
	public Boolean canBreakBlocks(int x, int y, String playerName) {
		if(isCoordOnClaim(x,y)) {
			if(members.contains(playerName)) return true;
			else {
				for(int i = 0; i < main.getServer().getOnlinePlayers().length; i++) {
					if(!members.contains(main.getServer().getOnlinePlayers()[i].getName())) continue;
				}
				return false;
			}
		}
		return true;
	}
	
	public void setName(String name) {
		if(name!=null) this.name = name;
	}
	
	/**
	 * Multiplies the corner differences without adding 1, so a new 9x9 claim reports 8*8=64.
	 */
	public int getArea() {
		int x = x2 - x1;
		int y = y2 - y1;
		return x*y;
	}

}
