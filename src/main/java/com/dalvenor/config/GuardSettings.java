/*
 * Stores app and user state in a private SharedPreferences file as typed preference fields, each
 * with a key and a default. It covers fatigue test results, the massage items and their daily
 * completion used by EyesGuardFragment, and cached profile fields. The base class reaches the file
 * through getGlobalPreferences.
 */
package com.dalvenor.config;

import android.content.Context;
import android.content.SharedPreferences;

import org.dordanor.frame.basic.BasicAppSettings;

public class GuardSettings extends BasicAppSettings {

    /**
     * Name of the SharedPreferences file; changing it starts from an empty file and loses saved
     * values.
     */
    private static final String XML_NAME = "sparkperform";
    private final SharedPreferences preferences;

    public BooleanPreference FATIGUE_TEST = new BooleanPreference("fatigueTest", false);

    /**
     * The key is spelled "fatigueScroe" as stored; renaming it would drop the saved score.
     */
    public IntPreference FATIGUE_SCORE = new IntPreference("fatigueScroe", 0);

    public StringPreference FATIGUE_RESULT = new StringPreference("fatigueResult", "00000000000000000000");

    /**
     * EyesGuardFragment reads this as "score|id,id". With the default "100|1,2" and a stored score
     * of 100, it shows items 1 and 2.
     */
    public StringPreference GUARD_ITEM = new StringPreference("guardItem", "100|1,2");

    /**
     * EyesGuardFragment greys each item whose digit appears here, and clears this when GUARD_DATE
     * is not today.
     */
    public StringPreference GUARD_FINISH = new StringPreference("guardFinish", "");

    /**
     * The empty default never matches today's date string, so the first visit to EyesGuardFragment
     * writes today's date here and clears GUARD_FINISH.
     */
    public StringPreference GUARD_DATE = new StringPreference("guardDate", "");

    public StringPreference HOME_BANNER = new StringPreference("homeBanner", "");
    
    
    
    public StringPreference USER_PHONE = new StringPreference("user_phone", "");
    
    public StringPreference USER_NICK = new StringPreference("user_nick", "");
    
    public StringPreference USER_SEX = new StringPreference("user_sex", "");
    
    public StringPreference USER_BIRTHDAY = new StringPreference("user_birthday", "");
    
    public StringPreference USER_JOB = new StringPreference("user_job", "");
    
    public StringPreference USER_ADDR = new StringPreference("user_addr", "");
    
    public StringPreference USER_IMG = new StringPreference("user_img", "");
    
    public StringPreference USER_SCHOOL = new StringPreference("user_school", "");
    
    public StringPreference INVITE_CODE = new StringPreference("invite_code", "");
    
    public StringPreference SHARE_URL = new StringPreference("share_url", "");
    
    
    

    public GuardSettings(Context context) {
        // MODE_PRIVATE limits the file to this app.
        preferences = context.getSharedPreferences(XML_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Returns the one file opened in the constructor, so every preference field shares it.
     */
    @Override
    protected SharedPreferences getGlobalPreferences() {
        return preferences;
    }
}
