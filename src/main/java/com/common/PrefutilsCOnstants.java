/*
 * Names the shared-preference keys for print, receipt, tip, table-order and device settings. Each
 * _K constant is a separate key that parallels a base key and uses a different suffix.
 */
package com.common;

public class PrefutilsCOnstants {
    public static final String PrintSizeIsBig = "PrintSizeIsBig";
    public static final String NoOfCopies = "NoOfCopies";
    /**
     * The stored key is "NoOfCopiesKitchen", without the underscore that the constant's name has.
     */
    public static final String NoOfCopies_kitchen = "NoOfCopiesKitchen";
    public static final String IsAdOnEnable = "IsAdOnEnable";
    public static final String IsAdOnPriceEnable = "IsAdOnPriceEnable";
    public static final String IsAutoPrintingEnable = "IsAutoPrintingEnable";
    public static final String IsPrintPaymentEnable = "IsPrintPaymentEnable";
    public static final String IsCustomerReceiptEnable = "IsCustomerReceiptEnable";
    public static final String isCustomerDetails = "isCustomerDetails";
    public static final String isCustomerSignature = "isCustomerSignature";
    public static final String IsKitchenReceiptEnable = "IsKitchenReceiptEnable";
    public static final String printItemPrice = "printItemPrice";
    public static final String isShowTip="ShowTip";
    public static final String isTableOrderEnable="isTableOrderEnable";
    public static final String DeviceAddress="DeviceAddress";
    public static final String ManualPrint="ManualPrint";

    /**
     * The suffixes are not uniform: "L" here, "K" on most of the others, and a lowercase "k" on
     * printItemPrice_K. Lookups should use these constants rather than adding a suffix by hand.
     */
    public static final String PrintSizeIsBig_K = "PrintSizeIsBigL";
    public static final String IsAdOnEnable_K = "IsAdOnEnableK";
    public static final String IsAdOnPriceEnable_K = "IsAdOnPriceEnableK";
    public static final String IsPrintPaymentEnable_K = "IsPrintPaymentEnableK";
    public static final String isCustomerDetails_K = "isCustomerDetailsK";
    public static final String isCustomerSignature_K = "isCustomerSignatureK";
    public static final String printItemPrice_K = "printItemPricek";
    public static final String isShowTip_K="ShowTipK";
}
