/*
 * Holds one group of shop photos as three strings (a name, a count and an image), set through
 * plain setters and returned unchanged by the getters.
 */
package bean;

/**
 * 店铺实景图分组 (newshopinfo shopRealInfo row): name, imgcount, first img.
 */
public class Imagetype {

	private String name;
	private String count;
	private String img;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}
}
