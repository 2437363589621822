package com.zenlevio.model;

public class TeamScoreCard
{
	public int Id;//	数字	记分Id
	public String PlayerName;//	字符	球员姓名
	public int TotalOUT;//	数字	前9洞
	public int TotalIN;//	数字	后9洞
	public double Handicap;//	数字	差点
	public String AwardName;
	
	public int TotalPar;
	/**
	 * getTotalPar adds the two nine-hole totals, e.g. 40 + 38 = 78.
	 */
	public double JPar;	public int getTotalPar()
	{
		return TotalOUT+TotalIN;
	}
		/**
		 * Reads the TotalPar field, not getTotalPar(); TotalPar 78 with Handicap 12.5 gives 65.5.
		 */
		public double getJPar()
	{
		return TotalPar-Handicap;
	}
}
