/*
 * Team notice text with its team, creator and creation date.
 */
package com.zenlevio.model;

public class TeamNotice
{
	public int Id;
	public int TeamId;
	public String Contents;
	public int CreateUserId;
	public String CreateUserName;
	public String CreateDate;
}
