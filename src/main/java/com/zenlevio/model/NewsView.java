/*
 * News item with image, course name, topic, intro, start and end dates as text, a type id and two
 * counts.
 */
package com.zenlevio.model;

public class NewsView {

 
	public int Id;
	public String ImageUrl;
	public String CourseName;
	public String Topic;
	public String Intro;
	public String StartDate;
	public String EndDate;
	public int TypeId;
	public int VCount;
	public int ZCount;
}
