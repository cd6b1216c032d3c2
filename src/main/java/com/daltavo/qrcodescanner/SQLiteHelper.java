/*
 * Stores scan records in one SQLite table, one row per captured image with its test identifiers
 * and image metadata, all held as text. Callers add rows with insertUserDetails, rewrite the
 * identifier columns of one row by id with UpdateUserDetails, empty the table with DeleteUser, and
 * read rows back through getuser, getAllData or getdata1. getuser also checks each row's image
 * file on disk and keeps only rows whose file's last-modified time, formatted to the second,
 * equals the stored image date. SQLiteOpenHelper creates the database on first use and rebuilds it
 * empty when the version rises.
 */
package com.daltavo.qrcodescanner;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class SQLiteHelper extends SQLiteOpenHelper {
    /**
     * Raising this value makes onUpgrade drop and recreate the table on the next open, so every
     * stored row is lost.
     */
    private static final int DB_VERSION = 1;
    private static final String DB_NAME = "usersdb";
    private static final String TABLE_Users = "userdetails";
    private static final String KEY_ID = "id";
    private static final String DEC_Compcode="compcode";
    private static final String DEC_teststarttime="teststarttime";
    private static final String DEC_keysno ="keysno";
    private static final String DEC_wheeboxid="wheeboxid";
    private static final String DEC_testno="testno";
    private static final String DEC_questionid="questionid";
    private static final String IMGE_path="imagepath";
    private static final String IMGE_Date="imagedate";
    private static final String IMGE_h="imageheight";
    private static final String IMGE_w="imagewidth";
    private static final String IMGE_name="imagename";
    private static final String IMGE_size="imagesize";

    ArrayList<String> userList2;
    ArrayList<String> userList3;
    ArrayList<String> userList4;
    ArrayList<String> userList5;
    ArrayList<String> userList6;
    ArrayList<String> userList7;
    ArrayList<String> userList8;

    /**
     * Scratch fields that getuser overwrites for each row it reads; only imagePath, imageDate,
     * compCode, testStartTime and keysNo are set there, and after the call they hold the last
     * row's values.
     */
    String testNo, questionId, compCode, keysNo,imageDate ,daltavoId, testStartTime,imagePath, imageHeight,imageWidth,imageName,imageSize;
    public SQLiteHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Every column except the id is TEXT, so heights, widths and sizes come back as strings;
        // AUTOINCREMENT keeps ids from being reused even after DeleteUser empties the table.
        String CREATE_USERS_TABLE = "CREATE TABLE " + TABLE_Users + "("
              + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + DEC_Compcode+" TEXT,"
                +DEC_teststarttime +" TEXT,"
                + DEC_keysno +" TEXT,"
                + DEC_wheeboxid +" TEXT,"
                +DEC_testno+" TEXT,"
                 +DEC_questionid+" TEXT,"
                + IMGE_path +" TEXT, "
                +IMGE_Date +" TEXT,"
                +IMGE_h +" TEXT,"
                + IMGE_w +" TEXT,"
                + IMGE_name +" TEXT,"
                + IMGE_size+" TEXT)";

        db.execSQL(CREATE_USERS_TABLE);
    }
    /**
     * Runs when DB_VERSION is higher than the version stored on the device; the table is rebuilt
     * empty rather than migrated.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drop User Table if exist
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_Users);

        // Create tables again
        onCreate(db);
    }




    //Inserting
    public void insertUserDetails(String compcode ,String teststarttime,String keysno,String wheeboxid,
                                  String testno  ,String questionid, String imagepath ,String imagedate,String imageheight,String imagewidth ,String imagename,String imagesize ) {
        //Get the Data Repository in write mode
        SQLiteDatabase db = this.getWritableDatabase();
        //Create a new map of values, where column names are the keys
        ContentValues cValues = new ContentValues();
        // Each argument fills one column; imagedate must use the yyyy-MM-dd HH:mm:ss form that
        // getuser compares against, or getuser will never return the row.
        cValues.put(DEC_Compcode,compcode);
        cValues.put(DEC_teststarttime,teststarttime);
        cValues.put(DEC_keysno,keysno);
        cValues.put(DEC_wheeboxid,wheeboxid);
        cValues.put(DEC_testno,testno);
        cValues.put(DEC_questionid,questionid);
        cValues.put(IMGE_path, imagepath);
        cValues.put(IMGE_Date,imagedate);
        cValues.put(IMGE_h,imageheight);
        cValues.put(IMGE_w,imagewidth);
        cValues.put(IMGE_name,imagename);
        cValues.put(IMGE_size,imagesize);

        Log.d("insertwd1===", String.valueOf(cValues));
        //Insert the new row, returning the primary key value of the new row
        long newRowId = db.insert(TABLE_Users, null, cValues);
        // The connection is closed right after the insert; insert returns -1 if the row could not
        // be written, and that value is only logged.
        db.close();
        Log.d("inserted2===", String.valueOf(newRowId));
    }


//Deleting
    public void DeleteUser(){
        // Removes every row in one statement and keeps the table itself; the connection is left
        // open.
        SQLiteDatabase db = this.getWritableDatabase();
        String sql="delete from "+TABLE_Users ;
        db.execSQL(sql);
    }


    //Updating
    public int UpdateUserDetails(String compcode ,String teststarttime,String keysno,String wheeboxid,
                                  String testno  ,String questionid, String imagepath,int id ) {
        //Get the Data Repository in write mode
        SQLiteDatabase db = this.getWritableDatabase();
        //Create a new map of values, where column names are the keys
        ContentValues cValues = new ContentValues();
        // Only the six identifier columns and the image path are rewritten; date, height, width,
        // name and size keep their stored values, so getuser still compares the file against the
        // original date.
        cValues.put(DEC_Compcode,compcode);
        cValues.put(DEC_teststarttime,teststarttime);
        cValues.put(DEC_keysno,keysno);
        cValues.put(DEC_wheeboxid,wheeboxid);
        cValues.put(DEC_testno,testno);
        cValues.put(DEC_questionid,questionid);
        cValues.put(IMGE_path, imagepath);
        // Returns the number of rows changed, 0 when no row has this id.
        return db.update(TABLE_Users, cValues, KEY_ID + " = ?",new String[]{String.valueOf(id)});
    }


//getting the values
    public List<ArrayList<String>> getuser() {
        // One list per returned column; the lists grow in step, so index k in each list belongs to
        // the same row.
        SQLiteDatabase db = this.getWritableDatabase();
        ArrayList<String> compcodes = new ArrayList<String>();
        ArrayList<String> teststarttimes = new ArrayList<String>();
        ArrayList<String> keysnos = new ArrayList<String>();
        ArrayList<String> daltavoIds = new ArrayList<String>();
        ArrayList<String> testnos = new ArrayList<String>();
        ArrayList<String> questionids = new ArrayList<String>();
        ArrayList<String> imagepaths = new ArrayList<String>();
        List<ArrayList<String>> listTotal = new ArrayList<ArrayList<String>>();
        // No ORDER BY is given, so rows arrive in whatever order SQLite returns them.
        Cursor cursor = db.rawQuery("SELECT * FROM " + TABLE_Users,null);
        while (cursor.moveToNext()) {

            imagePath = cursor.getString(cursor.getColumnIndex(IMGE_path));
            imageDate = cursor.getString(cursor.getColumnIndex(IMGE_Date));

            compCode  = cursor.getString(cursor.getColumnIndex(DEC_Compcode));
            testStartTime = cursor.getString(cursor.getColumnIndex(DEC_teststarttime));
            keysNo = cursor.getString(cursor.getColumnIndex(DEC_keysno));
            Log.d("s11;;;;;",compCode);
            Log.d("s12;;;;;;",testStartTime);
            Log.d("s13---",keysNo);
            Log.d("print s18dtae===",imageDate);

            // Rows whose image file no longer exists are skipped entirely.
            File f=new File(imagePath);

            if(f.exists())
        {

            long lastModifiedTime =f.lastModified();

            Log.d("date is=======", String.valueOf(lastModifiedTime));
            // The file time is cut to whole seconds in the device's default time zone; a file
            // modified 500 ms after the stored second still matches, but a one-second gap or a
            // different zone leaves the row out.
            String newFormat="yyyy-MM-dd HH:mm:ss";

            SimpleDateFormat sdf=new SimpleDateFormat(newFormat);
            Date d=new Date(lastModifiedTime);
            String formattedDate=sdf.format(d);

            Log.d("newdateVAlue2===", formattedDate);

        // only rows whose file is unchanged since it was stored are returned
        if (formattedDate.equals(imageDate)) {
            compcodes.add(cursor.getString(cursor.getColumnIndex(DEC_Compcode)));
            teststarttimes.add(cursor.getString(cursor.getColumnIndex(DEC_teststarttime)));
            keysnos.add(cursor.getString(cursor.getColumnIndex(DEC_keysno)));
            daltavoIds.add(cursor.getString(cursor.getColumnIndex(DEC_wheeboxid)));
            testnos.add(cursor.getString(cursor.getColumnIndex(DEC_testno)));
            questionids.add(cursor.getString(cursor.getColumnIndex(DEC_questionid)));
        imagepaths.add(cursor.getString(cursor.getColumnIndex(IMGE_path)));

            Log.d("updated1",compcodes.toString());
            Log.d("updated2",teststarttimes.toString());
            Log.d("updated3",keysnos.toString());
            Log.d("updated4",daltavoIds.toString());
            Log.d("update5",testnos.toString());
            Log.d("update6",questionids.toString());
            Log.d("update7",imagepaths.toString());
            // After each matching row the same seven list objects are appended to listTotal, so
            // entries 0 to 6 are the compcode, teststarttime, keysno, wheeboxid, testno,
            // questionid and imagepath lists; with no matching row listTotal is empty.
            listTotal.add(compcodes);
            listTotal.add(teststarttimes);
            listTotal.add(keysnos);
            listTotal.add(daltavoIds);
            listTotal.add(testnos);
            listTotal.add(questionids);
            listTotal.add(imagepaths);
        }
            }
        }
        // Only the cursor is closed; the database connection stays open.
        cursor.close();
             return listTotal;
    }

    /**
     * Returns an open cursor over every row, which the caller must close.
     */
    public Cursor getAllData(){
        SQLiteDatabase db = this.getWritableDatabase();
        return db.rawQuery("select * from "+TABLE_Users,null);

    }
    /**
     * Each row becomes a map from column name to its value as a string, the id included; an empty
     * table gives an empty list.
     */
    public ArrayList<HashMap<String, String>> getdata1(){
        ArrayList<HashMap<String,String>> userList1 = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery("select * from "+TABLE_Users,null);
        if (cursor.moveToFirst()) {
            do {
                HashMap<String,String> user = new HashMap<>();
                for(int i = 0; i<cursor.getColumnCount();i++){
                    user.put(cursor.getColumnName(i),cursor.getString(i));
                }
                userList1.add(user);
            }while (cursor.moveToNext());
        }
        cursor.close();
        // Unlike getuser, this closes the connection once reading is done.
        db.close();
        return userList1;
    }

    /**
     * Counts rows with a COUNT query instead of loading them, and is true only when the table has
     * no rows.
     */
    public boolean isEmpty() {
        SQLiteDatabase db = getReadableDatabase();
        return DatabaseUtils.queryNumEntries(db, TABLE_Users) == 0;
    }
}
