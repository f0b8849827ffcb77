package org.dordanor.frame.basic;

import android.content.SharedPreferences;

/**
 * 应用配置基类，子类提供SharedPreferences并以字段声明各配置项
 *
 */
public abstract class BasicAppSettings {

	/**
	 * Read on every access, so the items may be declared as field initialisers that run before
	 * the subclass constructor has opened the preferences.
	 */
	protected abstract SharedPreferences getGlobalPreferences();

	// 布尔配置项
	public class BooleanPreference {
		private final String key;
		private final boolean defValue;

		public BooleanPreference(String key, boolean defValue) {
			this.key = key;
			this.defValue = defValue;
		}

		public boolean getValue() {
			return getGlobalPreferences().getBoolean(key, defValue);
		}

		public void setValue(boolean value) {
			getGlobalPreferences().edit().putBoolean(key, value).commit();
		}

		public void resetToDefault() {
			getGlobalPreferences().edit().remove(key).commit();
		}
	}

	// 整型配置项
	public class IntPreference {
		private final String key;
		private final int defValue;

		public IntPreference(String key, int defValue) {
			this.key = key;
			this.defValue = defValue;
		}

		public int getValue() {
			return getGlobalPreferences().getInt(key, defValue);
		}

		public void setValue(int value) {
			getGlobalPreferences().edit().putInt(key, value).commit();
		}

		public void resetToDefault() {
			getGlobalPreferences().edit().remove(key).commit();
		}
	}

	// 字符串配置项
	public class StringPreference {
		private final String key;
		private final String defValue;

		public StringPreference(String key, String defValue) {
			this.key = key;
			this.defValue = defValue;
		}

		public String getValue() {
			return getGlobalPreferences().getString(key, defValue);
		}

		public void setValue(String value) {
			getGlobalPreferences().edit().putString(key, value).commit();
		}

		public void resetToDefault() {
			getGlobalPreferences().edit().remove(key).commit();
		}
	}
}
