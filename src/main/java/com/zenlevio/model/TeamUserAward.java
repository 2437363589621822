/*
 * Award given to a user in an activity, with type, category, code and quantity.
 */
package com.zenlevio.model;

public class TeamUserAward
{
	public String Id;
	public int TypeId;
	public int UserId;
	public String UserName;
	public int CategoryId;
	public String Des;
	public int AId;
	public int JoinId;
	public String CodeId;
	public int Qty;
}
