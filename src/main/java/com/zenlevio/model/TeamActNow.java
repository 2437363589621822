/*
 * Serializable summary of a current team activity: team, title, start date, course and image, with
 * status flags held as strings; IsCalc starts as "N".
 */
package com.zenlevio.model;

import java.io.Serializable;

public class TeamActNow implements Serializable
{
	public int Id;
	public int TypeId;
	public int TeamId;
	public String TeamName;
	public String TeamLogo;
	public String Title;
	public String StartDate;
	public String CourseName;
	public String ImageUrl;
	public String MRId;
	public int CourseId;
	public String IsAdmin;
	public String ActIsEnd;
	public String IsFinished;
	public String IsCalc="N";
}
