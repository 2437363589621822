/*
 * Custom award record with type and category, and participant ids and names kept as strings.
 */
package com.zenlevio.model;

public class TeamCustomAwardList {
    public String Id;
    public int TypeId;
    public String AwardName;
    public int CategoryId;
    public String JoinIds;
    public String UserNames;
}
