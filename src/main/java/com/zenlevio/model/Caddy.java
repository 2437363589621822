/*
 * Public-field record for a caddy, with one helper that turns the numeric Sex code into a display
 * label.
 */
package com.zenlevio.model;

public class Caddy {

	public String Number;
	public int Sex;
	public String WorkAge;
	public String Phone;
	public int VoteFlag;
	public int CourseId;
	
	public String CourseName;
	public int Good;
	public int Id;
	public String Level;
	public String LogoImage;
	public String Image;
	
	public String Content;
	public String CityName;
	public String ProvinceName;
	public String Name;
	public String CityId;
	public String ProvinceId;
	
	/**
	 * Only Sex equal to 1 yields the female label; every other value, including the int default 0,
	 * yields the male label.
	 */
	public String getSexName(){
		if(Sex == 1){
			return "女";
		}
		return "男";
	}
}
