/*
 * Caches service addresses in the table_serving_addr SQLite table, each with a name, picture URLs,
 * a local picture path and coordinates. setServingAddrInfos deletes every row and inserts the
 * given list, and getServingAddrInfos maps every row back into a ServingAddrInfo. Like CarTypeDb,
 * it takes its writable database from the shared DbHelper instance, so both work on one grabone.db
 * file.
 */
package com.ks.grabone.client.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ks.grabone.client.entry.ServingAddrInfo;

import java.util.ArrayList;
import java.util.List;

public class ServingAddrDb {
	/**
	 * Each constant must equal a column name from DbHelper.onCreate, spelling included:
	 * ADDRESS_DETAIL is address_dateil. A mismatch makes getColumnIndex return -1 when reading.
	 */
	private final String TABLE_SERVING_ADDR = "table_serving_addr";	//表名
	private final String ID = "id";									//id
	private final String ADDR_NAME = "addr_name";					//地址简称
	private final String ADDRESS = "address";						//地址
	private final String ADDRESS_DETAIL = "address_dateil";			//地址详细信息
	private final String NORMAL_PIC_URL = "normal_pic_url";			//普通图片url
	private final String SMALL_PIC_IRL = "small_pic_url";			//小图片url
	private final String PIC_PARH = "pic_path";						//大图片存储地址
	private final String LAT = "latitude";							//纬度
	private final String LNG = "longitude";							//经度
	private DbHelper dbHelper;
	private SQLiteDatabase db;
	
	public ServingAddrDb() {
		dbHelper = DbHelper.getInstance();
		db = dbHelper.getWritableDatabase();
	}
	
	/***
	 * 
	 * @Description: 获取服务地址
	 * @return: List<ServingAddrInfo>
	 */
	public List<ServingAddrInfo> getServingAddrInfos(){
		List<ServingAddrInfo> servingAddrInfos = new ArrayList<ServingAddrInfo>();
		// Passing null for the column list returns every column. There is no ORDER BY, so rows
		// come back in whatever order SQLite yields, and callers should not rely on insertion
		// order.
		Cursor cursor = db.query(TABLE_SERVING_ADDR, null, null, null, null, null, null, null);
		while (cursor.moveToNext()) {
			ServingAddrInfo servingAddrInfo = new ServingAddrInfo();
			servingAddrInfo.setId(cursor.getInt(cursor.getColumnIndex(ID)));
			servingAddrInfo.setAddrName(cursor.getString(cursor.getColumnIndex(ADDR_NAME)));
			servingAddrInfo.setAddress(cursor.getString(cursor.getColumnIndex(ADDRESS)));
			servingAddrInfo.setAddressDetail(cursor.getString(cursor.getColumnIndex(ADDRESS_DETAIL)));
			servingAddrInfo.setNormalPicUrl(cursor.getString(cursor.getColumnIndex(NORMAL_PIC_URL)));
			servingAddrInfo.setSmallPicUrl(cursor.getString(cursor.getColumnIndex(SMALL_PIC_IRL)));
			servingAddrInfo.setPicPath(cursor.getString(cursor.getColumnIndex(PIC_PARH)));
			servingAddrInfo.setLatitude(cursor.getDouble(cursor.getColumnIndex(LAT)));
			servingAddrInfo.setLongitude(cursor.getDouble(cursor.getColumnIndex(LNG)));
			servingAddrInfos.add(servingAddrInfo);
		}
		cursor.close();
		return servingAddrInfos;
	}
	
	/***
	 * 
	 * @Description: 更新服务地址
	 * @param servingAddrInfos
	 * @return: boolean
	 */
	public boolean setServingAddrInfos(final List<ServingAddrInfo> servingAddrInfos){
		boolean result = false;
		// Only non-empty lists are written: an empty list keeps the old rows and returns false, so
		// this method can never clear the cache.
		if (servingAddrInfos.size() > 0) {
			//delete
			db.delete(TABLE_SERVING_ADDR, null, null);
			
			//insert new data
			for (ServingAddrInfo servingAddrInfo : servingAddrInfos) {
				ContentValues values = new ContentValues();
				values.put(ID, servingAddrInfo.getId());
				values.put(ADDR_NAME, servingAddrInfo.getAddrName());
				values.put(ADDRESS, servingAddrInfo.getAddress());
				values.put(ADDRESS_DETAIL, servingAddrInfo.getAddressDetail());
				values.put(NORMAL_PIC_URL, servingAddrInfo.getNormalPicUrl());
				values.put(SMALL_PIC_IRL, servingAddrInfo.getSmallPicUrl());
				values.put(PIC_PARH, servingAddrInfo.getPicPath());
				values.put(LAT, servingAddrInfo.getLatitude());
				values.put(LNG, servingAddrInfo.getLongitude());
				// The insert result is not read; the method returns true once every element has
				// been passed to insert.
				db.insert(TABLE_SERVING_ADDR, null, values);
			}
			
			result = true;
		}
		return result;
	}
}
