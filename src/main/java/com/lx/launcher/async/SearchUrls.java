/*
 * Returns one fixed search base URL. The type and request type arguments do not change it.
 */
package com.lx.launcher.async;

public class SearchUrls {

    private static final String SEARCH_APP_BASE = "http://search.widget.example/?ref=one&Keywords=";

    public static String getSearchUrl(int type, int reqType){
      return SEARCH_APP_BASE;
    }
}
