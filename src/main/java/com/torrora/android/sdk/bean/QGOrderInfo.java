/*
 * Plain holder for an order's pay type, subject, the game's order id, extra params and goods id.
 * Every field starts null and changes only through its setter; no method checks or converts a
 * value, so a getter returns exactly the string that was set, null included.
 */
package com.torrora.android.sdk.bean;

/**
 * The order the game asks PaymentBinder.payOrder to create.
 */
public class QGOrderInfo {

    private String payType;
    private String orderSubject;
    private String productOrderId;
    private String extrasParams;
    private String goodsId;

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public String getOrderSubject() {
        return orderSubject;
    }

    public void setOrderSubject(String orderSubject) {
        this.orderSubject = orderSubject;
    }

    public String getProductOrderId() {
        return productOrderId;
    }

    public void setProductOrderId(String productOrderId) {
        this.productOrderId = productOrderId;
    }

    public String getExtrasParams() {
        return extrasParams;
    }

    public void setExtrasParams(String extrasParams) {
        this.extrasParams = extrasParams;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }
}
