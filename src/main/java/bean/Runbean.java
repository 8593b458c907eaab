/*
 * Holds one errand order row as plain strings set through setters: id, name, type, status,
 * content, weight and distance with their prices, a service cost, a total and detail text. Nothing
 * here computes allcost from the parts or checks it against them; each value is returned exactly
 * as set, and any arithmetic needs parsing first.
 */
package bean;

/**
 * 跑腿订单 (paotuiorder row).
 */
public class Runbean {

	private String id;
	private String name;
	private String pttype;
	private String status;
	private String content;
	private String weight;
	private String dis;
	/**
	 * weipry and dispry are stored separately from weight and dis; no price is derived from a
	 * quantity in this class.
	 */
	private String weipry;
	private String dispry;
	private String scost;
	private String allcost;
	private String det;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPttype() {
		return pttype;
	}

	public void setPttype(String pttype) {
		this.pttype = pttype;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getWeight() {
		return weight;
	}

	public void setWeight(String weight) {
		this.weight = weight;
	}

	public String getDis() {
		return dis;
	}

	public void setDis(String dis) {
		this.dis = dis;
	}

	public String getWeipry() {
		return weipry;
	}

	public void setWeipry(String weipry) {
		this.weipry = weipry;
	}

	public String getDispry() {
		return dispry;
	}

	public void setDispry(String dispry) {
		this.dispry = dispry;
	}

	public String getScost() {
		return scost;
	}

	public void setScost(String scost) {
		this.scost = scost;
	}

	public String getAllcost() {
		return allcost;
	}

	public void setAllcost(String allcost) {
		this.allcost = allcost;
	}

	public String getDet() {
		return det;
	}

	public void setDet(String det) {
		this.det = det;
	}
}
