/*
 * Postal address and receiver contact for a user, with every string field starting as empty text
 * rather than null.
 */
package com.zenlevio.model;

public class UserAddr
{
    public int Id;
	public int UserId;
	public String ProvinceId="";
	public String ProvinceName="";
	public String CityId="";
	public String CityName="";
	public String StreetAddr="";
	public String ReceiverName="";
	public String ReceiverMobilePhone="";
	public String PostCode="";
}
