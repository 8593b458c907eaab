package dbutil;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 购物车数据库。DBUtil 每次读写都用它打开 cart.db。
 */
public class DBOpenHelper extends SQLiteOpenHelper {

	public static final String DATABASE_NAME = "cart.db";

	public static final String TABLE_NAME = "cartgoods";

	public DBOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	//创建数据表
	@Override
	public void onCreate(SQLiteDatabase db) {
		// One row per good (goods without spec) or per spec (format_id). good_price is the unit
		// price as text.
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (id integer primary key autoincrement, "
				+ "shop_id varchar(60), good_id varchar(60), format_id varchar(60), good_name varchar(255), "
				+ "good_format varchar(255), good_price varchar(60), good_count integer, goodscatid integer, "
				+ "good_stock integer, goodscx varchar(10), goodscxnum integer)");
	}

	//更新数据表：清空购物车后重建
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
		onCreate(db);
	}
}
