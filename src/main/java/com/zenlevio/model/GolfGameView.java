/*
 * List row for a game: player names as one string, creator, category, course, a Flag value and
 * finished state.
 */
package com.zenlevio.model;

public class GolfGameView {

    public String PlayerNames;

	public String Id;
	public String CreateDate;
	public int CreateUserId;
	public String CreateUserName;
	public String CategoryName;
	public String CourseName;
	public int Flag;
	
	public String IsFinished;
}
