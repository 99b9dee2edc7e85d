/*
 * Plain data holder for one principal deposit: an amount paid on PD_date, plus a second timestamp,
 * TodayDate, and a remark. The fields are linked to a transaction by trans_id. cn_id and name are
 * set only through their setters.
 */
package com.drarinex.myaccounting.datamodal;

public class PrincipleDepositModal
{
    private int id;
    private int cn_id;
    private int trans_id;
    private String name;
    private long PD_date;
    private long TodayDate;
    private int PdAmount;
    private String PDRemark;

    /**
     * Empty constructor; every field keeps its default until a setter is called.
     */
    public PrincipleDepositModal(){}

    /**
     * Short form without trans_id, TodayDate or remark: trans_id and TodayDate stay 0, and
     * PDRemark stays null.
     */
    public PrincipleDepositModal(int id, long PD_date,  int PdAmount)
    {
        setId(id);
        setPD_date(PD_date);
        setPdAmount(PdAmount);
    }
    /**
     * The argument order is amount, TodayDate, then PD_date; both dates are longs, so passing them
     * swapped still compiles but stores each date in the other field.
     */
    public PrincipleDepositModal(int id,int trans_id, int PdAmount,long TodayDate, long PD_date,  String PD_remark)
    {
        setId(id);
        setTrans_id(trans_id);
        setPD_date(PD_date);
        setPdAmount(PdAmount);
        setTodayDate(TodayDate);
        setPDRemark(PD_remark);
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

    public long getTodayDate() {
        return TodayDate;
    }

    public void setTodayDate(long todayDate) {
        TodayDate = todayDate;
    }

    public long getPD_date() {
        return PD_date;
    }

    public void setPD_date(long PD_date) {
        this.PD_date = PD_date;
    }

    public int getPdAmount() {
        return PdAmount;
    }

    public void setPdAmount(int pdAmount) {
        PdAmount = pdAmount;
    }

    public String getPDRemark() {
        return PDRemark;
    }

    public void setPDRemark(String PDRemark) {
        this.PDRemark = PDRemark;
    }
}
