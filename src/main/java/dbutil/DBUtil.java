/*
 * Static helpers for the shopping cart table. They insert a line, delete lines by shop, good or
 * format id, and update counts, prices and promotion fields. They also read one line or lists of
 * lines and total the item counts and prices per shop or per category. Every method opens its own
 * database through a new helper, built with the name and version given here, and closes it before
 * returning. No connection is held between calls and none must be made first. All readers map rows
 * to CartGoodBean from the same eleven columns.
 */
package dbutil;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import bean.CartGoodBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据库工具类
 */
public class DBUtil {
    /**
     * Passed to every helper as the schema version, so a change here takes effect on the next call
     * of any method below.
     */
    private static int dbversion = 7;           //数据库版本号
    /**
     * 数据库写方面功能
     * @param context
     * @return
     */
    private static SQLiteDatabase getWriteDataBase(Context context){
        // A new helper is built on each call; every caller closes the returned database itself
        // once its query or write is done.
        DBOpenHelper helper = new DBOpenHelper(context,DBOpenHelper.DATABASE_NAME,null,dbversion);
        return helper.getWritableDatabase();
    }
    /**
     * 数据库读方面功能
     * @param context
     * @return
     */
    private static SQLiteDatabase getReadDataBase(Context context){
        // Same construction as the write path. Only the open mode differs, so reads and writes use
        // the same file and version.
        DBOpenHelper helper = new DBOpenHelper(context,DBOpenHelper.DATABASE_NAME,null,dbversion);
        return helper.getReadableDatabase();
    }

    //插入数据----购物车列表中获取到数据插入到原有的数据库中
    public static void insertData(Context context,CartGoodBean cartBean){
        // Each bean field maps to one column by name. No existing line with the same good or
        // format id is checked for, so calling this twice stores two lines; the update methods
        // change an existing line.
        SQLiteDatabase database = getWriteDataBase(context);
        ContentValues values = new ContentValues();
        values.put("shop_id",cartBean.getShopId());
        values.put("good_id",cartBean.getGoodId());
        values.put("format_id",cartBean.getFormatId());
        values.put("good_name",cartBean.getName());
        values.put("good_format",cartBean.getFormat());
        values.put("good_price",cartBean.getPrice());
        values.put("good_count",cartBean.getCount());
        values.put("goodscatid",cartBean.getGoodscatid());
        values.put("good_stock",cartBean.getGoodstock());

        values.put("goodscx",cartBean.getGoodscx());
        values.put("goodscxnum",cartBean.getGoodscxnum());

        // insert returns the new row id, or -1 on failure; the result is ignored, so a failed
        // insert goes unnoticed by callers.
        database.insert(DBOpenHelper.TABLE_NAME,null,values);
        database.close();
    }

    /**
     * 通过商铺id删除商品数据
     */
    public static void deleteDataFormShopId(Context context,String shop_id){
        SQLiteDatabase database = getWriteDataBase(context);
        // The shop id is bound to the ? placeholder, not spliced into the SQL text. All lines of
        // that shop are removed at once.
        String whereCase = " shop_id=?";
        String[] whereVlues = {shop_id};
        database.delete(DBOpenHelper.TABLE_NAME,whereCase,whereVlues);
        database.close();
    }
    /**
     * 通过商品id删除商品数据
     */
    public static void deleteDataFormGoodId(Context context,String goodsId){
        // Removes every row whose good_id matches, whatever its format_id;
        // CartChangeDataBase.delCart relies on this when a count drops to zero.
        SQLiteDatabase database = getWriteDataBase(context);
        String whereCase = " good_id=?";
        String[] whereVlues = {goodsId};
        database.delete(DBOpenHelper.TABLE_NAME,whereCase,whereVlues);
        database.close();
    }
    /**
     * 通过商品属性id删除商品数据
     */
    public static void deleteDataFormFormatId(Context context,String formatId){
        // Matches on format_id only, so other formats of the same good stay in the cart.
        SQLiteDatabase database = getWriteDataBase(context);
        String whereCase = " format_id=?";
        String[] whereVlues = {formatId};
        database.delete(DBOpenHelper.TABLE_NAME,whereCase,whereVlues);
        database.close();
    }

