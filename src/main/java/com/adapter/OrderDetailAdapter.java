/*
 * Fills one order-detail card per OrderBean with customer and contact fields, order and scheduled
 * times, refund, money totals, optional rows and two nested lists. onBindViewHolder reads the
 * order at the bound position and formats each money string with the shared two-decimal pattern
 * after the order's currency. It sets each row's visibility in both directions, and some later
 * checks overwrite earlier ones, so the order of steps decides what shows. It then gives the
 * order's price lines to OrderPriceAdapter and its tax lines to OrderTaxAdapter, calling
 * setRecyclerView before each setAdapter call. The three constructor flags apply alike to every
 * card in the list.
 */
package com.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.common.CommonUtils;
import com.pelvofen.OrderBean;
import com.pelvofen.OrderPrice;
import com.pelvofen.TaxAmount;
import com.lanretro.OrderDetailActivity;
import com.lanretro.R;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;

/**
 * Keeps the list reference passed to the constructor, so getItemCount and every bind read that
 * same list as it stands at call time.
 */
public class OrderDetailAdapter extends RecyclerView.Adapter {
    private ArrayList<OrderBean> dataSet;
    private Context context;
    private OrderDetailActivity activity;
    /**
     * Screen-wide flags: isDelivery picks the delivery or pickup label, isScheduled picks the time
     * title, and isTableOrder later replaces the label with the table number and the header time
     * with the order time.
     */
    private boolean isDelivery;
    private boolean isScheduled;
    private boolean isTableOrder;

    /**
     * Pattern "#0.00" gives exactly two decimals and at least one integer digit, e.g. 7 becomes
     * "7.00" and 0.5 becomes "0.50".
     */
    NumberFormat formatter = new DecimalFormat("#0.00");

    public OrderDetailAdapter(ArrayList<OrderBean> listdata, Context c, OrderDetailActivity activity, boolean isDelivery, boolean isScheduled, boolean isTableOrder) {
        this.dataSet = listdata;
        this.context = c;
        this.activity = activity;
        this.isDelivery = isDelivery;
        this.isScheduled = isScheduled;
        this.isTableOrder = isTableOrder;
    }

