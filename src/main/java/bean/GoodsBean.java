/*
 * Mutable record for one goods item, filled through setters and read through getters; only cost
 * and bagcost are float, all else String. Several fields have two accessor pairs differing in
 * letter case (getName/getname, getCartcount/getCart) that act on the same field, so a value set
 * through one shows through the other. Defaults differ: some fields start as "", "0" or "1", the
 * rest as null or 0.0f. toString prints most fields but not all.
 */
package bean;

public class GoodsBean {
	/**
	 * ddid, ggid, attr, firstid and titleName start as "", while ggnum, clera and zc in the same
	 * declaration start as null.
	 */
	private String ddid = "", ggid = "", ggnum, clera, attr = "", firstid = "",
			titleName = "", zc;
	/**
	 * 是否选中
	 */
	private String chose = "1";

	/**
	 * 产品是否购买
	 */
	private String ishaved = "0";
	/**
	 * Both start as "", so getShopType and getDescgoods return "" rather than null when unset.
	 */
	private String shopType = "", descgoods = "";
	/**
	 * 促销数量
	 */
	private String cxnum = "0";
	/**
	 * 促销描述
	 */
	private String cxmsg = "";
	/**
	 * parent_id and parent_id2 start null and are read and written only through their own accessor
	 * pairs.
	 */
	private String parent_id;
	private String parent_id2;
	/**
	 * 菜品图片
	 */
	private String img;
	/**
	 * dis starts as "" rather than null.
	 */
	private String dis = "";
	private String typeid;
	/**
	 * 详细描述
	 */
	private String content;
	/**
	 * id starts as "", so getId returns "" until setId is called.
	 */
	private String id = "";
	private String shopid;
	private String name;
	private String pid;
	/**
	 * cost and bagcost are the only numeric fields; they default to 0.0f and toString prints them
	 * in float form, e.g. 12.5f as "12.5".
	 */
	private float cost;
	private String point;
	private float bagcost;
	private String sellcount;
	private String counts;
	/**
	 * cartcount is shared by getCartcount/setCartcount and getCart/setCart.
	 */
	private String cartcount;
	private String instro;
	private String have_det;
	/**
	 * goodsid2 starts as "" and is not printed by toString.
	 */
	private String goodsid2 = "";
	private String state;

	private String zhekou;
	private String opentype;
	/** 是否在配送范围 */
	private String outrange;
	/** 店铺名字 */
	private String shopname;
	private String type;
	private String virtuasellcount;
	/**
	 * This field is separate from stock below: its accessors are getGetStock and setGetStock,
	 * while getStock() returns stock.
	 */
	private String getStock;
	/** 库存 */
	private String stock = "";

	/** 是否促销 */
	private String
			is_cx;
	private String goodlistmodule;
	private String oldcost;

	/**
	 * limitcost and countsState both start null; both appear in toString.
	 */
	private String limitcost,countsState;

	public String getGgnum() {
		return ggnum;
	}

	public void setGgnum(String ggnum) {
		this.ggnum = ggnum;
	}

	public String getCountsState() {
		return countsState;
	}

