package com.zenlevio.model;

public class TeamMatchPoint
{
	public String Id;
	public String ParamsId;
	public int InterVal1;
	public int InterVal2;
	public int PointValue;
	public int TypeId;
	
	
	public boolean IsInInterVal(TeamMatchPoint TeamMatchPoint)
	{
		if ((InterVal1<=TeamMatchPoint.InterVal1 && InterVal2>=TeamMatchPoint.InterVal1) || (InterVal1<=TeamMatchPoint.InterVal2 && InterVal2>=TeamMatchPoint.InterVal2) || (TeamMatchPoint.InterVal1<=InterVal1 && TeamMatchPoint.InterVal2>=InterVal2))
			{
				if (!(Id==null ? TeamMatchPoint.Id==null : Id.equals(TeamMatchPoint.Id))) return true;
			}
		return false;
	}
}
