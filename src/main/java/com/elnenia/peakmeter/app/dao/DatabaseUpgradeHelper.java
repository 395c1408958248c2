/*
 * On any schema version change, logs the change, drops all three tables and rebuilds them through
 * onCreate, so all stored rows are lost.
 */
package com.elnenia.peakmeter.app.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.elnenia.peakmeter.app.util.Logger;

public class DatabaseUpgradeHelper extends SchemaOpenHelper{
	
	public DatabaseUpgradeHelper(Context context, String name,
			SQLiteDatabase.CursorFactory factory) {
		super(context, name, factory);
	}

	 @Override
	    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	        Logger.log("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
	        // Passing true makes a missing table no error.
	        DaoMaster.dropAllTables(db, true);
	        onCreate(db);
	    }

}
