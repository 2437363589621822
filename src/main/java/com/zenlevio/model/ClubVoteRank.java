/*
 * Ranking row for a course: rank position, vote count, double rating and image.
 */
package com.zenlevio.model;

public class ClubVoteRank {

	public String    CourseName;
	public String    ImageUrl;
	public int       Rank;
	public int       VoteNumber;
	public double    RatValue;
	public int       CourseId;
}
