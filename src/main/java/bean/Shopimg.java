package bean;

import android.view.View;
import java.io.Serializable;

/**
 * 店铺图片 / 商品图片. Serializable: lists of it go to InShopMerchantPictruesActivity in a Bundle;
 * the view made for a picture there is not part of the serialized form.
 */
public class Shopimg implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private String count;
	private String img;
	private transient View imageView;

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

	public View getImageView() {
		return imageView;
	}

	public void setImageView(View imageView) {
		this.imageView = imageView;
	}
}
