/*
 * Sets the shared Constant database path and package name from this app's own package before
 * handing off to the inherited splash onCreate.
 */
package com.brametro.upperhand.athletics;

import android.annotation.SuppressLint;
import android.os.Bundle;

import com.meldato.Constant;

public class SplashActivity  extends com.meldato.SplashActivity{
	

	@SuppressLint({ "NewApi", "SdCardPath" })
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Constant.DB_PATH = "/data/data/" + getPackageName() + "/databases/";		
		Constant.PKG_NAME = getPackageName();		
		super.onCreate(savedInstanceState);

	}
	

}
