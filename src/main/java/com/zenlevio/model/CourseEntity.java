/*
 * Course summary record: rating, several counts, designer name and integer flags; CourseView
 * extends it.
 */
package com.zenlevio.model;

public class CourseEntity {
	
	public int CourseId;
	public String CourseName;
	public double RValue;
	public int CCount;
	public int RattCount;
	public int VCount;
	public String DesignerName;
	public int BatFlag;
	public int WantBatFlag;
    public int IsDiamond;
    public int NCount;

}