    /**
     * 通过商品id改变商品数据
     */
    public static void updateCountData(Context context,int count,String goodsId,String cost){
        // Sets count and price on every row with this good id. When no row matches, nothing
        // changes and no error is raised.
        SQLiteDatabase database = getWriteDataBase(context);
        ContentValues values = new ContentValues();
        values.put("good_count",count);
        values.put("good_price",cost);
        String whereCase = " good_id=?";
        String[] whereVlues = {goodsId};
        database.update(DBOpenHelper.TABLE_NAME,values,whereCase,whereVlues);
        database.close();
    }
    /**
     * 通过商品id改变商品数据
     */
    public static void updateCountData(Context context,int count,String goodsId,String goodstock,String goodscx,String goodscxnum,String cost){
        // Same match as the four-argument overload, but it also rewrites stock and the two goodscx
        // fields, which that overload leaves untouched.
        SQLiteDatabase database = getWriteDataBase(context);
        ContentValues values = new ContentValues();
        values.put("good_count",count);
        values.put("good_stock",goodstock);
        values.put("goodscx",goodscx);
        values.put("goodscxnum",goodscxnum);
        values.put("good_price",cost);
        String whereCase = " good_id=?";
        String[] whereVlues = {goodsId};
        database.update(DBOpenHelper.TABLE_NAME,values,whereCase,whereVlues);
        database.close();
    }

