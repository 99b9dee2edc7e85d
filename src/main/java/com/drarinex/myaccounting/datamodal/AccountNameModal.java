/*
 * Plain holder for one account: the constructor sets each field through its setter, and every
 * getter returns the field as set, with no checks or conversion.
 */
package com.drarinex.myaccounting.datamodal;

/**
 * One customer account row from the c_name table. amount is the account's balance as worked out
 * by CalculateData (positive: you will get, negative: you will give).
 */
public class AccountNameModal
{
    private int cn_id;
    private String name;
    private String mobile;
    private String address;
    /**
     * Time in milliseconds. ViewCustomerAccount reads it and passes it back unchanged when the
     * name, mobile or address is edited.
     */
    private long date;
    /**
     * Kept as an int, so no fraction of the balance is held here.
     */
    private int amount;

    public AccountNameModal(){}

    /**
     * Arguments come in the order id, name, mobile, address, date, amount. Callers must keep that
     * order, because mobile and address are both String and a swap would still compile.
     */
    public AccountNameModal(int cn_id, String name, String mobile, String address, long date, int amount)
    {
        setCn_id(cn_id);
        setName(name);
        setMobile(mobile);
        setAddress(address);
        setDate(date);
        setAmount(amount);
    }

    public int getCn_id() {
        return cn_id;
    }

    public void setCn_id(int cn_id) {
        this.cn_id = cn_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }
}
