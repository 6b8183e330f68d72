/*
 * Plain mutable record for one purchasable item: an ID, a display name, a price and seven further
 * code strings, all kept as String. The fields are package-visible, so classes in com.EvmeNex.Pay
 * can read or change them directly as well as through the getters and setters. Equality depends on
 * payID alone.
 */
package com.EvmeNex.Pay;

public class PayBean {
    String payID;
    String payName;
    String payPrice;
    String payIDFor1;
    String payIDFor2;
    String payIDFor3;

    /**
     * Only the ten-argument constructor fills these; the six-argument one leaves all four null.
     */
    String payIDForReserved1;
    String payIDForReserved2;
    String payIDForReserved3;
    String payIDForReserved4;

    /**
     * The four reserved codes are left null, which toString then prints as "null".
     */
    public PayBean(String payID, String payName, String payPrice,String payIDFor1,String payIDFor2,String payIDFor3) {
        this.payID = payID;
        this.payName = payName;       
        this.payPrice = payPrice;
        this.payIDFor1 = payIDFor1;
        this.payIDFor2 = payIDFor2;
        this.payIDFor3 = payIDFor3;       
    }

    /**
     * Every field is stored exactly as given, with no check for null or empty strings.
     */
    public PayBean(String payID, String payName, String payPrice, String payIDFor1, String payIDFor2, String payIDFor3,
                   String payIDForReserved1, String payIDForReserved2, String payIDForReserved3, String payIDForReserved4) {
        this.payID = payID;
        this.payName = payName;
        this.payPrice = payPrice;

        this.payIDFor1 = payIDFor1;
        this.payIDFor2 = payIDFor2;
        this.payIDFor3 = payIDFor3;

        this.payIDForReserved1 = payIDForReserved1;
        this.payIDForReserved2 = payIDForReserved2;
        this.payIDForReserved3 = payIDForReserved3;
        this.payIDForReserved4 = payIDForReserved4;
    }

    public String getPayID() {
        return payID;
    }

    public void setPayID(String payID) {
        this.payID = payID;
    }

    public String getPayName() {
        return payName;
    }

    public void setPayName(String payName) {
        this.payName = payName;
    }

    public String getPayPrice() {
        return payPrice;
    }

    public void setPayPrice(String payPrice) {
        this.payPrice = payPrice;
    }

    public String getPayIDFor1() {
        return payIDFor1;
    }

    public void setPayIDFor1(String payIDFor1) {
        this.payIDFor1 = payIDFor1;
    }

    public String getPayIDFor2() {
        return payIDFor2;
    }

    public void setPayIDFor2(String payIDFor2) {
        this.payIDFor2 = payIDFor2;
    }

    public String getPayIDFor3() {
        return payIDFor3;
    }

    public void setPayIDFor3(String payIDFor3) {
        this.payIDFor3 = payIDFor3;
    }

    public String getPayIDForReserved1() {
        return payIDForReserved1;
    }

    public void setPayIDForReserved1(String payIDForReserved1) {
        this.payIDForReserved1 = payIDForReserved1;
    }

    public String getPayIDForReserved2() {
        return payIDForReserved2;
    }

    public void setPayIDForReserved2(String payIDForReserved2) {
        this.payIDForReserved2 = payIDForReserved2;
    }

    public String getPayIDForReserved3() {
        return payIDForReserved3;
    }

    public void setPayIDForReserved3(String payIDForReserved3) {
        this.payIDForReserved3 = payIDForReserved3;
    }

    public String getPayIDForReserved4() {
        return payIDForReserved4;
    }

    public void setPayIDForReserved4(String payIDForReserved4) {
        this.payIDForReserved4 = payIDForReserved4;
    }

    /**
     * Two beans are equal when their payIDs match, whatever their other fields hold. A null
     * argument gives false. Any other argument is cast to PayBean, so another type throws
     * ClassCastException, and a null payID on the argument throws NullPointerException.
     */
    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }

        return ((PayBean) o).getPayID().equals(this.getPayID());

    }

    /**
     * Lists all ten fields in declaration order, including nulls, for logging.
     */
    @Override
    public String toString() {
        return "PayBean [payID=" + payID + ", payName=" + payName
                + ", payPrice=" + payPrice + ", payIDFor1=" + payIDFor1
                + ", payIDFor2=" + payIDFor2 + ", payIDFor3=" + payIDFor3
                + ", payIDForReserved1=" + payIDForReserved1
                + ", payIDForReserved2=" + payIDForReserved2
                + ", payIDForReserved3=" + payIDForReserved3
                + ", payIDForReserved4=" + payIDForReserved4 + "]";
    }
}
