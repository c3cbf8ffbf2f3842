/*
 * Keeps saved Location rows in a single SQLite table whose primary key is the text lat + "_" +
 * lng, so save, lookup and delete all rebuild the same key from coordinates. Saving replaces any
 * row with the same key, which makes a repeated save an update rather than a duplicate. The
 * constructor opens the writable database at once, and every later query goes through that shared
 * db field.
 */
package app.com.weatherize.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import app.com.weatherize.model.Location;

import java.util.ArrayList;
import java.util.List;

public class DatabaseHandler extends SQLiteOpenHelper {

    // Database Version
    private static final int DATABASE_VERSION = 1;

    // Database Name
    private static final String DATABASE_NAME = "weatherize.db";

    // Table
    private static final String TABLE_LOCATION = "location";

    // Table Field Location
    private static final String FIELD_LOC_ID = "FIELD_LOC_ID";
    private static final String FIELD_LOC_NAME = "FIELD_LOC_NAME";
    private static final String FIELD_LOC_ADDRESS = "FIELD_LOC_ADDRESS";
    private static final String FIELD_LOC_LAT = "FIELD_LOC_LAT";
    private static final String FIELD_LOC_LNG = "FIELD_LOC_LNG";
    /**
     * Stored as NUMERIC and read back with getLong; getLocationList sorts on it with the newest
     * first.
     */
    private static final String FIELD_CREATED_AT = "FIELD_CREATED_AT";

    private SQLiteDatabase db;
    private Context context;

    public DatabaseHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
        // Opening here runs onCreate on the first run, so the table exists before any other method
        // uses db.
        db = this.getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createTableLocation(db);
    }

    // Creating Tables
    private void createTableLocation(SQLiteDatabase db) {
        String CREATE_TABLE = "CREATE TABLE " + TABLE_LOCATION + " ("
                + FIELD_LOC_ID + " TEXT PRIMARY KEY, "
                + FIELD_LOC_NAME + " TEXT, "
                + FIELD_LOC_ADDRESS + " TEXT, "
                + FIELD_LOC_LAT + " REAL, "
                + FIELD_LOC_LNG + " REAL, "
                + FIELD_CREATED_AT + " NUMERIC" +
                ")";
        db.execSQL(CREATE_TABLE);
    }

    // Upgrading database: only logged, no migration
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.d("DB ", "onUpgrade " + oldVersion + " to " + newVersion);
    }

    /**
     * Drops and recreates the table on the given database, which removes every row;
     * deleteAllLocation removes the rows but keeps the table.
     */
    public void truncateDB(SQLiteDatabase db) {
        // Drop older table if existed
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_LOCATION);
        onCreate(db);
    }

    public void saveLocation(Location location) {
        ContentValues values = getLocationValue(location);
        // CONFLICT_REPLACE removes the old row with the same key and inserts this one, so null
        // fields on location overwrite the stored values.
        db.insertWithOnConflict(TABLE_LOCATION, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    // Get all values
    private ContentValues getLocationValue(Location model) {
        ContentValues values = new ContentValues();
        // The key uses Java's double-to-string form, so lat 37.0 and lng -122.0 give
        // "37.0_-122.0"; a later lookup or delete finds the row only with exactly the same
        // coordinates.
        values.put(FIELD_LOC_ID, model.lat + "_" + model.lng);
        values.put(FIELD_LOC_NAME, model.name);
        values.put(FIELD_LOC_ADDRESS, model.address);
        values.put(FIELD_LOC_LAT, model.lat);
        values.put(FIELD_LOC_LNG, model.lng);
        values.put(FIELD_CREATED_AT, model.created_at);
        return values;
    }

    public Location getLocation(Location location) {
        return getLocation(location.lat, location.lng);
    }

    public Location getLocation(double lat, double lng) {
        Location obj = null;
        String query = "SELECT * FROM " + TABLE_LOCATION + " WHERE " + FIELD_LOC_ID + " = ? ";
        // The key is built the same way as in getLocationValue and passed as a bound argument; the
        // method returns null when no row matches.
        Cursor cursor = db.rawQuery(query, new String[]{lat + "_" + lng});
        if (cursor.moveToFirst()) {
            cursor.moveToFirst();
            obj = getLocationByCursor(cursor);
        }
        cursor.close();
        return obj;
    }

    private Location getLocationByCursor(Cursor cur) {
        Location obj = new Location();
        // Columns are looked up by name, so the column order of SELECT * does not matter.
        obj.id = cur.getString(cur.getColumnIndex(FIELD_LOC_ID));
        obj.name = cur.getString(cur.getColumnIndex(FIELD_LOC_NAME));
        obj.address = cur.getString(cur.getColumnIndex(FIELD_LOC_ADDRESS));
        obj.lat = cur.getDouble(cur.getColumnIndex(FIELD_LOC_LAT));
        obj.lng = cur.getDouble(cur.getColumnIndex(FIELD_LOC_LNG));
        obj.created_at = cur.getLong(cur.getColumnIndex(FIELD_CREATED_AT));
        return obj;
    }

    public List<Location> getLocationList() {
        List<Location> items = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        sb.append(" SELECT * FROM location ");
        sb.append(" ORDER BY " + FIELD_CREATED_AT + " DESC;");
        Cursor cursor = db.rawQuery(sb.toString(), null);
        // With no rows, the empty list created above is returned, never null.
        if (cursor.moveToFirst()) {
            items = getListLocationsByCursor(cursor);
        }
        cursor.close();
        return items;
    }

    private List<Location> getListLocationsByCursor(Cursor cur) {
        List<Location> items = new ArrayList<>();
        // Moves to the first row itself, so it reads every row whatever the cursor's current
        // position.
        if (cur.moveToFirst()) {
            do {
                items.add(getLocationByCursor(cur));
            } while (cur.moveToNext());
        }
        return items;
    }

    public void deleteLocation(Location location) {
        deleteLocation(location.lat, location.lng);
    }

    public void deleteLocation(double lat, double lng) {
        // Deletes at most one row, since the key is the primary key; an unknown key deletes
        // nothing.
        db.delete(TABLE_LOCATION, FIELD_LOC_ID + " = ? ", new String[]{lat + "_" + lng});
    }

    public void deleteAllLocation() {
        db.execSQL("DELETE FROM " + TABLE_LOCATION);
    }

    public int getLocationSize() {
        // queryNumEntries returns a long, which is narrowed here to int.
        return (int) DatabaseUtils.queryNumEntries(db, TABLE_LOCATION);
    }

}
