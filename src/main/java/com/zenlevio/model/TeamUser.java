/*
 * Team member row with job, handicap, sex code, group, avatar, pinyin name, points and a flag.
 */
package com.zenlevio.model;

public class TeamUser
{
	public int Id;
	public int TeamId;
	public String UserName;
	public String JobId;
	public String JobName;
	public double Handicap;
	public int Sex;
	public String GroupName;
	public String HeadUrl;
	public String FullPinYin;
	public int Point;
	public int MFlag;
}
