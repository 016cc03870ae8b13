/*
 * Keeps the app's word-study data in one SQLite file that is copied in whole from the bundled
 * asset, so the schema comes from that asset rather than from onCreate or onUpgrade. Callers get
 * the shared helper through getInstance and then call methods that build SQL from table codes.
 * Word tables share a nine-column layout (ID, WORD, MEAN, STATE, three text columns, EXAM_MEAN,
 * IMG_URL), and readers turn rows into WordData by column position in setWordData. STATE is 0 on
 * insert or reset and is set to 1, 2 or 3 by the updateWordDataTo methods. The counting and list
 * queries filter on those values. CSV files placed in the database folder by copyCSV feed
 * updateTable and updateStateTable; the copy methods report to a Handler with message 1 on success
 * and 2 on an IOException.
 */
package tordalix.mobile.lockstudy.db;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;
import android.os.Handler;
import android.widget.Toast;

import tordalix.mobile.lockstudy.AppData;
import tordalix.mobile.lockstudy.GlobalApplication;
import tordalix.mobile.lockstudy.data.ExceltoWord;
import tordalix.mobile.lockstudy.data.StateData;
import tordalix.mobile.lockstudy.data.TableData;
import tordalix.mobile.lockstudy.data.WordData;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.channels.FileChannel;
import java.util.ArrayList;

/**
 * Acts as a lazily created shared helper; most writers close the database they opened, and later
 * calls reopen it through getWritableDatabase or getReadableDatabase.
 */
public class DataBaseManager extends SQLiteOpenHelper{

	public Context context;
	/**
	 * Set by the constructor as well as by getInstance, so building a second helper directly
	 * replaces the one every later getInstance call returns.
	 */
	public static DataBaseManager instance;
	public static final int DB_VERSION = 1;
	
	
	/**
	 * Builds the helper on first use with the application context and the same file name that
	 * copyDB and isCheckDB use, so all three agree on one database file.
	 */
	public static DataBaseManager getInstance() {
		if (instance == null) {
			instance = new DataBaseManager(GlobalApplication.getApplication(), "lockstudy3.sqlite", null, DB_VERSION);
		}
		return instance;
	}
	
    public DataBaseManager(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
		this.context = context;
		// Publishing this in the constructor means an instance made with a different name or
		// context becomes the shared one too.
		instance = this;
	}

	/**
	 * Left empty because the tables arrive inside the copied asset file; a database created from
	 * scratch here would have no tables and the queries below would fail.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}

	/**
	 * Reads column 1 as the table code and column 2 as its version, so the method depends on
	 * defaultTable keeping that column order. An empty table gives an empty list.
	 */
	public ArrayList<TableData> searchTable() {
		ArrayList<TableData> tableDatas = new ArrayList<TableData>();
		String sql = "SELECT DISTINCT * FROM defaultTable order by CODE ASC";

		SQLiteDatabase db = getReadableDatabase();
		
		Cursor c = db.rawQuery(sql, null);
		if (c.moveToFirst()) {
			if (c.moveToFirst()) {
				do {
					TableData tableData = new TableData();
					tableData.setT_code(c.getString(1));
					tableData.setVer(c.getInt(2));
					tableDatas.add(tableData);
				} while (c.moveToNext());
			}
		}
		return tableDatas;
	}
	