    /**
     * 通过商品属性id改变商品属性的数量
     */
    public static void updateFormatCountData(Context context,int count,String formatId,String costs){
        // Only lines with this format id change; used by CartChangeDataBase for one-step changes
        // to a format line.
        SQLiteDatabase database = getWriteDataBase(context);
        ContentValues values = new ContentValues();
        values.put("good_count",count);
        values.put("good_price",costs);
        String whereCase = " format_id=? ";
        String[] whereVlues = {formatId};
        database.update(DBOpenHelper.TABLE_NAME,values,whereCase,whereVlues);
        database.close();
    }
    /**
     * 通过商品属性id改变商品属性的数量
     */
    public static void updateFormatCountData(Context context,int count,String formatId,String goodstock,String goodscx,String goodscxnum,String costs){
        // Format-keyed counterpart of the seven-argument good update, writing count, stock,
        // promotion fields and price together.
        SQLiteDatabase database = getWriteDataBase(context);
        ContentValues values = new ContentValues();
        values.put("good_count",count);
        values.put("good_stock",goodstock);
        values.put("goodscx",goodscx);
        values.put("goodscxnum",goodscxnum);
        values.put("good_price",costs);
        String whereCase = " format_id=?  ";
        String[] whereVlues = {formatId};
        database.update(DBOpenHelper.TABLE_NAME,values,whereCase,whereVlues);
        database.close();
    }
    /**
     * 查询出一条购物车中的信息   通过商品属性ID
     */
    public static CartGoodBean oneProduct(Context context,String formid){
        String whereCase = " format_id=?";
        List<CartGoodBean> cartDbBeanList = new ArrayList<CartGoodBean>();
        // Opens the writable database even though it only reads. It returns null when no row
        // matches and maps only the first row when several match.
        SQLiteDatabase database = getWriteDataBase(context);
        CartGoodBean cartBean = null;
        Cursor cursor = database.query(DBOpenHelper.TABLE_NAME,new String[]{"shop_id","good_id","format_id","good_name","good_format","good_price","good_count","goodscatid","good_stock","goodscx","goodscxnum"},
                whereCase,new String[]{formid},null,null,null);
        if(cursor.moveToNext()){
            cartBean = new CartGoodBean();
            cartBean.setShopId(cursor.getString(cursor.getColumnIndex("shop_id")));
            cartBean.setGoodId(cursor.getString(cursor.getColumnIndex("good_id")));
            cartBean.setFormatId(cursor.getString(cursor.getColumnIndex("format_id")));
            cartBean.setName(cursor.getString(cursor.getColumnIndex("good_name")));
            cartBean.setFormat(cursor.getString(cursor.getColumnIndex("good_format")));
            cartBean.setPrice(cursor.getString(cursor.getColumnIndex("good_price")));
            cartBean.setCount(cursor.getInt(cursor.getColumnIndex("good_count")));
            cartBean.setGoodscatid(cursor.getInt(cursor.getColumnIndex("goodscatid")));
            cartBean.setGoodstock(cursor.getInt(cursor.getColumnIndex("good_stock")));
            cartBean.setGoodscx(cursor.getString(cursor.getColumnIndex("goodscx")));
            cartBean.setGoodscxnum(cursor.getInt(cursor.getColumnIndex("goodscxnum")));

            // Logs the stock, read as text, at error level on each successful lookup.
            Log.e("购物车添加商品",cursor.getString(cursor.getColumnIndex("good_stock"))+"eeeeeeeeeeeee");


        }
        cursor.close();
        database.close();
        return cartBean;
    }
    /**
     * 查询出一条购物车中的信息   通过商品ID
     */
    public static CartGoodBean oneGoods(Context context,String goodid){
        String whereCase = " good_id=?";
        List<CartGoodBean> cartDbBeanList = new ArrayList<CartGoodBean>();
        // Same lookup as oneProduct but keyed by good_id. When one good has several format lines,
        // only the first row the query yields is mapped.
        SQLiteDatabase database = getWriteDataBase(context);
        CartGoodBean cartBean = null;
        Cursor cursor = database.query(DBOpenHelper.TABLE_NAME,new String[]{"shop_id","good_id","format_id","good_name","good_format","good_price","good_count","goodscatid","good_stock","goodscx","goodscxnum"},
                whereCase,new String[]{goodid},null,null,null);
        if(cursor.moveToNext()){
            cartBean = new CartGoodBean();
            cartBean.setShopId(cursor.getString(cursor.getColumnIndex("shop_id")));
            cartBean.setGoodId(cursor.getString(cursor.getColumnIndex("good_id")));
            cartBean.setFormatId(cursor.getString(cursor.getColumnIndex("format_id")));
            cartBean.setName(cursor.getString(cursor.getColumnIndex("good_name")));
            cartBean.setFormat(cursor.getString(cursor.getColumnIndex("good_format")));
            cartBean.setPrice(cursor.getString(cursor.getColumnIndex("good_price")));
            cartBean.setCount(cursor.getInt(cursor.getColumnIndex("good_count")));
            cartBean.setGoodscatid(cursor.getInt(cursor.getColumnIndex("goodscatid")));
            cartBean.setGoodstock(cursor.getInt(cursor.getColumnIndex("good_stock")));

            cartBean.setGoodscx(cursor.getString(cursor.getColumnIndex("goodscx")));
            cartBean.setGoodscxnum(cursor.getInt(cursor.getColumnIndex("goodscxnum")));

        }
        cursor.close();
        database.close();
        return cartBean;
    }

    /**
     * 通过商铺ID查询购物车当前商铺内的商品数据
     * @param context
     * @param shopid
     * @return
     */
    public static List<CartGoodBean> queryShopData(Context context,String shopid){
        String whereCase = " shop_id=?";
        // An empty list, never null, is returned when the shop has no lines.
        List<CartGoodBean> cartDbBeanList = new ArrayList<CartGoodBean>();
        SQLiteDatabase database = getWriteDataBase(context);
        Cursor cursor = database.query(DBOpenHelper.TABLE_NAME,new String[]{"shop_id","good_id","format_id","good_name","good_format","good_price","good_count","goodscatid","good_stock","goodscx","goodscxnum"},
                whereCase,new String[]{shopid},null,null,null);
        while(cursor.moveToNext()){
            CartGoodBean cartBean = null;
            cartBean = new CartGoodBean();
            cartBean.setShopId(cursor.getString(cursor.getColumnIndex("shop_id")));
            cartBean.setGoodId(cursor.getString(cursor.getColumnIndex("good_id")));
            cartBean.setFormatId(cursor.getString(cursor.getColumnIndex("format_id")));
            cartBean.setName(cursor.getString(cursor.getColumnIndex("good_name")));
            cartBean.setFormat(cursor.getString(cursor.getColumnIndex("good_format")));
            cartBean.setPrice(cursor.getString(cursor.getColumnIndex("good_price")));
            cartBean.setCount(cursor.getInt(cursor.getColumnIndex("good_count")));
            cartBean.setGoodscatid(cursor.getInt(cursor.getColumnIndex("goodscatid")));
            cartBean.setGoodstock(cursor.getInt(cursor.getColumnIndex("good_stock")));
            cartBean.setGoodscx(cursor.getString(cursor.getColumnIndex("goodscx")));
            cartBean.setGoodscxnum(cursor.getInt(cursor.getColumnIndex("goodscxnum")));
            cartDbBeanList.add(cartBean);
        }
        cursor.close();
        database.close();
        return cartDbBeanList;
    }

