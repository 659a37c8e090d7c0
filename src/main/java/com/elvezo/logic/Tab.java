/*
 * A list of tabs, each with a label string and a URL.
 */
package com.elvezo.logic;

import java.util.List;

public class Tab {

    public static  class TabDetial{
        public String str;
        public String url;
    }

    public List<TabDetial> tabs ;

}
