/*
 * Deletes the local database named by DBOpenHelper as soon as the activity is created, without
 * setting any layout.
 */
package com.ixnedor.yh;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import dbutil.DBOpenHelper;

public class UninstallIntentActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        deleteDatabase(DBOpenHelper.DATABASE_NAME);
    }


}
