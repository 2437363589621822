/*
 * Game record whose GetAwardDes turns the IsAward and IsCarry text flags into a slash-separated
 * rule description.
 */
package com.zenlevio.model;

public class GolfGame {

	public String Id;
	public int CourseId;
	public String CreateDate;
	public int UserId;
	public String CategoryId;
	public String CategoryType;
	public String CategoryName;
	public String CourseName = "";
	public int StartHole;
	public String IsCarry;
	public String IsAward;
	
	public String IsFinished;
	
	/**
	 * IsAward and IsCarry must be non-null, since equals is called on them. "Y" on IsAward adds
	 * the award text; IsCarry "Y" or "S" appends one carry rule, with "/" added only if text
	 * already exists.
	 */
	public String GetAwardDes(){
		StringBuilder sb  = new StringBuilder();
		if(IsAward.equals("Y")){
			sb.append("小鸟+1/老鹰+4/信天翁+9/一杆进洞+9");
		}
		
		if(IsCarry.equals("Y")){
			if(sb.length() > 0){
				sb.append("/");
			}
			sb.append("打平累洞(全收制)");
		}
		
		if(IsCarry.equals("S")){
			if(sb.length() > 0){
				sb.append("/");
			}
			sb.append("打平累洞(累洞池制)");
		}
		return  sb.toString();
	}
}
