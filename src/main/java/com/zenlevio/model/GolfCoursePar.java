/*
 * Par values for holes 1 to 18 of one course, each in its own field, with a lookup by hole number.
 */
package com.zenlevio.model;

public class GolfCoursePar {

	
	public int Par1;
	public int Par2;
	public int Par3;
	public int Par4;
	public int Par5;
	public int Par6;
	public int Par7;
	public int Par8;
	public int Par9;
	public int Par10;
	public int Par11;
	public int Par12;
	public int Par13;
	public int Par14;
	public int Par15;
	public int Par16;
	public int Par17;
	public int Par18;

	public int CourseId;
	
	/**
	 * Maps holeId onto Par1 through Par18 via the switch; numbers outside 1 to 18 hit the default
	 * and return 0. Example: GetPar(18) returns Par18, while GetPar(-1) returns 0.
	 */
	public int GetPar(int holeId){
		int result = 0;
		switch (holeId) {
		case 1:
			result = Par1;
			break;
		case 2:
			result = Par2;
			break;
		case 3:
			result = Par3;
			break;
		case 4:
			result = Par4;
			break;
		case 5:
			result = Par5;
			break;
		case 6:
			result = Par6;
			break;
		case 7:
			result = Par7;
			break;
		case 8:
			result = Par8;
			break;
		case 9:
			result = Par9;
			break;
		case 10:
			result = Par10;
			break;
		case 11:
			result = Par11;
			break;
		case 12:
			result = Par12;
			break;
		case 13:
			result = Par13;
			break;
		case 14:
			result = Par14;
			break;
		case 15:
			result = Par15;
			break;
		case 16:
			result = Par16;
			break;
		case 17:
			result = Par17;
			break;
		case 18:
			result = Par18;
			break;
		default:
			break;
		}
		return result;
	}
	
}
