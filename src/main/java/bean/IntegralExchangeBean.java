/*
 * Carries one gift row as five strings with matching getters and setters. No value is parsed or
 * checked, so any numeric use of score or stock needs parsing by the caller.
 */
package bean;

/**
 * 积分礼品 (giftlist giftinfo row).
 */
public class IntegralExchangeBean {

	private String id;
	private String title;
	private String img;
	private String score;
	private String stock;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public String getStock() {
		return stock;
	}

	public void setStock(String stock) {
		this.stock = stock;
	}
}
