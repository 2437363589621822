/*
 * Activity summary with image, title, course name and the IsEnd and IsCalc text flags.
 */
package com.zenlevio.model;

public class TeamActEnd {

	public int Id;
	public String ImageUrl;
	public String IsEnd;
	public String IsCalc;
	public String CourseName;
	public String Title;
}
