/*
 * Carries one order as plain fields that callers fill one by one through setters and read back
 * through getters; no method here checks or converts a value. Money amounts, dates, status codes
 * and the order number are kept as strings, each starting empty rather than null, so reading a
 * field that was never set gives an empty string. The two lists, line items as OrderPrice and
 * charge rows as TaxAmount, start null and are shared by reference with whoever set or got them.
 */
package com.pelvofen;

import java.util.ArrayList;

/**
 * One order: filled by hand from the order list, history and detail JSON, or from the local Orders table.
 */
public class OrderBean {

    /**
     * A numeric id kept apart from the string orderId; it is 0 until setId is called.
     */
    private int id;
    private String orderId = "";
    /**
     * Kept as text in whatever format the caller supplies; nothing here parses it.
     */
    private String orderDate = "";
    /**
     * The amount is text, so any sum or comparison must parse it first; an unset value is an empty
     * string, which Double.parseDouble rejects.
     */
    private String orderAmount = "";
    /**
     * Written by setCustomerType but not read by any method here.
     */
    private String customerType = "";
    private String customerName = "";
    private String mobile = "";
    private String deliveryOption = "";
    private String currency = "";
    /**
     * orderStatus and orderStatusText only have setters, so neither can be read back through this
     * class.
     */
    private String orderStatus = "";
    private String orderStatusText = "";
    private String paymentStatus = "";
    private String paymentMode = "";
    private String tableNo = "";
    /**
     * The boolean flags below start false, so an order whose source never sets them reads as not
     * scheduled, not clicked and not a delivery.
     */
    private boolean neworOld;
    /**
     * A true flag here does not fill scheduleOrderDate; the two are set independently.
     */
    private boolean scheduleOrder;
    private boolean clicked;
    private boolean isDelivery;
    /**
     * An int rather than a boolean, stored as given without any range check; sendOTPOn below is
     * handled the same way.
     */
    private int refundAllowed;
    private int sendOTPOn;
    private String transactionId = "";
    private boolean deliveryThroughShipday;
    /**
     * The only money field held as a double; it starts at 0.0, while the other amounts are
     * strings.
     */
    private double refundedAmount;
    private String deliveryOptionID = "";
    private String tipAmount = "";
    private String discountCoupon = "";
    private String rewardPointDiscount = "";
    private String discountTotal = "";
    private String payableAmount = "";
    /**
     * Read and written through getDeliveyCharges and setDeliveyCharges, which are spelled the same
     * way as the field.
     */
    private String deliveyCharges = "";
    private String note = "";
    private String scheduleOrderDate = "";
    /**
     * Has a getter but no setter, so getScheduleOrderTime returns the empty default unless
     * something outside these methods assigns it.
     */
    private String scheduleOrderTime = "";
    private String cardNumber = "";
    private String reason = "";
    private String email = "";
    private String address = "";
    /**
     * Null until setOrderPriceList runs; the getter returns the same list object, so callers that
     * add to it change this order.
     */
    private ArrayList<OrderPrice> orderPriceList;
    /**
     * Starts null and is shared by reference in the same way as orderPriceList.
     */
    private ArrayList<TaxAmount> taxList;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getOrderId() {
        return orderId;
    }

    /**
     * Setters store the argument as is, so passing null replaces the empty default, and later
     * reads then return null.
     */
    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getOrderDate() {
        return orderDate;
    }

    public void setOrderDate(String orderDate) {
        this.orderDate = orderDate;
    }

    public String getOrderAmount() {
        return orderAmount;
    }

    public void setOrderAmount(String orderAmount) {
        this.orderAmount = orderAmount;
    }

