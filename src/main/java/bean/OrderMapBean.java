/*
 * Nested holder for an order-tracking response: a top-level error flag and a MsgBean payload.
 * MsgBean carries the order, a PsbpsyinfoBean with clerk position data and a mapshowtype string.
 * Each level is a plain class with get/set pairs and an implicit no-argument constructor; the
 * inner classes are static, so each can be built without an enclosing instance. Coordinates are
 * strings throughout, and unset references stay null, so msg, order and psbpsyinfo each need a
 * null check before use.
 */
package bean;

import java.util.List;

public class OrderMapBean {

    /**
     * Defaults to false, so a bean whose error is never set reads as not in error.
     */
    private boolean error;
    private MsgBean msg;

    /**
     * A boolean property, so its getter uses the "is" prefix that JavaBean conventions expect.
     */
    public boolean isError() {
        return error;
    }

    public void setError(boolean error) {
        this.error = error;
    }

    public MsgBean getMsg() {
        return msg;
    }

    public void setMsg(MsgBean msg) {
        this.msg = msg;
    }

    /**
     * Static, so it can be created on its own; its three references start null.
     */
    public static class MsgBean {

        private OrderBean order;
        private PsbpsyinfoBean psbpsyinfo;
        /**
         * Kept as a raw string; this class defines no values for it.
         */
        private String mapshowtype;

        public String getMapshowtype() {
            return mapshowtype;
        }

        public void setMapshowtype(String mapshowtype) {
            this.mapshowtype = mapshowtype;
        }

        public PsbpsyinfoBean getPsbpsyinfo() {
            return psbpsyinfo;
        }

        public void setPsbpsyinfo(PsbpsyinfoBean psbpsyinfo) {
            this.psbpsyinfo = psbpsyinfo;
        }

        public OrderBean getOrder() {
            return order;
        }

        public void setOrder(OrderBean order) {
            this.order = order;
        }

        /**
         * Flat order record: ids, status, type codes, the ps-prefixed fields and three coordinate
         * pairs (shop, buyer, psyover), every value a String.
         */
        public static class OrderBean {

            private String orderid;
            private String dno;
            private String shopid;
            private String status;
            private String pstype;
            private String psuid;
            private String psusername;
            private String psemail;
            private String shoptype;
            /**
             * Each coordinate must be parsed by the caller, e.g. Double.parseDouble("30.25") gives
             * 30.25; a null or non-numeric value throws there.
             */
            private String shoplat;
            private String shoplng;
            /**
             * buyerlat and buyerlng pair the same way for the buyer position.
             */
            private String buyerlat;
            private String buyerlng;
            /**
             * This pair is declared longitude first, unlike the two above; its accessors below
             * follow the same order.
             */
            private String psyoverlng;
            private String psyoverlat;

            public String getOrderid() {
                return orderid;
            }

            public void setOrderid(String orderid) {
                this.orderid = orderid;
            }

            public String getDno() {
                return dno;
            }

            public void setDno(String dno) {
                this.dno = dno;
            }

            public String getShopid() {
                return shopid;
            }

            public void setShopid(String shopid) {
                this.shopid = shopid;
            }

            public String getStatus() {
                return status;
            }

            public void setStatus(String status) {
                this.status = status;
            }

            public String getPstype() {
                return pstype;
            }

            public void setPstype(String pstype) {
                this.pstype = pstype;
            }

            public String getPsuid() {
                return psuid;
            }

            public void setPsuid(String psuid) {
                this.psuid = psuid;
            }

            public String getPsusername() {
                return psusername;
            }

            public void setPsusername(String psusername) {
                this.psusername = psusername;
            }

            public String getPsemail() {
                return psemail;
            }

            public void setPsemail(String psemail) {
                this.psemail = psemail;
            }

            public String getShoptype() {
                return shoptype;
            }

            public void setShoptype(String shoptype) {
                this.shoptype = shoptype;
            }

            public String getShoplat() {
                return shoplat;
            }

            public void setShoplat(String shoplat) {
                this.shoplat = shoplat;
            }

            public String getShoplng() {
                return shoplng;
            }

            public void setShoplng(String shoplng) {
                this.shoplng = shoplng;
            }

            public String getBuyerlat() {
                return buyerlat;
            }

            public void setBuyerlat(String buyerlat) {
                this.buyerlat = buyerlat;
            }

            public String getBuyerlng() {
                return buyerlng;
            }

            public void setBuyerlng(String buyerlng) {
                this.buyerlng = buyerlng;
            }

            public String getPsyoverlng() {
                return psyoverlng;
            }

            public void setPsyoverlng(String psyoverlng) {
                this.psyoverlng = psyoverlng;
            }

            public String getPsyoverlat() {
                return psyoverlat;
            }

            public void setPsyoverlat(String psyoverlat) {
                this.psyoverlat = psyoverlat;
            }
        }

        /**
         * Holds clerkid plus the position in two forms, posilnglat as one string and posilnglatarr
         * as a list of strings; nothing here keeps the two in step.
         */
        public static class PsbpsyinfoBean {

            private String clerkid;
            private String posilnglat;

            private List<String> posilnglatarr;

            public String getClerkid() {
                return clerkid;
            }

            public void setClerkid(String clerkid) {
                this.clerkid = clerkid;
            }

            public String getPosilnglat() {
                return posilnglat;
            }

            public void setPosilnglat(String posilnglat) {
                this.posilnglat = posilnglat;
            }

            public List<String> getPosilnglatarr() {
                return posilnglatarr;
            }

            /**
             * Stores the reference as given rather than copying it, so later changes to the
             * caller's list show through getPosilnglatarr.
             */
            public void setPosilnglatarr(List<String> posilnglatarr) {
                this.posilnglatarr = posilnglatarr;
            }
        }
    }
}
