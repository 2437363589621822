/*
 * Plain public-field record of a team activity's scoring settings: schedule name and dates, team
 * and activity type, par and net-par counts and categories with admin and player variants, join
 * points and guest inclusion flags.
 */
package com.zenlevio.model;

public class TeamActMatchParams {
    public String Id;
    public String ScheduName;
    public String StartDate;
    public String EndDate;
    public int TeamId;
    public String AStartDate;
    public int ATypeId;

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
    public String GuestInTotalPar;
    public String GuestInTotalNetPar;
}
