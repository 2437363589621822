/*
 * Notification with an id, an owner id, a category id and description text.
 */
package com.zenlevio.model;

public class NotifyMessage {
	public int Id;
	public int OWnerId;
	public int CategoryId;
	public String Descri;
}
