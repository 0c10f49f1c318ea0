package com.valleto.PenguinWings2.Common;

import android.content.Context;
import android.content.SharedPreferences;

import org.cocos2d.nodes.CCDirector;

/**
 * The app's one preferences file. It is reached through CCDirector.theApp on every call, so the
 * values always come from the running activity and nothing is cached here.
 */
public class SharedPref {
	static final String PREF_NAME = "PenguinWings2";

	static SharedPreferences prefs() {
		return CCDirector.theApp.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}

	/** Wipes every stored value. */
	public static void removeAll() {
		prefs().edit().clear().apply();
	}

	public static void putValue(String key, boolean value) {
		prefs().edit().putBoolean(key, value).apply();
	}

	public static void putValue(String key, int value) {
		prefs().edit().putInt(key, value).apply();
	}

	public static void putValue(String key, float value) {
		prefs().edit().putFloat(key, value).apply();
	}

	public static void putValue(String key, String value) {
		prefs().edit().putString(key, value).apply();
	}

	public static boolean getBoolean(String key, boolean def) {
		return prefs().getBoolean(key, def);
	}

	public static int getInt(String key, int def) {
		return prefs().getInt(key, def);
	}

	public static float getFloat(String key, float def) {
		return prefs().getFloat(key, def);
	}

	public static String getString(String key, String def) {
		return prefs().getString(key, def);
	}
}
