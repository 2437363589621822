/*
 * A user's ranking row for an activity: gross and net totals, handicap, two rank positions, points
 * and id type.
 */
package com.zenlevio.model;

public class TeamUserRank
{
	public String Id;
	public int AId;
	public int TypeId;
	public int UserId;
	public String UserName;
	public int JoinId;
	public int TotalPar;
	public double TotalNetPar;
	public double Handicap;
	public int NRank;
	public int TRank;
	public int Point;
	public int IDTypeId;
}
