/*
 * One award from voting, with rank, name, date, city and type.
 */
package com.zenlevio.model;

public class VoteAward {
    public int VoteRank;
    public String AwardName;
    public String AwardDate;
    public String CityName;
    public String AwardTypeName;
    public String UserId;
}
