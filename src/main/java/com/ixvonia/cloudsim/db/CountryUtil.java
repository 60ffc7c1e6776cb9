/*
 * Holds only name strings for a country list table and its columns, with no logic.
 */
package com.ixvonia.cloudsim.db;

public class CountryUtil {
	public static final String TABLE = "table_country_list";
	public static final String iso2 = "iso2" ;
    public static final String continent = "continent";
    public static final String SELECTED = "selected";
	public static final String ORDERID = "orderId";

}
