/*
 * User summary with a display-name fallback rule.
 */
package com.zenlevio.model;

import android.text.TextUtils;

public class UserDropDown
{
    public int Id;
    public String UserName;
    public String NoteName;
    public String UserNick;
    public String GroupName;
    public String HeadUrl;
    public String MobilePhone;
    public String FullPinYin;

    /**
     * Returns the first non-empty value of NoteName, UserNick and UserName, with null counted as
     * empty, else an anonymous-user label. For example, NoteName "" and UserNick "Ace" gives
     * "Ace".
     */
    public String getShowName()
    {
        return !TextUtils.isEmpty(NoteName)?NoteName:!TextUtils.isEmpty(UserNick)?UserNick:!TextUtils.isEmpty(UserName)?UserName:"匿名用户";
    }
}
