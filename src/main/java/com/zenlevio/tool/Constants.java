/*
 * Holds five integer marker constants and a factory for a fixed list of thirteen CityEntity
 * records, each built with an id, a name and an uppercase letter.
 */
package com.zenlevio.tool;

import com.zenlevio.model.CityEntity;

import java.util.ArrayList;

public class Constants {

    /**
     * The mark_ values are distinct ints from 0 to 4, so they can serve as switch cases or array
     * indexes.
     */
    public static final int mark_award = 0;
    public static final int mark_tehui = 1;
    public static final int mark_news = 2;
    public static final int mark_activity = 3;
    public static final int mark_taocan = 4;

    /**
     * Builds a new list on each call, so a caller can sort or edit it without affecting other
     * callers. Ids run from 1 to 13, and entries are added in id order, which also keeps them
     * grouped by letter from A to Z.
     */
    public static ArrayList<CityEntity> getCityList()
    {
        ArrayList<CityEntity> list = new ArrayList<CityEntity>();
        CityEntity city = new CityEntity(1, "安吉", 'A');
        CityEntity city2 = new CityEntity(2, "北京", 'B');

        CityEntity city3 = new CityEntity(3, "长春", 'C');
        CityEntity city4= new CityEntity(4, "长沙", 'C');

        CityEntity city5 = new CityEntity(5, "大连", 'D');

        CityEntity city6 = new CityEntity(6, "哈尔滨", 'H');
        CityEntity city7= new CityEntity(7, "杭州", 'H');

        CityEntity city8 = new CityEntity(8, "金沙江", 'J');
        CityEntity city9= new CityEntity(9, "江门", 'J');

        CityEntity city10 = new CityEntity(10, "山东", 'S');
        CityEntity city11 = new CityEntity(11, "三亚", 'S');

        CityEntity city12 = new CityEntity(12, "义乌", 'Y');
        CityEntity city13 = new CityEntity(13, "舟山", 'Z');

        // The order of these adds is the list order that callers see.
        list.add(city);
        list.add(city2);
        list.add(city3);
        list.add(city4);
        list.add(city5);
        list.add(city6);
        list.add(city7);
        list.add(city8);
        list.add(city9);
        list.add(city10);
        list.add(city11);
        list.add(city12);
        list.add(city13);

        return list;
    }
}
