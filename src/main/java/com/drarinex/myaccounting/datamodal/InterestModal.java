/*
 * Plain data holder for one interest record, linked to a transaction by trans_id, with an amount,
 * a start date, an end date and a remark. Its constructors fill three or six of the fields. cn_id
 * and name are set only through their setters.
 */
package com.drarinex.myaccounting.datamodal;

public class InterestModal
{
    private int id;
    private int cn_id;
    private int trans_id;
    private String name;
    private long IntDate;
    private long IntTill_date; // End date Interest date
    private int IntAmount;
    private String IntRemark;

    /**
     * Empty constructor; every field keeps its default until a setter is called.
     */
    public InterestModal(){}

    /**
     * Short form: IntDate and IntTill_date stay 0, and the remark stays null.
     */
    public InterestModal(int id,int trans_id, int IntAmount)
    {
        setId(id);
        setTrans_id(trans_id);
        setIntAmount(IntAmount);
    }

    /**
     * The dates follow the amount as epoch longs, start first and end second, and the last
     * argument becomes IntRemark.
     */
    public InterestModal(int id,int trans_id, int IntAmount, long IntDate, long IntTill_date, String remark)
    {
        setId(id);
        setTrans_id(trans_id);
        setIntAmount(IntAmount);
        setIntDate(IntDate);
        setIntTill_date(IntTill_date);
        setIntRemark(remark);
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getCn_id() {
        return cn_id;
    }

    public void setCn_id(int cn_id) {
        this.cn_id = cn_id;
    }

    public int getTrans_id() {
        return trans_id;
    }

    public void setTrans_id(int trans_id) {
        this.trans_id = trans_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getIntDate() {
        return IntDate;
    }

    public void setIntDate(long intDate) {
        IntDate = intDate;
    }

    public long getIntTill_date() {
        return IntTill_date;
    }

    public void setIntTill_date(long intTill_date) {
        IntTill_date = intTill_date;
    }

    public int getIntAmount() {
        return IntAmount;
    }

    public void setIntAmount(int intAmount) {
        IntAmount = intAmount;
    }

    public String getIntRemark() {
        return IntRemark;
    }

    public void setIntRemark(String intRemark) {
        IntRemark = intRemark;
    }

}
