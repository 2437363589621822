/*
 * Slimmer caddy record carrying identity, course, vote flag and Good count, plus a Rank value.
 */
package com.zenlevio.model;

public class CaddyInfo {
	public String Number;
	public int Sex;
	public int CourseId;
	public int VoteFlag;
	public String CourseName;
	public int Good;
	public int Id;
	public String LogoImage;
	public String Name;
	public int Rank;
}