    /**
     * Caches every view of card_order_main once per holder; txtPickupDelivery, txtTimeTitle and
     * txtTimeHeader are bound to textView3, textView5 and textView6.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {

        TextView txtPaymentStatus, txtUserName, txtPhone, txtEmail, txtTime, txtDeliveryOption, txtPaymentStatustwo, txtNote, txtOrderDate, txtOrderId, tv_order_id,
                txtOrderTotal, txtCouponDiscount, txtRewardPointDiscount, txtFinalDiscountTotal, txtPayableAmount, txtPaymentMode, txtTipAmount, txtDeliveryCharge,
                txtAddress, txtOrderDateSc, txtOrderTimeSc, txtPaymentAmount, txtPickupDelivery, txtTimeTitle, txtTimeHeader, txtTransaction,textViewshipday;
        RecyclerView my_recycler_view, my_recycler_tax_list;
        LinearLayout layCouponDiscount, ll_note, ll_transaction, layTipAmount, layDeliveryCharge;
        TextView txtRefundAmountTitle, txtRefundAmount;
        LinearLayout ll_refud;

        public MyViewHolder(View view) {
            super(view);
            txtPaymentStatus = view.findViewById(R.id.txtPaymentStatus);
            txtUserName = view.findViewById(R.id.txtUserName);
            txtPhone = view.findViewById(R.id.txtPhone);
            txtEmail = view.findViewById(R.id.txtEmail);
            txtTime = view.findViewById(R.id.txtTime);
            my_recycler_view = view.findViewById(R.id.my_recycler_view);
            txtDeliveryOption = view.findViewById(R.id.txtDeliveryOption);
            txtPaymentStatustwo = view.findViewById(R.id.txtPaymentStatustwo);
            txtNote = view.findViewById(R.id.txtNote);
            ll_note = view.findViewById(R.id.ll_note);
            txtOrderDate = view.findViewById(R.id.txtOrderDate);
            txtOrderId = view.findViewById(R.id.txtOrderId);
            tv_order_id = view.findViewById(R.id.tv_order_id);
            txtOrderTotal = view.findViewById(R.id.txtOrderTotal);

            txtCouponDiscount = view.findViewById(R.id.txtCouponDiscount);
            layCouponDiscount = view.findViewById(R.id.layCouponDiscount);

            txtRewardPointDiscount = view.findViewById(R.id.txtRewardPointDiscount);
            txtFinalDiscountTotal = view.findViewById(R.id.txtFinalDiscountTotal);
            txtPayableAmount = view.findViewById(R.id.txtPayableAmount);
            txtPaymentMode = view.findViewById(R.id.txtPaymentMode);
            txtTipAmount = view.findViewById(R.id.txtTipAmount);
            txtDeliveryCharge = view.findViewById(R.id.txtDeliveryCharge);
            my_recycler_tax_list = view.findViewById(R.id.my_recycler_tax_list);
            layTipAmount = view.findViewById(R.id.layTipAmount);
            layDeliveryCharge = view.findViewById(R.id.layDeliveryCharge);
            txtAddress = view.findViewById(R.id.txtAddress);
            txtOrderDateSc = view.findViewById(R.id.txtOrderDateSc);
            txtOrderTimeSc = view.findViewById(R.id.txtOrderTimeSc);
            txtPaymentAmount = view.findViewById(R.id.txtPaymentAmount);
            txtPickupDelivery = view.findViewById(R.id.textView3);
            txtTimeTitle = view.findViewById(R.id.textView5);
            txtTimeHeader = view.findViewById(R.id.textView6);

            ll_transaction = view.findViewById(R.id.ll_transaction);
            txtTransaction = view.findViewById(R.id.txtTransaction);
            textViewshipday = view.findViewById(R.id.textViewshipday);

            txtRefundAmountTitle = view.findViewById(R.id.txtRefundAmountTitle);
            txtRefundAmount = view.findViewById(R.id.txtRefundAmount);
            ll_refud = view.findViewById(R.id.ll_refud);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;

        switch (viewType) {
            case 0:
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.card_order_main, parent, false);
                holder = new MyViewHolder(view);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int listPosition) {
        Log.e("listPosition-->", "" + listPosition);

        if (holder instanceof MyViewHolder) {
            // A fresh CommonUtils per bind supplies the UTC-to-local time and date conversions
            // used below.
            CommonUtils commonUtils = new CommonUtils();
            // Default label only: for table orders the table number overwrites it further down, so
            // this line must stay before that check.
            MyViewHolder.class.cast(holder).txtPickupDelivery.setText(isDelivery ? context.getString(R.string.delivery) :
                    context.getString(R.string.pickup));

            // Visibility is set in both branches because holders are recycled and would otherwise
            // keep the previous order's state.
            if(dataSet.get(listPosition).isDeliveryThroughShipday()){
                MyViewHolder.class.cast(holder).textViewshipday
                        .setVisibility(View.VISIBLE);
            }else{
                MyViewHolder.class.cast(holder).textViewshipday
                        .setVisibility(View.GONE);
            }
            MyViewHolder.class.cast(holder).txtTimeTitle.setText(isScheduled ? context.getString(R.string.scheduleTime) :
                    context.getString(R.string.time));
            if(isTableOrder) {
                MyViewHolder.class.cast(holder).txtPickupDelivery.setText("Table\n" + dataSet.get(listPosition).getTableNo());
            }
            MyViewHolder.class.cast(holder).txtPaymentStatus.setText(dataSet.get(listPosition).getPaymentStatus());
            MyViewHolder.class.cast(holder).txtUserName.setText(dataSet.get(listPosition).getCustomerName());
            MyViewHolder.class.cast(holder).txtTime.setText(commonUtils.getTimeFromUTC(dataSet.get(listPosition).getOrderDate()));
            MyViewHolder.class.cast(holder).txtPhone.setText(dataSet.get(listPosition).getMobile());
            MyViewHolder.class.cast(holder).txtEmail.setText(dataSet.get(listPosition).getEmail());
            MyViewHolder.class.cast(holder).txtDeliveryOption.setText(dataSet.get(listPosition).getDeliveryOption());
            MyViewHolder.class.cast(holder).txtPaymentStatustwo.setText(dataSet.get(listPosition).getPaymentStatus());
            // The refund row appears only for a refunded amount above zero; the title compares it
            // exactly against the payable amount, e.g. refunded 20.0 against "20.00" gives "Full
            // Refund Amount", and 15.0 against it gives "Partial Refund Amount".
            if (dataSet.get(listPosition).getRefundedAmount() > 0) {
                MyViewHolder.class.cast(holder).ll_refud.setVisibility(View.VISIBLE);
                // The payable string is parsed here outside any try block, so a value that does
                // not parse throws out of the bind.
                if (dataSet.get(listPosition).getRefundedAmount() == Double.parseDouble(dataSet.get(listPosition).getPayableAmount())) {
                    MyViewHolder.class.cast(holder).txtRefundAmount.setText(dataSet.get(listPosition).getCurrency() + formatter.format(dataSet.get(listPosition).getRefundedAmount()));
                    MyViewHolder.class.cast(holder).txtRefundAmountTitle.setText("Full Refund Amount");
                } else {
                    MyViewHolder.class.cast(holder).txtRefundAmount.setText(dataSet.get(listPosition).getCurrency() + formatter.format(dataSet.get(listPosition).getRefundedAmount()));
                    MyViewHolder.class.cast(holder).txtRefundAmountTitle.setText("Partial Refund Amount");
                }
            } else {
                MyViewHolder.class.cast(holder).ll_refud.setVisibility(View.GONE);
            }

            // Either branch fills the header from the schedule date: element 3, plus element 4 on
            // a second line when it is not null.
            if(isScheduled){
                String dateTime[] = commonUtils.getFormatDateTimeFromUTC(dataSet.get(listPosition).getScheduleOrderDate());
                MyViewHolder.class.cast(holder).txtTimeHeader.setText(dateTime[3]+( dateTime[4]==null?"":"\n"+dateTime[4]));
            }else{
                String dateTime[] = commonUtils.getFormatDateTimeFromUTC(dataSet.get(listPosition).getScheduleOrderDate());
                MyViewHolder.class.cast(holder).txtTimeHeader.setText(dateTime[3]+(dateTime[4]==null?"":"\n"+dateTime[4]));

            }

            // Elements 3 and 4 of the same converted schedule date also fill the separate
            // scheduled date and time fields.
            String dateTime[] = commonUtils.getFormatDateTimeFromUTC(dataSet.get(listPosition).getScheduleOrderDate());
            MyViewHolder.class.cast(holder).txtOrderDateSc.setText(dateTime[3]);
            MyViewHolder.class.cast(holder).txtOrderTimeSc.setText(dateTime[4]);

            // The order date, unlike the schedule date above, is shown as one combined date-time
            // string.
            MyViewHolder.class.cast(holder).txtOrderDate.setText(commonUtils.getDateTimeCombFromUTC(dataSet.get(listPosition).getOrderDate()));

            // Table orders overwrite the header with the order date instead of the schedule date,
            // so this must run after the header was set above.
            if(isTableOrder){
                String dateTime1[] = commonUtils.getFormatDateTimeFromUTC(dataSet.get(listPosition).getOrderDate());
                MyViewHolder.class.cast(holder).txtTimeHeader.setText(dateTime1[3]+(dateTime1[4]==null?"":"\n"+dateTime1[4]));
            }

            // The note row is hidden for a null or empty note; the text is still assigned either
            // way.
            if (dataSet.get(listPosition).getNote() != null && !dataSet.get(listPosition).getNote().isEmpty()) {
                MyViewHolder.class.cast(holder).ll_note.setVisibility(View.VISIBLE);
            } else {
                MyViewHolder.class.cast(holder).ll_note.setVisibility(View.GONE);
            }
            MyViewHolder.class.cast(holder).txtNote.setText(dataSet.get(listPosition).getNote());
            MyViewHolder.class.cast(holder).txtOrderId.setText(dataSet.get(listPosition).getOrderId());
            // txtOrderId shows the raw id, while tv_order_id shows it after CommonUtils.getOrderId
            // reformats it.
            MyViewHolder.class.cast(holder).tv_order_id.setText(CommonUtils.getOrderId(dataSet.get(listPosition).getOrderId()));

            // Amounts arrive as strings and are parsed before formatting, e.g. currency "$" with
            // "12.5" shows "$12.50"; none of these parses is guarded.
            MyViewHolder.class.cast(holder).txtOrderTotal.setText(dataSet.get(listPosition).getCurrency() +
                    formatter.format(Double.parseDouble(dataSet.get(listPosition).getOrderAmount())));


            MyViewHolder.class.cast(holder).txtRewardPointDiscount.setText(dataSet.get(listPosition).getCurrency() +
                    formatter.format(Double.parseDouble(dataSet.get(listPosition).getRewardPointDiscount())));
            MyViewHolder.class.cast(holder).txtFinalDiscountTotal.setText(dataSet.get(listPosition).getCurrency() +
                    formatter.format(Double.parseDouble(dataSet.get(listPosition).getDiscountTotal())));
            MyViewHolder.class.cast(holder).txtPayableAmount.setText(dataSet.get(listPosition).getCurrency() +
                    formatter.format(Double.parseDouble(dataSet.get(listPosition).getPayableAmount())));
            // The payment amount shows the same payable value as the line above.
            MyViewHolder.class.cast(holder).txtPaymentAmount.setText(dataSet.get(listPosition).getCurrency() +
                    formatter.format(Double.parseDouble(dataSet.get(listPosition).getPayableAmount())));
            MyViewHolder.class.cast(holder).txtPaymentMode.setText(dataSet.get(listPosition).getPaymentMode());
            MyViewHolder.class.cast(holder).txtTipAmount.setText(dataSet.get(listPosition).getCurrency() +
                    formatter.format(Double.parseDouble(dataSet.get(listPosition).getTipAmount())));
            MyViewHolder.class.cast(holder).txtDeliveryCharge.setText(dataSet.get(listPosition).getCurrency() +
                    formatter.format(Double.parseDouble(dataSet.get(listPosition).getDeliveyCharges())));
            try {
                // The tip row shows only for a tip above zero, so "0" or "0.00" hides it.
                if (Double.parseDouble(dataSet.get(listPosition).getTipAmount()) > 0) {
                    ((MyViewHolder) holder).layTipAmount.setVisibility(View.VISIBLE);
                } else {
                    ((MyViewHolder) holder).layTipAmount.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                MyViewHolder.class.cast(holder).txtTipAmount.setVisibility(View.VISIBLE);
            }

            try {
                // The visibility chosen here is always overwritten by the delivery-option check
                // that follows.
                if (Double.parseDouble(dataSet.get(listPosition).getDeliveyCharges()) > 0) {
                    ((MyViewHolder) holder).layDeliveryCharge.setVisibility(View.VISIBLE);
                } else {
                    ((MyViewHolder) holder).layDeliveryCharge.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                MyViewHolder.class.cast(holder).layDeliveryCharge.setVisibility(View.VISIBLE);
            }

            // Only option id "1" shows the address and the delivery-charge row, whatever the
            // charge amount; any other id hides both.
            if (dataSet.get(listPosition).getDeliveryOptionID().equals("1")) {
                MyViewHolder.class.cast(holder).layDeliveryCharge.setVisibility(View.VISIBLE);
                MyViewHolder.class.cast(holder).txtAddress.setVisibility(View.VISIBLE);
                MyViewHolder.class.cast(holder).txtAddress.setText(dataSet.get(listPosition).getAddress());
            } else {
                MyViewHolder.class.cast(holder).txtAddress.setVisibility(View.GONE);
                MyViewHolder.class.cast(holder).layDeliveryCharge.setVisibility(View.GONE);
            }


            try {
                // A positive coupon is shown with a "- " prefix and its raw string, unformatted,
                // e.g. "$" with "5" gives "- $5".
                if (Double.parseDouble(dataSet.get(listPosition).getDiscountCoupon()) > 0) {
                    ((MyViewHolder) holder).layCouponDiscount.setVisibility(View.VISIBLE);
                    ((MyViewHolder) holder).txtCouponDiscount.setText("- " + dataSet.get(listPosition).getCurrency() + dataSet.get(listPosition).getDiscountCoupon());
                } else {
                    ((MyViewHolder) holder).layCouponDiscount.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                // On a coupon value that does not parse, the row is shown but its text is not set
                // in this bind.
                MyViewHolder.class.cast(holder).layCouponDiscount.setVisibility(View.VISIBLE);
            }
            // An empty id or the literal text "null" hides the transaction row; the text is
            // cleared so a recycled card cannot show a previous id.
            if (dataSet.get(listPosition).getTransactionId().isEmpty() || dataSet.get(listPosition).getTransactionId().equals("null")) {
                MyViewHolder.class.cast(holder).ll_transaction.setVisibility(View.GONE);
                MyViewHolder.class.cast(holder).txtTransaction.setText("");

            } else {
                MyViewHolder.class.cast(holder).ll_transaction.setVisibility(View.VISIBLE);
                MyViewHolder.class.cast(holder).txtTransaction.setText(dataSet.get(listPosition).getTransactionId());

            }
            // Both nested lists get a new layout manager and a new adapter on every bind, so they
            // always reflect the order now bound.
            setRecyclerView(MyViewHolder.class.cast(holder).my_recycler_view);
            setAdapter(dataSet.get(listPosition).getOrderPriceList(), MyViewHolder.class.cast(holder).my_recycler_view);

            setRecyclerView(MyViewHolder.class.cast(holder).my_recycler_tax_list);
            setAdapterTax(dataSet.get(listPosition).getTaxList(), MyViewHolder.class.cast(holder).my_recycler_tax_list);
        }
    }

    /**
     * Prepares a nested list before it gets an adapter: fixed size, a LinearLayoutManager, which
     * lays items out vertically by default, and the default item animator.
     */
    private void setRecyclerView(RecyclerView my_recycler_view) {
        my_recycler_view.setHasFixedSize(true);
        my_recycler_view.setLayoutManager(new LinearLayoutManager(this.context));
        my_recycler_view.setItemAnimator(new DefaultItemAnimator());
    }

    /**
     * Wraps one order's price lines in an OrderPriceAdapter that shares this adapter's context and
     * activity.
     */
    public void setAdapter(ArrayList<OrderPrice> orderPrices, RecyclerView my_recycler_view) {
        OrderPriceAdapter adapter = new OrderPriceAdapter(orderPrices, context, activity);
        my_recycler_view.setAdapter(adapter);
    }

    /**
     * Wraps one order's tax lines in an OrderTaxAdapter that shares this adapter's context and
     * activity.
     */
    public void setAdapterTax(ArrayList<TaxAmount> orderTax, RecyclerView my_recycler_view) {
        OrderTaxAdapter adapter = new OrderTaxAdapter(orderTax, context, activity);
        my_recycler_view.setAdapter(adapter);
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public int getItemCount() {
        return dataSet.size();
    }
}
