/*
 * Data holder pairing a user id with feedback content text.
 */
package com.zenlevio.model;

public class FeedBack {
   public int UId;
   public String Content;
}
