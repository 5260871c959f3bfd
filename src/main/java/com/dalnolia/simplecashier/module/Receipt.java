/*
 * Holds one sale's receipt data (an invoice string, its time, the total, received and change
 * amounts, and two item counts) and lets it travel between Android components as a Parcel. A
 * Receipt can be built through any of its constructors or setters, and fields that are not given
 * keep the Java defaults of null or zero. writeToParcel and the Parcel constructor must handle the
 * fields in the same order.
 */
package com.dalnolia.simplecashier.module;

import android.os.Parcel;
import android.os.Parcelable;

public class Receipt implements Parcelable {
    private String invoice, invoiceTime;
    private float total, received, change;
    private int totalItems, totalQuantity;

    public Receipt() {
    }

    /**
     * Only the invoice and its time are set, so all amounts and counts start at zero until the
     * setters fill them.
     */
    public Receipt(String invoice, String invoiceTime) {
        this.invoice = invoice;
        this.invoiceTime = invoiceTime;
    }

    /**
     * invoiceTime stays null here. The float parameters come in the order received, change, total,
     * which is not the field order, so positional callers must match it exactly.
     */
    public Receipt(String invoice, float received, float change, float total, int totalItems, int totalQuantity) {
        this.invoice = invoice;
        this.received = received;
        this.change = change;
        this.total = total;
        this.totalItems = totalItems;
        this.totalQuantity = totalQuantity;
    }

    public Receipt(String invoice, float received, float change, float total, int totalItems, int totalQuantity, String invoiceTime) {
        this.invoice = invoice;
        this.received = received;
        this.change = change;
        this.total = total;
        this.totalItems = totalItems;
        this.totalQuantity = totalQuantity;
        this.invoiceTime = invoiceTime;
    }

    /**
     * Reads two strings, three floats and two ints in exactly the order writeToParcel wrote them.
     * Because a Parcel carries no field names, a changed order would silently put values into the
     * wrong fields, for example total into received.
     */
    protected Receipt(Parcel in) {
        invoice = in.readString();
        invoiceTime = in.readString();
        total = in.readFloat();
        received = in.readFloat();
        change = in.readFloat();
        totalItems = in.readInt();
        totalQuantity = in.readInt();
    }

    //setter
    public void setInvoice(String invoice) {
        this.invoice = invoice;
    }

    public void setTotal(float total) {
        this.total = total;
    }

    public void setReceived(float received) {
        this.received = received;
    }

    public void setChange(float change) {
        this.change = change;
    }

    public void setTotalItems(int totalItems) {
        this.totalItems = totalItems;
    }

    public void setTotalQuantity(int totalQuantity) {
        this.totalQuantity = totalQuantity;
    }

    public void setInvoiceTime(String invoiceTime) {
        this.invoiceTime = invoiceTime;
    }

    //getter
    public String getInvoice() {
        return invoice;
    }

    public float getTotal() {
        return total;
    }

    public float getReceived() {
        return received;
    }

    public float getChange() {
        return change;
    }

    public int getTotalItems() {
        return totalItems;
    }

    public int getTotalQuantity() {
        return totalQuantity;
    }

    public String getInvoiceTime() {
        return invoiceTime;
    }

    @Override
    public int describeContents() {
        // Zero because no file descriptors are written into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Null strings are written and read back as null, so a Receipt built without invoiceTime
        // round-trips unchanged.
        dest.writeString(invoice);
        dest.writeString(invoiceTime);
        dest.writeFloat(total);
        dest.writeFloat(received);
        dest.writeFloat(change);
        dest.writeInt(totalItems);
        dest.writeInt(totalQuantity);
    }

    /**
     * Android's Parcel machinery finds this static field by name to rebuild Receipts and Receipt
     * arrays, for example from Intent extras.
     */
    public static final Creator<Receipt> CREATOR = new Creator<Receipt>() {
        @Override
        public Receipt createFromParcel(Parcel in) {
            return new Receipt(in);
        }

        @Override
        public Receipt[] newArray(int size) {
            return new Receipt[size];
        }
    };

}
