/*
 * Plain data holder for one transaction: who it is with, dates, amounts, rate, rate type and
 * derived totals, exposed through getters and setters. Its three constructors fill different
 * subsets of the fields. The shortest one covers only the basic entry. The other two add days,
 * interest, the original amount and the deposit totals, and end with either accumulated interest
 * and an interest-up-to date, or a calculated day count. Fields a constructor does not set keep
 * Java defaults: 0 for numbers and null for strings.
 */
package com.drarinex.myaccounting.datamodal;

public class AccountTransactions
{
    private int id;
    private int cn_id;
    private String name;
    private long date;
    /**
     * A long timestamp, like date and return_date; the second full constructor is the only one
     * that sets it.
     */
    private  long interestUpToDate;
    private int amount;
    private float rate;
    private String remark;
    private String mobile;
    private String address;
    private String gave_got;
    private long return_date;
    private String rateType;
    private int days;
    private  int interest;
    /**
     * Kept apart from amount so that amount can change while this keeps its own value.
     */
    private int amountOrginal;
    private  int  totalDepositInterest;
    private  int  totalPDAmount;
    /**
     * Set only by the third constructor or by its setter.
     */
    private  int  calculateDays;
    /**
     * Set only by the second constructor or by its setter.
     */
    private  int  accumulatedInterest;

    /**
     * Basic constructor: days, interest, the deposit totals, calculateDays, accumulatedInterest
     * and interestUpToDate all stay 0.
     */
    public AccountTransactions(int id, int cn_id, String name, String remark, String gave_got, String rateType, long date, long return_date, int amount, float rate)
    {
        setId(id);
        setCn_id(cn_id);
        setName(name);
        setRemark(remark);
        // No constructor takes mobile or address, so these calls keep the fields' current null
        // values; only setMobile and setAddress can change them.
        setMobile(mobile);
        setAddress(address);
        setGave_got(gave_got);
        setRateType(rateType);
        setDate(date);
        setReturn_date(return_date);
        setAmount(amount);
        // The single amount argument fills both amount and amountOrginal, so the two start out
        // equal.
        setAmountOrginal(amount);
        setRate(rate);

    }

    /**
     * Full constructor with accumulatedInterest and interestUpToDate as the last two arguments;
     * calculateDays stays 0. The argument order must match exactly, since many neighbouring
     * parameters share the int type and a swap would still compile.
     */
    public AccountTransactions(int id, int cn_id, String name, String remark, String gave_got, String rateType, long date, long return_date, int amount, float rate,int days,int interest,int amountOrginal,int  totalDepositInterest,
                               int  totalPDAmount,int  accumulatedInterest,long  interestUpToDate)
    {
        setId(id);
        setCn_id(cn_id);
        setName(name);
        setRemark(remark);
        setMobile(mobile);
        setAddress(address);
        setGave_got(gave_got);
        setRateType(rateType);
        setDate(date);
        setReturn_date(return_date);
        // Unlike the basic constructor, amountOrginal comes from its own argument here instead of
        // being copied from amount.
        setAmount(amount);
        setRate(rate);
        setDays(days);
        setInterest(interest);
        setAmountOrginal(amountOrginal);
        setTotalDepositInterest(totalDepositInterest);
        setTotalPDAmount(totalPDAmount);
        setAccumulatedInterest(accumulatedInterest);
        setInterestUpToDate(interestUpToDate);
    }
    /**
     * Same as the previous constructor except that it ends with calculateDays, leaving
     * accumulatedInterest and interestUpToDate at 0.
     */
    public AccountTransactions(int id, int cn_id, String name, String remark, String gave_got, String rateType, long date, long return_date, int amount, float rate,int days,int interest,int amountOrginal,int  totalDepositInterest,
                               int  totalPDAmount,int  calculateDays)
    {
        setId(id);
        setCn_id(cn_id);
        setName(name);
        setRemark(remark);
        setMobile(mobile);
        setAddress(address);
        setGave_got(gave_got);
        setRateType(rateType);
        setDate(date);
        setReturn_date(return_date);
        setAmount(amount);
        setRate(rate);
        setDays(days);
        setInterest(interest);
        setAmountOrginal(amountOrginal);
        setTotalDepositInterest(totalDepositInterest);
        setTotalPDAmount(totalPDAmount);
        setCalculateDays(calculateDays);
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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }
    public long getInterestUpToDate() {
        return interestUpToDate;
    }

    public void setInterestUpToDate(long interestUpToDate) {
        this.interestUpToDate = interestUpToDate;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public float getRate() {
        return rate;
    }

    public void setRate(float rate) {
        this.rate = rate;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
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

    public String getGave_got() {
        return gave_got;
    }

    public void setGave_got(String gave_got) {
        this.gave_got = gave_got;
    }

    public long getReturn_date() {
        return return_date;
    }

    public void setReturn_date(long return_date) {
        this.return_date = return_date;
    }

    public String getRateType() {
        return rateType;
    }

    public void setRateType(String rateType) {
        this.rateType = rateType;
    }

    public int getDays() {
        return days;
    }

    public void setDays(int days) {
        this.days = days;
    }

    public int getInterest() {
        return interest;
    }

    public void setInterest(int interest) {
        this.interest = interest;
    }

    public int getAmountOrginal() {
        return amountOrginal;
    }

    public void setAmountOrginal(int amountOrginal) {
        this.amountOrginal = amountOrginal;
    }

    public int getTotalDepositInterest() {
        return totalDepositInterest;
    }

    public void setTotalDepositInterest(int totalDepositInterest) {
        this.totalDepositInterest = totalDepositInterest;
    }

    public int getTotalPDAmount() {
        return totalPDAmount;
    }

    public void setTotalPDAmount(int totalPDAmount) {
        this.totalPDAmount = totalPDAmount;
    }

    /**
     * Returns 0 unless the third constructor or setCalculateDays provided a value.
     */
    public int getCalculateDays() {
        return calculateDays;
    }

    public void setCalculateDays(int calculateDays) {
        this.calculateDays = calculateDays;
    }

    /**
     * Returns 0 unless the second constructor or setAccumulatedInterest provided a value.
     */
    public int getAccumulatedInterest() {
        return accumulatedInterest;
    }

    public void setAccumulatedInterest(int accumulatedInterest) {
        this.accumulatedInterest = accumulatedInterest;
    }

}
