/*
 * Groups activity participants under one group id and name. The child list is stored and returned
 * as the same reference, so a change made through either side is seen by both.
 */
package com.zenlevio.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 分组活动球员实体对象
 */
public class TeamActJoinUserEntity implements Serializable{
    private int groupId;
    private String groupname;
    /**
     * Null until setChildEntity is called.
     */
    private ArrayList<TeamActJoinUser> Childs;

    public ArrayList<TeamActJoinUser> getChildsActJoinUsers() {
        return Childs;
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public void setChildEntity(ArrayList<TeamActJoinUser> childEntity) {
        this.Childs = childEntity;
    }

    public String getGroupname() {
        return groupname;
    }

    public void setGroupname(String groupname) {
        this.groupname = groupname;
    }
}
