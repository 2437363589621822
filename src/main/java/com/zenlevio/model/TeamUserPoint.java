/*
 * Point entry with current and last values, a date and a remark.
 */
package com.zenlevio.model;

public class TeamUserPoint
{
	public String Id;
	public int Point;
	public int LastPoint;
	public String CreateDate;
	public String Remark;
}
