/*
 * Single shared access point to a pre-built SQLite file holding Temp (one row, id 1, with today's
 * step, distance, account, fremark and date), Date (the current day as a Date.toString value),
 * EveryDay (archived days), a dumplicates scratch table and GPSDistance. StepService overwrites
 * Temp on each step batch; at day change writeEveryDay copies Temp into EveryDay, zeroes it and
 * rewrites Date. getEveryDay removes duplicate archive rows, sums them per date and returns at
 * most seven days. Numbers are stored as text and parsed back on read.
 */
package com.solsavan.healthbutler_hnsgat.todaysport.counttodaysteps;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.solsavan.healthbutler_hnsgat.AppContext;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 本地数据库操作 进行增删改查
 * 
 */
public class StepStore {

	/**
	 * Created on the first getInstance call; the database stays open for the life of the process.
	 */
	private static StepStore store = null;
	private SQLiteDatabase db = null;

	/*
	 * 构造函数，打开本地数据库Step1.db 使用 StepStore.getInstance()
	 */
	private StepStore() {
		// In the app's data folder (/data/data/<package> on a phone), opened without CREATE_IF_NECESSARY.
		// The file and its tables must already exist or the constructor throws.
		db = SQLiteDatabase.openDatabase(
				AppContext.applicationContext.getApplicationInfo().dataDir + "/database/Step1.db",
				null, SQLiteDatabase.OPEN_READWRITE);
	}

	/*
	 * 获得一个实例，得到StepStore instance
	 */
	public static StepStore getInstance() {

		// The first call opens the database; later calls return the same instance.
		if (StepStore.store == null) {
			synchronized (StepStore.class) {
				if (store == null) {
					store = new StepStore();
				}
			}
		}

		return store;
	}

	/*
	 * 将传进来的参数写入临时表Temp中，只写入0到200000之间的步数
	 */
	public boolean writeTemp(String date, int step, double distance,
			String account,String fremark) {

		boolean success = false;
		// Inclusive range check; a count outside it returns false and writes nothing.
		if (step <= 200000 && step >= 0) {
			try {
				db.execSQL("update Temp set date = ?, fremark = ?, account = ?, step = ?, distance = ? where id = '1';",
						new Object[] { date, fremark, account, String.valueOf(step),
								String.valueOf(distance) });
				success = true;
			} catch (Exception e) {

				e.printStackTrace();
			}
		}

		return success;
	}

	/*
	 * 更新临时表中的距离项
	 */
	public boolean writeTempDistance(double distance) {
		boolean sucess = true;
		try {
			// getTemp scales distance by 100 and truncates, so dividing by 100.0 recovers it to
			// two decimals: stored 1.234 reads as 123, becomes 1.23, and the argument is then
			// added.
			double countTempDistance = getTemp()[1] / 100.0;
			db.execSQL("update Temp set distance = '"
					+ String.valueOf(countTempDistance + distance)
					+ "' where id = '1';");

		} catch (Exception e) {
			e.printStackTrace();
			sucess = false;
		}
		return sucess;
	}

	/*
	 * 将临时表Temp的数据保存到EveryDay表，并将Temp清零
	 */
	public boolean writeEveryDay() {
		boolean success = true;
		try {

			Date date = new Date();

			// Archives only when the Date row's day differs from today, so a repeated call on the
			// same day changes nothing.
			if (!dayOf(store.getDayTime()).equals(dayOf(String.valueOf(date)))) {

				// select * copies columns by position, so Temp and EveryDay need the same column
				// order.
				db.execSQL("insert into EveryDay select * from Temp;");
				// Temp表清零
				db.execSQL("update Temp set date = '0', account = '0', step = '0', fremark = '0', distance = '0' where id = '1';");
				// 更新日期
				writeDayTime();
				// 在everyday中删除无效数据
				db.execSQL("delete from everyday where date = '0';");
			}

		} catch (Exception e) {
			e.printStackTrace();
			success = false;
		}

		return success;
	}

	/*
	 * Keeps only the weekday, month, day and year of a Date.toString() value.
	 */
	private static String dayOf(String time) {
		if (time == null || time.length() < 14) {
			return time;
		}
		return time.substring(0, 10) + time.substring(time.length() - 4);
	}

	/*
	 * 更新存储当前时间表的内容，仅有Date表的一项内容
	 */
	public boolean writeDayTime() {

		boolean success = true;
		try {
			Date date = new Date();
			// Clearing first keeps the Date table at a single row.
			db.execSQL("DELETE FROM Date");
			db.execSQL("insert into Date(time) values('" + date + "');");
		} catch (Exception e) {

			e.printStackTrace();
			success = false;
		}
		return success;
	}

