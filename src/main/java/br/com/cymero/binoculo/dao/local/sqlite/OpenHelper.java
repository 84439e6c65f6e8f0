/*
 * Creates and opens the local SQLite database through Android's SQLiteOpenHelper. On first
 * creation it builds one table named property. onUpgrade runs no statements, so an existing file
 * keeps the tables it already has.
 */
package br.com.cymero.binoculo.dao.local.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class OpenHelper extends SQLiteOpenHelper {
	private static final String DATABASE_NAME = "amovitrine.db";
	/**
	 * SQLiteOpenHelper compares this value with the version stored in the file: it calls onCreate
	 * for a new file and onUpgrade when the stored version is lower.
	 */
	private static final int DATABASE_VERSION = 2;
	private final Context context;

	public OpenHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		this.context = context;
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		// A new file gets only the version1 schema, whatever DATABASE_VERSION says.
		version1(db);
	}

	@Override
	public void onConfigure(SQLiteDatabase db) {
		super.onConfigure(db);
	}

	@Override
	public void onOpen(SQLiteDatabase db) {
		super.onOpen(db);
		
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	// version 1 - Initial DATABASE schema
	private void version1(SQLiteDatabase db) {

		// SQLite does not enforce the varchar(5000) length. The boolean column is stored with
		// numeric affinity.
		String createProperty = "create table property ("
							+"\tid  integer,"
							+"   object varchar(5000),"
							+"   favorite boolean"
							+");";
		
		db.execSQL(createProperty);
	}

	/**
	 * Reads the stream line by line and joins the lines with no separator, so line breaks are
	 * lost. On IOException it prints the trace and returns whatever was read up to that point.
	 */
	private static String getStringFromInputStream(InputStream is) {
		BufferedReader br = null;
		StringBuilder sb = new StringBuilder();
		String line;

		try {

			br = new BufferedReader(new InputStreamReader(is));
			while ((line = br.readLine()) != null) {
				sb.append(line);
			}

		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// br stays null only if building the reader failed. Closing it also closes the wrapped
			// stream.
			if (br != null) {
				try {
					br.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

		}

		return sb.toString();
	}
}
