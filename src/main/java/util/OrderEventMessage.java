package util;

/**
 * 订单、评价和频道的 EventBus 消息
 */
public class OrderEventMessage {
	/**
	 * message names the event, type carries its value (for example an evaluation id).
	 */
	private String message;
	private String type;

	public OrderEventMessage(String message, String type) {
		this.message = message;
		this.type = type;
	}

	public String getMessage() {
		return message;
	}

	public String getType() {
		return type;
	}
}
