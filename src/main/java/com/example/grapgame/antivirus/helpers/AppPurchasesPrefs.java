/*
 * Stores a purchased product id and its transaction details as strings in a private
 * SharedPreferences file named after the app name resource. Each setter commits synchronously, and
 * each getter returns an empty string when nothing has been saved.
 */
package com.example.grapgame.antivirus.helpers;

import android.content.Context;
import android.content.SharedPreferences;

import com.example.grapgame.antivirus.R;

public class AppPurchasesPrefs {
    private final String productId = "productIdOfpurchesItem";
    private final String TransactionDetails = "TransactionDetailsOfItem";
    SharedPreferences pref;
    SharedPreferences.Editor editor;

    public AppPurchasesPrefs(Context context) {
        pref = context.getSharedPreferences(context.getResources().getString(R.string.app_name), Context.MODE_PRIVATE);
        editor = pref.edit();
    }

    public void setProductId(String productId){
        // The parameter shadows the key field, so this.productId is the preference key and
        // productId is the stored value.
        editor.putString(this.productId, productId).commit();
    }

    public String getProductId(){
        return pref.getString(productId, "");
    }

    public void setItemDetails(String transactionDetails ){
        editor.putString(this.TransactionDetails, transactionDetails).commit();
    }

    public String getItemDetail(){
        return pref.getString(this.TransactionDetails, "");
    }

}
