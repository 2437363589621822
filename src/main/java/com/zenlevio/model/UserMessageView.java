/*
 * Serializable message row for display, with sender name and avatar, type, category, two
 * description texts, reason, status id and a position field.
 */
package com.zenlevio.model;

import java.io.Serializable;

public class UserMessageView implements Serializable  {
	public int Id;
	public int OwnerId;
	public int ToId;
	public int FromId;
	public String FromName;
	public String FromHead;
	public int TypeId;
	public int CategoryId;
	public String Descri;
	public String MessageDate;
	public String MNote;
	public String SecondDes;
	public String Reson;
	public int StatusId;
	public int position;
}
