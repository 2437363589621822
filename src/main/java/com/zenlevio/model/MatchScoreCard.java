/*
 * Match score card for one player: 18 Par fields, 18 TPar fields and RPar and RHole values. Par
 * totals are plain sums over holes 1 to 9, 10 to 18 and both, while TPar totals pass each hole
 * through TParScore first, so negative values count as 0.
 */
package com.zenlevio.model;

public class MatchScoreCard {

	public int PlayerId;
	public String PlayerName;
	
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
	
	public int RPar;
	public int RHole;
	
	public int TPar1;
	public int TPar2;
	public int TPar3;
	public int TPar4;
	public int TPar5;
	public int TPar6;
	public int TPar7;
	public int TPar8;
	public int TPar9;
	public int TPar10;
	public int TPar11;
	public int TPar12;
	public int TPar13;
	public int TPar14;
	public int TPar15;
	public int TPar16;
	public int TPar17;
	public int TPar18;
	
	 
	public int TotalOutPar(){
		return this.Par1 + this.Par2 + this.Par3 + this.Par4 + this.Par5 + this.Par6 
				+ this.Par7+this.Par8 + this.Par9;
	}
	
	public int TotalInPar(){
		return this.Par10 + this.Par11 + this.Par12 + this.Par13 + this.Par14 + this.Par15
				+ this.Par16 + this.Par17 + this.Par18;
	}
	
	public int TotalPar(){
		return this.TotalInPar() + this.TotalOutPar();
	}
	
	/**
	 * Clamps values below zero: TParScore(-2) is 0 and TParScore(3) is 3. It is package-private.
	 */
	int TParScore(int tpar){
		if(tpar < 0) return 0;
		return tpar;
	}
	
	/**
	 * Example: TPar1 = -1 with TPar2 through TPar9 each 1 gives 0 + 8 = 8, not 7.
	 */
	public int TotalOutTPar(){
		return TParScore(this.TPar1) + TParScore(this.TPar2) + TParScore(this.TPar3) + TParScore(this.TPar4) + TParScore(this.TPar5) + TParScore(this.TPar6)
				+ TParScore(this.TPar7) + TParScore(this.TPar8) + TParScore(this.TPar9);
	}
	
	public int TotalInTPar(){
		return TParScore(this.TPar10) + TParScore(this.TPar11) + TParScore(this.TPar12) + TParScore(this.TPar13) + TParScore(this.TPar14) + TParScore(this.TPar15)
				+ TParScore(this.TPar16) + TParScore(this.TPar17) + TParScore(this.TPar18);
	}
	
	public int TotalTPar(){
		return TotalOutTPar() + TotalInTPar();
	}
}
