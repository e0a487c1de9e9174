/*
 * Builds the text of an order receipt as one string of markup lines, where [L], [C] and [R] set
 * alignment and <b> and <font size='...'> set style, with a newline after each line. printRecipt
 * reads its layout switches from SharedPreferenceHelper, using one set of keys when isCustomer is
 * true and another when it is false. It then appends, in order, the header, the order type, the
 * date and time, the item list with add-ons and notes, the order note, optional payment details
 * and a footer. Every line goes through updateBillText, which appends to the shared newBill field
 * that printRecipt clears first. Split wraps item, add-on and option names into width-limited
 * segments, which printRecipt then places on lines.
 */
package com.common;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.util.Log;

import com.pelvofen.AdOnOrder;
import com.pelvofen.AdOnSelected;
import com.pelvofen.OrderBean;
import com.pelvofen.OrderPrice;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * The receipt is built up in the instance field newBill, so each call to printRecipt replaces
 * whatever text the previous call left there.
 */
public class PrintHelper {

    /**
     * Receipt text under construction. printRecipt empties it at the start, updateBillText grows
     * it, and printRecipt returns it at the end.
     */
    String newBill = "";

    /**
     * Returns the finished receipt text. order supplies the id, items, dates and amounts, and
     * several string arguments, such as paymentStatus, are written exactly as passed. An optional
     * section appears only when its preference value is exactly "1".
     */
    public String printRecipt(String storeEmail, String storeName, String customerName, String storeAddress,
                              String storeCity, String storeZipCode, String storeNumber, String orderNote,
                              String status, String storeTaxRate, String paymentStatus, String storeTip,
                              String tableNumber, String couponCodeDiscount, String rewardDiscount,
                              String couponCode, String taxLabels, String totalAmount, String deliveryNote,
                              boolean isBigPrint, String deliveryCharge, OrderBean order,
                              Context context, boolean isCustomer) {

        String fontSize;
        SharedPreferenceHelper sharedPreferenceHelper = new SharedPreferenceHelper(context);
        // A stored value of 0, 1 or 2 picks normal, wide or tall, and any other value, including
        // 3, falls through to big. This size is used for the item header, items, add-ons and
        // notes, while headings and payment lines use fixed sizes.
        int printSize = sharedPreferenceHelper.getSharedValueInt(isCustomer ? "PrintSizeIsBig" : "PrintSizeIsBigL");
        if (printSize == 0) {
            fontSize = "normal";
        } else if (printSize == 1) {
            fontSize = "wide";
        } else if (printSize == 2) {
            fontSize = "tall";
        } else {
            fontSize = "big";
        }

        // Each flag is true only when the stored string equals "1", so values such as "0" or
        // "true" turn the section off.
        boolean isCustomizationAllow = sharedPreferenceHelper.getSharedValue(isCustomer ? "IsAdOnEnable" : "IsAdOnEnableK").equals("1");
        boolean isCustomizationPriceAllow = sharedPreferenceHelper.getSharedValue(isCustomer ? "IsAdOnPriceEnable" : "IsAdOnPriceEnableK").equals("1");
        boolean isCustomerDetailAllow = sharedPreferenceHelper.getSharedValue(isCustomer ? "isCustomerDetails" : "isCustomerDetailsK").equals("1");
        boolean isPaymentDetailAllow = sharedPreferenceHelper.getSharedValue(isCustomer ? "IsPrintPaymentEnable" : "IsPrintPaymentEnableK").equals("1");
        boolean isCustomerSignatureAllow = sharedPreferenceHelper.getSharedValue(isCustomer ? "isCustomerSignature" : "isCustomerSignatureK").equals("1");
        boolean isTipAllow = sharedPreferenceHelper.getSharedValue(isCustomer ? "ShowTip" : "ShowTipK").equals("1");

        // 0 = item prices are printed, 1 = item prices are hidden
        int priceCheck = sharedPreferenceHelper.getSharedValueInt(isCustomer ? "printItemPrice" : "printItemPricek") == 1 ? 0 : 1;
        // Clearing here means a reused helper starts every receipt empty instead of appending to
        // the previous one.
        newBill = "";

        // Only the last three characters of the order id are printed, so an id of "A1B2C345" shows
        // as ORDER #345. An id shorter than three characters makes substring throw.
        updateBillText("[C]<b><font size='big'>ORDER #" + order.getOrderId().substring(order.getOrderId().length() - 3) + "</font></b>");                          //orderNumber
        updateBillText("[C]<b><font size='big'>--------------------</font></b>");

        updateBillText("[C]<font size='big'>" + storeName + "</font>");                                       // store name
        // The customer name and order email are printed together, or both are left out.
        if (isCustomerDetailAllow) {
            updateBillText("[C]<b><font size='wide'>" + customerName + "</font></b>");                           // user name
            updateBillText("[C]<b><font size='medium'>" + order.getEmail() + "</font></b>");                      // email address
        }
        // The note prints only on delivery orders with a non-empty note. Any exception here, for
        // example from a null deliveryNote, is swallowed and the note is simply left out.
        try {
            if (deliveryNote.length() > 0 && order.getIsDelivery()) {
                updateBillText("[C]<b><font size='medium'>" + deliveryNote + "</font></b>");
            }
        } catch (Exception e) {
        }
        updateBillText("[C]");

        boolean isTableDelivery = false;

        // An empty table number, or the literal text "null", marks a delivery or pickup order. Any
        // other value is a table order, which prints the table number instead of the order type
        // and switches the date source below.
        if (TextUtils.isEmpty(order.getTableNo()) || order.getTableNo().equals("null")) {
            if (order.isScheduleOrder()) {
                updateBillText(order.getIsDelivery() ? "[C]<font size='big'>Delivery (Schedule)</font>" : "[C]<font size='big'>Pickup (Schedule)</font>");
            } else {
                updateBillText(order.getIsDelivery() ? "[C]<font size='big'>Delivery</font>" : "[C]<font size='big'>Pickup</font>");
            }
        } else {
            isTableDelivery = true;
            updateBillText("[C]<font size='big'>Table No</font>");
            updateBillText("[C]<font size='big'>" + order.getTableNo() + "</font>");
        }
        updateBillText("[C]");
        Date date;

        String str_date = "";
        try {
            // Table orders take the date from element 3 of the order date, others from element 3
            // of the schedule date. Either must match "MMM dd yyyy" in US English, or the date
            // line prints empty.
            if(isTableDelivery){
                date = new SimpleDateFormat("MMM dd yyyy", Locale.US).parse(new CommonUtils().getFormatDateTimeFromUTC(order.getOrderDate())[3]);
            }else{
                date = new SimpleDateFormat("MMM dd yyyy", Locale.US).parse(new CommonUtils().getFormatDateTimeFromUTC(order.getScheduleOrderDate())[3]);
            }

            CharSequence relativeDate;

            // The parsed date has no time part, so isToday compares calendar days. If the date
            // minus one day is today, the order is for tomorrow, but that label is given only to
            // scheduled orders. Every other date shows its weekday in brackets, as in "(Monday) "
            // followed by the date.
            if (DateUtils.isToday(date.getTime())) {
                relativeDate = "(Today) " + DateFormat.format("MMM dd yyyy", date);
            }else if(DateUtils.isToday(date.getTime() - DateUtils.DAY_IN_MILLIS) && order.isScheduleOrder()){
                relativeDate = "(Tomorrow) " + DateFormat.format("MMM dd yyyy", date);
            }else{
                relativeDate = DateFormat.format("(EEEE) MMM dd yyyy", date);
            }

            str_date = relativeDate.toString();
        } catch (ParseException e) {
            str_date = "";
            e.printStackTrace();
        }


        // The time always comes from element 4 of the schedule date, even for table orders whose
        // date came from the order date. A null time skips the time line.
        String time = new CommonUtils().getFormatDateTimeFromUTC(order.getScheduleOrderDate())[4];
        // This line is written even when str_date is empty, which leaves an empty big line.
        updateBillText("[C]<font size='big'>" + str_date + "</font>");
        if (time != null) {
            updateBillText("[C]<font size='big'>" + time + "</font>");
        }

        updateBillText("[L]");

        updateBillText("[C]<font size='big'>" + paymentStatus + "  " + totalAmount + "</font>");
        // This tip line needs both a non-empty storeTip and the tip switch. The payment section
        // below checks only storeTip.
        if (storeTip.length() > 0 && isTipAllow) {
            updateBillText(String.format("[C]<font size='medium'>Tip (Included) %s</font>", CommonUtils.decimalFormat(storeTip)));
        }
        updateBillText("[C]");
        // Compound assignment truncates to int after each addition. For two quantities of "1.5",
        // the total goes 0+1.5 → 1, then 1+1.5 → 2, so it shows 2. A quantity that is not a number
        // throws NumberFormatException.
        int totalItems = 0;
        for (int i = 0; i < order.getOrderPriceList().size(); i++) {
            totalItems += Double.parseDouble(order.getOrderPriceList().get(i).getQty());
        }
        // The header gets a right-aligned Price column only when prices are printed.
        if (priceCheck == 0) {
            updateBillText(String.format("[L]<font size='"+fontSize+"'>Qty  Item (Total Items = %s)</font>[R]<font size='"+fontSize+"'>Price</font>", totalItems));
        } else {
            updateBillText(String.format("[L]<font size='"+fontSize+"'>Qty  Item (Total Items = %s)</font>", totalItems));
        }

        updateBillText("[C]<b><font size='big'>--------------------</font></b>");

        for (int i = 0; i < order.getOrderPriceList().size(); i++) {
            // A blank line separates consecutive items, with none before the first.
            if (i != 0) {
                updateBillText("[L]");
            }

            OrderPrice orderItem = order.getOrderPriceList().get(i);

            // Names wrap at 25 characters when a price shares the first line and at 30 when prices
            // are hidden. The leading spaces become an empty first word in Split, so "  CHICKEN
            // BURGER" comes back as the single segment " CHICKEN BURGER ".
            String[] itemName = Split("  " + orderItem.getItem().toUpperCase(), priceCheck != 0 ? 30 : 25, 2);
            // The j loop only decides when to print. With one segment it runs once. With two to
            // ten segments everything is written on the last pass: the first segment shares a line
            // with the quantity and the price, and later segments are joined two per line. The
            // branches cover one to ten segments.
            for (int j = 0; j < itemName.length; j++) {

                // The quantity is truncated to a whole number, so "2.0" prints as 2 and "1.5" as
                // 1.
                int qty = (int) Double.parseDouble(orderItem.getQty());

                if (itemName.length == 1) {
                    updateBillText(String.format("[L]<b><font size='" + fontSize + "'>%s   %s</font></b>[R]<b><font size='" + fontSize + "'>%s</font></b>",
                            qty, itemName[j], priceCheck != 0 ? "" : CommonUtils.decimalFormat(orderItem.getSubTotal())));
                } else if (itemName.length == 2) {
                    if (j == itemName.length - 1) {
                        updateBillText(String.format("[L]<b><font size='" + fontSize + "'>%s   %s</font></b>[R]<b><font size='" + fontSize + "'>%s</font></b>",
                                qty, itemName[0], priceCheck != 0 ? "" : CommonUtils.decimalFormat(orderItem.getSubTotal())));
                        updateBillText("[L]<b><font size='" + fontSize + "'>" + itemName[1] + "</font></b>");
                    }
                } else if (itemName.length == 3) {
                    if (j == 2) {
                        updateBillText(String.format("[L]<b><font size='" + fontSize + "'>%s   %s</font></b>[R]<b><font size='" + fontSize + "'>%s</font></b>",
                                qty, itemName[0], priceCheck != 0 ? "" : CommonUtils.decimalFormat(orderItem.getSubTotal())));
                        // Trimming the second segment of each pair removes the three-space indent
                        // and trailing space that Split added. The first segment's trailing space
                        // then separates the joined words.
                        updateBillText("[L]<b><font size='" + fontSize + "'>" + itemName[1] + itemName[2].trim() + "</font></b>");
                    }
                } else if (itemName.length == 4) {
                    if (j == 3) {
                        updateBillText(String.format("[L]<b><font size='" + fontSize + "'>%s   %s</font></b>[R]<b><font size='" + fontSize + "'>%s</font></b>",
                                qty, itemName[0], priceCheck != 0 ? "" : CommonUtils.decimalFormat(orderItem.getSubTotal())));
                        updateBillText("[L]<b><font size='" + fontSize + "'>" + itemName[1] + itemName[2].trim() + "</font></b>");
                        updateBillText("[L]<b><font size='" + fontSize + "'>" + itemName[3] + "</font></b>");
                    }
                } else if (itemName.length == 5) {
                    if (j == 4) {
                        updateBillText(String.format("[L]<b><font size='" + fontSize + "'>%s   %s</font></b>[R]<b><font size='" + fontSize + "'>%s</font></b>",
                                qty, itemName[0], priceCheck != 0 ? "" : CommonUtils.decimalFormat(orderItem.getSubTotal())));
                        updateBillText("[L]<b><font size='" + fontSize + "'>" + itemName[1] + itemName[2].trim() + "</font></b>");
                        updateBillText("[L]<b><font size='" + fontSize + "'>" + itemName[3] + itemName[4].trim() + "</font></b>");
                    }
                } else if (itemName.length == 6) {
                    if (j == 5) {
                        updateBillText(String.format("[L]<b><font size='" + fontSize + "'>%s   %s</font></b>[R]<b><font size='" + fontSize + "'>%s</font></b>",
                                qty, itemName[0], priceCheck != 0 ? "" : CommonUtils.decimalFormat(orderItem.getSubTotal())));
                        updateBillText("[L]<b><font size='" + fontSize + "'>" + itemName[1] + itemName[2].trim() + "</font></b>");
                        updateBillText("[L]<b><font size='" + fontSize + "'>" + itemName[3] + itemName[4].trim() + "</font></b>");
                        updateBillText("[L]<b><font size='" + fontSize + "'>" + itemName[5] + "</font></b>");

                    }
                } else if (itemName.length == 7) {
                    if (j == 6) {
                        updateBillText(String.format("[L]<b><font size='" + fontSize + "'>%s   %s</font></b>[R]<b><font size='" + fontSize + "'>%s</font></b>",
                                qty, itemName[0], priceCheck != 0 ? "" : CommonUtils.decimalFormat(orderItem.getSubTotal())));
                        updateBillText("[L]<b><font size='" + fontSize + "'>" + itemName[1] + itemName[2].trim() + "</font></b>");
                        updateBillText("[L]<b><font size='" + fontSize + "'>" + itemName[3] + itemName[4].trim() + "</font></b>");
                        updateBillText("[L]<b><font size='" + fontSize + "'>" + itemName[5] + itemName[6].trim() + "</font></b>");

                    }
                } else if (itemName.length == 8) {
                    if (j == 7) {
                        updateBillText(String.format("[L]<b><font size='" + fontSize + "'>%s   %s</font></b>[R]<b><font size='" + fontSize + "'>%s</font></b>",
                                qty, itemName[0], priceCheck != 0 ? "" : CommonUtils.decimalFormat(orderItem.getSubTotal())));
                        updateBillText("[L]<b><font size='" + fontSize + "'>" + itemName[1] + itemName[2].trim() + "</font></b>");
                        updateBillText("[L]<b><font size='" + fontSize + "'>" + itemName[3] + itemName[4].trim() + "</font></b>");
                        updateBillText("[L]<b><font size='" + fontSize + "'>" + itemName[5] + itemName[6].trim() + "</font></b>");
                        updateBillText("[L]<b><font size='" + fontSize + "'>" + itemName[7] + "</font></b>");

                    }
                } else if (itemName.length == 9) {
                    if (j == 8) {
                        updateBillText(String.format("[L]<b><font size='" + fontSize + "'>%s   %s</font></b>[R]<b><font size='" + fontSize + "'>%s</font></b>",
                                qty, itemName[0], priceCheck != 0 ? "" : CommonUtils.decimalFormat(orderItem.getSubTotal())));
                        updateBillText("[L]<b><font size='" + fontSize + "'>" + itemName[1] + itemName[2].trim() + "</font></b>");
                        updateBillText("[L]<b><font size='" + fontSize + "'>" + itemName[3] + itemName[4].trim() + "</font></b>");
                        updateBillText("[L]<b><font size='" + fontSize + "'>" + itemName[5] + itemName[6].trim() + "</font></b>");
                        updateBillText("[L]<b><font size='" + fontSize + "'>" + itemName[7] + itemName[8].trim() + "</font></b>");

                    }
                } else if (itemName.length == 10) {
                    if (j == 9) {
                        updateBillText(String.format("[L]<b><font size='" + fontSize + "'>%s   %s</font></b>[R]<b><font size='" + fontSize + "'>%s</font></b>",
                                qty, itemName[0], priceCheck != 0 ? "" : CommonUtils.decimalFormat(orderItem.getSubTotal())));
                        updateBillText("[L]<b><font size='" + fontSize + "'>" + itemName[1] + itemName[2].trim() + "</font></b>");
                        updateBillText("[L]<b><font size='" + fontSize + "'>" + itemName[3] + itemName[4].trim() + "</font></b>");
                        updateBillText("[L]<b><font size='" + fontSize + "'>" + itemName[5] + itemName[6].trim() + "</font></b>");
                        updateBillText("[L]<b><font size='" + fontSize + "'>" + itemName[7] + itemName[8].trim() + "</font></b>");
                        updateBillText("[L]<b><font size='" + fontSize + "'>" + itemName[9] + "</font></b>");

                    }
                }

            }

            // Each add-on prints its group name, if enabled, followed by its selected options.
            for (int k = 0; k < orderItem.getAdOnOrderList().size(); k++) {
                AdOnOrder adOn = orderItem.getAdOnOrderList().get(k);

                // The leading space becomes an empty first word, so in mode 210 the first segment
                // starts with three spaces of padding. Later segments get their three-space indent
                // where they are printed below.
                String[] adOnName = Split(" " + adOn.getName(), 33, 210);
                for (int j = 0; j < adOnName.length; j++) {
                    // Add-on group names print only when customization printing is on. The
                    // selected options below print whether it is on or off.
                    if (isCustomizationAllow) {
                        if (adOnName.length == 1) {
                            updateBillText("[L]<font size='" + fontSize + "'>" + adOnName[j] + "</font>");
                        } else if (adOnName.length == 2) {
                            if (j == 0) {
                                updateBillText("[L]<font size='" + fontSize + "'>" + adOnName[0] + "</font>");
                                updateBillText("[L]<font size='" + fontSize + "'>   " + adOnName[1] + "</font>");
                            }
                        } else if (adOnName.length == 3) {
                            if (j == 0) {
                                updateBillText("[L]<font size='" + fontSize + "'>" + adOnName[0] + "</font>");
                                updateBillText("[L]<font size='" + fontSize + "'>   " + adOnName[1] + "</font>");
                                updateBillText("[L]<font size='" + fontSize + "'>   " + adOnName[2] + "</font>");
                            }
                        } else if (adOnName.length == 4) {
                            if (j == 0) {
                                updateBillText("[L]<font size='" + fontSize + "'>" + adOnName[0] + "</font>");
                                updateBillText("[L]<font size='" + fontSize + "'>   " + adOnName[1] + "</font>");
                                updateBillText("[L]<font size='" + fontSize + "'>   " + adOnName[2] + "</font>");
                                updateBillText("[L]<font size='" + fontSize + "'>   " + adOnName[3] + "</font>");
                            }
                        }
                    }
                    // Options are written once per add-on, on the first pass, so a name that wraps
                    // over several segments does not repeat them.
                    if (j == 0) {
                        for (int l = 0; l < adOn.getAdOnSelected().size(); l++) {
                            AdOnSelected adSelected = adOn.getAdOnSelected().get(l);
                            String menuName = adSelected.getName().toUpperCase().trim() + "";
                            // A name such as "EXTRA CHEESE" becomes "    EXTRA CHEESE ", indented
                            // four spaces. Mode 4 also gives any continuation segment a four-space
                            // indent.
                            String[] adSelName = Split("    " + menuName, 33, 4);
                            for (int p = 0; p < adSelName.length; p++) {
                                if (adSelName.length == 1) {
                                    // The price is appended in brackets after the first segment
                                    // only. It is compared as text, so only the exact string "0.0"
                                    // counts as no price, and a value such as "0.00" still prints.
                                    updateBillText(String.format("[L]<font size='" + fontSize + "'>%s</font>",
                                            adSelName[p] + (isCustomizationPriceAllow && !adSelected.getPrice().equals("0.0") ? ("(" + CommonUtils.manageAmount(adSelected.getPrice()) + ")") : "")));
                                } else if (adSelName.length == 2) {
                                    if (p == adSelName.length - 1) {
                                        updateBillText(String.format("[L]<font size='" + fontSize + "'>%s</font>",
                                                adSelName[0] + (isCustomizationPriceAllow && !adSelected.getPrice().equals("0.0") ? ("(" + CommonUtils.manageAmount(adSelected.getPrice()) + ")") : "")));
                                        updateBillText("[L]<font size='" + fontSize + "'>" + adSelName[1] + "</font>");
                                    }
                                } else if (adSelName.length == 3) {
                                    if (p == 2) {
                                        updateBillText(String.format("[L]<font size='" + fontSize + "'>%s</font>",
                                                adSelName[0] + (isCustomizationPriceAllow && !adSelected.getPrice().equals("0.0") ? ("(" + CommonUtils.manageAmount(adSelected.getPrice()) + ")") : "")));
                                        updateBillText("[L]<font size='" + fontSize + "'>" + adSelName[1] + "</font>");
                                        updateBillText("[L]<font size='" + fontSize + "'>" + adSelName[2] + "</font>");
                                    }
                                } else if (adSelName.length == 4) {
                                    if (p == 3) {
                                        updateBillText(String.format("[L]<font size='" + fontSize + "'>%s</font>",
                                                adSelName[0] + (isCustomizationPriceAllow && !adSelected.getPrice().equals("0.0") ? ("(" + CommonUtils.manageAmount(adSelected.getPrice()) + ")") : "")));
                                        updateBillText("[L]<font size='" + fontSize + "'>" + adSelName[1] + "</font>");
                                        updateBillText("[L]<font size='" + fontSize + "'>" + adSelName[2] + "</font>");
                                        updateBillText("[L]<font size='" + fontSize + "'>" + adSelName[3] + "</font>");
                                    }
                                }

                            }
                        }
                    }
                }
            }

            // Item notes are split on newlines. The first line carries the "Note: " label.
            if (orderItem.getNote().length() > 0) {
                String[] split = orderItem.getNote().split("\n");
                // Continuation lines are indented six spaces, the width of "Note: ", so they line
                // up under the first line, and blank lines stay blank. Any exception stops the
                // remaining note lines.
                for (int f = 0; f < split.length; f++) {
                    try {
                        if (f == 0) {
                            updateBillText("[L]<b><font size='" + fontSize + "'>Note: " + split[f] + "</font></b>");
                        } else {
                            if (split[f].trim().isEmpty()) {
                                updateBillText("[L]");
                            } else {
                                updateBillText("[L]<b><font size='" + fontSize + "'>      " + split[f] + "</font></b>");
                            }
                        }

                    } catch (Exception e) {
                        break;
                    }

                }
            }

        }
        // A blank line separates the order note from the last item, and the note is printed line
        // by line like item notes.
        if (orderNote.length() > 0) {
            updateBillText("[L]");
            String[] split = orderNote.split("\n");
            for (int f = 0; f < split.length; f++) {
                try {
                    if (f == 0) {
                        updateBillText("[L]<b><font size='" + fontSize + "'>Order Note: </font></b><font size='" + fontSize + "'>" + split[f] + "</font>");
                    } else {
                        if (split[f].trim().isEmpty()) {
                            updateBillText("[L]");
                        } else {
                            // Twelve spaces match the width of "Order Note: ", so later lines
                            // align under the note text. Exceptions on a line are ignored and
                            // printing moves on to the next line.
                            updateBillText("[L]<b><font size='" + fontSize + "'>            </font></b><font size='" + fontSize + "'>" + split[f] + "</font>");
                        }
                    }

                } catch (Exception e) {

                }

            }
        }
        // A blank line always separates the items and notes from the payment section or footer.
        updateBillText("[L]");

        if (isPaymentDetailAllow) {
            updateBillText("[C]<b><font size='big'>PAYMENT DETAILS</font></b>");
            updateBillText("[C]<b><font size='big'>--------------------</font></b>");
            // The order date here is combined date and time text, separate from the relative date
            // printed near the top.
            updateBillText(String.format("[L]<font size='medium'>Order Date</font>[R]<font size='medium'>%s</font>", new CommonUtils().getDateTimeCombFromUTC(order.getOrderDate())));
            updateBillText(String.format("[L]<font size='medium'>Order Id</font>[R]<font size='medium'>%s</font>", order.getOrderId()));
            // An empty transaction id, or the literal text "null", leaves out the Transaction Id
            // line.
            if (!order.getTransactionId().isEmpty() && !order.getTransactionId().equals("null")) {
                updateBillText(String.format("[L]<font size='medium'>Transaction Id</font>[R]<font size='medium'>%s</font>", order.getTransactionId()));
            }
            updateBillText(String.format("[L]<font size='medium'>Item Total</font>[R]<font size='medium'>%s</font>", order.getCurrency() + CommonUtils.decimalFormat(order.getOrderAmount())));

            // A zero discount is recognised only when it is passed as exactly "$0.0". Any other
            // text, including another form of zero, prints a discount line.
            if (!rewardDiscount.equals("$0.0")) {
                updateBillText(String.format("[L]<font size='medium'>Rewards Discount</font>[R]<font size='medium'>%s</font>", CommonUtils.decimalFormat(rewardDiscount)));
            }
            // The discounted subtotal is shown unless the order's discount total is exactly "0.0".
            if (!order.getDiscountTotal().equals("0.0")) {
                updateBillText(String.format("[L]<font size='medium'>Sub Total</font>[R]<font size='medium'>%s</font>", order.getCurrency() + CommonUtils.decimalFormat(order.getDiscountTotal())));
            }
            // Unlike the tip line near the top, this one ignores the tip switch and depends only
            // on storeTip being non-empty.
            if (storeTip.length() > 0) {
                updateBillText(String.format("[L]<font size='medium'>Tip Amount</font>[R]<font size='medium'>%s</font>", CommonUtils.decimalFormat(storeTip)));
            }
            if (deliveryCharge.length() > 0) {
                updateBillText("[L]<font size='medium'>Delivery Charges</font>[R]<font size='medium'>" + CommonUtils.decimalFormat(deliveryCharge) + "</font>");
            }

            if (!couponCodeDiscount.equals("$0.0")) {
                updateBillText(String.format("[L]<font size='medium'>Coupon Discount</font>[R]<font size='medium'>%s</font>", CommonUtils.decimalFormat(couponCodeDiscount)));
            }
            // taxLabels is written as one left-aligned line with every "-1%" removed.
            updateBillText(String.format("[L]<font size='medium'>%s</font>", taxLabels.replace("-1%", "")));

            // A refund counts as full only when the parsed payable amount equals the refunded
            // amount exactly as a double. A payable "20.0" with a refund of 20.0 prints Full,
            // while a refund of 5.0 prints Partial.
            if (order.getRefundedAmount() > 0) {
                if (Double.parseDouble(order.getPayableAmount()) == order.getRefundedAmount()) {
                    updateBillText("[L]Full Refund Amount[R]" + order.getCurrency() + CommonUtils.decimalFormat("" + order.getRefundedAmount()));
                } else {
                    updateBillText("[L]Partial Refund Amount[R]" + order.getCurrency() + CommonUtils.decimalFormat("" + order.getRefundedAmount()));
                }
            }

            // The total is printed without the currency prefix added to the item total, so any
            // symbol must already be part of totalAmount.
            updateBillText("[L]Total Amount[R]" + CommonUtils.decimalFormat(totalAmount));
        }

        updateBillText("[L]");
        updateBillText("[C]<font size='medium'>*********</font>");
        // Two blank lines above and below a rule leave space for a handwritten signature.
        if (isCustomerSignatureAllow) {
            updateBillText("[C]<font size='medium'>Customer Signature</font>");
            updateBillText("[L]");
            updateBillText("[L]");
            updateBillText("[C]<font size='big'>--------------------</font>");
            updateBillText("[L]");
            updateBillText("[L]");
        }
        updateBillText("[C]<font size='medium'>THANK YOU</font>");
        // The footer name uses the "name" key for both receipt kinds, unlike the switches above.
        updateBillText("[C]<font size='medium'>" + sharedPreferenceHelper.getSharedValue("name") + "</font>");
        updateBillText("[C]<font size='medium'>*********</font>");
        // The whole receipt is logged at error level under the tag "--------" before it is
        // returned.
        Log.e("--------", newBill);
        return newBill;
    }


