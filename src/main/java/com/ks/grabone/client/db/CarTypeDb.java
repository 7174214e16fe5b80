/*
 * Caches car types with their serving and self prices in the table_car_type SQLite table.
 * setCarTypeInfos replaces the whole table with a new list, getCarTypeInfos reads every row back
 * into CarTypeInfo objects, and getServingPriceByCarTypeId looks up one price. The writable
 * database comes from the shared DbHelper instance, so every instance works on the same grabone.db
 * file.
 */
package com.ks.grabone.client.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ks.grabone.client.entry.CarTypeInfo;
import com.ks.grabone.client.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class CarTypeDb {
	/**
	 * Column names must match the CREATE TABLE in DbHelper.onCreate exactly, because the read
	 * methods look columns up by name with getColumnIndex.
	 */
	private final String TABLE_SERVING_PRICE = "table_car_type";	//表名
	private final String CAR_TYPE_ID = "car_type_id";				//车类型id
	private final String CAR_TYPE = "car_type";						//车类型名称
	private final String SERVING_PRICE = "serving_price";			//服务价格
	private final String SELF_PRICE = "self_price";					//自定义价格
	private DbHelper dbHelper;
	private SQLiteDatabase db;
	
	public CarTypeDb() {
		dbHelper = DbHelper.getInstance();
		// Opening the writable database here creates both tables through DbHelper.onCreate on
		// first use.
		db = dbHelper.getWritableDatabase();
	}
	
	/***
	 * 
	 * @Description: 更新车辆类型
	 * @param servingPriceInfos
	 * @return: boolean
	 */
	public boolean setCarTypeInfos(final List<CarTypeInfo> servingPriceInfos){
		boolean result = false;
		// An empty list leaves the existing rows untouched and returns false, and a null list
		// throws before anything is deleted.
		if (servingPriceInfos.size() != 0) {
			//delete
			db.delete(TABLE_SERVING_PRICE, null, null);
			
			//insert new data
			for (CarTypeInfo servingPriceInfo : servingPriceInfos) {
				ContentValues values = new ContentValues();
				values.put(CAR_TYPE_ID, servingPriceInfo.getCarTypeId());
				values.put(SERVING_PRICE, servingPriceInfo.getServingPrice());
				values.put(CAR_TYPE, servingPriceInfo.getCarType());
				values.put(SELF_PRICE, servingPriceInfo.getSelfPrice());
				long id = db.insert(TABLE_SERVING_PRICE, null, values);
				LogUtil.LogD("插入车辆类型数据："+id);
			}
			
			// True only means the list was non-empty; the row ids returned by insert are logged,
			// not checked.
			result = true;
		}
		return result;
	}
	
	/***
	 * 
	 * @Description: 获取车辆类型
	 * @return: List<CarTypeInfo>
	 */
	public List<CarTypeInfo> getCarTypeInfos(){
		List<CarTypeInfo> carTypeInfos = new ArrayList<CarTypeInfo>();
		Cursor cursor = db.query(TABLE_SERVING_PRICE, null, null, null, null, null, null);
		while (cursor.moveToNext()) {
			CarTypeInfo carTypeInfo = new CarTypeInfo();
			carTypeInfo.setCarTypeId(cursor.getInt(cursor.getColumnIndex(CAR_TYPE_ID)));
			carTypeInfo.setServingPrice(cursor.getFloat(cursor.getColumnIndex(SERVING_PRICE)));
			carTypeInfo.setCarType(cursor.getString(cursor.getColumnIndex(CAR_TYPE)));
			carTypeInfo.setSelfPrice(cursor.getFloat(cursor.getColumnIndex(SELF_PRICE)));
			carTypeInfos.add(carTypeInfo);
		}
		cursor.close();
		return carTypeInfos;
	}
	
	/***
	 * 
	 * @Description: 根据车型id获取服务价格
	 * @param carTypeId
	 * @return: float
	 */
	public float getServingPriceByCarTypeId(int carTypeId){
		float servingPrice = 0;
		Cursor cursor = db.query(TABLE_SERVING_PRICE, new String[]{SERVING_PRICE}, 
				CAR_TYPE_ID+" = ? ", new String[]{""+carTypeId}, null, null, null);
		// No match returns 0. Nothing in the schema keeps car_type_id unique, so if it repeats,
		// the price from the last row the cursor yields wins.
		while (cursor.moveToNext()) {
			servingPrice = cursor.getFloat(cursor.getColumnIndex(SERVING_PRICE));
		}
		cursor.close();
		return servingPrice;
	}
}
