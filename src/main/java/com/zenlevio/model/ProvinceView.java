/*
 * Province entry with id, name, hot flag, letter and group name, all as text.
 */
package com.zenlevio.model;

public class ProvinceView  {

	public String ProvinceId;
	public String ProvinceName;
	
	public String IsHot;
	public String Letter;
	public String GroupName;
}
