/*
 * Opens the database at schema version 1, matching DaoMaster. On a new database, onCreate builds
 * all three tables; subclasses supply onUpgrade.
 */
package com.elnenia.peakmeter.app.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.elnenia.peakmeter.app.util.Logger;

public abstract class SchemaOpenHelper extends SQLiteOpenHelper {
	public SchemaOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
		// Raising this version makes SQLiteOpenHelper call onUpgrade on existing databases.
		super(context, name, factory, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		Logger.log("greenDAO", "Creating tables for schema version 1");
		// Passing false is enough here because onCreate runs only for a database with no tables
		// yet.
		DaoMaster.createAllTables(db, false);
	}
}
