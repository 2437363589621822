/*
 * Per-hole par and index values for an 18-hole course, each stored in its own field. GetPar and
 * GetIndex map a hole number to the matching field, and the two totals add par for holes 1 to 9
 * and 10 to 18.
 */
package com.zenlevio.model;

public class FullGolfCourse {

	public int CourseId;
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
	public int Idx1;
	public int Idx2;
	public int Idx3;
	public int Idx4;
	public int Idx5;
	public int Idx6;
	public int Idx7;
	public int Idx8;
	public int Idx9;
	public int Idx10;
	public int Idx11;
	public int Idx12;
	public int Idx13;
	public int Idx14;
	public int Idx15;
	public int Idx16;
	public int Idx17;
	public int Idx18;
	
	
	/**
	 * Returns the par of hole holeId for 1 through 18; any other number, such as 0 or 19, falls to
	 * the default and returns 0, which looks the same as an unset par. Example: GetPar(7) returns
	 * Par7.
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
	
	/**
	 * Sums par for holes 1 to 9; with all nine at 4 the result is 36.
	 */
	public int GetOutTotalPar(){
		return Par1 + Par2 + Par3 +Par4 +Par5 +Par6 +Par7 +Par8 +Par9;
	}
	
	/**
	 * Sums par for holes 10 to 18, the other half of the course total.
	 */
	public int GetInTotalPar(){
		return Par10 + Par11 + Par12 +Par13 +Par14 +Par15 +Par16 +Par17 +Par18;
	}
	
	/**
	 * Same lookup as GetPar but over Idx1 to Idx18; holes outside 1 to 18 return 0.
	 */
	public int GetIndex(int holeId){
		int result = 0;
		switch (holeId) {
		case 1:
			result = Idx1;
			break;
		case 2:
			result = Idx2;
			break;
		case 3:
			result = Idx3;
			break;
		case 4:
			result = Idx4;
			break;
		case 5:
			result = Idx5;
			break;
		case 6:
			result = Idx6;
			break;
		case 7:
			result = Idx7;
			break;
		case 8:
			result = Idx8;
			break;
		case 9:
			result = Idx9;
			break;
		case 10:
			result = Idx10;
			break;
		case 11:
			result = Idx11;
			break;
		case 12:
			result = Idx12;
			break;
		case 13:
			result = Idx13;
			break;
		case 14:
			result = Idx14;
			break;
		case 15:
			result = Idx15;
			break;
		case 16:
			result = Idx16;
			break;
		case 17:
			result = Idx17;
			break;
		case 18:
			result = Idx18;
			break;
		default:
			break;
		}
		return result;
	}
}
