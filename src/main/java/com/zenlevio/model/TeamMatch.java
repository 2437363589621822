/*
 * Team match header: ids, name, starting hole, and who created it and when.
 */
package com.zenlevio.model;

public class TeamMatch
{
	public String Id;
	public String MRId;
	public int AId;
	public String MatchName;
	public int StartHole;

	public int CreateUserId;
	public String CreateUserName;
	public String CreateDate;
}
