/*
 * Plain data holder for an ad entry: a sort order plus image and base URLs.
 */
package com.zenlevio.model;

public class AdEntity {

	public int SortId;
	public String ImageUrl;
	public String BaseUrl;
}
