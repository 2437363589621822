/*
 * Team join message with status and type ids, team and user ids and names, note, reason and phone.
 */
package com.zenlevio.model;

public class JoinTeamMessage {

	public int Id;
	public int StatusId;
	public int TypeId;
	public int TeamId;
	public int UserId;
	
	public String TeamName;
	public String UserName;
	public String MNote;
	public String Reson;
	public String Phone;
}
