/*
 * Score card for one player holding par and score for each of 18 holes; the methods sum them into
 * out totals for holes 1 to 9, in totals for 10 to 18, and full totals.
 */
package com.zenlevio.model;

public class GolfGameScoreCard {

	public String PlayerName;
	public int Par1;
	public int Score1;
	public int Par2;
	public int Score2;
	public int Par3;
	public int Score3;
	public int Par4;
	public int Score4;
	public int Par5;
	public int Score5;
	public int Par6;
	public int Score6;
	public int Par7;
	public int Score7;
	public int Par8;
	public int Score8;
	public int Par9;
	public int Score9;	
	public int Par10;	
	public int Score10;	
	public int Par11;	
	public int Score11;
	public int Par12;
	public int Score12;
	public int Par13;
	public int Score13;
	public int Par14;
	public int Score14;
	public int Par15;
	public int Score15;
	public int Par16;
	public int Score16;
	public int Par17;
	public int Score17;
	public int Par18;
	public int Score18;
	public int RPar;
	public int RHole;
	
	public int GetTotalOutPar(){
		return Par1+Par2+Par3+Par4+Par5+Par6+Par7+Par8+Par9;
	}
	public int GetTotalInPar(){
		return Par10 + Par11 + Par12 + Par13 + Par14 + Par15 + Par16 + Par17 + Par18;
	}
	/**
	 * Adds the two nine-hole par sums; with every par at 4 this gives 72.
	 */
	public int TotalPar(){
		return GetTotalOutPar() + GetTotalInPar();
	}
	public int TotalOutScore(){
		return Score1+Score2+Score3+Score4+Score5+Score6+Score7+Score8+Score9;
	}
	public int TotalInScore(){
		return Score10 + Score11 + Score12 + Score13 + Score14 + Score15 + Score16 + Score17 + Score18;
	}
	
	/**
	 * Full-round strokes from the two nine-hole sums; any hole left unset adds its default of 0.
	 */
	public int TotalScore(){
		return TotalOutScore() + TotalInScore();
	}
}
