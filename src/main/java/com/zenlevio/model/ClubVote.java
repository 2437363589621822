/*
 * Data holder with two integer rating values, an id and description text.
 */
package com.zenlevio.model;

public class ClubVote {

	public int UserRatValue;
	public int RatValue;
	public int Id;
	public String Descri;
}
