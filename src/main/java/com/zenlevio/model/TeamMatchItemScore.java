/*
 * Serializable per-hole score row for one player in a match, with hole and player ordering and
 * three par-related integers.
 */
package com.zenlevio.model;

import java.io.Serializable;

public class TeamMatchItemScore implements Serializable
{
	public String Id;
	public String MatchId;
	public int HoleId;
	public int Par;
	public int HoleSortId;
	public int PlayerSortId;
	public int JoinId;
	public int UserId;
	public String UserName;
	public int CPar;
	
	public int TPar;
}
