/*
 * Team record with owner, logo, province and city, and notice count; one constructor sets only the
 * team name.
 */
package com.zenlevio.model;

public class TeamEntity
{
	public int Id;
	public int OwnerId;
	public String TeamName;
	public String LogoUrl;
	public String ProvinceId;
	public String ProvinceName;
	public String CityId;
	public String CityName;
	public int NoticeCount;

	public TeamEntity(String teamName)
	{
		super();
		TeamName = teamName;
	}
	public TeamEntity()
	{
		super();
	}

}
