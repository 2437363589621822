/*
 * One user's round in a team match: course, round number, activity, category and status.
 */
package com.zenlevio.model;

public class TeamMatchRound
{
	public String Id;
	public int UserId;
	public int CourseId;
	public int TRound;
	public int AId;
	public String CategoryId;
	public String IsFinished;
	public String CreateDate;
}