    /**
     * 通过商品属性ID查询购物车当前商铺内的当个商品数量
     * @param context
     * @param formatId
     * @return
     */
    public static int queryFormatCount(Context context,String formatId){
        // Returns 0 when no row matches. When several rows share the format id, only the first
        // row's count is read, unlike queryGoodCount, which sums.
        int count = 0;
        String whereCase = " format_id=?";
        SQLiteDatabase database = getReadDataBase(context);
        Cursor cursor = database.query(DBOpenHelper.TABLE_NAME,new String[]{"good_count"},
                whereCase,new String[]{formatId},null,null,null);
        if(cursor.moveToNext()){
            count = cursor.getInt(cursor.getColumnIndex("good_count"));
        }
        cursor.close();
        database.close();
        return count;
    }


    /**
     * 通过商品ID查询购物车当前商铺内的当个商品数量
     * @param context
     * @param goodId
     * @return
     */
    public static int queryGoodCount(Context context,String goodId){
        int count = 0;
        String whereCase = " good_id=?";
        SQLiteDatabase database = getReadDataBase(context);
        Cursor cursor = database.query(DBOpenHelper.TABLE_NAME,new String[]{"good_count"},
                whereCase,new String[]{goodId},null,null,null);
        // Sums across all rows for the good. Example: two format lines with counts 2 and 3 give 5.
        while(cursor.moveToNext()){
            count = count + cursor.getInt(cursor.getColumnIndex("good_count"));
        }
        cursor.close();
        database.close();
        return count;
    }

    /**
     * 通过商铺ID查询购物车中当前商铺商品的数量
     * @param context
     * @param shopId
     * @return
     */
    public static int queryShopCount(Context context, String shopId){
        int count = 0;
        String whereCase = " shop_id=?";
        SQLiteDatabase database = getReadDataBase(context);
        Cursor cursor = database.query(DBOpenHelper.TABLE_NAME,new String[]{"good_count"},
                whereCase,new String[]{shopId},null,null,null);
        // Total item count for the shop. Example: lines with counts 2 and 1 give 3, and a shop
        // with no lines gives 0.
        while (cursor.moveToNext()){
            count = count + cursor.getInt(cursor.getColumnIndex("good_count"));
        }
        cursor.close();
        database.close();
        return count;
    }
    /**
     * 通过商铺ID查询购物车中当前商铺商品的总价
     * @param context
     * @param shopId
     * @return
     */
    public static double queryShopPrice(Context context, String shopId){
        double price = 0;
        String whereCase = " shop_id=?";
        SQLiteDatabase database = getReadDataBase(context);
        // The one projection string names both columns; the query builder places it in the select
        // list as written.
        Cursor cursor = database.query(DBOpenHelper.TABLE_NAME,new String[]{"good_price,good_count"},
                whereCase,new String[]{shopId},null,null,null);
        while (cursor.moveToNext()){
            // good_price is stored as text and parsed here, so a non-numeric or null price throws.
            // Example: lines priced 2.5 with count 2 and 3 with count 1 total 8.0.
            double gprice =Double.parseDouble(cursor.getString(cursor.getColumnIndex("good_price")));
            int good_count = cursor.getInt(cursor.getColumnIndex("good_count"));
            double aprice = gprice*good_count;
            price = price + aprice;
        }
        cursor.close();
        database.close();
        return price;
    }

