/*
 * Serializable list row for a team match, with course, image, creation date and two finished flags
 * kept as strings.
 */
package com.zenlevio.model;

import java.io.Serializable;

public class TeamMatchList implements Serializable
{
	public String MRId;
	public int AId;
	public String MatchName;
	public int TypeId;
	public String CourseName;
	public String CreateDate;
	public String ImageUrl;
	public String IsFinished;
	public String AIsFinished;

}
