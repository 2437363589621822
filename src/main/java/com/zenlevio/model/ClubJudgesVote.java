/*
 * Data holder pairing a course with a double rating value and a ClubOwner integer.
 */
package com.zenlevio.model;

public class ClubJudgesVote {

	
	public double UserRatValue;
	public int CourseId;
	public String CourseName;
	public int ClubOwner;
}
