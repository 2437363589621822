/*
 * One player's score row for one hole of a game, with par, score, sort ids, multiple and group
 * values, plus their next counterparts.
 */
package com.zenlevio.model;

public class GolfGameScore {

	public String Id;
	public String GameId;
	public int HoleId;
	public int PlayerSortId;
	public String UserName;
	public int Par;
	public int Score;
	public int HoleSortId;
	public int SortId;
	public int CPar;
	public int RPar;
	public int RHole;
	public int Multiple;
	public int GroupId;
	public int NextGroupId;
	public int NextMultiple;
	public int NextSortId;
	public int UserId;
	
	public int TotalScore;
}
