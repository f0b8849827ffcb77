/*
 * Declares typed settings backed by the SharedPreferences that a subclass supplies. Each item
 * object holds a key and a default, reads the current value on every getValue, and writes with a
 * synchronous commit on every setValue. The item classes are inner classes, so each one is created
 * inside a settings instance.
 */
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

	// 配置项：以key存取，恢复默认即删除该key
	public abstract class Preference {
		protected final String key;

		/**
		 * Package-private, so only classes in this package can extend it.
		 */
		Preference(String key) {
			this.key = key;
		}

		public void resetToDefault() {
			// Once the key is removed, getValue returns the item's default again.
			getGlobalPreferences().edit().remove(key).commit();
		}
	}

	// 布尔配置项
	public class BooleanPreference extends Preference {
		private final boolean defValue;

		public BooleanPreference(String key, boolean defValue) {
			super(key);
			this.defValue = defValue;
		}

		public boolean getValue() {
			return getGlobalPreferences().getBoolean(key, defValue);
		}

		public void setValue(boolean value) {
			// commit writes at once and blocks until the value is stored; its boolean result is
			// not checked.
			getGlobalPreferences().edit().putBoolean(key, value).commit();
		}
	}

	// 整型配置项
	public class IntPreference extends Preference {
		private final int defValue;

		public IntPreference(String key, int defValue) {
			super(key);
			this.defValue = defValue;
		}

		public int getValue() {
			return getGlobalPreferences().getInt(key, defValue);
		}

		public void setValue(int value) {
			getGlobalPreferences().edit().putInt(key, value).commit();
		}
	}

	// 字符串配置项
	public class StringPreference extends Preference {
		private final String defValue;

		public StringPreference(String key, String defValue) {
			super(key);
			this.defValue = defValue;
		}

		public String getValue() {
			return getGlobalPreferences().getString(key, defValue);
		}

		public void setValue(String value) {
			getGlobalPreferences().edit().putString(key, value).commit();
		}
	}
}
