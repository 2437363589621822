/*
 * Detailed team record with location, owner, member count, images, intro, creation date and
 * separate upload URLs for logo and image.
 */
package com.zenlevio.model;

public class GolfTeamInfo {

	public int Id;
	public String TeamName;
	public String LogoUrl;
	public String ProvinceId;
	public String ProvinceName;
	public String CityName;
	public String CityId;
	public int OwnerId;
	public int TeamUserCount;
	public String ImageUrl;
	public String CreateDate;
	public String TeamIntro;
	
	public String UpLoadLogoUrl;
	public String UpLoadImageUrl;
	public int NoticeCount;
}
