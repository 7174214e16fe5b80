/*
 * Opens a prebuilt city database shipped as the raw resource city. On first use it copies that
 * resource to DB_PATH/city.db, then opens the file with SQLiteDatabase.openOrCreateDatabase. The
 * constructor opens it at once, and getDatabase hands out that same handle until closeDatabase
 * closes it.
 */
package com.ks.grabone.client.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.util.Log;

import com.ks.grabone.client.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class CityDbManager {
	private SQLiteDatabase db;
	private final int BUFFER_SIZE = 1024;
	public static final String PACKAGE_NAME = "com.ks.grabone.client";
	public static final String DB_PATH = 
			"/data"+ Environment.getDataDirectory().getAbsolutePath() +"/"+PACKAGE_NAME;
	public static final String DB_NAME = "city.db";
	private File file = null;
	
	private Context context;
	
	public CityDbManager(Context context){
		this.context = context;
		openDatabase();
	}
	
	public void openDatabase(){
		this.db = this.openDatabase(DB_PATH +"/"+DB_NAME);
	}
	
	public SQLiteDatabase getDatabase(){
		return this.db;
	}
	
	private SQLiteDatabase openDatabase(String dbfile){
		SQLiteDatabase database = null;
		try{
			file = new File(dbfile);
			// The copy runs only when the file is absent, so a file already present is never
			// refreshed from the resource.
			if(!file.exists()){
				//首次使用时从raw资源复制数据库文件
				InputStream is = context.getResources().openRawResource(R.raw.city);
				FileOutputStream fos = new FileOutputStream(dbfile);
				byte[] buffer = new byte[BUFFER_SIZE];
				int count = 0;
				// Copies in BUFFER_SIZE chunks; read returns -1 at end of stream, which ends the
				// loop.
				while((count = is.read(buffer))>0){
					fos.write(buffer, 0, count);
					fos.flush();
				}
				
				fos.close();
				is.close();
			}
			db = SQLiteDatabase.openOrCreateDatabase(dbfile, null);
			database = db;
		}catch(FileNotFoundException e){
			Log.d("test", "数据库文件没有找到："+e.toString());
			e.printStackTrace();
		}catch(IOException e){
			Log.d("test", "数据库IO异常："+e.toString());
			e.printStackTrace();
		}catch (Exception e) {
			Log.d("test", "数据库异常："+e.toString());
		}
		// On any exception this returns null, and openDatabase() then stores that null in db, so
		// getDatabase can return null.
		return database;
	}
	
	public void closeDatabase(){
		if(this.db != null){
			this.db.close();
		}
	}
}
