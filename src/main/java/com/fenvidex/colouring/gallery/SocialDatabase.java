/*
 * Keeps local social records in a SQLite database named coloring, with three tables: likes,
 * followers and reports. The helper itself only creates the schema, and the static methods take an
 * already open SQLiteDatabase. insertRow chooses the table through tableNameFor using selector 0,
 * 1 or 2, and stamps a date. The has methods test whether any matching row exists. The remove and
 * add methods run inside a transaction that commits only when no exception is raised; otherwise
 * they roll back and swallow the exception.
 */
package com.fenvidex.colouring.gallery;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.HashMap;
import java.util.Set;

public class SocialDatabase extends SQLiteOpenHelper {
    public interface likesColumns{
        String like = "like";
        public final static java.lang.String date = "date";
        public final static java.lang.String who = "who";
        public final static java.lang.String id = "id";
    }

    public interface followersColumns{
        String follower = "follower";
        public final static java.lang.String date = "date";
        public final static java.lang.String who = "who";
        public final static java.lang.String _id = "_id";
    }

    public interface reportsColumns {
        public final static java.lang.String date = "date";
        public final static java.lang.String picId = "picId";
        public final static java.lang.String _id = "_id";
        public final static java.lang.String type = "type";
    }

    private static final String TAG = SocialDatabase.class.getSimpleName();

    // Column maps are built here but not kept anywhere.
    static {
        HashMap<String, String> likesMap = new HashMap<>();
        likesMap.put(likesColumns.id, likesColumns.id);
        likesMap.put(likesColumns.who, likesColumns.who);
        likesMap.put(likesColumns.date, likesColumns.date);
        likesMap.put(likesColumns.like, likesColumns.like);
        HashMap<String, String> followersMap = new HashMap<>();
        followersMap.put(followersColumns._id, followersColumns._id);
        followersMap.put(followersColumns.who, followersColumns.who);
        followersMap.put(followersColumns.date, followersColumns.date);
        followersMap.put(followersColumns.follower, followersColumns.follower);
        HashMap<String, String> reportsMap = new HashMap<>();
        reportsMap.put(reportsColumns._id, reportsColumns._id);
        reportsMap.put(reportsColumns.date, reportsColumns.date);
        reportsMap.put(reportsColumns.picId, reportsColumns.picId);
        reportsMap.put(reportsColumns.type, reportsColumns.type);
    }

