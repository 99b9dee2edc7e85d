/*
 * Computes interest and balances for lending records kept in DatabaseHelper. getInterest and
 * getCollectionListData load transactions, principal deposits and interest payments into shared
 * list fields. They then walk each transaction period by period from its start date, splitting a
 * period at each principal deposit and charging simple interest on the balance left at that point.
 * getInterestDepositDate, setDays and getCompareDate turn dates into period ends and period
 * counts, and setInterest adds every charge to t_inter as a side effect. getAccountNameList runs
 * getInterest once per account to total what is owed each way.
 */
package com.drarinex.myaccounting;

import android.content.Context;

import com.drarinex.myaccounting.datamodal.AccountNameModal;
import com.drarinex.myaccounting.datamodal.AccountTransactions;
import com.drarinex.myaccounting.datamodal.InterestModal;
import com.drarinex.myaccounting.datamodal.PrincipleDepositModal;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class CalculateData {
    TimeCalculation timeCalculation = new TimeCalculation();
    DatabaseHelper databaseHelper;
    /**
     * Reused by getInterest and getCollectionListData: both clear it and return this same object,
     * so a list a caller holds is emptied and refilled by the next call on this instance.
     */
    ArrayList<AccountTransactions> accountTransactionsCalculateList = new ArrayList<>();
    /**
     * Stays null until getPrincipleDepositAndInterestForAccount or getCollectionListData loads it,
     * together with interestModalList and accTransList; the lookup and total helpers below read
     * these lists and need one of those loads first.
     */
    ArrayList<PrincipleDepositModal> prinDepoArrList;
    ArrayList<InterestModal> interestModalList;
    ArrayList<AccountTransactions> accTransList;
    Context mContext;
    /**
     * Set to the period count of each transaction as it is processed, so after a run it holds the
     * count for the last transaction.
     */
    int totalInterestDepositTime = 0;
    /**
     * Totals of the last getInterest or getCollectionListData run, rebuilt from zero each time:
     * t_amt is outstanding principal and t_inter interest, counted positive for Gave records and
     * negative for the others.
     */
    public int t_amt = 0;
    public int t_inter = 0;
    /**
     * Filled by getAccountNameList: amt_get sums positive account balances and amt_give sums the
     * rest, so amt_give is zero or negative.
     */
    public int amt_get = 0;
    public int amt_give = 0;
    /**
     * Holds the original day of month after a Monthly step clamps it to a shorter month, so the
     * following step returns to it. For example, Jan 31 gives Feb 28 with 31 saved, and the next
     * step gives Mar 31; Mar 31 gives Apr 30, then May 31.
     */
    public int feb_save_date = 0;
    /**
     * Deposit dates filled by getPrincipleDepositListForTransaction in the same order as the list
     * it returns.
     */
    private ArrayList<Long> pd_On_dateList = new ArrayList<>();


    public CalculateData(Context context) {
        mContext = context;
        databaseHelper = new DatabaseHelper(mContext);

    }

    /**
     * Rebuilds the transaction list for account cn_id with interest up to today. For each
     * transaction it counts whole periods since its date and walks them adding simple interest,
     * and after the last full period it also prices the part period since then as accumulated
     * interest. A transaction with no full period yet gets only that accumulated part. Recorded
     * deposits and interest payments are then taken off to give what is still due.
     */
    public ArrayList<AccountTransactions> getInterest(int cn_id) {
        int totalInterest;
        int totalPD;
        accountTransactionsCalculateList.clear();
        getPrincipleDepositAndInterestForAccount(cn_id);
        t_amt = 0;
        t_inter = 0;
        for (int j = 0; j < accTransList.size(); j++) {
            long diffdays, acc_cal_date, pdDate;
            int totalInterstDays;
            int billAmt;
            int remaining_amt_recd;
            int totalInterestAmt;

            long accumulate_days = 0;
            int accumulateInterestAmt = 0;

            billAmt = accTransList.get(j).getAmount();
            totalInterestAmt = 0;
            // The cast drops a partial period, so a value of 2.7 walks 2 full periods below, and
            // the rest is covered by the accumulated interest.
            totalInterstDays = (int) setDays(accTransList.get(j).getDate(), new Date().getTime(), accTransList.get(j).getRateType()); // number of interest periods up to now
            totalInterestDepositTime = totalInterstDays;

            if (totalInterstDays > 0) {
                feb_save_date = 0; // a day saved by the previous transaction's walk is not this one's
                diffdays = accTransList.get(j).getDate();
                for (int k = 0; k < totalInterstDays; k++) {
                    // End of the current period, at 23:59:59 on the next monthly, daily or yearly
                    // step from diffdays.
                    acc_cal_date = getInterestDepositDate(diffdays, accTransList.get(j).getRateType());

                    ArrayList<PrincipleDepositModal> pdList = getPrincipleDepositForTransaction(accTransList.get(j).getId(), diffdays, acc_cal_date);  //principle deposits within this period
                    if (pdList.size() > 0) {
                        // Runs one step past the last deposit: each step charges interest from
                        // diffdays to the next deposit date at the current billAmt, then lowers
                        // billAmt by that deposit, and the extra step charges the tail up to the
                        // period end. For example, 10000 at rate 2 with a 4000 deposit, and
                        // setDays giving 0.5 for each span, gives 100 then 60, so 160 in all.
                        for (int obj = 0; obj <= pdList.size(); obj++) {
                            if (obj == pdList.size()) {
                                pdDate = acc_cal_date;
                            } else {
                                pdList.get(obj).getPdAmount();
                                pdDate = pdList.get(obj).getPD_date();
                            }
                            totalInterestAmt = totalInterestAmt + setInterest(billAmt, accTransList.get(j).getRate(), setDays(diffdays, pdDate, accTransList.get(j).getRateType()), accTransList.get(j).getGave_got());
                            if (obj < pdList.size()) {
                                billAmt = billAmt - pdList.get(obj).getPdAmount();
                            }

                            // The next span starts at this deposit, so any later deposit in the
                            // same period is charged on the reduced balance.
                            diffdays = pdDate;

                        }

                    } else {
                        totalInterestAmt = (totalInterestAmt + setInterest(billAmt, accTransList.get(j).getRate(), setDays(diffdays, acc_cal_date, accTransList.get(j).getRateType()), accTransList.get(j).getGave_got()));
                    }

                    // Only after the last full period is the leftover time up to the end of today
                    // priced, at the balance left after the deposits inside the walked periods.
                    if (k == totalInterstDays - 1) {
                        diffdays = getOnlyDays(acc_cal_date);
                        // getOnlyDays is zero while the period end falls on today, since both it
                        // and the end of today are at 23:59:59; then no accumulated interest is
                        // added.
                        if (diffdays > 0) {
                            // setAccumulatedInterest, unlike setInterest, leaves t_inter
                            // unchanged, so this part stays out of the running totals.
                            accumulateInterestAmt = setAccumulatedInterest(billAmt, accTransList.get(j).getRate(), setDays(acc_cal_date, getCompareDate(new Date().getTime()), accTransList.get(j).getRateType()));
                            // A deposit made since then earns no interest from its own date on.
                            for (PrincipleDepositModal pd : getPrincipleDepositForTransaction(accTransList.get(j).getId(), acc_cal_date, getCompareDate(new Date().getTime()))) {
                                accumulateInterestAmt = accumulateInterestAmt - setAccumulatedInterest(pd.getPdAmount(), accTransList.get(j).getRate(), setDays(pd.getPD_date(), getCompareDate(new Date().getTime()), accTransList.get(j).getRateType()));
                            }

                        }
                        // Kept as the start of the accumulated span and passed out with the
                        // result.
                        accumulate_days = acc_cal_date;
                    }
                    diffdays = acc_cal_date;
                }


            } else {
                // No full period has passed yet, so the whole time since the transaction date
                // counts as accumulated interest, once at least one whole day has gone.
                diffdays = getOnlyDays(accTransList.get(j).getDate());
                if (diffdays > 0) {
                    accumulateInterestAmt = setAccumulatedInterest(billAmt, accTransList.get(j).getRate(), setDays(accTransList.get(j).getDate(), getCompareDate(new Date().getTime()), accTransList.get(j).getRateType()));
                    for (PrincipleDepositModal pd : getPrincipleDepositForTransaction(accTransList.get(j).getId(), accTransList.get(j).getDate(), getCompareDate(new Date().getTime()))) {
                        accumulateInterestAmt = accumulateInterestAmt - setAccumulatedInterest(pd.getPdAmount(), accTransList.get(j).getRate(), setDays(pd.getPD_date(), getCompareDate(new Date().getTime()), accTransList.get(j).getRateType()));
                    }

                }
            }
            // These totals use every deposit and interest payment of the transaction, whatever
            // their dates.
            totalPD = getTotalPrincipleDepositForTransaction(accTransList.get(j).getId());
            remaining_amt_recd = accTransList.get(j).getAmount() - totalPD;

            totalInterest = getTotalInterestForTransaction(accTransList.get(j).getId());


            // The interest field is computed interest minus interest already paid; for example 900
            // computed and 400 paid gives 500.
            AccountTransactions accountTransactions = new AccountTransactions(accTransList.get(j).getId(), accTransList.get(j).getCn_id(), accTransList.get(j).getName(), accTransList.get(j).getRemark(), accTransList.get(j).getGave_got(),
                    accTransList.get(j).getRateType(), accTransList.get(j).getDate(), accTransList.get(j).getReturn_date(), remaining_amt_recd, accTransList.get(j).getRate(), totalInterstDays, totalInterestAmt - totalInterest,
                    accTransList.get(j).getAmountOrginal(), totalInterest, totalPD, accumulateInterestAmt, accumulate_days);



//                        to calculate final side
                    accountTransactionsCalculateList.add(accountTransactions);
                    // Gave adds the remaining principal to t_amt and takes the paid interest off
                    // t_inter; any other value does the reverse, matching the signs setInterest
                    // used for the computed interest.
                    if (accTransList.get(j).getGave_got().equals("Gave")) {
                        t_amt = t_amt + remaining_amt_recd;
                        t_inter = t_inter - totalInterest;
                    } else {
                        t_amt = t_amt - remaining_amt_recd;
                        t_inter = t_inter + totalInterest;
                    }

                }
                return accountTransactionsCalculateList;

            }

    public void getPrincipleDepositAndInterestForAccount(int cn_id) {
        prinDepoArrList = databaseHelper.getPrincipleDepositForAccounts(cn_id);
        interestModalList = databaseHelper.getInterestForAccount(cn_id);
        accTransList = databaseHelper.getTransactionsForAccount(cn_id);
    }


    //to get list of pd of transactions between two dates
    public ArrayList<PrincipleDepositModal> getPrincipleDepositForTransaction(int trans_id, long start_date, long end_date) {
        ArrayList<PrincipleDepositModal> principleDepositModalArrayList = new ArrayList<>();
        for (int m = 0; m < prinDepoArrList.size(); m++) {
            if (trans_id == prinDepoArrList.get(m).getTrans_id()) {
                if (start_date < prinDepoArrList.get(m).getPD_date() && prinDepoArrList.get(m).getPD_date() <= end_date) {
                    PrincipleDepositModal pdModal = new PrincipleDepositModal(prinDepoArrList.get(m).getId(), prinDepoArrList.get(m).getPD_date(), prinDepoArrList.get(m).getPdAmount());
                    principleDepositModalArrayList.add(pdModal);
                }
            }
        }
        return principleDepositModalArrayList;
    }

    /**
     * Sums every deposit for trans_id from the cached list; returns 0 when there is none.
     */
    public int getTotalPrincipleDepositForTransaction(int trans_id) {
        int totalPrincipleDeposit = 0;
        for (int m = 0; m < prinDepoArrList.size(); m++) {
            if (trans_id == prinDepoArrList.get(m).getTrans_id()) {
                totalPrincipleDeposit = totalPrincipleDeposit + prinDepoArrList.get(m).getPdAmount();
            }

        }
        return totalPrincipleDeposit;

    }

    public int getTotalInterestForTransaction(int trans_id) {
        int totalInterestDeposit = 0;
        for (int m = 0; m < interestModalList.size(); m++) {
            if (trans_id == interestModalList.get(m).getTrans_id()) {
                totalInterestDeposit = totalInterestDeposit + interestModalList.get(m).getIntAmount();
            }

        }
        return totalInterestDeposit;

    }

    /**
     * Reads the account's deposits straight from the database rather than the cached list, and
     * clears and refills pd_On_dateList so its dates line up index by index with the returned
     * list.
     */
    public ArrayList<PrincipleDepositModal> getPrincipleDepositListForTransaction(int cn_id, int trans_id) {
        pd_On_dateList.clear();
        ArrayList<PrincipleDepositModal> principleDepositModalList = databaseHelper.getPrincipleDepositForAccounts(cn_id);
        ArrayList<PrincipleDepositModal> principleDepositModalListFinal = new ArrayList<>();
        for (int i = 0; i < principleDepositModalList.size(); i++) {
            if (trans_id == principleDepositModalList.get(i).getTrans_id()) {

                PrincipleDepositModal prinDepositModal = new PrincipleDepositModal(principleDepositModalList.get(i).getId(), principleDepositModalList.get(i).getTrans_id(),
                        principleDepositModalList.get(i).getPdAmount(), principleDepositModalList.get(i).getTodayDate(), principleDepositModalList.get(i).getPD_date(),
                        principleDepositModalList.get(i).getPDRemark());
                principleDepositModalListFinal.add(prinDepositModal);
                pd_On_dateList.add(principleDepositModalList.get(i).getPD_date());


            }

        }
        return principleDepositModalListFinal;
    }

    /**
     * The local list hides the field of the same name, so this leaves the cached interest list as
     * it was.
     */
    public ArrayList<InterestModal> getInterestListForTransaction(int cn_id, int trans_id) {
        ArrayList<InterestModal> interestModalList = databaseHelper.getInterestForAccount(cn_id);
        ArrayList<InterestModal> interestModalListFinal = new ArrayList<>();
        for (int i = 0; i < interestModalList.size(); i++) {
            if (trans_id == interestModalList.get(i).getTrans_id()) {

                InterestModal interestModal = new InterestModal(interestModalList.get(i).getId(), interestModalList.get(i).getTrans_id(),
                        interestModalList.get(i).getIntAmount(), interestModalList.get(i).getIntDate(), interestModalList.get(i).getIntTill_date(),
                        interestModalList.get(i).getIntRemark());
                interestModalListFinal.add(interestModal);


            }

        }

        return interestModalListFinal;
    }

    /**
     * Returns the field itself, so a later getPrincipleDepositListForTransaction call clears and
     * refills a list a caller already holds.
     */
    public ArrayList<Long> getPd_On_dateList() {

        return pd_On_dateList;
    }

    /**
     * Gives the end of the period starting at acc_cal_date: one month later for Monthly, the next
     * day for Daily and one year later for any other type, at 23:59:59. A day saved in
     * feb_save_date by the previous call replaces the day read from the date, whatever the type.
     */
    public long getInterestDepositDate(long acc_cal_date, String type) {


        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(acc_cal_date);

        int date = cal.get(Calendar.DAY_OF_MONTH);
        int mon = cal.get(Calendar.MONTH);

        int year = cal.get(Calendar.YEAR);
        if (feb_save_date != 0) {
            date = feb_save_date;
            feb_save_date = 0;
        }

        if (type.equals("Monthly")) {
            // December rolls over to January of the next year.
            if (mon == 11) {

                mon = 0;
                year = year + 1;


            } else {
                mon = mon + 1;
            }
            // February clamp, the leap test being year % 4 == 0; a 30-day month clamps the 31st.
            if (mon == 1) {
                if (date > 28) {
                    feb_save_date = date;
                    if (year % 4 == 0) {
                        date = 29;
                    } else {
                        date = 28;
                    }

                }
            } else if (date > getNoOfDayInMonth(mon, year)) {
                feb_save_date = date;
                date = getNoOfDayInMonth(mon, year);
            }
            cal.set(year, mon, date, 23, 59, 59);
            return cal.getTimeInMillis();
        } else if (type.equals("Daily")) {
            // Past the month's last day the date rolls to the 1st of the next month, and past Dec
            // 31 to Jan 1 of the next year; for example Feb 28 of a year not divisible by 4
            // becomes Mar 1.
            int monthDays = getNoOfDayInMonth(mon, year);
            if (date == monthDays) {
                if (mon == 11) {
                    mon = 0;
                    year = year + 1;
                } else {
                    mon = mon + 1;
                }
                date = 1;
            } else {
                date = date + 1;
            }
            cal.set(year, mon, date, 23, 59, 59);
        } else {
            // For example Jun 15 becomes Jun 15 of the next year at 23:59:59.
            cal.set(year + 1, mon, date, 23, 59, 59);
        }
        return cal.getTimeInMillis();
    }

    /**
     * mon is zero-based as in Calendar.MONTH; February has 29 days when year is divisible by 4,
     * and a value outside 0 to 11 keeps the default 30. For example (1, 2024) gives 29 and (1,
     * 2023) gives 28.
     */
    public int getNoOfDayInMonth(int mon, int year) {
        int monthDays = 30;
        switch (mon) {
            case 0:
                monthDays = 31;
                break;
            case 1:
                if (year % 4 == 0) {
                    monthDays = 29;
                } else {
                    monthDays = 28;
                }

                break;
            case 2:
                monthDays = 31;
                break;
            case 3:
                monthDays = 30;
                break;
            case 4:
                monthDays = 31;
                break;
            case 5:
                monthDays = 30;
                break;
            case 6:
                monthDays = 31;
                break;
            case 7:
                monthDays = 31;
                break;
            case 8:
                monthDays = 30;
                break;
            case 9:
                monthDays = 31;
                break;
            case 10:
                monthDays = 30;
                break;
            case 11:
                monthDays = 31;
                break;
        }
        return monthDays;
    }


    /**
     * Length from start_date to compareDate in units of type: months or years come from
     * TimeCalculation as fractions, while Daily counts whole days, truncated, so 36 hours gives 1.
     * Any type other than Monthly or Daily takes the yearly branch.
     */
    public float setDays(long start_date, long compareDate, String type) {
        Date fromDate = new Date(start_date);
        Date tillDate = new Date(compareDate);
        if (type.equals("Monthly")) {
            return timeCalculation.getMonthfloat(fromDate, tillDate);

        } else if (type.equals("Daily")) {
            long diff = compareDate - start_date;
            long totalDays = TimeUnit.MILLISECONDS.toDays(diff);
            return (int) totalDays;
        } else {
            return timeCalculation.getYearfloat(fromDate, tillDate);

        }
    }

    /**
     * Whole days from start_date to the end of today, truncated; a start later than that gives
     * zero or a negative count.
     */
    public int getOnlyDays(long start_date) {

        long diff = getCompareDate(new Date().getTime()) - start_date;
        long totalDays = TimeUnit.MILLISECONDS.toDays(diff);

        return (int) totalDays;

    }

    /**
     * Used so that today counts as a full day in every span that ends now.
     */
    private long getCompareDate(long currentDate) {

        Calendar c = Calendar.getInstance();
        // move the time to the end of the same day
        c.setTimeInMillis(currentDate);
        int date = c.get(Calendar.DAY_OF_MONTH);
        int mon = c.get(Calendar.MONTH);

        int year = c.get(Calendar.YEAR);
        c.set(year, mon, date, 23, 59, 59);
        return c.getTimeInMillis();
    }

    /**
     * Simple interest as billAmt times rate times days over 100, truncated to int, with days in
     * the transaction's own periods; for example 1500 at rate 1.5 for 2 periods gives 45. Each
     * result is also added to t_inter for Gave and subtracted for any other type.
     */
    public int setInterest(int billAmt, float rate, float days, String type) {
        float finalAmt = (billAmt * rate * days) / 100;
        if (type.equals("Gave")) {
            t_inter = t_inter + (int) finalAmt;
        } else {
            t_inter = t_inter - (int) finalAmt;
        }

        return (int) finalAmt;
    }


    /**
     * Same period walk as getInterest, but over all transactions of all accounts and without the
     * accumulated interest for the part period; each record instead carries the days left until
     * its return date. It replaces the cached lists and totals just as getInterest does.
     */
    public ArrayList<AccountTransactions> getCollectionListData() {
        int totalInterestAmt = 0;
        int totalPD = 0;
        int totalInterest;
        accountTransactionsCalculateList.clear();
        prinDepoArrList = databaseHelper.getPrincipleDepositAllTransactions();
        interestModalList = databaseHelper.getInterestAllTransactions();
        accTransList = databaseHelper.getAllAccountTransactions();
        t_amt = 0;
        t_inter = 0;
        for (int j = 0; j < accTransList.size(); j++) {
            long diffdays, acc_cal_date, pdDate;
            int totalInterstDays;
            int billAmt;
            int remaining_amt_recd;


            billAmt = accTransList.get(j).getAmount();
            totalInterestAmt = 0;
            totalInterstDays = (int) setDays(accTransList.get(j).getDate(), new Date().getTime(), accTransList.get(j).getRateType()); // number of interest periods up to now
            totalInterestDepositTime = totalInterstDays;

            if (totalInterstDays > 0) {
                feb_save_date = 0; // a day saved by the previous transaction's walk is not this one's
                diffdays = accTransList.get(j).getDate();
                for (int k = 0; k < totalInterstDays; k++) {
                    acc_cal_date = getInterestDepositDate(diffdays, accTransList.get(j).getRateType());

                    ArrayList<PrincipleDepositModal> pdList = getPrincipleDepositForTransaction(accTransList.get(j).getId(), diffdays, acc_cal_date);  //principle deposits within this period

                    if (pdList.size() > 0) {
                        for (int obj = 0; obj <= pdList.size(); obj++) {
                            if (obj == pdList.size()) {
                                pdDate = acc_cal_date;
                            } else {
                                pdList.get(obj).getPdAmount();
                                pdDate = pdList.get(obj).getPD_date();
                            }
                            totalInterestAmt = totalInterestAmt + setInterest(billAmt, accTransList.get(j).getRate(), setDays(diffdays, pdDate, accTransList.get(j).getRateType()), accTransList.get(j).getGave_got());
                            if (obj < pdList.size()) {
                                billAmt = billAmt - pdList.get(obj).getPdAmount();
                            }

                            diffdays = pdDate;

                        }

                    } else {
                        totalInterestAmt = (totalInterestAmt + setInterest(billAmt, accTransList.get(j).getRate(), setDays(diffdays, acc_cal_date, accTransList.get(j).getRateType()), accTransList.get(j).getGave_got()));
                    }


                    diffdays = acc_cal_date;
                }


            } else {
                totalPD = getTotalPrincipleDepositForTransaction(accTransList.get(j).getId());
            }
            totalPD = getTotalPrincipleDepositForTransaction(accTransList.get(j).getId());
            remaining_amt_recd = accTransList.get(j).getAmount() - totalPD;

            totalInterest = getTotalInterestForTransaction(accTransList.get(j).getId());


            // The last argument is calculateDays from now to the return date, taking the place of
            // the accumulated fields used in getInterest.
            AccountTransactions accountTransactions = new AccountTransactions(accTransList.get(j).getId(), accTransList.get(j).getCn_id(), accTransList.get(j).getName(), accTransList.get(j).getRemark(), accTransList.get(j).getGave_got(),
                    accTransList.get(j).getRateType(), accTransList.get(j).getDate(), accTransList.get(j).getReturn_date(), remaining_amt_recd, accTransList.get(j).getRate(), totalInterstDays, totalInterestAmt - totalInterest,
                    accTransList.get(j).getAmountOrginal(), totalInterest, totalPD, calculateDays(new Date().getTime(), accTransList.get(j).getReturn_date()));

//                        to calculate final side
            accountTransactionsCalculateList.add(accountTransactions);
            if (accTransList.get(j).getGave_got().equals("Gave")) {
                t_amt = t_amt + remaining_amt_recd;
                t_inter = t_inter - totalInterest;
            } else {
                t_amt = t_amt - remaining_amt_recd;
                t_inter = t_inter + totalInterest;
            }

        }
        return accountTransactionsCalculateList;
    }

    /**
     * Whole days from currentDate to 00:00:01 on the return date, truncated, and 100000 when that
     * date is 0. For example, 10:00 on the 5th to the 7th is 38 hours, which gives 1; a date
     * already passed gives zero or a negative count.
     */
    public int calculateDays(long currentDate, long projected_collection_date) {
        if (projected_collection_date == 0) {
            return 100000;
        } else {
            Calendar c = Calendar.getInstance();
            // move the time to the start of the collection day
            c.setTimeInMillis(projected_collection_date);
            int date = c.get(Calendar.DAY_OF_MONTH);
            int mon = c.get(Calendar.MONTH);

            int year = c.get(Calendar.YEAR);
            c.set(year, mon, date, 0, 0, 1);

            long diff = c.getTimeInMillis() - currentDate;
            long totalDays = TimeUnit.MILLISECONDS.toDays(diff);

            return (int) totalDays;
        }
    }

    /**
     * Builds one row per account with its signed balance by running getInterest for each account
     * and reading t_amt, so afterwards the cached lists and totals hold the last account's data.
     */
    public ArrayList<AccountNameModal> getAccountNameList() {
        amt_get = 0;
        amt_give = 0;
        int amount = 0;
        ArrayList<AccountNameModal> accountNameModalArrayList = new ArrayList<>();
        ArrayList<AccountNameModal> accountNameList = databaseHelper.getAccountName();
        for (int j = 0; j < accountNameList.size(); j++) {
            getInterest(accountNameList.get(j).getCn_id());
            amount = t_amt;
            // A zero balance counts toward amt_give.
            if (amount > 0) {
                amt_get = amt_get + amount;
            } else {
                amt_give = amt_give + amount;
            }
            AccountNameModal accountNameModal = new AccountNameModal(accountNameList.get(j).getCn_id(), accountNameList.get(j).getName(), accountNameList.get(j).getMobile(),
                    accountNameList.get(j).getAddress(), accountNameList.get(j).getDate(), amount);
            accountNameModalArrayList.add(accountNameModal);
        }
        return accountNameModalArrayList;
    }

    /**
     * Same formula as setInterest, truncated to int, but t_inter is left alone.
     */
    public int setAccumulatedInterest(int billAmt, float rate, float days) {
        float finalAmt = (billAmt * rate * days) / 100;

        return (int) finalAmt;
    }
}
