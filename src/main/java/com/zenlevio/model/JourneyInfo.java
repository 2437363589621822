/*
 * Trip listing with title, area name, price as text, image URL and description.
 */
package com.zenlevio.model;

public class JourneyInfo {

        public int Id;
	    public String Title;
	    public String AreaName;
	    public String Price;
	    public String ImageUrl;
	    public String JourneyDes;
	  
}
