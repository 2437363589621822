/*
 * Data holder tying a course id and name to an integer vote flag.
 */
package com.zenlevio.model;

public class ClubUserVote {

	
	public int CourseId;
	public String CourseName;
	public int VoteFlag;
	
	

}
