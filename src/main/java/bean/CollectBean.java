/*
 * Mutable holder for one shop record: id, name, image, JuLi, LimitCost, Sellcount, OpenType,
 * sendtype, pscost and sureimg. Every value is a String, so callers convert numeric ones
 * themselves. Accessor names follow each field's spelling, so the first seven use camel case after
 * get/set and the last three are all lower case.
 */
package bean;

public class CollectBean {
    private String ShopId;
    private String ShopName;
    private String JuLi;
    private String LimitCost;
    private String Sellcount;
    private String ShopImg;
    private String OpenType;
    private String sendtype;
    private String pscost;
	/**
	 * The explicit null matches the default; sureimg stays null until setsureimg is called.
	 */
	private String sureimg=null;

    public String getShopId() {
        return ShopId;
    }

    public void setShopId(String ShopId) {
        this.ShopId = ShopId;
    }

    public String getShopName() {
        return ShopName;
    }

    public void setShopName(String ShopName) {
        this.ShopName = ShopName;
    }

    public String getJuLi() {
        return JuLi;
    }

    public void setJuLi(String JuLi) {
        this.JuLi = JuLi;
    }

    public String getLimitCost() {
        return LimitCost;
    }

    public void setLimitCost(String LimitCost) {
        this.LimitCost = LimitCost;
    }

    public String getSellcount() {
        return Sellcount;
    }

    public void setSellcount(String Sellcount) {
        this.Sellcount = Sellcount;
    }

    public String getShopImg() {
        return ShopImg;
    }

    public void setShopImg(String ShopImg) {
        this.ShopImg = ShopImg;
    }

 public String getOpenType() {
        return OpenType;
    }

    public void setOpenType(String OpenType) {
        this.OpenType = OpenType;
    }


	/**
	 * sendtype, pscost and sureimg have all-lower-case accessors (setsendtype, getpscost,
	 * getsureimg), unlike the camel-case ones above.
	 */
	public void setsendtype(String sendtype) {
		this.sendtype = sendtype;
	}

	public String getsendtype() {
		return sendtype;
	}

	/**
	 * @param pscost
	 *            the pscost to set
	 */
	public void setpscost(String pscost) {
		this.pscost = pscost;
	}

	/**
	 * @return the pscost
	 */
	public String getpscost() {
		return pscost;
	}

	public void setsureimg(String sureimg) {
		this.sureimg = sureimg;
	}

	public String getsureimg() {
		return sureimg;
	}

}