    public SocialDatabase(Context context) {
        // onCreate runs when the database is first created and builds all three tables at schema
        // version 1.
        super(context, "coloring", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The follower column is declared Integer, but SQLite's type affinity still keeps
        // non-numeric token strings written by addFollowers as text.
        db.execSQL("CREATE TABLE likes (id INTEGER PRIMARY KEY AUTOINCREMENT, who TEXT, like Integer, date INTEGER);");
        db.execSQL("CREATE TABLE followers (id INTEGER PRIMARY KEY AUTOINCREMENT, who TEXT, follower Integer, date INTEGER);");
        db.execSQL("CREATE TABLE reports (id INTEGER PRIMARY KEY AUTOINCREMENT, picId Integer, type Integer, date INTEGER);");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Maps insertRow's selector to a table name: 0 is likes, 1 is followers, 2 is reports, and
     * anything else gives null.
     */
    private static String tableNameFor(int sel) {
        if (sel == 0) {
            return "likes";
        }
        if (sel == 1) {
            return "followers";
        }
        if (sel == 2) {
            return "reports";
        }
        return null;
    }

    static void insertRow(SQLiteDatabase db, ContentValues values, int sel) {
        // Works on a copy so the caller's ContentValues stay unchanged. The current time in
        // milliseconds is added as date only when the caller left it out, and addReport and
        // addFollowers both set it themselves.
        ContentValues newValues = new ContentValues(values);
        Long now = System.currentTimeMillis();
        if (!newValues.containsKey(likesColumns.date)) {
            newValues.put("date", now);
        }
        db.insert(tableNameFor(sel), null, newValues);
    }

    public static boolean hasLike(SQLiteDatabase db, String who, int pic) {
        boolean ret = false;
        Cursor c = db.rawQuery("SELECT id FROM likes where like = ? and who = ?", new String[]{String.valueOf(pic), who});
        // The result depends only on whether a first row exists. The loop reads and discards the
        // ids, so one match or ten both return true.
        if (c != null && c.moveToNext()) {
            do {
                c.getInt(0);
            } while (c.moveToNext());
            ret = true;
        }
        c.close();
        return ret;
    }

    public static boolean removeLike(SQLiteDatabase db, String who, int pic) {
        boolean result = false;
        db.beginTransaction();
        try {
            // pic is an int, so it is concatenated into the clause as digits while who is bound as
            // an argument. The method returns true when at least one row was deleted; an exception
            // rolls back and returns false.
            if (db.delete(tableNameFor(0), "like=" + pic + " and who = ?", new String[]{who}) > 0) {
                result = true;
            }
            db.setTransactionSuccessful();
        } catch (Exception ex) {

        } finally {
            db.endTransaction();
        }
        return result;
    }


    public static boolean hasReport(SQLiteDatabase db, int pic) {
        boolean ret = false;
        Cursor c = db.rawQuery("SELECT id FROM reports where picId = ?", new String[]{String.valueOf(pic)});
        if (c != null && c.moveToNext()) {
            do {
                c.getInt(0);
            } while (c.moveToNext());
            ret = true;
        }
        c.close();
        return ret;
    }

    /**
     * Each call adds a new row, even for a picture already reported; hasReport is the lookup that
     * tells whether one exists.
     */
    public static void addReport(SQLiteDatabase db, int pic, int reason) {
        db.beginTransaction();
        try {
            ContentValues values = new ContentValues();
            values.put(reportsColumns.date, System.currentTimeMillis());
            values.put(reportsColumns.picId, pic);
            values.put(reportsColumns.type, reason);
            insertRow(db, values, 2);
            db.setTransactionSuccessful();
        } catch (Exception e) {
        } finally {
            db.endTransaction();
        }
    }

    public static boolean hasFollower(SQLiteDatabase db, String who, String follower) {
        boolean ret = false;
        // SQLite column names ignore case, so WHO matches the who column.
        Cursor c = db.rawQuery("SELECT id FROM followers where follower = ? and WHO = ?", new String[]{follower, who});
        if (c != null && c.moveToNext()) {
            do {
                c.getInt(0);
            } while (c.moveToNext());
            ret = true;
        }
        c.close();
        return ret;
    }

    public static boolean removeFollower(SQLiteDatabase db, String who, String follower) {
        boolean result = false;
        db.beginTransaction();
        try {
            // Deletes every row for this who and follower pair, returning true when any row was
            // removed.
            if (db.delete(tableNameFor(1), "follower=? and WHO=?", new String[]{follower, who}) > 0) {
                result = true;
            }
            db.setTransactionSuccessful();
        } catch (Exception ex) {

        } finally {
            db.endTransaction();
        }
        return result;
    }

    /**
     * The whole set is written in one transaction, and hasFollower skips pairs already stored, so
     * tokens a and b with a present insert only b. Any exception rolls back every insert made by
     * this call.
     */
    public static void addFollowers(SQLiteDatabase db, String who, Set<String> followerTokens) {
        db.beginTransaction();
        try {
            for (String token:followerTokens) {
                if (!hasFollower(db, who, token)) {
                    ContentValues cv = new ContentValues();
                    cv.put(followersColumns.date, System.currentTimeMillis());
                    cv.put(followersColumns.follower, token);
                    cv.put(followersColumns.who, who);
                    insertRow(db, cv, 1);
                }
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
        } finally {
            db.endTransaction();
        }
    }

}
