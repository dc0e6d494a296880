/*
 * Saves a don't-touch boolean in the same private preferences file, named after the app name
 * resource, that AppPurchasesPrefs uses.
 */
package com.example.grapgame.antivirus.helpers;

import android.content.Context;
import android.content.SharedPreferences;

import com.example.grapgame.antivirus.R;

public class DontTouchPref {
    private final String DONT_TOUCH_ACTIVE_KEY = "dontTouchPhone";
    private final String TransactionDetails = "TransactionDetailsOfItem";
    SharedPreferences pref;
    SharedPreferences.Editor editor;

    public DontTouchPref(Context context) {
        pref = context.getSharedPreferences(context.getResources().getString(R.string.app_name), Context.MODE_PRIVATE);
        editor = pref.edit();
    }

    public void setDontTouchActivt(boolean flag){
        // apply() queues the write asynchronously.
        editor.putBoolean(DONT_TOUCH_ACTIVE_KEY, flag).apply();
    }

}
