/*
 * Three string flags for admin, team member and activity, each starting as "N".
 */
package com.zenlevio.model;

public class TeamParams
{
	public String IsAdmin="N";
	public String IsTeamUser="N";
	public String HasAct="N";
}
