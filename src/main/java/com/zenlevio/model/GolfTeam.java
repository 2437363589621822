/*
 * Team list row with owner, province and city, logo, notice count, group name and full pinyin
 * text.
 */
package com.zenlevio.model;

public class GolfTeam {

	public int Id;
	public String TeamName;
	public String ProvinceId;
	public int OwnerId;
	public String ProvinceName;
	public String CityName;
	public String CityId;
	public String LogoUrl;
	public int NoticeCount;
	public String GroupName;
	public String FullPinYin;
}
