/*
 * Plain holder for one recharge option. Amounts stay strings and are parsed by callers.
 */
package bean;

/**
 * 充值套餐 (memcard rechargelist row).
 */
public class ChargeBean {

	// 充值金额
	private String charge;
	// 赠送金额
	private String send;
	private String name;

	public String getCharge() {
		return charge;
	}

	public void setCharge(String charge) {
		this.charge = charge;
	}

	public String getSend() {
		return send;
	}

	public void setSend(String send) {
		this.send = send;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
