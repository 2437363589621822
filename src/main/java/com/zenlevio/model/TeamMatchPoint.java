/*
 * Point rule under a params id for the range InterVal1 to InterVal2, with an overlap test.
 */
package com.zenlevio.model;

public class TeamMatchPoint
{
	public String Id;
	public String ParamsId;
	public int InterVal1;
	public int InterVal2;
	public int PointValue;
	public int TypeId;
	
	
	/**
	 * True only when the two ranges overlap and the Ids differ, compared null-safely. For example,
	 * [1,5] and [4,8] overlap, so the result is true for different Ids and false for equal Ids.
	 * Assumes InterVal1 <= InterVal2 on both sides.
	 */
	public boolean IsInInterVal(TeamMatchPoint other)
	{
		if ((InterVal1<=other.InterVal1 && InterVal2>=other.InterVal1) || (InterVal1<=other.InterVal2 && InterVal2>=other.InterVal2) || (other.InterVal1<=InterVal1 && other.InterVal2>=InterVal2))
			{
				if (!(Id==null ? other.Id==null : Id.equals(other.Id))) return true;
			}
		return false;
	}
}
