/*
 * Game category record with type, name, description, MinNum as an int and MaxNum as text.
 */
package com.zenlevio.model;

public class GolfGameCategory {
	public String Id;  
	public String CategoryType;  
	public String CategoryName;  
    public String Description;  
    public int MinNum;
    public String MaxNum;  
}
