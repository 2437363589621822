/*
 * One user's entry in a team award ranking, with three numeric award values.
 */
package com.zenlevio.model;

public class TeamAwardRank
{
	public int UserId;
	public String UserName;
	public String UserNick;
	public String HeadUrl;
	public double AwardValue;
	public double AwardValue2;
	public double AwardValue3;
}
