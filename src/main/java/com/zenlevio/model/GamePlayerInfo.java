/*
 * Player record with pinyin and group fields, plus a helper that picks the name to display.
 */
package com.zenlevio.model;

import android.text.TextUtils;

public class GamePlayerInfo {


	public int PlayerId;
	public String PlayerName;
	public String FullPinYin;
	public String PinYinName;
	public int SortId;
	public int RPar;
	public int RHole;
	
	public String NoteName;
	public String HeadUrl;
	public String GroupName;
	
	/**
	 * Prefers NoteName, then PlayerName, and falls back to the anonymous-user label;
	 * TextUtils.isEmpty treats null and empty text alike, so an empty NoteName also moves on to
	 * PlayerName.
	 */
	public String getShowName(){
		if(!TextUtils.isEmpty(this.NoteName)) return this.NoteName;
		if(!TextUtils.isEmpty(this.PlayerName)) return this.PlayerName;	
		return "匿名用户";
	}
}
