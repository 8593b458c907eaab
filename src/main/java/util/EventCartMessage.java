/*
 * Carries a cart event: a type string plus either a typeflag or a Message describing one cart
 * change. Each constructor sets type and at most one of the other two, leaving the rest null.
 * Message is a mutable holder whose goodId, formatId and cost match the arguments of
 * CartChange.detCart.
 */
package util;

/**
 * 购物车
 */

public class EventCartMessage {
    private String type;
    private String typeflag;
    private Message message;

    public EventCartMessage(String type){
        this.type=type;
    }
    public EventCartMessage(String type, Message message) {
        this.message = message;
        this.type = type;
    }
    public EventCartMessage(String type,String typeflag) {
        this.typeflag=typeflag;
        this.type = type;
    }
    public Message getMessage() {
        return message;
    }

    public String getType() {
        return type;
    }
    /**
     * Returns null unless the event was built with the (type, typeflag) constructor.
     */
    public String getTypeFlag() {
        return typeflag;
    }
    /**
     * Fields start as null, or 0 for position, until their setters are called.
     */
    public static class Message {
        private String cartOperation;
        private String goodId;
        private String formatId;
        private String cost;
        private int position;


        public String getCost() {
            return cost;
        }

        public void setCost(String cost) {
            this.cost = cost;
        }

        public String getGoodId() {
            return goodId;
        }

        public void setGoodId(String goodId) {
            this.goodId = goodId;
        }

        public String getFormatId() {
            return formatId;
        }

        public void setFormatId(String formatId) {
            this.formatId = formatId;
        }

        public String getCartOperation() {
            return cartOperation;
        }

        public void setCartOperation(String cartOperation) {
            this.cartOperation = cartOperation;
        }


        public int getPosition() {
            return position;
        }

        public void setPosition(int position) {
            this.position = position;
        }

    }
}
