/*
 * Holds mutable static state shared across the app's sync code: server and local record counts, a
 * page counter, a running flag, a property list, the package name and the database path. address()
 * rewrites a URL's host part whenever SERVER_ADDRESS is set.
 */
package com.meldato;

import java.util.ArrayList;
import java.util.List;

import org.ksoap2.serialization.PropertyInfo;

public class Constant {
	
	public static int RESPONSE_TOTAL_COUNT = 0;
	public static int LOCAL_TOTAL_COUNT = 0;
	public static int PAGE_COUNT = 1;
	public static boolean isSyncRunning = false;


	public static List<PropertyInfo> mPropertyInfosList = new ArrayList<PropertyInfo>();
	/**
	 * Computed once, at class load, while RESPONSE_TOTAL_COUNT is still 0, so it starts at 0;
	 * later changes to RESPONSE_TOTAL_COUNT do not update it.
	 */
	public static int TOTAL_PAGE_COUNT = RESPONSE_TOTAL_COUNT / 1000;
	public static String PKG_NAME = "";
	public static String DB_PATH = "/data/data/com.meldato/databases/";
	/** Web-service address ("scheme://host:port"); when set, every address the code writes goes there, path kept. */
	public static String SERVER_ADDRESS = null;

	public static String address(String url) {
		return SERVER_ADDRESS == null ? url : url.replaceFirst("^[a-z]+://[^/]+", SERVER_ADDRESS);
	}
	
	public void setDBPath(String path) {
		DB_PATH = path;
	}
	
	public static void setPackageName(String pkgName) {
		PKG_NAME = pkgName;
	}
}
