/*
 * Pairs a club name with a score, both kept as text.
 */
package com.zenlevio.model;

public class GradeRecord {
	public String  Clubname;
	public String Score;
}
