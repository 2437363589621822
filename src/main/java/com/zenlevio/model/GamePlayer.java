/*
 * Serializable player entry for a game, holding id, name, sort order, RPar and RHole values, note
 * name and head image URL.
 */
package com.zenlevio.model;

import java.io.Serializable;

public class GamePlayer implements Serializable {

	public int PlayerId;
	public String PlayerName;
	public int SortId;
	public int RPar;
	public int RHole;
	
	public String NoteName;
	public String HeadUrl;
	
	public GamePlayer(int id,String name,int sortId,int RPar,int RHole,String noteName,String headUrl){
		this.PlayerId = id;
		this.PlayerName = name;
		this.SortId = sortId;
		this.RPar = RPar;
		this.RHole = RHole;
		this.NoteName = noteName;
		this.HeadUrl = headUrl;
	}
	
	/**
	 * Only the name is set here; the int fields stay 0 and the other strings stay null.
	 */
	public GamePlayer(String playName){
		this.PlayerName = playName;
	}
	
	public GamePlayer(){
		
	}
}
