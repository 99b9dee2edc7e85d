/*
 * Writes older-schema database files by hand at the app's database path and stamps them with an
 * old version. They are then opened through DatabaseHelper, whose upgrade must turn the text dates
 * into millisecond longs and leave the store at version 6. The first test starts from version 1,
 * where dates lack a time of day and the later tables and the rate type are missing. The second
 * starts from version 5, where any date text that does not parse must become 0.
 */
package com.drarinex.myaccounting;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.drarinex.myaccounting.datamodal.AccountNameModal;
import com.drarinex.myaccounting.datamodal.AccountTransactions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class DatabaseUpgradeTest {

    @Test
    public void version1DatabaseWithTextDatesUpgradesToMilliseconds() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        File file = ctx.getDatabasePath("myaccounting.db");
        // openOrCreateDatabase on a File needs the databases directory to exist already.
        file.getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
        old.execSQL("CREATE TABLE c_name(id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, date TEXT, amount INTEGER, mobile TEXT, address TEXT)");
        old.execSQL("CREATE TABLE accounts(id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, date TEXT, amount INTEGER, rate REAL, remark TEXT, store_id INTEGER, gave_got TEXT, return_date TEXT)");
        old.execSQL("INSERT INTO c_name(name,date,amount,mobile,address) VALUES ('Ravi','05/03/2020',0,'98','Pune')");
        old.execSQL("INSERT INTO accounts(name,date,amount,rate,remark,store_id,gave_got,return_date) VALUES"
                + " ('Ravi','06/03/2020',5000,2.5,'loan',1,'Gave','06/09/2020 18:00:00'),"
                + " ('Ravi','07/04/2020',700,1,'back',1,'Got','not_set')");
        // Stamping version 1 and closing the file before the helper opens it makes the helper run
        // its upgrade from that version instead of creating the tables.
        old.setVersion(1);
        old.close();

        // kk is the 1-24 hour of day; expected values are built by parsing full date-time text in
        // the default locale and time zone.
        SimpleDateFormat f = new SimpleDateFormat("dd/MM/yyyy kk:mm:ss", Locale.getDefault());
        DatabaseHelper helper = new DatabaseHelper(ctx);
        ArrayList<AccountNameModal> names = helper.getAccountName();
        assertEquals("Ravi", names.get(0).getName());
        // A version 1 name date that held only a day is expected back at 10:20:15 on that day.
        assertEquals(f.parse("05/03/2020 10:20:15").getTime(), names.get(0).getDate());

        ArrayList<AccountTransactions> t = helper.getTransactionsForAccount(1);
        assertEquals(2, t.size());
        // Newest first.
        assertEquals(700, t.get(0).getAmount());
        // Transaction dates are expected at 11:25:15 instead, while the return date already
        // carried its time and is parsed as written.
        assertEquals(f.parse("07/04/2020 11:25:15").getTime(), t.get(0).getDate());
        // The not_set return date becomes 0.
        assertEquals(0L, t.get(0).getReturn_date());
        assertEquals(5000, t.get(1).getAmount());
        assertEquals("Gave", t.get(1).getGave_got());
        // The rate type did not exist at version 1; upgraded rows are expected to hold Monthly.
        assertEquals("Monthly", t.get(1).getRateType());
        assertEquals(f.parse("06/03/2020 11:25:15").getTime(), t.get(1).getDate());
        assertEquals(f.parse("06/09/2020 18:00:00").getTime(), t.get(1).getReturn_date());

        // The later tables exist and take entries.
        helper.insertInterest("Ravi", 1L, 50, "i", 2L, 1, 1);
        helper.insertPDData("Ravi", 1L, 500, "p", 3L, 1, 1);
        assertEquals(2L, helper.getInterestForAccount(1).get(0).getIntTill_date());
        assertEquals(3L, helper.getPrincipleDepositForAccounts(1).get(0).getPD_date());
        assertEquals(6, helper.getReadableDatabase().getVersion());
        helper.close();
    }

    @Test
    public void version5RowsWhoseDatesDoNotParseUpgradeToZero() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        File file = ctx.getDatabasePath("myaccounting.db");
        file.getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
        old.execSQL("CREATE TABLE c_name(id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, date TEXT, amount INTEGER, mobile TEXT, address TEXT)");
        old.execSQL("CREATE TABLE accounts(id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, date TEXT, amount INTEGER, rate REAL, remark TEXT, store_id INTEGER, gave_got TEXT, return_date TEXT, rateType TEXT)");
        old.execSQL("CREATE TABLE interest_table(id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, date TEXT, amount INTEGER, remark TEXT, storeT_id INTEGER, store_id INTEGER, till_date TEXT)");
        old.execSQL("CREATE TABLE pd_table(id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, date TEXT, amount INTEGER, remark TEXT, storeT_id INTEGER, store_id INTEGER, pd_date TEXT)");
        // A date without its time of day does not parse; the second name's does.
        old.execSQL("INSERT INTO c_name(name,date,amount,mobile,address) VALUES ('Ravi','05/03/2020',0,'98','Pune'), ('Asha','05/03/2020 10:20:15',0,'97','Pune')");
        old.execSQL("INSERT INTO accounts(name,date,amount,rate,remark,store_id,gave_got,return_date,rateType) VALUES ('Ravi','06/03/2020',5000,2.5,'loan',1,'Gave','not_set','Monthly')");
        old.execSQL("INSERT INTO interest_table(name,date,amount,remark,storeT_id,store_id,till_date) VALUES ('Ravi','07/03/2020 10:00:00',50,'i',1,1,'07/03/2020')");
        old.execSQL("INSERT INTO pd_table(name,date,amount,remark,storeT_id,store_id,pd_date) VALUES ('Ravi','08/03/2020 10:00:00',500,'p',1,1,'08/03/2020')");
        old.setVersion(5);
        old.close();

        DatabaseHelper helper = new DatabaseHelper(ctx);
        ArrayList<AccountNameModal> names = helper.getAccountName();
        // One name keeps its parsed date and the other gets 0; the assertions expect the parsed
        // one at index 0 of getAccountName's order.
        assertEquals(new SimpleDateFormat("dd/MM/yyyy kk:mm:ss", Locale.getDefault()).parse("05/03/2020 10:20:15").getTime(), names.get(0).getDate());
        assertEquals(0L, names.get(1).getDate());
        // Version 5 dates with no time of day, in transactions, till dates and deposit dates
        // alike, fall to 0 rather than failing the upgrade.
        assertEquals(0L, helper.getTransactionsForAccount(1).get(0).getDate());
        assertEquals(0L, helper.getInterestForAccount(1).get(0).getIntTill_date());
        assertEquals(0L, helper.getPrincipleDepositForAccounts(1).get(0).getPD_date());
        helper.close();
    }
}