	/*
	 * 保存GPS的数据
	 */
	public boolean writeGPSDistance(double distance) {
		boolean success = true;
		try {

			db.execSQL("update GPSDistance set distance = distance + "
					+ distance);

		} catch (Exception e) {

			e.printStackTrace();
			success = false;

		}
		return success;

	}

	/*
	 * 得到临时表中数据,返回数据[step,distance..] step计步，distance 距离
	 */
	public int[] getTemp() {

		// Index 0 is steps and index 1 is distance times 100, truncated (a stored "7.5" becomes
		// 750); both stay 0 if Temp is empty or a value fails to parse.
		int[] result = new int[2];
		Cursor cursor = null;
		try {

			cursor = db.rawQuery("select * from Temp;", null);
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				result[0] = Integer.valueOf(cursor.getString(cursor
						.getColumnIndex("step")));

				result[1] = (int) (100 * (Float.valueOf(cursor.getString(cursor
						.getColumnIndex("distance")))));

				cursor.close();
			}

		} catch (Exception e) {
			e.printStackTrace();
			cursor.close();
		}

		return result;

	}

	/*
	 * 获得Date数据表里记录的日期数据
	 */
	public String getDayTime() {
		String result = null;
		Cursor cursor = null;
		try {
			cursor = db.rawQuery("select * from Date", null);
			if (cursor.getCount() > 0) {
				// Takes the last row if more than one exists.
				cursor.moveToPosition(cursor.getCount() - 1);
				result = cursor.getString(cursor.getColumnIndex("time"));

			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
			cursor.close();
		}

		return result;
	}

	/*
	 * 获得历史上每一个日期的总步数
	 */
	public List<HashMap<String, Object>> getEveryDay() {

		List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
		Cursor cursor = null;
		try {
			// 删除everyday表中重复的项
			db.execSQL("insert into dumplicates(id, date, step, distance, account,fremark) "
					+ "select * from everyday group by date, step, distance, account,fremark;");

			// 得到日期列，按日期分组
			cursor = db.rawQuery(
					"select date, sum(step), sum(distance), account ,fremark from dumplicates " + "group by date;",
					null);
			Log.e("StepStore", "cursor:"+cursor.getCount());

			// 清空临时表
			db.execSQL("delete from dumplicates");
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				for (int i = 0; i < cursor.getCount(); i++) {
					
					
					cursor.moveToPosition(i);
					HashMap<String, Object> map = new HashMap<String, Object>();
					String date = cursor.getString(cursor
							.getColumnIndex("date"));
					map.put("date", date);
					try {
						// Daily totals above 200000 are capped at 200000; if reading fails, the
						// map has no step entry.
						if(cursor.getInt(cursor.getColumnIndex("sum(step)"))>200000) {
							map.put("step", String.valueOf(200000));
						}else {
							map.put("step", cursor.getString(cursor
									.getColumnIndex("sum(step)")));
						}
						
					} catch (Exception e) {
					
						e.printStackTrace();
					}
					
					
					map.put("fremark", cursor.getString(cursor
							.getColumnIndex("fremark")));
				    map.put("account", cursor.getString(cursor
							.getColumnIndex("account")));
				    
					list.add(map);
				}
				//默认只取7条
				if(list.size()>7) {
					list=list.subList(list.size()-7, list.size());
				}
				
			}
			cursor.close();
		} catch (Exception e) {

			e.printStackTrace();
			cursor.close();
		}

		return list;
	}

	/*
	 * 获得GPS的距离数据
	 */
	public double getGPSDistance() {
		
		double disetance=0;
		Cursor cursor = null;
		try {

			cursor = db.rawQuery("select * from GPSDistance", null);
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				disetance = cursor.getDouble(cursor.getColumnIndex("distance"));
			}
			cursor.close();
		} catch (Exception e) {

			e.printStackTrace();
			cursor.close();
		}
		return disetance;
	}

	/*
	 * 在数据库中 判断表中是否有数据
	 */
	public boolean judgeDateExist(String tableName) {
		boolean success = false;
		Cursor cursor = null;
		try {
			// The table name is placed directly into the SQL; the result is true when the table
			// has at least one row.
			cursor = db.rawQuery("select * from " + tableName + ";", null);
			if (cursor.getCount() > 0) {
				cursor.close();
				success = true;
			} else {
				cursor.close();
			}

		} catch (Exception e) {
			e.printStackTrace();
			cursor.close();
		}
		return success;
	}
	
	public static void dropDatabase() {
	}
 
}
