/*
 * Mutable bean for one restaurant profile record: contact details, address, social pages,
 * description, opening hours and weekdays, open state, delivery terms and accepted payment
 * methods. String fields start as empty strings, so a getter returns "" for any value never set;
 * booleans start false and id starts at 0. Amounts, radius and times are held as text exactly as
 * given, with no parsing or checks.
 */
package com.pelvofen;

/**
 * One section of the restaurant profile; getId() tells the About adapters which row it is.
 */
public class AboutBean {

    /**
     * Section number read back by getId; 0 until setId is called.
     */
    private int id;
    /**
     * Phone numbers are kept as text, so leading zeros and symbols such as "+" survive.
     */
    private String mobileOne = "";
    private String mobileTwo = "";
    private String email = "";
    private String merchantEmail = "";
    /**
     * Address, city, state, country and zip code are stored separately and never combined here.
     */
    private String address = "";
    private String city = "";
    private String state = "";
    private String country = "";
    private String zipCode = "";
    /**
     * Page fields hold whatever text is set; no link format is checked.
     */
    private String facebookPage = "";
    private String twitterPage = "";
    private String description = "";
    private boolean breakFast;
    /**
     * Start and end times are free text; nothing checks their format or that start comes before
     * end.
     */
    private String startTime = "";
    private String endTime = "";
    /**
     * One flag per weekday, each set alone; no setter here touches onDays or offDays, so the flags
     * and those strings can disagree.
     */
    private boolean sunday;
    private boolean monday;
    private boolean tuesday;
    private boolean wednesday;
    private boolean thursday;
    private boolean friday;
    private boolean starday;
    private String onDays = "";
    private String offDays = "";
    /**
     * Open state is stored as given; nothing here derives it from the times or days.
     */
    private boolean open;
    private String deliveryOption = "";
    /**
     * Charges and order limits are strings; a caller doing arithmetic must parse them, and gets ""
     * when none was set.
     */
    private String deliveryCharges = "";
    private String currency = "";
    private String deliveryMinumOrder = "";
    private String deliveryMinumOrderForFree = "";
    /**
     * Radius and its unit are separate fields, so a radius of "5" means nothing without
     * deliveryRadiusUnit.
     */
    private String deliveryRadius = "";
    private String deliveryRadiusUnit = "";
    /**
     * Delivery time and timeout are text with no unit of their own.
     */
    private String deliveryTime = "";
    private String deliveryTimeOut = "";
    /**
     * Payment flags are independent: several may be true, or none.
     */
    private boolean payPal;
    private boolean squerCap;
    private boolean cash;

    public int getId() {
        return id;
    }

    /**
     * Any int is accepted, including 0 and negatives.
     */
    public void setId(int id) {
        this.id = id;
    }

    public String getMobileOne() {
        return mobileOne;
    }

    /**
     * Setters store the reference as given; passing null replaces the "" default, and the getter
     * then returns null.
     */
    public void setMobileOne(String mobileOne) {
        this.mobileOne = mobileOne;
    }

    public String getMobileTwo() {
        return mobileTwo;
    }

    public void setMobileTwo(String mobileTwo) {
        this.mobileTwo = mobileTwo;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setMerchantEmail(String merchantEmail) {
        this.merchantEmail = merchantEmail;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getZipCode() {
        return zipCode;
    }

    /**
     * Kept as text, so leading zeros are preserved.
     */
    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }

    public String getFacebookPage() {
        return facebookPage;
    }

    public void setFacebookPage(String facebookPage) {
        this.facebookPage = facebookPage;
    }

    public void setTwitterPage(String twitterPage) {
        this.twitterPage = twitterPage;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isBreakFast() {
        return breakFast;
    }

    public void setBreakFast(boolean breakFast) {
        this.breakFast = breakFast;
    }

    public String getStartTime() {
        return startTime;
    }

    /**
     * Takes any string, including an empty one, which is also the default.
     */
    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public boolean isSunday() {
        return sunday;
    }

    public void setSunday(boolean sunday) {
        this.sunday = sunday;
    }

    public boolean isMonday() {
        return monday;
    }

    public void setMonday(boolean monday) {
        this.monday = monday;
    }

    public boolean isTuesday() {
        return tuesday;
    }

    public void setTuesday(boolean tuesday) {
        this.tuesday = tuesday;
    }

    public boolean isWednesday() {
        return wednesday;
    }

    public void setWednesday(boolean wednesday) {
        this.wednesday = wednesday;
    }

    public boolean isThursday() {
        return thursday;
    }

    public void setThursday(boolean thursday) {
        this.thursday = thursday;
    }

    public boolean isFriday() {
        return friday;
    }

    public void setFriday(boolean friday) {
        this.friday = friday;
    }

    public boolean isStarday() {
        return starday;
    }

    public void setStarday(boolean starday) {
        this.starday = starday;
    }

    public String getOnDays() {
        return onDays;
    }

    /**
     * Overwrites the whole string; nothing is appended or merged.
     */
    public void setOnDays(String onDays) {
        this.onDays = onDays;
    }

    public String getOffDays() {
        return offDays;
    }

    public void setOffDays(String offDays) {
        this.offDays = offDays;
    }

    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }

    public void setDeliveryOption(String deliveryOption) {
        this.deliveryOption = deliveryOption;
    }

    public String getDeliveryCharges() {
        return deliveryCharges;
    }

    public void setDeliveryCharges(String deliveryCharges) {
        this.deliveryCharges = deliveryCharges;
    }

    public String getCurrency() {
        return currency;
    }

    /**
     * Stored as given; no code list or case check is applied.
     */
    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getDeliveryMinumOrder() {
        return deliveryMinumOrder;
    }

    public void setDeliveryMinumOrder(String deliveryMinumOrder) {
        this.deliveryMinumOrder = deliveryMinumOrder;
    }

    public String getDeliveryMinumOrderForFree() {
        return deliveryMinumOrderForFree;
    }

    /**
     * Stored apart from deliveryMinumOrder; nothing checks how the two compare.
     */
    public void setDeliveryMinumOrderForFree(String deliveryMinumOrderForFree) {
        this.deliveryMinumOrderForFree = deliveryMinumOrderForFree;
    }

    public String getDeliveryRadius() {
        return deliveryRadius;
    }

    public void setDeliveryRadius(String deliveryRadius) {
        this.deliveryRadius = deliveryRadius;
    }

    public String getDeliveryRadiusUnit() {
        return deliveryRadiusUnit;
    }

    public void setDeliveryRadiusUnit(String deliveryRadiusUnit) {
        this.deliveryRadiusUnit = deliveryRadiusUnit;
    }

    public String getDeliveryTime() {
        return deliveryTime;
    }

    public void setDeliveryTime(String deliveryTime) {
        this.deliveryTime = deliveryTime;
    }

    public String getDeliveryTimeOut() {
        return deliveryTimeOut;
    }

    public void setDeliveryTimeOut(String deliveryTimeOut) {
        this.deliveryTimeOut = deliveryTimeOut;
    }

    public boolean isPayPal() {
        return payPal;
    }

    public void setPayPal(boolean payPal) {
        this.payPal = payPal;
    }

    public boolean isSquerCap() {
        return squerCap;
    }

    public void setSquerCap(boolean squerCap) {
        this.squerCap = squerCap;
    }

    public boolean isCash() {
        return cash;
    }

    /**
     * Setting one payment flag leaves the others unchanged.
     */
    public void setCash(boolean cash) {
        this.cash = cash;
    }
}
