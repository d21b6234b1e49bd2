/*
 * Keeps one static PrefManager and a method that reads its "username" value.
 */
package com.obritia.loanappmanagment.Provider;

import android.content.Context;

public class PrefSave {

    static  Context context;
    static PrefManager prf= new PrefManager(context);

    public static void  sss(){
        prf.getString("username");
    }

}
