/*
 * Plain data holder for an award with its name, image and course and class labels.
 */
package com.zenlevio.model;

public class Award {

	public int Id;
	public String Name;
	public String ImageUrl;
	public String CourseName;
	public String ClassCName;
	public String ClassEName;
}
