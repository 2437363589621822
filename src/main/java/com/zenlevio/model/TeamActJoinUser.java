/*
 * Data record for one participant in a grouped team activity, with helpers that turn the Sex code
 * into display text.
 */
package com.zenlevio.model;

import java.io.Serializable;

public class TeamActJoinUser implements Serializable {
    public int AId;
    public int GroupId;
    public String GroupName;
    public int UserId;
    public int MainUserId;
    public String MainUserName;
    public String UserName;
    public String Sex;
    public String TTime = "";
    public int IDTypeId;
    public String MNote = "";
    public String HeadUrl = "";
    public int Id;
    public String Phone="";

    /**
     * Returns the name, a CRLF line break, then a female title when Sex is "F" in either letter
     * case, otherwise a male title; a null Sex throws.
     */
    public String getSexName() {
        return Sex.equalsIgnoreCase("F") ? String.format("%s\r\n%s", UserName, "女士") :
                String.format("%s\r\n%s", UserName, "先生");
    }
    public String FullPinYinName;

    /**
     * Unlike getSexName, only an uppercase "F" counts as female here.
     */
    public String getSexDisplayName() {
        return Sex.equals("F") ? "女" : "男";
    }
    public boolean IsWomen(){
        return Sex.equals("F");
    }
}