	public void setCountsState(String countsState) {
		this.countsState = countsState;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getShopname() {
		return shopname;
	}

	public void setShopname(String shopname) {
		this.shopname = shopname;
	}

	public String getOutrange() {
		return outrange;
	}

	public void setOutrange(String outrange) {
		this.outrange = outrange;
	}

	public String getIs_cx() {
		return is_cx;
	}

	public void setIs_cx(String is_cx) {
		this.is_cx = is_cx;
	}

	/**
	 * These accessors are lower case after get/set (getoldcost, setoldcost), unlike most in this
	 * class.
	 */
	public String getoldcost() {
		return oldcost;
	}

	public void setoldcost(String oldcost) {
		this.oldcost = oldcost;
	}

	public String getZhekou() {
		return zhekou;
	}

	public void setZhekou(String zhekou) {
		this.zhekou = zhekou;
	}

	public String getOpentype() {
		return opentype;
	}

	public void setOpentype(String opentype) {
		this.opentype = opentype;
	}

	public String getVirtuasellcount() {
		return virtuasellcount;
	}

	public void setVirtuasellcount(String virtuasellcount) {
		this.virtuasellcount = virtuasellcount;
	}

	/**
	 * Reads the field named getStock, not stock.
	 */
	public String getGetStock() {
		return getStock;
	}

	public void setGetStock(String getStock) {
		this.getStock = getStock;
	}
	/**
	 * Returns stock, which starts as "" rather than null.
	 */
	public String getStock() {
		return stock;
	}
	public void setStock(String stock) {
		this.stock = stock;
	}
	public String getGoodsid2() {
		return goodsid2;
	}

	public void setGoodsid2(String goodsid2) {
		this.goodsid2 = goodsid2;
	}

	public String getCxmsg() {
		return cxmsg;
	}

	public void setCxmsg(String cxmsg) {
		this.cxmsg = cxmsg;
	}

	public String getCxnum() {
		return cxnum;
	}

	public void setCxnum(String cxnum) {
		this.cxnum = cxnum;
	}

	public String getDescgoods() {
		return descgoods;
	}

	public void setDescgoods(String descgoods) {
		this.descgoods = descgoods;
	}

	public void setShopType(String shoptype) {
		this.shopType = shoptype;
	}

	public String getShopType() {
		return shopType;
	}

	/**
	 * setIsHaved/getIsHaved and setIshaved/getIshaved below all act on ishaved, which starts as
	 * "0".
	 */
	public void setIsHaved(String ishaved) {
		this.ishaved = ishaved;
	}

	public String getIsHaved() {
		return ishaved;
	}

	/**
	 * chose starts as "1", so getChose returns "1" until setChose is called.
	 */
	public String getChose() {
		return chose;
	}

	public void setChose(String chose) {
		this.chose = chose;
	}

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public String getParent_id2() {
		return parent_id2;
	}

	public void setParent_id2(String parent_id2) {
		this.parent_id2 = parent_id2;
	}

	public String getParent_id() {
		return parent_id;
	}

	public void setParent_id(String parent_id) {
		this.parent_id = parent_id;
	}

	public String getIshaved() {
		return ishaved;
	}

	public void setIshaved(String ishaved) {
		this.ishaved = ishaved;
	}

	public String getTypeid() {
		return typeid;
	}

	public void setTypeid(String typeid) {
		this.typeid = typeid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * getCost and getcost below return the same float field, and setCost and setcost write it.
	 */
	public float getCost() {
		return cost;
	}

	public void setCost(float cost) {
		this.cost = cost;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getPoint() {
		return point;
	}

	public void setPoint(String point) {
		this.point = point;
	}

	public float getBagcost() {
		return bagcost;
	}

	public void setBagcost(float bagcost) {
		this.bagcost = bagcost;
	}

	public String getSellcount() {
		return sellcount;
	}

	public void setSellcount(String sellcount) {
		this.sellcount = sellcount;
	}

	public String getCounts() {
		return counts;
	}

	public void setCounts(String counts) {
		this.counts = counts;
	}

	public String getCartcount() {
		return cartcount;
	}

	public void setCartcount(String cartcount) {
		this.cartcount = cartcount;
	}

	public String getTitleName() {
		return titleName;
	}

	public void setTitleName(String titleName) {
		this.titleName = titleName;
	}

	public String getFirstid() {
		return firstid;
	}

	public void setFirstid(String firstid) {
		this.firstid = firstid;
	}

	public String getZc() {
		return zc;
	}

	public void setZc(String zc) {
		this.zc = zc;
	}

	public String getAttr() {
		return attr;
	}

	public void setAttr(String attr) {
		this.attr = attr;
	}

	public String getClera() {
		return clera;
	}

	public void setClera(String clera) {
		this.clera = clera;
	}

	public String getGgid() {
		return ggid;
	}

	public void setGgid(String ggid) {
		this.ggid = ggid;
	}

	public String getDdid() {
		return ddid;
	}

	public void setDdid(String ddid) {
		this.ddid = ddid;
	}

	public String getDis() {
		return dis;
	}

	public void setDis(String dis) {
		this.dis = dis;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setGoodlistmodule(String goodlistmodule) {
		this.goodlistmodule = goodlistmodule;
	}

	public String getGoodlistmodule() {
		return this.goodlistmodule;
	}

	public String getLimitcost() {
		return limitcost;
	}

	public void setLimitcost(String limitcost) {
		this.limitcost = limitcost;
	}

	/**
	 * An ordinary instance field declared among the methods; it starts null and toString leaves it
	 * out.
	 */
	private String pspoint;

	public String getPspoint() {
		return pspoint;
	}

	public void setPspoint(String pspoint) {
		this.pspoint = pspoint;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getHave_det() {
		return have_det;
	}

	public void setHave_det(String have_det) {
		this.have_det = have_det;
	}

	public String getShopid() {
		return shopid;
	}

	public void setShopid(String shopid) {
		this.shopid = shopid;
	}

	public String getInstro() {
		return instro;
	}

	public void setInstro(String instro) {
		this.instro = instro;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	/**
	 * From here to setcounts, each lower-case accessor duplicates a camel-case one above on the
	 * same field: typeid, name, cost, img, point, bagcost, sellcount and counts.
	 */
	public String gettypeid() {
		return typeid;
	}

	public void settypeid(String typeid) {
		this.typeid = typeid;
	}

	public String getname() {
		return name;
	}

	public void setname(String name) {
		this.name = name;
	}

	public float getcost() {
		return cost;
	}

	public void setcost(float cost) {
		this.cost = cost;
	}

	public String getimg() {
		return img;
	}

	public void setimg(String img) {
		this.img = img;
	}

	public String getpoint() {
		return point;
	}

	public void setpoint(String point) {
		this.point = point;
	}

	public float getbagcost() {
		return bagcost;
	}

	public void setbagcost(float bagcost) {
		this.bagcost = bagcost;
	}

	public String getsellcount() {
		return sellcount;
	}

	public void setsellcount(String sellcount) {
		this.sellcount = sellcount;
	}

	public String getcounts() {
		return counts;
	}

	public void setcounts(String counts) {
		this.counts = counts;
	}

	/**
	 * setCart and getCart are aliases of setCartcount and getCartcount.
	 */
	public void setCart(String cart) {
		this.cartcount = cart;
	}

	public String getCart() {
		return cartcount;
	}

	/**
	 * Leaves out goodsid2, zhekou, opentype, outrange, shopname, type, virtuasellcount, getStock,
	 * stock, is_cx, goodlistmodule, oldcost and pspoint; null fields print as "null" through
	 * string concatenation.
	 */
	@Override
	public String toString() {
		return "GoodsBean [countsState="+countsState+", pid=" + pid + ", ddid=" + ddid + ", ggid=" + ggid
				+ ", ggnum=" + ggnum + ", clera=" + clera + ", attr=" + attr
				+ ", firstid=" + firstid + ", titleName=" + titleName
				+ ", zc=" + zc + ", chose=" + chose + ", ishaved=" + ishaved
				+ ", shopType=" + shopType + ", descgoods="
				+ descgoods + ", cxnum=" + cxnum + ", cxmsg=" + cxmsg
				+ ", parent_id=" + parent_id + ", parent_id2=" + parent_id2
				+ ", dis=" + dis + ", typeid=" + typeid + ", content=" + content
				+ ", id=" + id + ", shopid=" + shopid + ", name=" + name
				+ ", cost=" + cost + ", img=" + img + ", point=" + point
				+ ", bagcost=" + bagcost + ", limitcost=" + limitcost
				+ ", sellcount=" + sellcount + ", counts=" + counts
				+ ", cartcount=" + cartcount + ", instro=" + instro
				+ ", have_det=" + have_det + ", state=" + state +  "]";

	}

}
