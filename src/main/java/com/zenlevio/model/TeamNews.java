/*
 * Team news item with title, image and creation date.
 */
package com.zenlevio.model;

public class TeamNews
{
	public int Id;
	public String Title;
	public String ImageUrl;
	public String CreateDate;
}
