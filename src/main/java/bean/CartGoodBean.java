/*
 * Plain holder for one cart row. Ids, name and price are strings, while count, category, stock and
 * limit are ints, so an int that was never set reads as 0 rather than null.
 */
package bean;

/**
 * 购物车里的一行 (SQLite table of DBUtil): a goods, or one spec product of a goods.
 */
public class CartGoodBean {

	private String shopId;
	private String goodId;
	private String name;
	private String price;
	/**
	 * Quantity in the cart. The bean does not limit it against goodstock or goodscxnum, so callers
	 * enforce both.
	 */
	private int count;
	// 规格 product id, "" for a goods without spec
	private String formatId;
	// 规格名
	private String format;
	// 分类 id
	private int goodscatid;
	// 库存
	private int goodstock;
	// "1" 促销商品
	private String goodscx;
	// 促销限购数量, 0 不限
	private int goodscxnum;

	public String getShopId() {
		return shopId;
	}

	public void setShopId(String shopId) {
		this.shopId = shopId;
	}

	public String getGoodId() {
		return goodId;
	}

	public void setGoodId(String goodId) {
		this.goodId = goodId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPrice() {
		return price;
	}

	/**
	 * The price stays text, so parse it before multiplying by count.
	 */
	public void setPrice(String price) {
		this.price = price;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public String getFormatId() {
		return formatId;
	}

	public void setFormatId(String formatId) {
		this.formatId = formatId;
	}

	public String getFormat() {
		return format;
	}

	public void setFormat(String format) {
		this.format = format;
	}

	public int getGoodscatid() {
		return goodscatid;
	}

	public void setGoodscatid(int goodscatid) {
		this.goodscatid = goodscatid;
	}

	public int getGoodstock() {
		return goodstock;
	}

	public void setGoodstock(int goodstock) {
		this.goodstock = goodstock;
	}

	public String getGoodscx() {
		return goodscx;
	}

	public void setGoodscx(String goodscx) {
		this.goodscx = goodscx;
	}

	/**
	 * Also returns 0 when never set, which counts as no limit.
	 */
	public int getGoodscxnum() {
		return goodscxnum;
	}

	public void setGoodscxnum(int goodscxnum) {
		this.goodscxnum = goodscxnum;
	}
}