	/**
	 * Returns the codes that start with s. For example, s = "ab" binds "ab%", which matches
	 * "ab12", and SQLite's LIKE ignores ASCII case. Any error is printed and yields the list
	 * collected so far.
	 */
	public ArrayList<String> searchTable(String s) {
		ArrayList<String> a = new ArrayList<String>();
		
		String sql = "SELECT DISTINCT CODE FROM defaultTable WHERE CODE LIKE ? " +
				"ORDER BY CODE ASC";
		
		try {
		
		SQLiteDatabase db = getReadableDatabase();
		
		Cursor c = db.rawQuery(sql, new String[] { s + "%" });
		
		if (c.moveToFirst()) {
			do {
				// Keeps only codes made of digits, Latin letters and Hangul characters. A code
				// with other characters is dropped even when the prefix matched.
				if (c.getString(0).matches("[0-9|a-z|A-Z|ㄱ-ㅎ|ㅏ-ㅣ|가-힝]*")) {
					a.add(c.getString(0));
				}
				
			} while (c.moveToNext());
		}
		
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return a;
	}
	
	/**
	 * Counts every row of the table. A missing table makes rawQuery throw, which is reported as 0,
	 * so 0 cannot tell an empty table from an absent one.
	 */
	public int getTableWordTotalCount(String table){
		int result = 0;
		
		try {
			String sql = "select ID from \"" + table + "\"";
			SQLiteDatabase db = getReadableDatabase();
			Cursor c = db.rawQuery(sql, null);
			result = c.getCount();
			
			c.close();
		} catch (Exception e) {
			result = 0;
		}
		
		return result;
	}
	
	/**
	 * Counts rows in state 2, the value updateWordDataToRight writes; an error returns 0.
	 */
	public int getTableWordMemorizeCount(String table){
		int result = 0;
		
		try {
			String sql = "select ID from \"" + table + "\" WHERE STATE = 2";
			SQLiteDatabase db = getReadableDatabase();
			Cursor c = db.rawQuery(sql, null);
			result = c.getCount();
			
			c.close();
		} catch (Exception e) {
			result = 0;
		}
		
		return result;
	}
	
	/**
	 * Counts rows in state 3, the value updateWordDataToMiss writes; an error returns 0.
	 */
	public int getTableWordMissCount(String table){
		int result = 0;
		
		try {
			String sql = "select ID from \"" + table + "\" WHERE STATE = 3";
			SQLiteDatabase db = getReadableDatabase();
			Cursor c = db.rawQuery(sql, null);
			result = c.getCount();
			
			c.close();
		} catch (Exception e) {
			result = 0;
		}
		
		return result;
	}
	
	
	/**
	 * Defaults to 1 both when defaultTable has no row for the code and when the query throws.
	 * Callers therefore read 1 for an unknown table.
	 */
	public int searchTableVersion(String table) {
		int result = 1;
		
		SQLiteDatabase db = getReadableDatabase();
		
		try {
			String sql = "SELECT DISTINCT VER FROM defaultTable WHERE CODE = \""+table+"\"";
			
			Cursor c = db.rawQuery(sql, null);
			
			// With several distinct VER values for one code, the last row the cursor returns is
			// used.
			if (c.moveToLast()) {
				result = c.getInt(0);
			} else {
				c.close();
				result = 1;
			}
		
		} catch (Exception e) {
			e.printStackTrace();
			result = 1;
		}
		
		return result;
	}
	
	/**
	 * Creates the table that the favorite methods read and write, with the same nine-column word
	 * layout; it does nothing if the table already exists.
	 */
	public void createFavoriteTable() {
		SQLiteDatabase db = getWritableDatabase();
		try {
			db.execSQL("CREATE TABLE if not exists" + 
						"\"98t000\"" + 
						"(ID integer primary key autoincrement , " +
						"WORD text ," +
						"MEAN text ," +
						"STATE integer default 0 ," +
						"PHONETIC1 text ," +
						"PHONETIC2 text ," +
						"EXAM text ," +
						"EXAM_MEAN text ," +
						"IMG_URL text " +
						");" );
			db.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Each ALTER runs in its own try, so a column that already exists throws only for that
	 * statement and the remaining columns are still added. The method can therefore be run any
	 * number of times.
	 */
	public void updateFavoriteTable() {
		SQLiteDatabase db = getWritableDatabase();
		
		try {
			db.execSQL("ALTER TABLE \"98t000\" ADD PHONETIC1 text");
		} catch (Exception e) {
		}
		
		try {
			db.execSQL("ALTER TABLE \"98t000\" ADD PHONETIC2 text");
		} catch (Exception e) {
		}
		
		try {
			db.execSQL("ALTER TABLE \"98t000\" ADD EXAM text");
		} catch (Exception e) {
		}
		
		try {
			db.execSQL("ALTER TABLE \"98t000\" ADD EXAM_MEAN text");
		} catch (Exception e) {
		}
		
		try {
			db.execSQL("ALTER TABLE \"98t000\" ADD IMG_URL text");
		} catch (Exception e) {
		}
	}

	public void dropFavoriteTable() {
		SQLiteDatabase db = getWritableDatabase();
		try {
			db.execSQL("DROP TABLE IF EXISTS \"98t000\"");
			db.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The table name is "99t" followed by code, so code = "12" creates table "99t12";
	 * updateMyTable and dropMyTable must be given the same code to reach it.
	 */
	public void createMyTable(String code) {
		SQLiteDatabase db = getWritableDatabase();
		try {
			db.execSQL("CREATE TABLE if not exists" + 
					"\"99t"+code+"\"" + 
					"(ID integer primary key autoincrement , " +
					"WORD text ," +
					"MEAN text ," +
					"STATE integer default 0 ," +
					"PHONETIC1 text ," +
					"PHONETIC2 text ," +
					"EXAM text ," +
					"EXAM_MEAN text ," +
					"IMG_URL text " +
					");" );
			db.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Adds the five optional columns to the "99t" + code table one by one, ignoring the error each
	 * time a column is already present.
	 */
	public void updateMyTable(String code) {
		SQLiteDatabase db = getWritableDatabase();
		
		try {
			db.execSQL("ALTER TABLE \"99t"+code+"\" ADD PHONETIC1 text");
		} catch (Exception e) {
		}
		
		try {
			db.execSQL("ALTER TABLE \"99t"+code+"\" ADD PHONETIC2 text");
		} catch (Exception e) {
		}
		
		try {
			db.execSQL("ALTER TABLE \"99t"+code+"\" ADD EXAM text");
		} catch (Exception e) {
		}
		
		try {
			db.execSQL("ALTER TABLE \"99t"+code+"\" ADD EXAM_MEAN text");
		} catch (Exception e) {
		}
		
		try {
			db.execSQL("ALTER TABLE \"99t"+code+"\" ADD IMG_URL text");
		} catch (Exception e) {
		}
	}
	
	public void dropMyTable(String code) {
		SQLiteDatabase db = getWritableDatabase();
		try {
			db.execSQL("DROP TABLE IF EXISTS \"99t"+code+"\"");
			db.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Quotes the name in double quotes, so it can drop any table, including codes that start with
	 * a digit such as "98t000".
	 */
	public void dropTable(String tableName) {
		SQLiteDatabase db = getWritableDatabase();
		try {
			db.execSQL("DROP TABLE IF EXISTS \"" + tableName + "\"");
			db.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Imports the rows of code + ".csv" from the database folder, the file copyCSV writes when
	 * given that name. The word table is created first if it is absent, and each CSV row is then
	 * inserted, or is merged into the row that already has its ID. Everything runs in one
	 * transaction.
	 */
	public void updateTable(Context context, String code) {
		SQLiteDatabase db = getWritableDatabase();
		
		try {
			File f1 = context.getDatabasePath(code+".csv");
			File f = new File(f1.toString());
			FileInputStream fi = new FileInputStream(f);
			BufferedInputStream inputStream = new BufferedInputStream(fi);
			
			    db.execSQL("CREATE TABLE if not exists" + 
						"\"" + code + "\"" +
						" (ID integer primary key autoincrement , " +
						"WORD text ," +
						"MEAN text ," +
						"STATE integer default 0 ," +
						"PHONETIC1 text ," +
						"PHONETIC2 text ," +
						"EXAM text ," +
						"EXAM_MEAN text ," +
						"IMG_URL text );" );
			    
			    // Adds any optional column the existing table lacks; an error for a column that is
			    // already there is swallowed so the import continues.
			    try {db.execSQL("ALTER TABLE \""+code+"\" ADD PHONETIC1 text");} catch (Exception e) {}
				try{db.execSQL("ALTER TABLE \""+code+"\" ADD PHONETIC2 text");} catch (Exception e) {}
				try{db.execSQL("ALTER TABLE \""+code+"\" ADD EXAM text");} catch (Exception e) {}
				try{db.execSQL("ALTER TABLE \""+code+"\" ADD EXAM_MEAN text");} catch (Exception e) {}
				try{db.execSQL("ALTER TABLE \""+code+"\" ADD IMG_URL text");} catch (Exception e) {}
			
			    BufferedReader br = new BufferedReader(new InputStreamReader(inputStream));
			    
			    String sql = "INSERT INTO \"" + code + "\"" + 
			    		" (ID, WORD, MEAN, STATE, PHONETIC1, PHONETIC2, EXAM, EXAM_MEAN, IMG_URL) values(?, ?, ?, ?, ?, ?, ?, ?, ?);";
			    String line = null;
			    db.beginTransaction();
			    // a malformed line ends the import; what was read so far is kept
			    while (((line = br.readLine()) != null)) {
			        // String.split drops trailing empty fields. For example, "5,apple,mean,0,,,ex"
			        // yields seven tokens, with tokens[4] and tokens[5] empty and no tokens[7] or
			        // tokens[8].
			        String[] tokens = line.split(",");
			        // Lines whose first field is not an integer, such as a header line, are
			        // skipped rather than imported.
			        if (isStringInt(tokens[0])) {
			        	Object[] values = new Object[9];
			        	values[0] = tokens[0]; //id
				        values[1] = tokens[1]; //word
				        values[2] = tokens[2]; //mean
				        values[3] = tokens[3]; //state
				    	// Optional columns 4 to 8 get the four-character text "null", not SQL
				    	// NULL, when the field is empty or past the end of the row. In the earlier
				    	// example this applies to indexes 4, 5, 7 and 8, while index 6 keeps "ex".
				    	for (int k = 4; k <= 8; k++) {
				    		try {
				    			if (tokens[k] != null && tokens[k].length() > 0) {values[k] = tokens[k];} else {values[k] = "null";}
				    		} catch (Exception e) {
				    			values[k] = "null";
				    		}
				    	}
			        
			        	try {
					        // ID is the primary key, so a line whose ID is already in the table
					        // makes this insert throw and sends control to the merge branch.
					        db.execSQL(sql, values);
			        	} catch (Exception e) {
			        		// the row already exists, so overwrite it instead
			        		String ph1 = "null";
			        		String ph2 = "null";
			        		String exam = "null";
			        		String examMean = "null";
			        		String img = "null";
							if (tokens.length > 4 && tokens[4] != null && tokens[4].length() > 0) {
								ph1 = tokens[4];
							}
							if (tokens.length > 5 && tokens[5] != null && tokens[5].length() > 0) {
								ph2 = tokens[5];
							}
							if (tokens.length > 6 && tokens[6] != null && tokens[6].length() > 0) {
								exam = tokens[6];
							}
							if (tokens.length > 7 && tokens[7] != null && tokens[7].length() > 0) {
								examMean = tokens[7];
							}
							if (tokens.length > 8 && tokens[8] != null && tokens[8].length() > 0) {
								img = tokens[8];
							}
							
							// STATE is not in the SET list, so re-importing a CSV refreshes the
							// word text but keeps the study progress already stored for that ID.
							db.execSQL("UPDATE \"" + code + "\"" +
									" SET WORD = ?" +
									" , MEAN = ?" +
									" , PHONETIC1 = ?" +
									" , PHONETIC2 = ?" +
									" , EXAM = ?" +
									" , EXAM_MEAN = ?" +
									" , IMG_URL = ?" +
									" WHERE ID = ?",
									new Object[] { tokens[1], tokens[2], ph1, ph2, exam, examMean, img, tokens[0] });
						}
			        }
			    }
			    // The transaction is committed only here or in the catch below, so all rows
			    // imported by one call become visible together.
			    db.setTransactionSuccessful();
			    db.endTransaction();
				db.close();
			
		} catch (Exception e) {
			// Marking the transaction successful before ending it is what commits the rows already
			// inserted when a later line fails.
			if (db.inTransaction()) {
				db.setTransactionSuccessful();
				db.endTransaction();
			}
			db.close();
			e.printStackTrace();
		}
	}
	
	/**
	 * Rebuilds table "000000" from code + ".csv", so every earlier row in it is discarded even
	 * when the file has fewer lines.
	 */
	public void updateStateTable(Context context, String code) {
		SQLiteDatabase db = getWritableDatabase();
		
		try {
			File f1 = context.getDatabasePath(code+".csv");
			File f = new File(f1.toString());
			FileInputStream fi = new FileInputStream(f);
			BufferedInputStream inputStream = new BufferedInputStream(fi);
						
			db.execSQL("DROP TABLE IF EXISTS \"000000\"");
			
			db.execSQL("CREATE TABLE if not exists" + 
						"\"000000\"" +
						" (\"ID\" integer primary key autoincrement , " +
						"\"CODE\" text not null ," +
						"\"INDEX\" integer not null ," +
						"\"STATE\" integer not null " +
						");" );
			
			BufferedReader br = new BufferedReader(new InputStreamReader(inputStream));
			
			// The null first value lets autoincrement assign ID; the three CSV fields fill CODE,
			// INDEX and STATE in that order.
			String sql = "INSERT INTO \"000000\" values(null, ?, ?, ?);";
			
			String line = null;
			db.beginTransaction();
			while (((line = br.readLine()) != null)) {
				String[] tokens = line.split(",");
				
			    // The first field becomes CODE and must parse as an integer. For example,
			    // "101,7,2" inserts CODE "101", INDEX 7 and STATE 2, while "abc,7,2" is skipped.
			    if (isStringInt(tokens[0])) {
				    db.execSQL(sql, new Object[] { tokens[0], tokens[1], tokens[2] });
			    }
			}
			db.setTransactionSuccessful();
			db.endTransaction();
			db.close();
		} catch (Exception e) {
			if (db.inTransaction()) {
				db.setTransactionSuccessful();
				db.endTransaction();
			}
			db.close();
			e.printStackTrace();
		}
	}
	
	/**
	 * Integer.parseInt throws NumberFormatException for null, an empty string, non-digits and
	 * values outside the int range, so "99999999999" gives false as well.
	 */
	public static boolean isStringInt(String s) {
	    try {
	        Integer.parseInt(s);
	        return true;
	    } catch (NumberFormatException ex) {
	        return false;
	    }
	}

	/**
	 * Reads every row of "000000" by position (ID, CODE, INDEX, STATE). Rows with ID 0 or a null
	 * CODE are left out, and any error returns null rather than an empty list.
	 */
	public ArrayList<StateData> searchStateData() {
		try {
			ArrayList<StateData> result = new ArrayList<StateData>();
			
			String sql = "SELECT * FROM \"000000\"";
			SQLiteDatabase db = getReadableDatabase();
			
			Cursor c = db.rawQuery(sql, null);

			if (c.moveToFirst()) {
				do {
					StateData stateData = new StateData();
					stateData.setId(c.getInt(0));
					stateData.setCode(c.getString(1));
					stateData.setIndex(c.getInt(2));
					stateData.setState(c.getInt(3));
										
					if (stateData.getId() != 0 && stateData.getCode() != null) {
						result.add(stateData);
					}
					
				} while (c.moveToNext());
			}
			c.close();

			return result;
			
		} catch (Exception e) {
			return null;
		}
	}
	
	/**
	 * Loads every usable row of one word table, stamping each WordData with code so later updates
	 * know which table it came from. An error returns null.
	 */
	public ArrayList<WordData> searchWordData(String code) {
		try {
			ArrayList<WordData> result = new ArrayList<WordData>();
			
			String sql = "SELECT * FROM \"" + code + "\"";
			SQLiteDatabase db = getReadableDatabase();
			
			Cursor c = db.rawQuery(sql, null);

			if (c.moveToFirst()) {
				do {
					setWordData(c, result, code);
					
				} while (c.moveToNext());
			}
			c.close();

			return result;
			
		} catch (Exception e) {
			return null;
		}
	}
	
	/**
	 * Counts all rows of the table; a missing table or any other error gives 0.
	 */
	public int searchWordDataCount(String code) {
    	int result = 0;
    	
        try {
			String sql = "SELECT * FROM \"" + code + "\"";
			SQLiteDatabase db = getReadableDatabase();
			Cursor c = db.rawQuery(sql, null);
			result = c.getCount();
			
			c.close();
    	} catch (Exception e) {
			result = 0;
		}
    	
    	return result;
    }
	
	/**
	 * Joins one SELECT per table with UNION, so identical rows found in two tables appear once.
	 * The table code is not known per row, so each WordData gets an empty table code.
	 */
	public ArrayList<WordData> searchMemorizeWordData(ArrayList<String> code) {
		try {
			ArrayList<WordData> result = new ArrayList<WordData>();
			SQLiteDatabase db = getReadableDatabase();
			String sql = "";
			int i = 0;
			
			// The first table starts the statement and every later one is appended with "union".
			// For example, ["a","b"] builds SELECT from "a" union SELECT from "b", both filtered
			// to state 2.
			for (i = 0; i < code.size(); i++) {
				if (i == 0) {
					sql = sql + "SELECT * FROM \"" + code.get(i) + "\" WHERE STATE = 2 ";
				} else {
					sql = sql + "union SELECT * FROM \"" + code.get(i) + "\" WHERE STATE = 2 ";
				}
			}			
			
			Cursor c = db.rawQuery(sql, null);
			
			if (c.getCount() == 0) {
				c.close();
				return result;
			}
			
			if (c.moveToFirst()) {
				do {
					setWordData(c, result, "");
				} while (c.moveToNext());
			}
			c.close();
			
			return result;
		
		} catch (Exception e) {
			return null;
		}
	}
	
	/**
	 * Uses the same UNION query as searchMemorizeWordData. If two tables hold rows equal in every
	 * column, their count here is lower than the sum of the per-table counts.
	 */
	public int searchMemorizeWordDataCount(ArrayList<String> code) {
    	int result = 0;
    	
        try {
        	SQLiteDatabase db = getReadableDatabase();
			String sql = "";
			int i = 0;
			
			for (i = 0; i < code.size(); i++) {
				if (i == 0) {
					sql = sql + "SELECT * FROM \"" + code.get(i) + "\" WHERE STATE = 2 ";
				} else {
					sql = sql + "union SELECT * FROM \"" + code.get(i) + "\" WHERE STATE = 2 ";
				}
			}
			
			Cursor c = db.rawQuery(sql, null);
			result = c.getCount();
			
			c.close();
    	} catch (Exception e) {
			result = 0;
		}
    	
    	return result;
    }
	
	/**
	 * Counts state-2 rows in a single table; errors give 0.
	 */
	public int searchMemorizeWordDataCount(String code) {
    	int result = 0;
    	
        try {
			String sql = "SELECT * FROM \"" + code + "\" WHERE STATE = 2 ";
			SQLiteDatabase db = getReadableDatabase();
			Cursor c = db.rawQuery(sql, null);
			result = c.getCount();
			
			c.close();
    	} catch (Exception e) {
			result = 0;
		}
    	
    	return result;
    }
	
	/**
	 * Uses the same union pattern as searchMemorizeWordData but selects state 3. Rows get an empty
	 * table code and any error returns null.
	 */
	public ArrayList<WordData> searchMissWordData(ArrayList<String> code) {
		try {
			ArrayList<WordData> result = new ArrayList<WordData>();
			SQLiteDatabase db = getReadableDatabase();
			String sql = "";
			int i = 0;
			
			for (i = 0; i < code.size(); i++) {
				if (i == 0) {
					sql = sql + "SELECT * FROM \"" + code.get(i) + "\" WHERE STATE = 3 ";
				} else {
					sql = sql + "union SELECT * FROM \"" + code.get(i) + "\" WHERE STATE = 3 ";
				}
			}			
			
			Cursor c = db.rawQuery(sql, null);
			
			if (c.getCount() == 0) {
				c.close();
				return result;
			}
			
			if (c.moveToFirst()) {
				do {
					setWordData(c, result, "");
				} while (c.moveToNext());
			}
			c.close();
			
			return result;
		
		} catch (Exception e) {
			return null;
		}
	}
	
	/**
	 * Counts state-3 rows across the listed tables, with UNION merging rows that are equal in
	 * every column.
	 */
	public int searchMissWordDataCount(ArrayList<String> code) {
    	int result = 0;
    	
        try {
        	SQLiteDatabase db = getReadableDatabase();
			String sql = "";
			int i = 0;
			
			for (i = 0; i < code.size(); i++) {
				if (i == 0) {
					sql = sql + "SELECT * FROM \"" + code.get(i) + "\" WHERE STATE = 3 ";
				} else {
					sql = sql + "union SELECT * FROM \"" + code.get(i) + "\" WHERE STATE = 3 ";
				}
			}
			
			Cursor c = db.rawQuery(sql, null);
			result = c.getCount();
			
			c.close();
    	} catch (Exception e) {
			result = 0;
		}
    	
    	return result;
    }
	
	/**
	 * Counts state-3 rows in a single table; errors give 0.
	 */
	public int searchMissWordDataCount(String code) {
    	int result = 0;
    	
        try {
			String sql = "SELECT * FROM \"" + code + "\" WHERE STATE = 3 ";
			SQLiteDatabase db = getReadableDatabase();
			Cursor c = db.rawQuery(sql, null);
			result = c.getCount();
			
			c.close();
    	} catch (Exception e) {
			result = 0;
		}
    	
    	return result;
    }
	
	
	/**
	 * Takes up to count random rows from each table and joins them with UNION ALL, which keeps
	 * duplicates. For example, three tables with count = 10 give at most 30 rows, and fewer from
	 * any table that has fewer than 10.
	 */
	public ArrayList<WordData> searchSelectedRandWordData(ArrayList<String> code, int count) {
		try {
			ArrayList<WordData> result = new ArrayList<WordData>();
			SQLiteDatabase db = getReadableDatabase();
			String sql = "";
			int i;
			
			for (i = 0; i < code.size(); i++) {				
				if (i == 0) {
					// Each random pick is wrapped in a sub-select so that its ORDER BY and LIMIT
					// apply to that table alone rather than to the whole compound query.
					sql = sql + "SELECT * FROM ( SELECT * FROM \"" + code.get(i) + "\" ORDER BY RANDOM() LIMIT " + count + " ) ";
				} else {
					sql = sql + "union all SELECT * FROM ( SELECT * FROM \"" + code.get(i) + "\" ORDER BY RANDOM() LIMIT " + count + " ) ";
				}
			}			
			
			Cursor c = db.rawQuery(sql, null);
			
			if (c.getCount() == 0) {
				c.close();
				return result;
			}
			
			if (c.moveToFirst()) {
				do {
					setWordData(c, result, "");
				} while (c.moveToNext());
			}
			c.close();
			
			return result;
		
		} catch (Exception e) {
			return null;
		}
	}
	
	/**
	 * Counts the rows of all listed tables after UNION removes rows that are equal in every
	 * column; errors give 0.
	 */
	public int searchSelectedWordDataCount(ArrayList<String> code) {
    	int result = 0;
    	
        try {
        	SQLiteDatabase db = getReadableDatabase();
			String sql = "";
			int i = 0;
			
			for (i = 0; i < code.size(); i++) {
				if (i == 0) {
					sql = sql + "SELECT * FROM \"" + code.get(i) + "\" ";
				} else {
					sql = sql + "union SELECT * FROM \"" + code.get(i) + "\" ";
				}
			}
			
			Cursor c = db.rawQuery(sql, null);
			result = c.getCount();
			
			c.close();
    	} catch (Exception e) {
			result = 0;
		}
    	
    	return result;
    }
	
    
    
    /**
     * Returns the state-0 rows of one table. Unlike its sibling methods, an error yields an empty
     * list rather than null.
     */
    public ArrayList<WordData> searchSelectedWordNonStudiedData(String code) {
		try {
			ArrayList<WordData> result = new ArrayList<WordData>();
			String sql = "SELECT * FROM \"" + code + "\" WHERE STATE = 0 ";
			SQLiteDatabase db = getReadableDatabase();
			
			Cursor c = db.rawQuery(sql, null);
			
			if (c.getCount() == 0) {
				c.close();
				return result;
			}
			if (c.moveToFirst()) {
				do {
					setWordData(c, result, code);
				} while (c.moveToNext());
			}
			c.close();
			
			return result;
		
		} catch (Exception e) {
			return new ArrayList<WordData>();
		}
	}
	
	/**
	 * Returns the rows in state 1, the value updateWordDataToStudy writes; any error returns null.
	 */
	public ArrayList<WordData> searchSelectedWordStudiedData(String code) {
		try {
			ArrayList<WordData> result = new ArrayList<WordData>();
			String sql = "SELECT * FROM \"" + code + "\" WHERE STATE = 1 ";
			SQLiteDatabase db = getReadableDatabase();
			
			Cursor c = db.rawQuery(sql, null);
			
			if (c.getCount() == 0) {
				c.close();
				return result;
			}
			if (c.moveToFirst()) {
				do {
					setWordData(c, result, code);
				} while (c.moveToNext());
			}
			c.close();
			
			return result;
		
		} catch (Exception e) {
			return null;
		}
	}
	
	/**
	 * Returns the rows in state 2; any error returns null.
	 */
	public ArrayList<WordData> searchSelectedWordRightData(String code) {
		try {
			ArrayList<WordData> result = new ArrayList<WordData>();
			String sql = "SELECT * FROM \"" + code + "\" WHERE STATE = 2 ";
			SQLiteDatabase db = getReadableDatabase();
			
			Cursor c = db.rawQuery(sql, null);
			
			if (c.getCount() == 0) {
				c.close();
				return result;
			}
			if (c.moveToFirst()) {
				do {
					setWordData(c, result, code);
				} while (c.moveToNext());
			}
			c.close();
			
			return result;
		
		} catch (Exception e) {
			return null;
		}
	}
	
	/**
	 * Returns the rows in state 3; any error returns null.
	 */
	public ArrayList<WordData> searchSelectedWordMissedData(String code) {
		try {
			ArrayList<WordData> result = new ArrayList<WordData>();
			String sql = "SELECT * FROM \"" + code + "\" WHERE STATE = 3 ";
			SQLiteDatabase db = getReadableDatabase();
			
			Cursor c = db.rawQuery(sql, null);
			
			if (c.getCount() == 0) {
				c.close();
				return result;
			}
			if (c.moveToFirst()) {
				do {
					setWordData(c, result, code);
				} while (c.moveToNext());
			}
			c.close();
			
			return result;
		
		} catch (Exception e) {
			return null;
		}
	}
	
	/**
	 * IS NOT 0 also counts rows whose STATE is NULL, not only states 1 to 3, and UNION merges rows
	 * that are equal in every column across tables.
	 */
	public int searchStudiedWordDataCount(ArrayList<String> code) {
    	int result = 0;
    	
        try {
        	SQLiteDatabase db = getReadableDatabase();
			String sql = "";
			int i = 0;
			
			for (i = 0; i < code.size(); i++) {
				if (i == 0) {
					sql = sql + "SELECT * FROM \"" + code.get(i) + "\" WHERE STATE IS NOT 0 ";
				} else {
					sql = sql + "union SELECT * FROM \"" + code.get(i) + "\" WHERE STATE IS NOT 0 ";
				}
			}
			
			Cursor c = db.rawQuery(sql, null);
			result = c.getCount();
			
			c.close();
    	} catch (Exception e) {
			result = 0;
		}
    	
    	return result;
    }
	
	
	/**
	 * Every row is tagged with "98t000" as its table code, so later updates on those WordData
	 * objects act on this same table. An error returns null.
	 */
	public ArrayList<WordData> searchFavoriteWordData() {
		ArrayList<WordData> result = new ArrayList<WordData>();
		
		try {
			String sql = "SELECT * FROM \"98t000\"";
			SQLiteDatabase db = getReadableDatabase();
			Cursor c = db.rawQuery(sql, null);
			
			if (c.getCount() == 0) {
				c.close();
				return result;
			}
			
			if (c.moveToFirst()) {
				do {
					setWordData(c, result, "98t000");
				} while (c.moveToNext());
			}
			c.close();
			
			return result;
		} catch (Exception e) {
			return null;
		}
	}
	
	/**
	 * Counts the rows of "98t000"; errors, including a missing table, give 0.
	 */
	public int searchFavoriteWordDataCount() {
    	int result = 0;
    	
    	try {
			String sql = "SELECT * FROM \"98t000\"";
			SQLiteDatabase db = getReadableDatabase();
			Cursor c = db.rawQuery(sql, null);
			result = c.getCount();
			
			c.close();
    	} catch (Exception e) {
			result = 0;
		}
    	
    	return result;
    }
	
	/**
	 * Adds a code and version row to defaultTable; nothing here stops a second row for the same
	 * code from being added.
	 */
	public void insertDefaultTable(String table, int vaersion) {
		SQLiteDatabase db = getWritableDatabase();
		try {
			db.execSQL("INSERT INTO defaultTable (CODE, VER) VALUES " +
						"('" + table + "', "+vaersion+");");
			db.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Sets the version on every defaultTable row whose CODE equals table.
	 */
	public void updateDefaultTable(String table, int version) {
		SQLiteDatabase db = getWritableDatabase();
		try {
			db.execSQL("UPDATE defaultTable SET VER = " + version +" WHERE CODE = \"" + table + "\"");
			db.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Closes the database in finally, so it is closed whether the delete succeeds or throws.
	 */
	public void deleteDefaultTable(String table) {
		SQLiteDatabase db = getWritableDatabase();
		try {
			db.execSQL("DELETE FROM defaultTable WHERE CODE = \"" + table + "\"");
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.close();
		}
	}
	
	/*
	 * table name: 테이블 명 <br>
	 * 
	 * id: word ID
	 * */
	public void updateWordDataToStudy(String table, int id) {
		// Sets STATE to 1 on the row with this ID; an unknown ID changes nothing and raises no
		// error.
		SQLiteDatabase db = getWritableDatabase();
		try {
			db.execSQL("UPDATE \"" + table + "\" SET STATE = 1 WHERE ID = " + id);
			db.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/*
	 * table name: 테이블 명 <br>
	 * 
	 * id: word ID
	 * */
	public void updateWordDataToRight(String table, int id) {
		// Sets STATE to 2, the value the right and memorize queries select.
		SQLiteDatabase db = getWritableDatabase();
		try {
			db.execSQL("UPDATE \"" + table + "\" SET STATE = 2 WHERE ID = " + id);
			db.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/*
	 * table name: 테이블 명 <br>
	 * 
	 * id: word ID
	 * */
	public void updateWordDataToMiss(String table, int id) {
		// Sets STATE to 3, the value the miss queries select.
		SQLiteDatabase db = getWritableDatabase();
		try {
			db.execSQL("UPDATE \"" + table + "\" SET STATE = 3 WHERE ID = " + id);
			db.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Adds a row to "000000" with state 1; the null first value lets the table assign ID, and id
	 * is stored as INDEX.
	 */
	public void inseartStateStudy(String code, int id) {
		SQLiteDatabase db = getWritableDatabase();
		try {
			db.execSQL("INSERT INTO \"000000\" values(null, ?, ?, 1);", new Object[] { code, String.valueOf(id) });
			db.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Same as inseartStateStudy but records state 2.
	 */
	public void inseartStateRight(String code, int id) {
		SQLiteDatabase db = getWritableDatabase();
		try {
			db.execSQL("INSERT INTO \"000000\" values(null, ?, ?, 2);", new Object[] { code, String.valueOf(id) });
			db.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Same as inseartStateStudy but records state 3.
	 */
	public void inseartStateMiss(String code, int id) {
		SQLiteDatabase db = getWritableDatabase();
		try {
			db.execSQL("INSERT INTO \"000000\" values(null, ?, ?, 3);", new Object[] { code, String.valueOf(id) });
			db.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void insertFavoriteWordData(WordData wordData) {
		SQLiteDatabase db = getWritableDatabase();
		try {
			// Stores STATE as '0' and replaces any null or empty field with a one-character blank,
			// so every stored column holds some text.
			db.execSQL("INSERT INTO \"98t000\" values(null, ?, ?, '0', ?, ?, ?, ?, ? );", new Object[] {
					((wordData.getWord() != null && wordData.getWord().length() > 0) ? wordData.getWord() : "　"),
					((wordData.getMean() != null && wordData.getMean().length() > 0) ? wordData.getMean() : "　"),
					((wordData.getPhonetic1() != null && wordData.getPhonetic1().length() > 0) ? wordData.getPhonetic1() : "　"),
					((wordData.getPhonetic2() != null && wordData.getPhonetic2().length() > 0) ? wordData.getPhonetic2() : "　"),
					((wordData.getExam() != null && wordData.getExam().length() > 0) ? wordData.getExam() : "　"),
					((wordData.getExam_mean() != null && wordData.getExam_mean().length() > 0) ? wordData.getExam_mean() : "　"),
					((wordData.getImg_url() != null && wordData.getImg_url().length() > 0) ? wordData.getImg_url() : "　")
					});
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.close();
		}
	}
	
	/**
	 * Deletes by word text rather than ID, so every favorite row with that word is removed at
	 * once.
	 */
	public void removeFavoriteWordData(String word) {
		SQLiteDatabase db = getWritableDatabase();
		
		try {
			db.execSQL("DELETE FROM \"98t000\" WHERE WORD = ?", new Object[] { word });
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.close();
		}
	}
	
	/**
	 * Inserts each pair as a new row in state 0, letting the table assign ID and filling the five
	 * optional columns with the one-character blank.
	 */
	public void insertWordData(String table, ArrayList<ExceltoWord> wordDatas) {
		SQLiteDatabase db = getWritableDatabase(); 
		
		db.beginTransaction();
		try {
			for (int i = 0; i < wordDatas.size(); i++) {
				// Doubling single quotes keeps the text inside its SQL literal; for example, it's
				// becomes 'it''s'.
				db.execSQL("INSERT INTO \"" + table + "\" values(null, " +
						"'" + wordDatas.get(i).getWord().replaceAll("'", "''") + "', " +
						"'" + wordDatas.get(i).getMean().replaceAll("'", "''") + "', " +
						"0, " + 
						"'　', " +
						"'　', " +
						"'　', " +
						"'　', " +
						"'　'" +
						");" );
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The commit sits in finally, so rows inserted before a failing item are kept while
			// the rest of the list is skipped.
			db.setTransactionSuccessful();
			db.endTransaction();
			db.close();
		}
	}
	
	/**
	 * @return 테이블에서 인서트된 로우의 아이디값<br>
	 * 에러처리 실패시 0 반환
	 * */
	public int insertWordData(String table, WordData wordData) {
		// Returns 0 when an exception is thrown before the insert completes. SQLiteDatabase.insert
		// itself reports failure as -1, and that value passes through unchanged.
		Long id = 0L;
		SQLiteDatabase db = getWritableDatabase(); 
		
		db.beginTransaction();
		try {
			
			ContentValues values = new ContentValues();
			values.put("WORD", wordData.getWord());
			values.put("MEAN", wordData.getMean());
			values.put("STATE", 0);
			
			// Only WORD, MEAN and STATE are set; the optional columns are left to the table
			// defaults.
			id = db.insert("\"" + table + "\"", null, values);
			
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.setTransactionSuccessful();
			db.endTransaction();
			db.close();
		}
		return id.intValue();
	}
	
	/**
	 * Deletes the row whose ID matches wordData.getId(); a WordData whose ID is not in the table
	 * changes nothing.
	 */
	public void deleteWordData(String table, WordData wordData) {
		SQLiteDatabase db = getWritableDatabase();
		
		db.beginTransaction();
		try {
			db.execSQL("DELETE FROM \"" + table + "\" WHERE ID = " + wordData.getId());
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.setTransactionSuccessful();
			db.endTransaction();
			db.close();
		}
	}
	
	/**
	 * Empties a table by dropping and recreating it with the nine-column layout, which also
	 * restarts its ID sequence. If the table does not exist, the DROP throws and the CREATE is
	 * skipped.
	 */
	public void initTableWordData(String table) {
		SQLiteDatabase db = getWritableDatabase();
		
		try {
			db.execSQL("DROP TABLE \"" + table + "\"");
			db.execSQL("CREATE TABLE if not exists" + 
					"\"" + table + "\"" + 
					"(ID integer primary key autoincrement , " +
					"WORD text ," +
					"MEAN text ," +
					"STATE integer default 0 ," +
					"PHONETIC1 text ," +
					"PHONETIC2 text ," +
					"EXAM text ," +
					"EXAM_MEAN text ," +
					"IMG_URL text " +
					");" );
			db.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Sets STATE to 0 in every table listed in AppData's preSQL table data, skipping null or empty
	 * codes. An error stops the loop, but the updates made before it are still committed by the
	 * finally block.
	 */
	public void initStudyData() {
		SQLiteDatabase db = getWritableDatabase();
		
		db.beginTransaction();
		try {
			for (int i = 0; i < AppData.getInstance().getPreSQLData().getTableDatas().size(); i++) {
				if (AppData.getInstance().getPreSQLData().getTableDatas().get(i).getT_code() != null && AppData.getInstance().getPreSQLData().getTableDatas().get(i).getT_code().length() > 0) {
					db.execSQL("UPDATE \"" + AppData.getInstance().getPreSQLData().getTableDatas().get(i).getT_code() + "\" SET STATE = 0");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.setTransactionSuccessful();
			db.endTransaction();
			db.close();
		}
	}
	
	/**
	 * Copies the bundled database only when no file is there yet; otherwise it reports success
	 * right away with message 1. Either way the Handler receives 1 or 2, except when copyDB throws
	 * something other than an IOException.
	 */
	public void createDB(Handler handler) {
		try {
			if (!isCheckDB(context)) {
				copyDB(context, handler);
			} else {
				handler.sendEmptyMessage(1);
			}
		} catch (Exception e) {
		}
	}
	
	/**
	 * Always recopies the asset, replacing the current file and all progress stored in it.
	 */
	public void updateDB(Handler handler) {
		try {
			copyDB(context, handler);
		} catch (Exception e) {
		}
	}
	
	/**
	 * Does the same unconditional copy as updateDB, so the study data returns to the asset's
	 * contents.
	 */
	public void resetDB(Handler handler) {
		try {
			copyDB(context, handler);
		} catch (Exception e) {
		}
	}
	
	/**
	 * Only checks that the file exists, not that it holds the expected tables.
	 */
	public boolean isCheckDB(Context context) {
		boolean result = false;
		
		File f1 = context.getDatabasePath("lockstudy3.sqlite");
		File file = new File(f1.toString());
        if (file.exists()) {
        	result = true;
        } else {
        	result = false;
        }
        return result;
	}
	
	/**
	 * Streams the asset into the path getDatabasePath gives, in chunks of up to 1024 bytes, then
	 * sends message 1. An IOException at any step sends message 2 instead, and may leave a partial
	 * file.
	 */
	public void copyDB(Context context, Handler handler) {
		AssetManager assetManager = context.getAssets();
		File folder = new File("/data/data/tordalix.mobile.lockstudycn/databases");
		File f1 = context.getDatabasePath("lockstudy3.sqlite");
		File newFile = new File(f1.toString());
		
		try {
			InputStream inputStream = assetManager.open("lockstudy3.sqlite");
			BufferedInputStream inputStream2 = new BufferedInputStream(inputStream);
			
			if (!folder.exists()) {
				folder.mkdirs();
			}
			
			// Deletes an existing file and recreates it empty before writing the new copy.
			if (newFile.exists()) {
				newFile.delete();
				newFile.createNewFile();
			}
			
			FileOutputStream fileOutputStream = new FileOutputStream(newFile);
			BufferedOutputStream outputStream = new BufferedOutputStream(fileOutputStream);
			
			int read = -1;
			byte[] buffer = new byte[1024];
			while ((read = inputStream2.read(buffer, 0, 1024)) != -1) {
				outputStream.write(buffer, 0, read);
			}
			
			outputStream.flush();
			outputStream.close();
			fileOutputStream.close();
			inputStream2.close();
			inputStream.close();
			
			handler.sendEmptyMessage(1);
		} catch (IOException e) {
			handler.sendEmptyMessage(2);
			e.getMessage();
		}
	}
	
	/**
	 * Copies the asset named table into the database folder under the same name, where updateTable
	 * and updateStateTable look for code + ".csv".
	 */
	public void copyCSV(Context context, String table, Handler handler) {
		AssetManager assetManager = context.getAssets();
		File folder = new File("/data/data/tordalix.mobile.lockstudycn/databases");
		File f1 = context.getDatabasePath(table);
		File newFile = new File(f1.toString());
		
		try {
			InputStream inputStream = assetManager.open(table);
			BufferedInputStream inputStream2 = new BufferedInputStream(inputStream);
			
			if (!folder.exists()) {
				folder.mkdirs();
			}
			
			if (newFile.exists()) {
				newFile.delete();
				newFile.createNewFile();
			}
			
			FileOutputStream fileOutputStream = new FileOutputStream(newFile);
			BufferedOutputStream outputStream = new BufferedOutputStream(fileOutputStream);
			
			int read = -1;
			byte[] buffer = new byte[1024];
			while ((read = inputStream2.read(buffer, 0, 1024)) != -1) {
				outputStream.write(buffer, 0, read);
			}
			
			outputStream.flush();
			outputStream.close();
			fileOutputStream.close();
			inputStream2.close();
			inputStream.close();
			
			handler.sendEmptyMessage(1);
		} catch (IOException e) {
			handler.sendEmptyMessage(2);
			e.getMessage();
		}
	}
	
	/**
	 * Copies the database file to export.sqlite on external storage when that storage is writable.
	 * The toast is shown even when the database file is absent and nothing was copied.
	 */
	public void sqliteExport() {
		try {
		     File sd = Environment.getExternalStorageDirectory();
		     if (sd.canWrite()) {
		      String backupDBPath = "export.sqlite";
		      File currentDB = GlobalApplication.getApplication().getDatabasePath("lockstudy3.sqlite");
		      File backupDB = new File(sd, backupDBPath);
		      if (currentDB.exists()) {
		       FileChannel src = new FileInputStream(currentDB).getChannel();
		       FileChannel dst = new FileOutputStream(backupDB).getChannel();
		       // Transfers the whole file in one call, from offset 0 up to the source size.
		       dst.transferFrom(src, 0, src.size());
		       src.close();
		       dst.close();
		      }
		      Toast.makeText(GlobalApplication.getApplication(), "DB추출!", Toast.LENGTH_SHORT).show();
		     }
		} catch (Exception e) {
		     e.printStackTrace();
		}
    }
	
	/**
	 * Maps a row by column position, so every query passed here must return the nine word columns
	 * in table order. The row is added only if ID is not 0 and WORD and MEAN are not null.
	 */
	private void setWordData(Cursor c, ArrayList<WordData> a, String tableCode) {
		WordData word = new WordData();
		word.setId(c.getInt(0));
    	word.setTableCode(tableCode);
    	word.setWord(c.getString(1));
    	word.setMean(c.getString(2));
    	word.setStats(c.getInt(3));
    	// A null column leaves the field as WordData sets it by default, while a getString failure
    	// stores an empty string.
    	try {
			if (c.getString(4) != null) {
				word.setPhonetic1(c.getString(4));
			}
		} catch (Exception e) {
			word.setPhonetic1("");
		}
    	try {
			if (c.getString(5) != null) {
				word.setPhonetic2(c.getString(5));
			}
		} catch (Exception e) {
			word.setPhonetic2("");
		}
    	try {
			if (c.getString(6) != null) {
				word.setExam(c.getString(6));
			}
		} catch (Exception e) {
			word.setExam("");
		}
    	try {
			if (c.getString(7) != null) {
				word.setExam_mean(c.getString(7));
			}
		} catch (Exception e) {
			word.setExam_mean("");
		}
    	try {
			if (c.getString(8) != null) {
				word.setImg_url(c.getString(8));
			}
		} catch (Exception e) {
			word.setImg_url("");
		}
    	if (word.getId() != 0 && word.getWord() != null && word.getMean() != null) {
			a.add(word);
		}
	}


}
