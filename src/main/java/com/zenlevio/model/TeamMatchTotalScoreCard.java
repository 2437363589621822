package com.zenlevio.model;

/**
 * One total row per player, with each field's meaning given beside it.
 */
public class TeamMatchTotalScoreCard
{
	public String UserName;//	字符	姓名
	public int JoinId;//	数字	会员EntryId
	public String MatchId;//	字符	会员比赛表Id
	public int TotalPar;//	数字	会员总杆计分
}
