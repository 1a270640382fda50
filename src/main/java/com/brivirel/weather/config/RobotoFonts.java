/*
 * Loads four Roboto typefaces from the app's assets once and shares them through a lazily built
 * singleton. The singleton takes its context from WeatherApp, so WeatherApp.init() must have run
 * first.
 */
package com.brivirel.weather.config;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Typeface;

import com.brivirel.weather.WeatherApp;

public class RobotoFonts {

	public static volatile RobotoFonts instance;
	
	public final Typeface light;
	public final Typeface regular;
	public final Typeface thin;
	public final Typeface bold;
	
	/**
	 * All four files are read here, so the first getInstance() call carries the whole loading
	 * cost.
	 */
	public RobotoFonts(Context context) {
		AssetManager assetManager = context.getAssets();
		
		light = Typeface.createFromAsset(assetManager, "fonts/Roboto-Light.ttf");
		regular = Typeface.createFromAsset(assetManager, "fonts/Roboto-Regular.ttf");
		thin = Typeface.createFromAsset(assetManager, "fonts/Roboto-Thin.ttf");
		bold = Typeface.createFromAsset(assetManager, "fonts/Roboto-Bold.ttf");
	}
	
	public static RobotoFonts getInstance() {
		if (instance == null) {
			synchronized (RobotoFonts.class) {
				if (instance == null) {
					instance = new RobotoFonts(WeatherApp.getContext());
				}
			}
		}
		return instance;
	}	
}
