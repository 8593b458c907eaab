/*
 * Mutable holder for one goods line: image, name, ggname, current cost, old cost and count, all as
 * strings with conventional get/set pairs. Nothing is validated or converted, and each field is
 * null until set.
 */
package bean;

public class GoodBean {
	private String img;
	private String name;
	private String ggname;
	private String cost;
	private String oldcost;
	private String count;

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getGgname() {
		return ggname;
	}

	public void setGgname(String ggname) {
		this.ggname = ggname;
	}

	public String getCost() {
		return cost;
	}

	public void setCost(String cost) {
		this.cost = cost;
	}

	public String getOldcost() {
		return oldcost;
	}

	public void setOldcost(String oldcost) {
		this.oldcost = oldcost;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

}
