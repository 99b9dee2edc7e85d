/*
 * Computes the interest earned by each lending transaction and builds a derived
 * AccountTransactions row for it, stepping through whole monthly, daily or yearly periods from the
 * transaction date up to now. getInterest works on one account's transactions and
 * getCollectionListData on all of them. Both first load principal deposits, recorded interest and
 * transactions from DatabaseHelper into fields that the lookup helpers then filter. Each period is
 * split at principal deposit dates, so the balance drops after each deposit, and setInterest adds
 * every slice's interest into t_inter as a side effect. t_amt and t_inter hold the signed totals
 * of the last run and are reset at its start.
 */
package com.drarinex.myaccounting;

import android.content.Context;

import com.drarinex.myaccounting.datamodal.AccountTransactions;
import com.drarinex.myaccounting.datamodal.InterestModal;
import com.drarinex.myaccounting.datamodal.PrincipleDepositModal;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class CalculateDataLastDayOfMonth {
    Context mContext;
    DatabaseHelper databaseHelper;

    /**
     * Filled by getPrincipleDepositAndInterestForAccount or getCollectionListData; the lookup
     * helpers read these lists, so those lists must be loaded before any helper is called.
     */
    ArrayList<PrincipleDepositModal> prinDepoArrList;
    ArrayList<InterestModal> interestModalList;
    ArrayList<AccountTransactions> accTransList;
    TimeCalculation timeCalculation = new TimeCalculation();
    /**
     * Each run clears and refills this one list and returns it, so a list obtained earlier changes
     * when either calculation runs again.
     */
    ArrayList<AccountTransactions> accountTransactionsCalculateList = new ArrayList<AccountTransactions>();
    /**
     * Number of whole periods for the transaction being processed; it is overwritten for each
     * transaction and passed into each built row.
     */
    int totalInterestDepositTime = 0;
    /**
     * Signed totals of the last run: Gave rows add to t_amt and Got rows subtract from it, while
     * t_inter collects computed interest through setInterest and then has interest already
     * recorded removed.
     */
    public int t_amt = 0, t_inter = 0;

    public CalculateDataLastDayOfMonth(Context ctx) {
        this.mContext = ctx;
        databaseHelper = new DatabaseHelper(ctx);

    }

    /**
     * Returns one computed row per transaction of the account and refreshes t_amt and t_inter.
     * Interest over whole periods is summed per transaction, and the partial period up to the end
     * of today is kept separately as accumulated interest.
     */
    public ArrayList<AccountTransactions> getInterest(int ac_id) {
        accountTransactionsCalculateList.clear();
        getPrincipleDepositAndInterestForAccount(ac_id);
        t_amt = 0;
        t_inter = 0;
        long last_int = 0;
        for (int i = 0; i < accTransList.size(); i++) {
            int amount = accTransList.get(i).getAmount();
            int interest = 0;
            last_int = 0;
            //setting the interest
            totalInterestDepositTime = setTotalDepositTime(accTransList.get(i).getDate(), (new Date()).getTime(), accTransList.get(i).getRateType());
            int accumulateInterestAmt = 0;
            // Taken only when at least one period boundary has passed; for example, a monthly
            // transaction dated 15 Jan and checked on 10 Mar has two periods, ending 1 Feb and 1
            // Mar.
            if (totalInterestDepositTime > 0) {
                long start_date = accTransList.get(i).getDate();
                for (int j = 0; j < totalInterestDepositTime; j++) {
                    // The boundary that ends this period: the 1st of the next month, the next day,
                    // or 1 Jan of the next year, each at 23:59:59.
                    long next_interest_date = getInterestDepositDate(start_date, accTransList.get(i).getRateType());
                    ArrayList<PrincipleDepositModal> pd_list = getPrincipleDepositForTransaction(accTransList.get(i).getId(), start_date, next_interest_date);
                    // Deposits inside the period split it: interest runs on the current balance up
                    // to each deposit date, the deposit is then subtracted, and the last slice
                    // runs to the boundary. For example, 10000 for a slice where setDays gives 0.5
                    // at rate 2 earns 100.
                    if (pd_list.size() > 0) {
                        // t runs one past the last deposit so that the final slice, from the last
                        // deposit to the boundary, is also charged.
                        for (int t = 0; t <= pd_list.size(); t++) {
                            long end_date;
                            if (t == pd_list.size())
                                end_date = next_interest_date;
                            else {
                                int depositedAmount = pd_list.get(t).getPdAmount();
                                end_date = pd_list.get(t).getPD_date();
                            }
                            // setInterest also adds this amount to t_inter, signed by Gave or Got.
                            interest += setInterest(amount, accTransList.get(i).getRate(), setDays(start_date, end_date, accTransList.get(i).getRateType()), accTransList.get(i).getGave_got());
                            // This guard keeps the boundary slice from reading past the end of
                            // pd_list.
                            if (t < pd_list.size())
                                amount = amount - pd_list.get(t).getPdAmount();
                            start_date = end_date;
                        }
                    } else {
                        interest += setInterest(amount, accTransList.get(i).getRate(), setDays(start_date, next_interest_date, accTransList.get(i).getRateType()), accTransList.get(i).getGave_got());
                    }
                    // Moves to the boundary, which also resets start_date for the next period
                    // after the slicing loop.
                    start_date = next_interest_date;
                    // After the last full period, the partial interest up to the end of today goes
                    // only into accumulateInterestAmt and does not change interest or t_inter.
                    if (j == totalInterestDepositTime - 1) {
                        // Skipped when the last boundary is today's end, since zero whole days
                        // remain after it.
                        if (getOnlyDays(start_date) > 0) {
                            accumulateInterestAmt = setAccumulatedInterest(amount, accTransList.get(i).getRate(), setDays(start_date, getCompareDate(Calendar.getInstance().getTimeInMillis()), accTransList.get(i).getRateType()));
                            // A deposit made since then earns no interest from its own date on.
                            for (PrincipleDepositModal pd : getPrincipleDepositForTransaction(accTransList.get(i).getId(), start_date, getCompareDate(Calendar.getInstance().getTimeInMillis())))
                                accumulateInterestAmt -= setAccumulatedInterest(pd.getPdAmount(), accTransList.get(i).getRate(), setDays(pd.getPD_date(), getCompareDate(Calendar.getInstance().getTimeInMillis()), accTransList.get(i).getRateType()));
                        }
                        // Kept so getLastDateofMonth can report the end of the last full period;
                        // for example, a boundary of 1 Mar gives 28 or 29 Feb.
                        last_int = start_date;
                    }
                }
            } else if (getOnlyDays(accTransList.get(i).getDate()) > 0) {
                // No boundary has passed yet, so the whole time since the transaction date is
                // partial. It goes only into accumulated interest, less the share earned by
                // deposits made since.
                accumulateInterestAmt = setAccumulatedInterest(amount, accTransList.get(i).getRate(), setDays(accTransList.get(i).getDate(), getCompareDate(Calendar.getInstance().getTimeInMillis()), accTransList.get(i).getRateType()));
                for (PrincipleDepositModal pd : getPrincipleDepositForTransaction(accTransList.get(i).getId(), accTransList.get(i).getDate(), getCompareDate(Calendar.getInstance().getTimeInMillis())))
                    accumulateInterestAmt -= setAccumulatedInterest(pd.getPdAmount(), accTransList.get(i).getRate(), setDays(pd.getPD_date(), getCompareDate(Calendar.getInstance().getTimeInMillis()), accTransList.get(i).getRateType()));
            }

            // The row's amount is the original amount minus all deposits, and its interest is
            // computed interest minus the interest already recorded for the transaction.
            int total_p_amount_deposit = getTotalPrincipleDepositForTransaction(accTransList.get(i).getId());
            AccountTransactions accountTransactions = new AccountTransactions(accTransList.get(i).getId(), accTransList.get(i).getCn_id(), accTransList.get(i).getName(), accTransList.get(i).getRemark(),
                    accTransList.get(i).getGave_got(), accTransList.get(i).getRateType(), accTransList.get(i).getDate(), accTransList.get(i).getReturn_date(),
                    accTransList.get(i).getAmount() - total_p_amount_deposit, accTransList.get(i).getRate(), totalInterestDepositTime,
                    interest-getTotalInterestForTransaction(accTransList.get(i).getId()), accTransList.get(i).getAmountOrginal(), getTotalInterestForTransaction(accTransList.get(i).getId()),
                    total_p_amount_deposit, accumulateInterestAmt,  getLastDateofMonth(last_int, accTransList.get(i).getRateType()));
            accountTransactionsCalculateList.add(accountTransactions);
            // Recorded interest is taken off t_inter with the opposite sign to the one setInterest
            // used, which leaves the signed unpaid interest.
            if (accTransList.get(i).getGave_got().equals("Gave")) {
                t_amt += accountTransactions.getAmount();
                t_inter -= getTotalInterestForTransaction(accTransList.get(i).getId());
            } else {
                t_amt -= accountTransactions.getAmount();
                t_inter += getTotalInterestForTransaction(accTransList.get(i).getId());
            }
        }
        return accountTransactionsCalculateList;
    }

    /**
     * Turns a period boundary into the last moment of the previous period. Monthly gives the last
     * day of the previous month at 23:59:59, Daily returns the value unchanged, and any other type
     * gives 31 Dec of the previous year. A value of 0 means no full period and stays 0.
     */
    public long getLastDateofMonth(long mdate, String rateType) {
        if(mdate==0)
            return 0L;
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(mdate);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int month = calendar.get(Calendar.MONTH);
        int year = calendar.get(Calendar.YEAR);
        if (rateType.equals("Monthly")) {
            // January rolls back to December of the previous year, since Calendar months run from
            // 0 to 11.
            if (month == 0) {
                month = 11;
                year = year - 1;
            } else {
                month = month - 1;
            }

            // the month in which you want to find out the total number of days
            int no_of_day = getNoOfDayInMonth(month,year);
            calendar.set(year, month, no_of_day,23,59,59);
            return calendar.getTimeInMillis();
        } else if (rateType.equals("Daily")) {
            return mdate;
        } else {
            calendar.set(year-1, 11, 31,23,59,59);
            return calendar.getTimeInMillis();
        }
    }


    /**
     * Must run before the lookup helpers, since they read the three lists loaded here.
     */
    public void getPrincipleDepositAndInterestForAccount(int ac_id) {
        prinDepoArrList = databaseHelper.getPrincipleDepositForAccounts(ac_id);
        interestModalList = databaseHelper.getInterestForAccount(ac_id);
        accTransList = databaseHelper.getTransactionsForAccount(ac_id);

    }

    /**
     * Selects deposits of the transaction dated after start_date and up to and including end_date,
     * so a deposit exactly on a boundary falls into the period that boundary ends. The order
     * follows prinDepoArrList, and the slicing in getInterest needs it to be ascending by date.
     */
    public ArrayList<PrincipleDepositModal> getPrincipleDepositForTransaction(int trans_id, long start_date, long end_date) {
        ArrayList<PrincipleDepositModal> temp_pDepositList = new ArrayList<PrincipleDepositModal>();
        for (int i = 0; i < prinDepoArrList.size(); i++) {
            if (trans_id == prinDepoArrList.get(i).getTrans_id() && (start_date < prinDepoArrList.get(i).getPD_date() && prinDepoArrList.get(i).getPD_date() <= end_date))
                temp_pDepositList.add(new PrincipleDepositModal(prinDepoArrList.get(i).getId(), prinDepoArrList.get(i).getPD_date(), prinDepoArrList.get(i).getPdAmount()));
        }
        return temp_pDepositList;
    }

    /**
     * Sums every deposit of the transaction regardless of date; returns 0 when there are none.
     */
    public int getTotalPrincipleDepositForTransaction(int trans_id) {
        int totalPrinDepositAmount = 0;
        for (int i = 0; i < prinDepoArrList.size(); i++) {
            if (trans_id == prinDepoArrList.get(i).getTrans_id()) {
                totalPrinDepositAmount +=  prinDepoArrList.get(i).getPdAmount();
            }
        }
        return totalPrinDepositAmount;
    }
    /**
     * Sums the interest recorded for the transaction; returns 0 when there is none.
     */
    public int getTotalInterestForTransaction(int trans_id) {
        int totalInterestAmount = 0;
        for (int i = 0; i < interestModalList.size(); i++) {
            if (trans_id == interestModalList.get(i).getTrans_id()) {
                totalInterestAmount +=  interestModalList.get(i).getIntAmount();
            }
        }
        return totalInterestAmount;
    }

    /**
     * Gives the next period boundary after d_date, always at 23:59:59. For example, 15 Jan gives 1
     * Feb for Monthly, 16 Jan for Daily and 1 Jan of the next year for any other type.
     */
    public long getInterestDepositDate(long d_date, String rateType) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(d_date);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int month = calendar.get(Calendar.MONTH);
        int year = calendar.get(Calendar.YEAR);
        if (rateType.equals("Monthly")) {
            if (month == 11) {
                month = 0;
                year = year + 1;
            } else {
                month = month + 1;
            }
            calendar.set(year, month, 1,23,59,59);
            return calendar.getTimeInMillis();
        } else if (rateType.equals("Daily")) {
            // The last day of a month rolls to day 1 of the next month, and 31 Dec rolls to 1 Jan.
            if (day == getNoOfDayInMonth(month,year)) {
                day = 1;
                if (month == 11) {
                    month = 0;
                    year = year + 1;
                } else {
                    month = month + 1;
                }
            } else {
                day = day + 1;
            }
            calendar.set(year, month, day,23,59,59);
            return calendar.getTimeInMillis();
        } else {
            calendar.set(year + 1, 0, 1,23,59,59);
            return calendar.getTimeInMillis();
        }

    }

    /**
     * month is 0-based as in Calendar, and months not listed keep 30 days. February has 29 days
     * when year is divisible by 4, else 28.
     */
    public int getNoOfDayInMonth(int month, int year) {
        int last = 30; // no of day in a particular month
        switch (month) {
            case 0:
            case 2:
            case 4:
            case 6:
            case 7:
            case 9:
            case 11:
                last = 31;
                break;

            case 1:
                if ((year % 4) == 0) {
                    last = 29;
                } else {
                    last = 28;
                }
        }
        return last;
    }

    /**
     * Gives the length between two instants in the rate's unit, so it can be multiplied by a
     * per-period rate. Months and years come from TimeCalculation as fractions; days are whole and
     * truncated.
     */
    public float setDays(long start_date, long end_date, String rateType) {
        float days_total = 0L;
        Date date1 = new Date(start_date);
        Date date2 = new Date(end_date);
        if (rateType.equals("Monthly")) {
            days_total = timeCalculation.getMonthfloat(date1, date2);
        } else if (rateType.equals("Daily")) {
            days_total = (int) TimeUnit.MILLISECONDS.toDays(end_date - start_date);
        } else {
            days_total = timeCalculation.getYearfloat(date1, date2);
        }
        return days_total;
    }

    /**
     * Counts period boundaries on or before end_date, stepping boundary by boundary from
     * start_date. For example, Monthly from 15 Jan to 10 Mar counts 1 Feb and 1 Mar, then 1 Apr is
     * past and stops the loop, giving 2. A boundary equal to end_date is counted and also ends the
     * loop.
     */
    public int setTotalDepositTime(long start_date, long end_date, String rateType) {
        int total = 0;
        Date d1 = new Date(end_date);
        if (rateType.equals("Monthly")) {
            while (true) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(start_date);
                int month = calendar.get(Calendar.MONTH);
                int year = calendar.get(Calendar.YEAR);
                if (month == 11) {
                    month = 0;
                    year = year + 1;
                } else {
                    month = month + 1;
                }
                calendar.set(year, month, 1,23,59,59);
                Date d2 = new Date(calendar.getTimeInMillis());
                long check_result = d2.compareTo(d1);
                start_date = calendar.getTimeInMillis();
                if (check_result <= 0)
                    total = total + 1;
                if (check_result >= 0)
                    break;
            }
            return total;
        } else if (rateType.equals("Daily")) {
            // Daily counts whole elapsed days, truncated.
            return (int) TimeUnit.MILLISECONDS.toDays(end_date - start_date);
        } else {
            // Uses the same stepping, with 1 Jan of each following year as the boundary.
            while (true) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(start_date);
                int year = calendar.get(Calendar.YEAR);
                calendar.set(year + 1, 0, 1,23,59,59);
                Date d2 = new Date(calendar.getTimeInMillis());
                long check_result = d2.compareTo(d1);
                start_date = calendar.getTimeInMillis();
                if (check_result <= 0)
                    total = total + 1;
                if (check_result >= 0)
                    break;
            }
            return total;
        }
    }

    /**
     * Gives whole days from d1 to the end of today; the result is 0 when d1 is less than a day
     * before that point.
     */
    public int getOnlyDays(long d1) {
        long diff = getCompareDate((new Date()).getTime()) - d1;
        return (int) TimeUnit.MILLISECONDS.toDays(diff);
    }
    /**
     * Moves the instant to 23:59:59 of its own local day, so comparisons line up with the boundary
     * times used elsewhere.
     */
    private long getCompareDate(long currentDate){
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(currentDate);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int month = calendar.get(Calendar.MONTH);
        int year = calendar.get(Calendar.YEAR);
        calendar.set(year,month,day,23,59,59);
        return calendar.getTimeInMillis();
    }
    /**
     * Simple interest of amount × rate × days / 100, truncated to int; for example, 10000 at rate
     * 2 over 1.5 periods gives 300. It adds the same value to t_inter, plus for Gave and minus for
     * Got, so calling it outside a run changes the totals.
     */
    public int setInterest(int amount, float rate, float days, String gaveOrGot) {
        float int_amount = (amount * rate * days) / 100;
        if (gaveOrGot.equals("Gave"))
            t_inter += (int) int_amount;
        else
            t_inter -= (int) int_amount;
        return (int) int_amount;
    }

    /**
     * Uses the same period and deposit slicing as getInterest, over every transaction in the
     * database. It keeps no accumulated partial interest, and the row's last value is the number
     * of days left until the return date.
     */
    public ArrayList<AccountTransactions> getCollectionListData() {
        accountTransactionsCalculateList.clear();
        prinDepoArrList = databaseHelper.getPrincipleDepositAllTransactions();
        interestModalList = databaseHelper.getInterestAllTransactions();
        accTransList = databaseHelper.getAllAccountTransactions();
        t_amt = 0;
        t_inter = 0;
        for (int i = 0; i < accTransList.size(); i++) {
            int amount = accTransList.get(i).getAmount();
            int interest = 0;
            totalInterestDepositTime = setTotalDepositTime(accTransList.get(i).getDate(), (new Date()).getTime(), accTransList.get(i).getRateType());
            if (totalInterestDepositTime > 0) {

                long start_date = accTransList.get(i).getDate();
                for (int j = 0; j < totalInterestDepositTime; j++) {
                    long next_interest_date = getInterestDepositDate(start_date, accTransList.get(i).getRateType());
                    ArrayList<PrincipleDepositModal> pd_list = getPrincipleDepositForTransaction(accTransList.get(i).getId(), start_date, next_interest_date);
                    if (pd_list.size() > 0) {
                        for (int t = 0; t <= pd_list.size(); t++) {
                            long end_date;
                            if (t == pd_list.size())
                                end_date = next_interest_date;
                            else {
                                int depositedAmount = pd_list.get(t).getPdAmount();
                                end_date = pd_list.get(t).getPD_date();
                            }
                            interest += setInterest(amount, accTransList.get(i).getRate(), setDays(start_date, end_date, accTransList.get(i).getRateType()), accTransList.get(i).getGave_got());
                            if (t < pd_list.size())
                                amount = amount - pd_list.get(t).getPdAmount();
                            start_date = end_date;
                        }
                    } else {
                        interest += setInterest(amount, accTransList.get(i).getRate(), setDays(start_date, next_interest_date, accTransList.get(i).getRateType()), accTransList.get(i).getGave_got());
                    }
                    start_date = next_interest_date;
                }
            } else {
                int total_p_amount_deposit = getTotalPrincipleDepositForTransaction(accTransList.get(i).getId());
            }
            int total_p_amount_deposit = getTotalPrincipleDepositForTransaction(accTransList.get(i).getId());

            AccountTransactions accountTransactions = new AccountTransactions(accTransList.get(i).getId(), accTransList.get(i).getCn_id(), accTransList.get(i).getName(), accTransList.get(i).getRemark(),
                    accTransList.get(i).getGave_got(), accTransList.get(i).getRateType(), accTransList.get(i).getDate(), accTransList.get(i).getReturn_date(),
                    accTransList.get(i).getAmount() - total_p_amount_deposit, accTransList.get(i).getRate(), totalInterestDepositTime,
                    interest-getTotalInterestForTransaction(accTransList.get(i).getId()), accTransList.get(i).getAmountOrginal(), getTotalInterestForTransaction(accTransList.get(i).getId()),
                    total_p_amount_deposit, calculateDays((new Date()).getTime(), accTransList.get(i).getReturn_date()));

            accountTransactionsCalculateList.add(accountTransactions);
            // Builds the same signed totals as getInterest.
            if (accTransList.get(i).getGave_got().equals("Gave")) {
                t_amt += accountTransactions.getAmount();
                t_inter -= getTotalInterestForTransaction(accTransList.get(i).getId());
            } else {
                t_amt -= accountTransactions.getAmount();
                t_inter += getTotalInterestForTransaction(accTransList.get(i).getId());
            }
        }
        return accountTransactionsCalculateList;
    }
    /**
     * Gives whole days from currentDate to the start (00:00:01) of the return date's day; the
     * result is negative once that date has passed. For example, noon on 10 Mar with a return date
     * of 12 Mar is 1.5 days, truncated to 1.
     */
    public int  calculateDays(long currentDate,long returnDate) {
        // no return date set
        if(returnDate==0)
            return 100000;
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(returnDate);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int month = calendar.get(Calendar.MONTH);
        int year = calendar.get(Calendar.YEAR);
        calendar.set(year,month,day,0,0,1);
        long diff = calendar.getTimeInMillis()-currentDate ;
        return (int) TimeUnit.MILLISECONDS.toDays(diff);
    }
    /**
     * Uses the same formula as setInterest but leaves t_inter alone, so partial-period interest
     * stays out of the totals.
     */
    public int setAccumulatedInterest(int amount, float rate, float days) {
        float int_amount = (amount * rate * days) / 100;

        return (int) int_amount;
    }
}
