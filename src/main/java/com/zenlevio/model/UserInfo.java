/*
 * Profile of a user with account, team role and join date, birthday, region and points.
 */
package com.zenlevio.model;

public class UserInfo
{
	public int Id;
	public String UserId;
	public String UserMobile;
	public String HeadUrl;
	public String TeamLogoUrl;
	public String UserName;
	public String UserNick;
	public String UserPass;
	public int TeamId;

	public String TeamJobId;//职位名称id
	public String TeamJobName;//职位名称
	public String JoinTeamDate;//加入球队时间
	public int BatYear;
	
	public int Sex;
	public String BirthDay;
	public String ProvinceId;
	public String ProvinceName;
	public String CityId;
	public String CityName;
	public int Point;

	/**
	 * True only when Sex is 0; any other value gives false.
	 */
	public boolean IsWomen()
	{
		return Sex==0?true:false;
	}
}
