/*
 * Creates and versions the local SQLite file, which holds twelve tables for the app's areas,
 * addresses, favorites, cart lines, categories, map search history, modules, lists, ads, keyword
 * notes, city names and photos. The platform helper calls onCreate when the file is new and
 * onUpgrade when the stored version is lower than the one given here. The upgrade drops every
 * table and rebuilds the schema, so each version raise wipes all stored rows.
 */
package dbclass;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBOpenHelper extends SQLiteOpenHelper {

    private static final String name = "waimairen.db";

    /**
     * Raising this number makes the next open of an installed copy run onUpgrade, which drops all
     * twelve tables and their data.
     */
    private static final int version = 19;

    public DBOpenHelper(Context context) {
        // The null factory means the platform's default cursor factory is used for every query on
        // this file.
        super(context, name, null, version);
    }

    //创建数据表
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS area (id integer,parent_id integer, name varchar(60), lng varchar(60),lat varchar(60))");//区域
        db.execSQL("CREATE TABLE IF NOT EXISTS address (id integer primary key autoincrement, contactname varchar(60), phone varchar(60),address varchar(120),is_default integer,sex varchar(10))");//常用收货地址
        db.execSQL("CREATE TABLE IF NOT EXISTS collect (ShopId integer, JuLi varchar(60), LimitCost varchar(60),Sellcount varchar(60),ShopImg varchar(255),OpenType carchar(1),sureimg varchar(255),sendtype varchar(1),pscost varchar(10))");//收藏
        db.execSQL("CREATE TABLE IF NOT EXISTS cart (shopid integer,typeid varchar(60),goodsid integer, goodsname varchar(255),goodscount varchar(100),goodscost varchar(100),pid varchar(100),pnum varchar(100),cxnum varchar(100),type varchar(10),goodid2 varchar(100),stock varchar(100))");//购物车
        db.execSQL("CREATE TABLE IF NOT EXISTS shoptype (id integer,name varchar(255),cattype integer)");
        db.execSQL("CREATE TABLE IF NOT EXISTS mapaddress (id integer primary key autoincrement, name varchar(120), lat varchar(60),lng varchar(120))");//地图搜索历史
        db.execSQL("CREATE TABLE IF NOT EXISTS appmodule ( name varchar(120), imgurl varchar(225),is_display integer)");
        db.execSQL("CREATE TABLE IF NOT EXISTS ztlist ( name varchar(120), img varchar(225),is_custom integer,cx_type integer,id integer,showtype integer)");
        db.execSQL("CREATE TABLE IF NOT EXISTS appadv ( name varchar(120), img varchar(225),type integer,activity varchar(100),id integer,param varchar(50))");
        // Unlike the other tables, notes and city are created without IF NOT EXISTS, so this
        // method relies on them being absent. That holds on first creation and after onUpgrade has
        // dropped them.
        db.execSQL("CREATE TABLE notes (id integer primary key autoincrement,_id varchar(64),content text)");//关键字搜索历史
        db.execSQL("CREATE TABLE city (id integer primary key autoincrement,_id varchar(64),content text)");//用户所输入的城市名记录
        db.execSQL("CREATE TABLE IF NOT EXISTS livephoto ( type varchar(120),name varchar(120), img varchar(225),id integer)");
    }

    //更新数据表
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drops every table whatever oldVersion is, so nothing is migrated; CityService and
        // NotesService histories are cleared along with the cart.
        db.execSQL("DROP TABLE IF EXISTS area");
        db.execSQL("DROP TABLE IF EXISTS address");
        db.execSQL("DROP TABLE IF EXISTS collect");
        db.execSQL("DROP TABLE IF EXISTS cart");
        db.execSQL("DROP TABLE IF EXISTS shoptype");
        db.execSQL("DROP TABLE IF EXISTS mapaddress");
        db.execSQL("DROP TABLE IF EXISTS appmodule");
        db.execSQL("DROP TABLE IF EXISTS appadv");
        db.execSQL("DROP TABLE IF EXISTS ztlist");
        db.execSQL("DROP TABLE IF EXISTS livephoto");
        db.execSQL("DROP TABLE IF EXISTS notes");
        db.execSQL("DROP TABLE IF EXISTS city");
        // Must come after the drops, because notes and city would fail to create if they still
        // existed.
        onCreate(db);
    }


}
