/*
 * Plain data holder for a city: numeric id, display name and an initial letter.
 */
package com.zenlevio.model;

/** 城市：编号、名称、拼音首字母 */
public class CityEntity {

	public int CityId;
	public String CityName;
	public char Letter;

	public CityEntity(int cityId, String cityName, char letter) {
		this.CityId = cityId;
		this.CityName = cityName;
		this.Letter = letter;
	}
}
