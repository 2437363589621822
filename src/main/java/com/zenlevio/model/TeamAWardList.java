/*
 * Team award setting with category, type and award type ids, award name, parameter value text and
 * description.
 */
package com.zenlevio.model;

public class TeamAWardList {
     public String Id;
     public int CategoryId ;
     public int TypeId;
     public int AwardTypeId;
     public String AwardName;
     public String ParamValue;
     public String AwardDesc;
}
