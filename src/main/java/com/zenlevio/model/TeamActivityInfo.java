/*
 * Plain record of a team activity's details: schedule and reservation windows, reservation count
 * and flag, course, price text, content, images, and tee date and time, exposed as public fields
 * with no logic.
 */
package com.zenlevio.model;

public class TeamActivityInfo
{
	public int Id;
	public int TeamId;
	public String WeekName;
	public String Title;
	public String StartDate;
	public String EndDate;
	public String CourseId;
	public String CourseName;
	public String PriceInfo;
	public String Content;
	public String ImageUrl;
	public String ResvStartDate;
	public String ResvEndDate;
	public int ResvNumber;
	public int ResvFlag;
	public String UpdateImageUrl;
	public int vFlag;
	public String MNote;
	public String TeeDate;
	public String TeeTime;
	public String Intro;
	public int TypeId;
}
