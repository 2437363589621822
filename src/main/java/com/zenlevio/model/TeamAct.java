/*
 * Serializable team activity with title, image, start and end dates as text, a Flag value, course
 * and team.
 */
package com.zenlevio.model;

import java.io.Serializable;

public class TeamAct  implements Serializable {

	public int Id;
	public String Title;
	public String ImageUrl;
	public String StartDate;
	public String EndDate;
	public int Flag;
	public String CourseName;
	public String TeamName;
	public int TeamId;
	
}
