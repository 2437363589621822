/*
 * Display row for a match: name, team, finished flag, creator, date, player names and round
 * number.
 */
package com.zenlevio.model;

public class TeamMatchView
{
	public String MatchId;
	public String MatchName;
	public String TeamName;
    public String IsFinished;
    public int CreateUserId;
	public String CreateUserName;
	public String CreateDate;
	public String PlayerNames;
	public int TRound;
}
