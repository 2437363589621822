/*
 * Detailed course record extending CourseEntity, adding address, contact, location, rank, link and
 * vote totals.
 */
package com.zenlevio.model;

public class CourseView  extends CourseEntity{

	
	/**
	 * These fields share names with CourseEntity's and hide them, so code holding a
	 * CourseEntity-typed reference reads the inherited copies, not these.
	 */
	public int CourseId;
	public String CourseName;
	public String Address;
	public String Tel;
	public String ImageUrl;
	public int CCount;
	public double RValue;
	public int RattCount;
	public String DesignerName;
	public String Intro;
	public double Lat;
	public double Lon;
	public int BatFlag;
	public int WantBatFlag;
	public int BatNumber;  
	public int WantBatNumber; 
	public int Rank;
	public int IsDiamond;
	public int NCount;
	
	public String LinkUrl;
	
	public int RankTenVoteNumber;
	public int  TotalVoteNumber;
	
	public double MyRValue;
	
	public int VCount;
}