    /**
     * 通过一级二级分类查询购物车中的商品数量
     */
    public static int queryGoodByCatCount(Context context,List<Object> childlistcat,String goodscatid) {
        int count = 0;

        // A category id of "" or "0" returns 0 without opening the database.
        if(goodscatid.equals(null)||goodscatid.equals("")||goodscatid.equals("0")){

        }else{
            List<String> queryArgs = new ArrayList<String>();
            // Child categories, when any are given, replace the parent id. Each one is turned into
            // text by concatenation before binding.
            if(childlistcat.size()>0){
                for(int i=0;i<childlistcat.size();i++){
                    queryArgs.add(""+childlistcat.get(i));
                }
            }else{
                queryArgs.add(goodscatid);
            }
            // One ? is written per argument, so two children give in(?,?) and the ids are bound,
            // not spliced into the SQL.
            StringBuilder placeholders = new StringBuilder();
            for(int i=0;i<queryArgs.size();i++){
                if(i>0){
                    placeholders.append(",");
                }
                placeholders.append("?");
            }
            SQLiteDatabase database = getReadDataBase(context);
            // sum yields a single row, so the loop below adds the matched total once.
            Cursor cursor = database.rawQuery("select sum(good_count) as shuliang from "+
                                        DBOpenHelper.TABLE_NAME+" where goodscatid in("+placeholders+")  order by id desc ",
                                        queryArgs.toArray(new String[queryArgs.size()]));
            while (cursor.moveToNext()){
                count = count + cursor.getInt(cursor.getColumnIndex("shuliang"));
            }
            cursor.close();
            database.close();
        }

        return count;
    }


    /**
     * 查询出数据库中的所有内容
     * @param context
     * @return
     */
    public static List<CartGoodBean> queryAllData(Context context){
        List<CartGoodBean> cartDbBeanList = new ArrayList<CartGoodBean>();
        // A null projection reads every column; the mapping below picks out the eleven it needs by
        // name.
        SQLiteDatabase database = getWriteDataBase(context);
        Cursor cursor = database.query(DBOpenHelper.TABLE_NAME,null,null,null,null,null,null);
        while(cursor.moveToNext()){
            CartGoodBean cartBean = null;
            cartBean = new CartGoodBean();
            cartBean.setShopId(cursor.getString(cursor.getColumnIndex("shop_id")));
            cartBean.setGoodId(cursor.getString(cursor.getColumnIndex("good_id")));
            cartBean.setFormatId(cursor.getString(cursor.getColumnIndex("format_id")));
            cartBean.setName(cursor.getString(cursor.getColumnIndex("good_name")));
            cartBean.setFormat(cursor.getString(cursor.getColumnIndex("good_format")));
            cartBean.setPrice(cursor.getString(cursor.getColumnIndex("good_price")));
            cartBean.setCount(cursor.getInt(cursor.getColumnIndex("good_count")));
            cartBean.setGoodscatid(cursor.getInt(cursor.getColumnIndex("goodscatid")));
            cartBean.setGoodstock(cursor.getInt(cursor.getColumnIndex("good_stock")));
            cartBean.setGoodscx(cursor.getString(cursor.getColumnIndex("goodscx")));
            cartBean.setGoodscxnum(cursor.getInt(cursor.getColumnIndex("goodscxnum")));
            cartDbBeanList.add(cartBean);
        }
        cursor.close();
        database.close();
        return cartDbBeanList;
    }

    /**
     *删除所有商品
     */
    public static void deleateAllData(Context mContext){
        SQLiteDatabase database = getWriteDataBase(mContext);
        // Removes every cart line for all shops while keeping the table, so later inserts need no
        // schema work.
        String sql = "DELETE FROM " + DBOpenHelper.TABLE_NAME;
        database.execSQL(sql);
        database.close();
    }

}
