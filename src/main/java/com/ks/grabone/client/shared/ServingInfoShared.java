/*
 * Gives access to the private preferences file named by FILE_SERVING_INFO, looking it up through
 * GrabOneApp.getApplication() each time a reader or editor is asked for.
 */
package com.ks.grabone.client.shared;

import android.content.Context;
import android.content.SharedPreferences;

import com.ks.grabone.client.GrabOneApp;

public class ServingInfoShared{

    private final String FILE_SERVING_INFO = "file_serving_info";
    public SharedPreferences getSharedPreferences(){
        return GrabOneApp.getApplication().getSharedPreferences(FILE_SERVING_INFO, Context.MODE_PRIVATE);
    }
    public SharedPreferences.Editor getEditor(){
        return getSharedPreferences().edit();
    }


}