    /**
     * Trimming affects only the two ends of the whole line. Each line written here starts with an
     * alignment tag, so indents inside the markup survive, while trailing spaces at the end of the
     * line are dropped.
     */
    public void updateBillText(String text) {
        text = text.trim();
        newBill += text + "\n";
    }


    /**
     * Wraps text into lines of at most length characters, counting the trailing space each line
     * keeps. A single word longer than length still gets a line of its own, unbroken. Always
     * returns at least one element. indentMode is used only as a mode: 4 and 2 indent
     * continuation lines by four and three spaces, while 210 and any other value leave them as
     * they are.
     */
    public String[] Split(String longText, int length, int indentMode) {

        // Splitting on runs of whitespace turns leading spaces into an empty first word, so a
        // prefixed text gets a first segment that starts with the padding alone. An empty input
        // yields a single empty word.
        String words[] = longText.split("\\s+");
        ArrayList<String> list = new ArrayList<String>();
        String strLine = "";
        for (int index = 0; index < words.length; index++) {
            // strLine is empty only before the first word, because every later branch leaves it
            // non-empty. The padding choices therefore apply only to the first segment.
            if (strLine.isEmpty()) {
                if (indentMode == 4) {
                    strLine = words[index] + "    ";
                } else if (indentMode == 210) {
                    strLine = words[index] + "   ";
                } else if (indentMode == 2) {
                    if (index == 0) {
                        strLine = words[index].trim() + " ";
                    } else {
                        strLine = words[index] + "  ";
                    }
                } else {
                    strLine = words[index] + " ";
                }
            } else {
                // The fit test ignores the space added after the word, so a segment can reach
                // length plus one characters. With length 25, "CHICKEN BURGER " (15) plus "DELUXE"
                // (6) gives 21, so it fits.
                if (strLine.length() + words[index].length() <= length) {
                    strLine = strLine + words[index] + " ";
                } else {
                    // The finished segment keeps its trailing space. The new segment starts from
                    // the word alone, without any mode padding.
                    list.add(strLine);
                    strLine = words[index] + " ";
                }

            }

        }
        // Adds the segment still being built, which holds at least the last word.
        list.add(strLine);
        String[] result = new String[list.size()];
        for (int i = 0; i < list.size(); i++) {
            if (indentMode == 4 && i != 0) {
                result[i] = "    " + list.get(i);
            } else if (indentMode == 2 && i != 0) {
                if (i == 1) {
                    result[i] = "   " + list.get(i);
                } else {
                    result[i] = "   " + list.get(i);
                }
            } else {
                result[i] = list.get(i);
            }
        }
        return result;
    }
}
