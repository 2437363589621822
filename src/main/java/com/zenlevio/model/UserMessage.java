/*
 * Serializable message to a user with category, owner, text, date and read flag.
 */
package com.zenlevio.model;

import java.io.Serializable;

public class UserMessage implements Serializable{
	public int Id;
	public int CategoryId;
	public int OwnerId;
	public int UserId;
	public String Descri;
	public String MessageDate;
	public String IsRead;
}
