/*
 * Adjusts cart quantities by one, keyed either by good id or by format id. Each method reads the
 * current count through DBUtil and writes the changed count and the given price back. The
 * decrement methods delete the matching rows instead of storing zero, and they return the new
 * count.
 */
package dbutil;

import android.content.Context;

public class CartChangeDataBase {

    /**
     * 购物车添加商品
     * @param mContext
     * @param goodId
     */
    public static void addCart(Context mContext, String goodId, String costs){
        // queryGoodCount sums good_count over every row with this good id, and the update then
        // writes that total plus one to each of those rows.
        int count = DBUtil.queryGoodCount(mContext, goodId);
        DBUtil.updateCountData(mContext, ++count, goodId, costs);
    }

    //更新商品属性数量
    public  static void addFormatCart(Context mContext, String formatId, String costs){
        int count = DBUtil.queryFormatCount(mContext,formatId);
        DBUtil.updateFormatCountData(mContext, ++count, formatId, costs);
    }

    /**
     * 购物车删除商品
     * @param mContext
     * @param goodId
     * @return
     */
    public static int delCart(Context mContext, String goodId, String costs) {
        int count = DBUtil.queryGoodCount(mContext, goodId);
        // Example: a count of 3 becomes 2 and is returned. A count of 1, or 0 when nothing
        // matches, deletes the rows and returns 0.
        if(count > 1){
            DBUtil.updateCountData(mContext, --count, goodId, costs);
        }else{
            count = 0;
            DBUtil.deleteDataFormGoodId(mContext, goodId);
        }

        return count;
    }

    /**
     * 购物车删除商品
     * @param mContext
     * @param formatId
     * @return
     */
    public  static int delFormatCart(Context mContext, String formatId,String costs){
        // queryFormatCount reads only the first matching row, so this decrements one format line's
        // count.
        int count = DBUtil.queryFormatCount(mContext,formatId);
        if(count > 1){
            DBUtil.updateFormatCountData(mContext, --count, formatId, costs);
        }else{
            count = 0;
            DBUtil.deleteDataFormFormatId(mContext, formatId);
        }

        return count;
    }

}
