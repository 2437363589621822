/*
 * Generic drop-down entry pairing a String id with a display name.
 */
package com.zenlevio.model;

 public class DropDownView {
	
	public String Id;
	public String Name;
	
}
