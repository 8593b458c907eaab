/*
 * Decides whether a good, or one format (spec) of it, may be added to the cart, and either records
 * the add through CartChangeDataBase or shows a toast. Each add method reads cart counts via
 * DBUtil and checks them against stock first. For promoted goods (is_cx 1) it then checks the
 * purchase limit cxnum, where a limit of 0 skips that check. The four add methods differ in where
 * stock, limit and price come from: a goods list, a special list, the locally stored cart rows or
 * one detail bean. detCart hands removal to CartChangeDataBase by good or by format.
 */
package util;

import android.content.Context;

import bean.CartGoodBean;
import bean.GoodInformationBean;
import bean.GoodListBean;
import bean.SpecialBean;

import com.amap.map3d.demo.util.ToastUtil;
import com.ixnedor.yh.R;

import dbutil.CartChangeDataBase;
import dbutil.DBUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 购物车改变商品数量操作
 */

public class CartChange {

    //从商品列表加入购物车
    public static void addCart(Context mContext, ArrayList<GoodListBean.MsgBean.GoodsBean> goodList,
                               String goodId, String formatId) {
        // Scans every goods entry and every det inside it, so a matching det is found wherever it
        // sits. If goodId appears in several dets, each match runs the checks and may add again.
        for (int i = 0; i < goodList.size(); i++) {

            List<GoodListBean.MsgBean.GoodsBean.DetBean> detList = goodList.get(i).getDet();
            for (int j = 0; j < detList.size(); j++) {

                // The det's format products are fetched for every det but read only in the format
                // branch.
                List<GoodListBean.MsgBean.GoodsBean.DetBean.Product> product = detList.get(j).getProduct();
                if (detList.get(j).getId().equals(goodId)) {
                    // An empty formatId selects the plain good. A null formatId throws
                    // NullPointerException here.
                    if (formatId.equals("")) {
                        int count = DBUtil.queryGoodCount(mContext, goodId);
                        // Stock counts as reached when the cart count is at or above the parsed
                        // stock. Integer.parseInt throws NumberFormatException on a non-numeric
                        // count.
                        if (count >= Integer.parseInt(detList.get(j).getCount())) {//已达到店铺库存
                            ToastUtil.showToastByThread(mContext, mContext.getString(R.string.good_low_stocks));
                        } else if (detList.get(j).getIs_cx() == 1) {
                            // Promoted good: a cxnum of 0 means no purchase limit, so the add goes
                            // straight through.
                            if (detList.get(j).getCxnum() == 0) {
                                CartChangeDataBase.addCart(mContext, goodId, detList.get(j).getCost());
                            } else {
                                // Limit reached when count is equal to or above cxnum. For
                                // example, cxnum 2 and count 2 show the limit toast with "2" and
                                // the goodattr text appended.
                                if (count == detList.get(j).getCxnum() || count > detList.get(j).getCxnum()) {//已达到限购数量
                                    ToastUtil.showToastByThread(mContext, mContext.getString(R.string.good_limitations)
                                            + detList.get(j).getCxnum() + detList.get(j).getGoodattr());
                                } else {
                                    CartChangeDataBase.addCart(mContext, goodId, detList.get(j).getCost());
                                }
                            }
                        } else {
                            // Goods not on promotion are checked only against stock.
                            CartChangeDataBase.addCart(mContext, goodId, detList.get(j).getCost());
                        }
                    } else {
                        // For a format, stock is checked per format with formatCount, but the
                        // promotion limit compares count, which is queried by goodId for the whole
                        // good.
                        int count = DBUtil.queryGoodCount(mContext, goodId);
                        int formatCount = DBUtil.queryFormatCount(mContext, formatId);
                        // Only the product whose id equals formatId is checked. If none matches,
                        // nothing is added and no toast is shown.
                        for (int k = 0; k < product.size(); k++) {
                            if (formatId.equals(product.get(k).getId())) {
                                // For example, product stock "5" with formatCount 5 gives the
                                // low-stock toast, while formatCount 4 lets the add continue.
                                if (formatCount >= Integer.parseInt(product.get(k).getStock())) {
                                    ToastUtil.showToastByThread(mContext, mContext.getString(R.string.good_low_stocks));
                                } else if (detList.get(j).getIs_cx() == 1) {
                                    if (detList.get(j).getCxnum() == 0) {
                                        CartChangeDataBase.addFormatCart
                                                (mContext, formatId, detList.get(j).getCost());
                                    } else {
                                        if (count == detList.get(j).getCxnum() || count > detList.get(j).getCxnum()) {
                                            ToastUtil.showToastByThread(mContext, mContext.getString(R.string.good_limitations)
                                                    + detList.get(j).getCxnum() + goodList.get(i).getDet().get(j).getGoodattr());
                                        } else {
                                            CartChangeDataBase.addFormatCart(mContext, formatId, detList.get(j).getCost());
                                        }
                                    }
                                } else {
                                    // The price passed is the det's cost, whichever format is
                                    // chosen.
                                    CartChangeDataBase.addFormatCart(mContext, formatId, detList.get(j).getCost());
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    //特殊的购物车add
    public static void addSpecialCart(Context mContext, List<SpecialBean.MsgBean.GoodsinfoBean> goodList,
                                      String goodId, String formatId) {
        // Same rules as addCart, but the list is flat: each goods entry itself carries id, count,
        // cost, limit and its product formats.
        for (int i = 0; i < goodList.size(); i++) {
            List<SpecialBean.MsgBean.GoodsinfoBean.ProductBean> product = goodList.get(i).getProduct();
            if (goodList.get(i).getId().equals(goodId)) {
                if (formatId.equals("")) {
                    int count = DBUtil.queryGoodCount(mContext, goodId);
                    // getCount is a string parsed here; a non-numeric value throws
                    // NumberFormatException.
                    if (count >= Integer.parseInt(goodList.get(i).getCount())) {
                        ToastUtil.showToastByThread(mContext, mContext.getString(R.string.good_low_stocks));
                    } else if (goodList.get(i).getIs_cx() == 1) {
                        // cxnum is a string in this bean and is parsed at each use, so a
                        // non-numeric limit throws before any add.
                        if (Integer.parseInt(goodList.get(i).getCxnum()) == 0) {
                            CartChangeDataBase.addCart(mContext, goodId, goodList.get(i).getCost());
                        } else {
                            if (count == Integer.parseInt(goodList.get(i).getCxnum()) ||
                                    count > Integer.parseInt(goodList.get(i).getCxnum())) {
                                // The toast appends the raw cxnum string followed by goodattr.
                                ToastUtil.showToastByThread(mContext, mContext.getString(R.string.good_limitations)
                                        + goodList.get(i).getCxnum() + goodList.get(i).getGoodattr());
                            } else {
                                CartChangeDataBase.addCart(mContext, goodId, goodList.get(i).getCost());
                            }
                        }
                    } else {
                        CartChangeDataBase.addCart(mContext, goodId, goodList.get(i).getCost());
                    }
                } else {
                    // As in addCart, stock is checked per format while the limit uses the count
                    // for the whole good.
                    int count = DBUtil.queryGoodCount(mContext, goodId);
                    int formatCount = DBUtil.queryFormatCount(mContext, formatId);
                    // If no product id matches formatId, nothing is added and no toast is shown.
                    for (int k = 0; k < product.size(); k++) {
                        if (formatId.equals(product.get(k).getId())) {
                            if (formatCount >= Integer.parseInt(product.get(k).getStock())) {
                                ToastUtil.showToastByThread(mContext, mContext.getString(R.string.good_low_stocks));
                            } else if (goodList.get(i).getIs_cx() == 1) {
                                if (Integer.parseInt(goodList.get(i).getCxnum()) == 0) {
                                    // The goods entry's cost is the price used for every format.
                                    CartChangeDataBase.addFormatCart(mContext, formatId, goodList.get(i).getCost());
                                } else {
                                    if (count == Integer.parseInt(goodList.get(i).getCxnum()) ||
                                            count > Integer.parseInt(goodList.get(i).getCxnum())) {
                                        ToastUtil.showToastByThread(mContext, mContext.getString(R.string.good_limitations)
                                                + goodList.get(i).getCxnum() + goodList.get(i).getGoodattr());
                                    } else {
                                        CartChangeDataBase.addFormatCart(mContext, formatId, goodList.get(i).getCost());
                                    }
                                }
                            } else {
                                CartChangeDataBase.addFormatCart(mContext, formatId, goodList.get(i).getCost());
                            }
                        }
                    }
                }
            }
        }
    }

    //根据本地购物车数据加入购物车
    public static void addFormCart(Context mContext, String goodId, String formatId) {

        // Works only from locally stored cart rows.
        if (formatId.equals("")) {
            int count = DBUtil.queryGoodCount(mContext, goodId);
            CartGoodBean beans = DBUtil.oneGoods(mContext, goodId);
            // A missing row for goodId is treated like an empty stock and shows the low-stock
            // toast.
            if (beans == null) {
                ToastUtil.showToastByThread(mContext, mContext.getString(R.string.good_low_stocks));
            } else {
                // The stored stock is already an int, so nothing is parsed here.
                if (count >= beans.getGoodstock()) {
                    ToastUtil.showToastByThread(mContext, mContext.getString(R.string.good_low_stocks));
                } else if (beans.getGoodscx().equals("1")) {
                    // The promotion flag here is the string "1", and any limit of 0 or below
                    // counts as unlimited, unlike the == 0 test in the other add methods.
                    if (beans.getGoodscxnum() <= 0) {
                        CartChangeDataBase.addCart(mContext, goodId, beans.getPrice());
                    } else {
                        // This limit toast appends only the number, with no goodattr.
                        if (count >= beans.getGoodscxnum()) {
                            ToastUtil.showToastByThread(mContext, mContext.getString(R.string.good_limitations)
                                    + beans.getGoodscxnum());
                        } else {
                            CartChangeDataBase.addCart(mContext, goodId, beans.getPrice());
                        }
                    }
                } else {
                    CartChangeDataBase.addCart(mContext, goodId, beans.getPrice());
                }
            }
        } else {
            int count = DBUtil.queryGoodCount(mContext, goodId);
            // The format row is looked up by formatId. Its stock is compared with formatCount,
            // while the limit still uses count for the whole good.
            CartGoodBean beans = DBUtil.oneProduct(mContext, formatId);
            int formatCount = DBUtil.queryFormatCount(mContext, formatId);
            // No stored row for this format also shows the low-stock toast.
            if (beans == null) {
                ToastUtil.showToastByThread(mContext, mContext.getString(R.string.good_low_stocks));
            } else {
                if (formatCount >= beans.getGoodstock()) {
                    ToastUtil.showToastByThread(mContext, mContext.getString(R.string.good_low_stocks));
                } else if (beans.getGoodscx().equals("1")) {
                    if (beans.getGoodscxnum() <= 0) {
                        CartChangeDataBase.addFormatCart(mContext, formatId, beans.getPrice());
                    } else {
                        if (count >= beans.getGoodscxnum()) {
                            ToastUtil.showToastByThread(mContext, mContext.getString(R.string.good_limitations)
                                    + beans.getGoodscxnum());
                        } else {
                            CartChangeDataBase.addFormatCart(mContext, formatId, beans.getPrice());
                        }
                    }
                } else {
                    CartChangeDataBase.addFormatCart(mContext, formatId, beans.getPrice());
                }
            }
        }
    }

    //从商品详情加入购物车
    public static void addFormCart(Context mContext, GoodInformationBean.MsgBean.GoodsBean goodsBean,
                                   String goodId, String formatId) {
        List<GoodInformationBean.MsgBean.GoodsBean.ProductBean> product = goodsBean.getProduct();
        // Does nothing unless the bean's id equals goodId. The bean is a single good, so no list
        // is scanned.
        if (goodsBean.getId().equals(goodId)) {
            if (formatId.equals("")) {
                int count = DBUtil.queryGoodCount(mContext, goodId);
                if (count >= Integer.parseInt(goodsBean.getCount())) {//已达到店铺库存
                    ToastUtil.showToastByThread(mContext, mContext.getString(R.string.good_low_stocks));
                } else if (goodsBean.getIs_cx() == 1) {

                    // On a promoted good, cxnum 0 means no limit.
                    if (goodsBean.getCxnum() == 0) {

                        CartChangeDataBase.addCart(mContext, goodId, goodsBean.getCost());
                    } else {
                        if (count == goodsBean.getCxnum() || count > goodsBean.getCxnum()) {//已达到限购数量
                            ToastUtil.showToastByThread(mContext, mContext.getString(R.string.good_limitations) +
                                    goodsBean.getCxnum() + goodsBean.getGoodattr());
                        } else {
                            CartChangeDataBase.addCart(mContext, goodId, goodsBean.getCost());
                        }
                    }
                } else {
                    CartChangeDataBase.addCart(mContext, goodId, goodsBean.getCost());
                }
            } else {
                int count = DBUtil.queryGoodCount(mContext, goodId);
                int formatCount = DBUtil.queryFormatCount(mContext, formatId);
                // The format branch follows addCart: stock is checked per matching product, the
                // limit against the good's count, and the price comes from the good's cost.
                for (int k = 0; k < product.size(); k++) {
                    if (formatId.equals(product.get(k).getId())) {
                        if (formatCount >= Integer.parseInt(product.get(k).getStock())) {
                            ToastUtil.showToastByThread(mContext, mContext.getString(R.string.good_low_stocks));
                        } else if (goodsBean.getIs_cx() == 1) {
                            if (goodsBean.getCxnum() == 0) {
                                CartChangeDataBase.addFormatCart(mContext, formatId, goodsBean.getCost());
                            } else {
                                if (count == goodsBean.getCxnum() || count > goodsBean.getCxnum()) {
                                    ToastUtil.showToastByThread(mContext, mContext.getString(R.string.good_limitations)
                                            + goodsBean.getCxnum() + goodsBean.getGoodattr());
                                } else {
                                    CartChangeDataBase.addFormatCart(mContext, formatId, goodsBean.getCost());
                                }
                            }
                        } else {
                            CartChangeDataBase.addFormatCart(mContext, formatId, goodsBean.getCost());
                        }
                    }
                }
            }
        }
    }

    //从购物车减
    public static void detCart(Context mContext, String goodId, String formatId, String cost) {
        // An empty formatId removes by good id and any other value removes by format id; cost is
        // passed through unchanged.
        if (formatId.equals("")) {
            CartChangeDataBase.delCart(mContext, goodId, cost);

        } else {
            CartChangeDataBase.delFormatCart(mContext, formatId, cost);
        }
    }
}
