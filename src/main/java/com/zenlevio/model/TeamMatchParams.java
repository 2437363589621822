/*
 * Serializable team match scoring settings: date range, team, schedule name, par and net-par
 * counts and categories with admin and player variants, join points, and two string flags for
 * counting partners' gross and net scores.
 */
package com.zenlevio.model;

import java.io.Serializable;

public class TeamMatchParams implements Serializable{
    public String Id;
    public String StartDate;
    public String EndDate;
    public int TeamId;

    public String NetParCategoryName;
    public int TotalParNum;
    public int TotalParNum_Admin;
    public String NetParCategoryId_Admin;
    public String NetParCategoryId_AdminName;
    public String NetParCategoryId;
    public int TotalNetParNum;
    public int TotalParNum_Player;
    public int TotalNetParNum_Admin;
    public int JoinPoint;
    public String GuestInTotalPar;//是否载入同伴总杆
    public String GuestInTotalNetPar;//是否载入同伴净杆
    public String ScheduName;
}
