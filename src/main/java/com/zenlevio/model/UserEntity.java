/*
 * Account record with login, verification code and its expiry, lock status, team and sex code.
 */
package com.zenlevio.model;

public class UserEntity
{
	public int Id;
	public String UserId;
	public String UserMobile;
	public String HeadUrl;
	public String TeamLogoUrl;
	public String UserName;
	public String UserNick;
	public String UserPass;
	public String VCCode;
	public int VCCodeType;
	public String CodeExpireDate;
	public int LockStatus;
	public int TeamId;
	public int Sex;
}
