/*
 * Keeps one TIME_ZONES row per device time zone id and user, creating it on first use, and
 * converts dates to epoch seconds in the device zone. getOrCreateTimeZoneId looks up the current
 * default zone and inserts a row only when none is found. The user id is read once from AppUtils
 * at construction and used in both the lookup and the insert.
 */
package app.ui2;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.Date;
import java.util.TimeZone;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteQueryBuilder;
import app.device.DateUtils2;

public class TimeZoneRepository
{
	private Long userId;
	private Context context;

	public TimeZoneRepository(Context context)
	{
		this.context = context;
		this.setUserId(AppUtils.getUserId(context));
	}
	
	private long insertTimeZone(SupportSQLiteDatabase database, String timezoneId)
	{
		ContentValues cv = new ContentValues();
		cv.put("TIMEZONE_ID", timezoneId);
		// New rows get SINCRONIZAR 1; the value returned by insert is the new row id, which
		// getOrCreateTimeZoneId passes on.
		cv.put("SINCRONIZAR", 1);
		cv.put("USUARIO_ID", getUserId());
		return database.insert("TIME_ZONES", SQLiteDatabase.CONFLICT_ABORT, cv);
	}
	
	private long findTimeZoneId(SupportSQLiteDatabase database, String timezoneId)
	{
		// 0 means not found, so a row whose _id is 0 would be treated as missing.
		long id = 0;
		String campos[] = new String[1];
		campos[0] = "_id";
		String where[] = new String[2];
		where[0] = timezoneId;
		where[1] = String.valueOf(getUserId());
		
		Cursor cursor = database.query(SupportSQLiteQueryBuilder.builder("TIME_ZONES").columns(campos).selection("TIMEZONE_ID = ? AND USUARIO_ID = ? ", where).create());
		
		// Only the first matching row is read, so duplicate rows for the same zone and user give
		// the first one's id.
		if (cursor.moveToFirst())
		{
			id = cursor.getLong(cursor.getColumnIndex("_id"));
		}
		cursor.close();
		
		return id;
	}
	
	public long getOrCreateTimeZoneId(SupportSQLiteDatabase database)
	{
		// Read on every call, so after the device zone changes the lookup finds or creates a
		// different row.
		String timezoneId = TimeZone.getDefault().getID();
		long id = findTimeZoneId(database, timezoneId);
		if (id == 0)
		{
			id = insertTimeZone(database, timezoneId);
		}
		return id;
	}
	
	public long toTimestamp(Date value)
	{
		return DateUtils2.toEpochSeconds(value, TimeZone.getDefault());
	}

	public Long getUserId()
	{
		return userId;
	}

	public void setUserId(Long userId)
	{
		this.userId = userId;
	}	
}