    public void setCustomerType(String customerType) {
        this.customerType = customerType;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getDeliveryOption() {
        return deliveryOption;
    }

    public void setDeliveryOption(String deliveryOption) {
        this.deliveryOption = deliveryOption;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }

    public void setOrderStatusText(String orderStatusText) {
        this.orderStatusText = orderStatusText;
    }

    public String getPaymentStatus() {
        return paymentStatus;
    }

    public void setPaymentStatus(String paymentStatus) {
        this.paymentStatus = paymentStatus;
    }

    public String getPaymentMode() {
        return paymentMode;
    }

    public void setPaymentMode(String paymentMode) {
        this.paymentMode = paymentMode;
    }

    public String getTableNo() {
        return tableNo;
    }

    public void setTableNo(String tableNo) {
        this.tableNo = tableNo;
    }

    public boolean isNeworOld() {
        return neworOld;
    }

    public void setNeworOld(boolean neworOld) {
        this.neworOld = neworOld;
    }

    public boolean isScheduleOrder() {
        return scheduleOrder;
    }

    public void setScheduleOrder(boolean scheduleOrder) {
        this.scheduleOrder = scheduleOrder;
    }

    public boolean isClicked() {
        return clicked;
    }

    public void setClicked(boolean clicked) {
        this.clicked = clicked;
    }

    public boolean getIsDelivery() {
        return isDelivery;
    }

    public void setIsDelivery(boolean isDelivery) {
        this.isDelivery = isDelivery;
    }

    public int getRefundAllowed() {
        return refundAllowed;
    }

    public void setRefundAllowed(int refundAllowed) {
        this.refundAllowed = refundAllowed;
    }

    public int getSendOTPOn() {
        return sendOTPOn;
    }

    public void setSendOTPOn(int sendOTPOn) {
        this.sendOTPOn = sendOTPOn;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    public boolean isDeliveryThroughShipday() {
        return deliveryThroughShipday;
    }

    public void setDeliveryThroughShipday(boolean deliveryThroughShipday) {
        this.deliveryThroughShipday = deliveryThroughShipday;
    }

    public double getRefundedAmount() {
        return refundedAmount;
    }

    /**
     * Takes any double, including a negative one, with no rounding.
     */
    public void setRefundedAmount(double refundedAmount) {
        this.refundedAmount = refundedAmount;
    }

    public String getDeliveryOptionID() {
        return deliveryOptionID;
    }

    public void setDeliveryOptionID(String deliveryOptionID) {
        this.deliveryOptionID = deliveryOptionID;
    }

    public String getTipAmount() {
        return tipAmount;
    }

    public void setTipAmount(String tipAmount) {
        this.tipAmount = tipAmount;
    }

    public String getDiscountCoupon() {
        return discountCoupon;
    }

    public void setDiscountCoupon(String discountCoupon) {
        this.discountCoupon = discountCoupon;
    }

    public String getRewardPointDiscount() {
        return rewardPointDiscount;
    }

    public void setRewardPointDiscount(String rewardPointDiscount) {
        this.rewardPointDiscount = rewardPointDiscount;
    }

    public String getDiscountTotal() {
        return discountTotal;
    }

    public void setDiscountTotal(String discountTotal) {
        this.discountTotal = discountTotal;
    }

    public String getPayableAmount() {
        return payableAmount;
    }

    public void setPayableAmount(String payableAmount) {
        this.payableAmount = payableAmount;
    }

    public String getDeliveyCharges() {
        return deliveyCharges;
    }

    public void setDeliveyCharges(String deliveyCharges) {
        this.deliveyCharges = deliveyCharges;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getScheduleOrderDate() {
        return scheduleOrderDate;
    }

    public void setScheduleOrderDate(String scheduleOrderDate) {
        this.scheduleOrderDate = scheduleOrderDate;
    }

    public String getScheduleOrderTime() {
        return scheduleOrderTime;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public ArrayList<OrderPrice> getOrderPriceList() {
        return orderPriceList;
    }

    /**
     * Stores the reference it is passed, null included; a later call replaces the whole list.
     */
    public void setOrderPriceList(ArrayList<OrderPrice> orderPriceList) {
        this.orderPriceList = orderPriceList;
    }

    public ArrayList<TaxAmount> getTaxList() {
        return taxList;
    }

    /**
     * Likewise replaces the whole tax list reference, and null is allowed.
     */
    public void setTaxList(ArrayList<TaxAmount> taxList) {
        this.taxList = taxList;
    }
}
