/*
 * Ranking list entry holding an id, a name and a description.
 */
package com.zenlevio.model;

public class RankList {
   public String Id;
   public String RankName;
   public String RankDesc;
}
