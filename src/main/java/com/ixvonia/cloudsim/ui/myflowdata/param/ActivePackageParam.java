/*
 * Mutable holder for seven string values, each with a plain getter and setter that read or
 * overwrite the field directly. None of them checks, trims or defaults a value. A caller builds
 * one by calling the setters it needs and then passes the object on, and any field left unset
 * reads back as null.
 */
package com.ixvonia.cloudsim.ui.myflowdata.param;

public class ActivePackageParam {

        /**
         * Every field starts null. A setter accepts null or an empty string as is, and calling a
         * setter twice keeps only the last value.
         */
        private String streamNo;
        private String partnerCode;
        private String langType;
        private String loginCustomerId;
        private String orderRelationId;
        private String goodsCode;
        private String discType;

        public String getStreamNo() {
            return streamNo;
        }

        public void setStreamNo(String streamNo) {
            this.streamNo = streamNo;
        }

        public String getPartnerCode() {
            return partnerCode;
        }

        public void setPartnerCode(String partnerCode) {
            this.partnerCode = partnerCode;
        }

        public String getLangType() {
            return langType;
        }

        public void setLangType(String langType) {
            this.langType = langType;
        }

        public String getLoginCustomerId() {
            return loginCustomerId;
        }

        public void setLoginCustomerId(String loginCustomerId) {
            this.loginCustomerId = loginCustomerId;
        }

        public String getOrderRelationId() {
            return orderRelationId;
        }

        public void setOrderRelationId(String orderRelationId) {
            this.orderRelationId = orderRelationId;
        }

        public String getGoodsCode() {
            return goodsCode;
        }

        public void setGoodsCode(String goodsCode) {
            this.goodsCode = goodsCode;
        }

        public String getDiscType() {
            return discType;
        }

        public void setDiscType(String discType) {
            this.discType = discType;
        }

}
