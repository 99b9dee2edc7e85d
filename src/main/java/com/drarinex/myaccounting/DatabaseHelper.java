/*
 * Keeps the ledger in one SQLite database of four tables. c_name rows hold a name, mobile and
 * address. Rows in accounts tie to a c_name row through store_id. Rows in interest_table and
 * pd_table tie to an accounts row through storeT_id and to a c_name row through store_id. onCreate
 * builds the schema on a fresh install, and onUpgrade moves older databases forward one version at
 * a time until every date column holds epoch milliseconds. Each data method opens the database
 * through the shared db field, does one insert, update, delete or query, and closes it again, so
 * queries return fully built lists rather than live cursors.
 */
package com.drarinex.myaccounting;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.drarinex.myaccounting.datamodal.AccountNameModal;
import com.drarinex.myaccounting.datamodal.AccountTransactions;
import com.drarinex.myaccounting.datamodal.InterestModal;
import com.drarinex.myaccounting.datamodal.PrincipleDepositModal;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class DatabaseHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "myaccounting.db";
    /**
     * When this number is raised, SQLiteOpenHelper calls onUpgrade with the stored version as
     * oldVersion. A matching step must be added there, and onCreate must build the new schema
     * directly, because onCreate alone runs on a fresh install.
     */
    private static final int DATABASE_VERSION = 6;
    private static final String TABLE_NAME = "accounts";
    private static final String A_TABLE_NAME= "c_name";
    private static final String I_TABLE_NAME= "interest_table";
    private static final String PD_TABLE_NAME ="pd_table";
    /**
     * These column names are shared across tables: id, name, date and amount appear in all four,
     * so one constant serves every table that has the column.
     */
    private static final String KEY_ID = "id";
    private static final String KEY_NAME = "name";
    private static final String KEY_DATE = "date";
    private static final String KEY_AMOUNT = "amount";
    private static final String KEY_RATE = "rate";
    private static final String KEY_REMARK = "remark";
    private static final String GAVE_GOT = "gave_got";
    /**
     * store_id holds a c_name id in accounts, interest_table and pd_table, and storeT_id holds an
     * accounts id in the last two. The tables declare no foreign keys, so deleteData and
     * deleteNameData follow these links by hand to remove dependent rows.
     */
    private static final String STORE_CN_ID= "store_id";
    private static final String STORE_T_ID= "storeT_id";
    private static final String KEY_MOB_NO = "mobile";
    private static final String KEY_ADDRESS = "address";
    private static final String KEY_RETURN_DATE = "return_date";
    private static final String KEY_RATE_TYPE = "rateType";
    private static final String PD_DATE = "pd_date";
    private static final String KEY_TILL_DATE ="till_date";
    /**
     * Every data method reassigns this from getWritableDatabase or getReadableDatabase and closes
     * it before returning, so between calls it refers to a closed database.
     */
    SQLiteDatabase db;
    private static final String TAG = "DatabaseHelper";


    /**
     * The null CursorFactory selects the default cursor. The file is not opened here; the first
     * getWritableDatabase or getReadableDatabase call opens it and runs onCreate or onUpgrade as
     * needed.
     */
    public DatabaseHelper(Context context){
        super(context,DATABASE_NAME,null,DATABASE_VERSION);

    }

    /**
     * Runs only when no database file exists yet, so it creates all four tables at once. Older
     * installs gain rateType, interest_table and pd_table later, in onUpgrade. The date columns
     * are declared TEXT, but the insert methods write long millisecond values and the queries read
     * them back with getLong.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

        // amount is INTEGER and rate is REAL. gave_got and rateType are text, and return_date is
        // written in milliseconds alongside date.
        String codeTable = "CREATE TABLE " + TABLE_NAME + "(" +
                KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                KEY_NAME + " TEXT, " +
                KEY_DATE + " TEXT, " +
                KEY_AMOUNT + " INTEGER, " +
                KEY_RATE + " REAL, " +
                KEY_REMARK + " TEXT, " +
                STORE_CN_ID + " INTEGER, " +
                GAVE_GOT + " TEXT, " +
                KEY_RETURN_DATE + " TEXT, " +
                KEY_RATE_TYPE + " TEXT" +");" ;

        String cNameTable = "CREATE TABLE " + A_TABLE_NAME + "(" +
                KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                KEY_NAME + " TEXT, " +
                KEY_DATE + " TEXT, " +
                KEY_AMOUNT + " INTEGER, " +
                KEY_MOB_NO + " TEXT, " +
                KEY_ADDRESS + " TEXT" +");" ;

        String codeITable = "CREATE TABLE " + I_TABLE_NAME + "(" +
                KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                KEY_NAME + " TEXT, " +
                KEY_DATE + " TEXT, " +
                KEY_AMOUNT + " INTEGER, " +
                KEY_REMARK + " TEXT, " +
                STORE_T_ID + " INTEGER, " +
                STORE_CN_ID + " INTEGER, " +
                KEY_TILL_DATE + " TEXT" + ");" ;

        String codePDTable = "CREATE TABLE " + PD_TABLE_NAME + "(" +
                KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                KEY_NAME + " TEXT, " +
                KEY_DATE + " TEXT, " +
                KEY_AMOUNT + " INTEGER, " +
                KEY_REMARK + " TEXT, " +
                STORE_T_ID + " INTEGER, " +
                STORE_CN_ID + " INTEGER, " +
                PD_DATE + " TEXT" +");" ;

        db.execSQL(codeTable);
        db.execSQL(cNameTable);
        db.execSQL(codeITable);
        db.execSQL(codePDTable);

    }

    /**
     * The checks are separate ifs rather than else-ifs, so every step from oldVersion upward runs
     * in order. For example, a version-3 database gets interest_table (<4), then pd_table (<5),
     * then the millisecond conversion (<6), and ends up with the same set of tables as a fresh
     * install.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (oldVersion < 2) {
            //Old version was <=1; we need to fix our ContactTable dates and add some default values to AccountTable date.
            // c_name table
            Cursor cursor = db.rawQuery("SELECT id,date FROM c_name", null);

            while (cursor.moveToNext()) {


                // Work with the date
                int id = cursor.getInt(0);
                String dateString = cursor.getString(1);

                //Append a fixed time of day to the stored date
                dateString = dateString + " 10:20:15";

                ContentValues values = new ContentValues();
                values.put(KEY_DATE, dateString);
                // Matching on the int primary key rewrites only the row just read from the cursor.
                db.update("c_name", values, "id=" + id, null);
            }
            // This cursor is closed before the accounts pass opens its own query.
            cursor.close();
// Account Table
                Cursor cursor01 = db.rawQuery("SELECT id,date FROM accounts", null);

                // This applies the same rewrite to accounts, with a different fixed time of day.
                while (cursor01.moveToNext()) {

                    int id = cursor01.getInt(0);

                    String dateString = cursor01.getString(1);

                    //Append a fixed time of day to the stored date
                    dateString = dateString + " 11:25:15";

                    ContentValues values = new ContentValues();
                    values.put(KEY_DATE, dateString);
                    db.update("accounts", values, "id=" + id, null);
            }
            cursor01.close();
        }

        if (oldVersion < 3) {
            // Existing transactions get 'Monthly' through the column default. Rows inserted later
            // carry whatever insertAccount or updateData is given.
            db.execSQL("ALTER TABLE accounts ADD COLUMN rateType TEXT DEFAULT 'Monthly'");
        }
        if (oldVersion <4){
            // Same definition as codeITable in onCreate. Only databases older than version 4 lack
            // this table.
            db.execSQL("CREATE TABLE " + I_TABLE_NAME + "(" +
                    KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    KEY_NAME + " TEXT, " +
                    KEY_DATE + " TEXT, " +
                    KEY_AMOUNT + " INTEGER, " +
                    KEY_REMARK + " TEXT, " +
                    STORE_T_ID + " INTEGER, " +
                    STORE_CN_ID + " INTEGER, " +
                    KEY_TILL_DATE + " TEXT" + ");" );
        }

        if (oldVersion < 5){
            // Same definition as codePDTable in onCreate, added for databases older than version
            // 5.
            String codePDTable = "CREATE TABLE " + PD_TABLE_NAME + "(" +
                    KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    KEY_NAME + " TEXT, " +
                    KEY_DATE + " TEXT, " +
                    KEY_AMOUNT + " INTEGER, " +
                    KEY_REMARK + " TEXT, " +
                    STORE_T_ID + " INTEGER, " +
                    STORE_CN_ID + " INTEGER, " +
                    PD_DATE + " TEXT" +");" ;
            db.execSQL(codePDTable);

        }
        if (oldVersion < 6){
            // kk is the 1–24 hour field. SimpleDateFormat parses in the device's default time
            // zone, so each stored string becomes the epoch milliseconds of that local time. This
            // one formatter serves all four table passes below.
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy kk:mm:ss", Locale.getDefault());
            //Old version was <=5; formatted date strings are converted to epoch milliseconds in every table.
            // c_name table
            Cursor cursor = db.rawQuery("SELECT id,date FROM c_name", null);
            while (cursor.moveToNext()) {

                // Work with the date
                int id = cursor.getInt(0);
                String dateString = cursor.getString(1);

                Date date = null;
                try {
                    // parse throws ParseException when the text does not match the pattern,
                    // leaving date null, so the row is written as 0.
                    date = sdf.parse(dateString);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                ContentValues values = new ContentValues();
                // From here on the column holds milliseconds, and readers fetch it with getLong. A
                // date that does not parse becomes 0, as an unparsed return date does below.
                values.put(KEY_DATE, date == null ? 0 : date.getTime());
                db.update("c_name", values, "id=" + id, null);
            }
            cursor.close();
            // Account Table
            Cursor cursor01 = db.rawQuery("SELECT id,date,return_date FROM accounts", null);

            while (cursor01.moveToNext()) {

                int id = cursor01.getInt(0);

                String dateString = cursor01.getString(1);
                String returnDateString = cursor01.getString(2);
                Date date1 = null;
                // Starts at 0 and only changes after a successful return-date parse. Both parses
                // share one try, so if the transaction date itself fails to parse, the return-date
                // parse is skipped as well and both columns become 0.
                long returnDateValue =0;
                try {
                    date1 = sdf.parse(dateString);
                    // "not_set" marks a transaction without a return date. Such rows skip the
                    // second parse and keep returnDateValue at 0.
                    if (!(returnDateString.equals("not_set"))){
                        Date date2 = sdf.parse(returnDateString);
                        returnDateValue = date2.getTime();
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                ContentValues values = new ContentValues();
                values.put(KEY_DATE, date1 == null ? 0 : date1.getTime());
                // return_date is written in the same pass as date, so after this step both columns
                // of every accounts row hold numbers.
                values.put(KEY_RETURN_DATE,returnDateValue);
                db.update("accounts", values, "id=" + id, null);
            }
            cursor01.close();

            // interest_table Table
            Cursor cursor02 = db.rawQuery("SELECT id,date,till_date FROM interest_table", null);

            while (cursor02.moveToNext()) {

                int id = cursor02.getInt(0);

                String dateString = cursor02.getString(1);
                String tillDateString = cursor02.getString(2);
                Date date1 = null, date2 = null;
                // Both parses share one try. If date fails, till_date is never parsed and both
                // columns become 0; if only till_date fails, date keeps its parsed value.
                try {
                    date1 = sdf.parse(dateString);
                    date2 = sdf.parse(tillDateString);
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                ContentValues values = new ContentValues();
                values.put(KEY_DATE, date1 == null ? 0 : date1.getTime());
                values.put(KEY_TILL_DATE, date2 == null ? 0 : date2.getTime());
                db.update("interest_table", values, "id=" + id, null);
            }
            cursor02.close();

            // PD_table Table
            Cursor cursor03 = db.rawQuery("SELECT id,date,pd_date FROM pd_table", null);

            while (cursor03.moveToNext()) {

                int id = cursor03.getInt(0);

                String dateString = cursor03.getString(1);
                String pdDateString = cursor03.getString(2);
                Date date1 = null, date2 = null;
                // This follows the same rule as the interest pass. A failure on date leaves
                // pd_date at 0 too, while a failure on pd_date alone keeps the parsed date.
                try {
                    date1 = sdf.parse(dateString);
                    date2 = sdf.parse(pdDateString);
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                ContentValues values = new ContentValues();
                values.put(KEY_DATE, date1 == null ? 0 : date1.getTime());
                values.put(PD_DATE, date2 == null ? 0 : date2.getTime());
                db.update("pd_table", values, "id=" + id, null);
            }
            cursor03.close();
        }


    }


    /**
     * Writes one pd_table row. trans_id becomes storeT_id and cn_id becomes store_id; these are
     * the keys deleteData and deleteNameData use to remove the row with its transaction or name
     * entry. today goes into date and deposit_date into pd_date, which the pd queries sort on.
     */
    public void insertPDData (String pName,long today,int pdAmount,String pdRemark,long deposit_date,int trans_id,int cn_id){
        db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(KEY_NAME,pName);
        contentValues.put(KEY_DATE,today);
        contentValues.put(KEY_AMOUNT,pdAmount);
        contentValues.put(KEY_REMARK,pdRemark);
        contentValues.put(PD_DATE,deposit_date);
        contentValues.put(STORE_T_ID,trans_id);
        contentValues.put(STORE_CN_ID,cn_id);
        db.insert(PD_TABLE_NAME,null,contentValues);
        db.close();

    }
    /**
     * Removes a single pd_table row by its own id. An id that matches nothing deletes nothing.
     */
    public void deletePDData (int pdID) {
        db= this.getWritableDatabase();
        db.delete(PD_TABLE_NAME,KEY_ID +"="+pdID,null);
        db.close();

    }
    /**
     * int_Tels_id is stored as storeT_id and int_An_id as store_id. interestTillDate fills
     * till_date, the column getInterestForAccount and getInterestAllTransactions order by.
     */
    public void insertInterest(String i_name,long intToday,int intAmount,String intRemark, long interestTillDate,int int_Tels_id,int int_An_id) {
        db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(KEY_NAME,i_name);
        contentValues.put(KEY_DATE,intToday);
        contentValues.put(KEY_AMOUNT,intAmount);
        contentValues.put(KEY_REMARK,intRemark);
        contentValues.put(KEY_TILL_DATE,interestTillDate);
        contentValues.put(STORE_T_ID,int_Tels_id);
        contentValues.put(STORE_CN_ID,int_An_id);
        db.insert(I_TABLE_NAME,null,contentValues);
        db.close();



    }

    /**
     * Removes a single interest_table row by its own id, leaving the transaction it belongs to in
     * place.
     */
    public void deleteInterestData (int intID) {
        db= this.getWritableDatabase();
        db.delete(I_TABLE_NAME,KEY_ID+"="+intID,null);
        db.close();

    }


    /**
     * date is the transaction date in milliseconds, and cu_id becomes store_id, linking the row
     * to its c_name entry.
     */
    public void insertAccount (String name ,long date,int cash, float rate,String remark,String gaveGot,int cu_id,long returnDate,String rateType) {
        // rate goes into the REAL column, and gaveGot and rateType go in as text. The upgrade
        // writes 0 into return_date for transactions that had none, so 0 is the value the ordering
        // in getAllAccountTransactions puts last.
        db=this.getWritableDatabase();
        ContentValues contentValues= new ContentValues();
        contentValues.put(KEY_NAME,name);
        contentValues.put(KEY_DATE,date);
        contentValues.put(KEY_AMOUNT,cash);
        contentValues.put(KEY_RATE,rate);
        contentValues.put(KEY_REMARK,remark);
        contentValues.put(GAVE_GOT,gaveGot);
        contentValues.put(STORE_CN_ID,cu_id);
        contentValues.put(KEY_RETURN_DATE,returnDate);
        contentValues.put(KEY_RATE_TYPE,rateType);
        db.insert(TABLE_NAME,null,contentValues);
        db.close();
    }




    public String getData()   {
        db=this.getReadableDatabase();
        Cursor cursor=db.query(TABLE_NAME,new String[]{KEY_ID,KEY_NAME,KEY_DATE,KEY_AMOUNT,KEY_RATE,KEY_REMARK},null,null,null,null,null);


        int idIndex=cursor.getColumnIndex(KEY_ID);
        int nameIndex=cursor.getColumnIndex(KEY_NAME);
        int dateIndex=cursor.getColumnIndex(KEY_DATE);
        int amountIndex=cursor.getColumnIndex(KEY_AMOUNT);
        int rateIndex=cursor.getColumnIndex(KEY_RATE);
        int remarkIndex=cursor.getColumnIndex(KEY_REMARK);



        cursor.moveToFirst();
        while (!cursor.isAfterLast()){


            cursor.moveToNext();
        }
        cursor.close();
        db.close();

        return "";

    }

    /**
     * A transaction's interest and principal-deposit rows, found by storeT_id, are deleted before
     * the transaction row itself. With no foreign keys in the schema, nothing else would remove
     * them.
     */
    public void deleteData (int id)  {
        db=this.getWritableDatabase();
        db.delete(I_TABLE_NAME,STORE_T_ID+"="+id,null);
        db.delete(PD_TABLE_NAME,STORE_T_ID+"="+id,null);
        db.delete(TABLE_NAME,KEY_ID +"="+id,null);
        db.close();

    }



    /**
     * Overwrites the editable fields of the accounts row chosen by u_id. store_id and gave_got are
     * absent from the ContentValues, so they keep their stored values.
     */
    public void updateData (long u_id, String u_name, long u_date,int u_amount,float u_rate,String u_remark,long returnDate,String rateType) {
        db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();

        contentValues.put(KEY_NAME,u_name);
        contentValues.put(KEY_DATE,u_date);
        contentValues.put(KEY_AMOUNT,u_amount);
        contentValues.put(KEY_RATE,u_rate);
        contentValues.put(KEY_REMARK,u_remark);
        contentValues.put(KEY_RETURN_DATE,returnDate);
        contentValues.put(KEY_RATE_TYPE,rateType);
        db.update(TABLE_NAME,contentValues,KEY_ID +"="+ u_id,null);

        db.close();

    }

    /**
     * amount is set only here; updateNameData never writes it, so it stays as inserted.
     */
    public void insertAccountName(String name, long cndate,int amount, String mobNo,String address) {
        db=this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(KEY_NAME,name);
        contentValues.put(KEY_DATE,cndate);
        contentValues.put(KEY_AMOUNT,amount);
        contentValues.put(KEY_MOB_NO,mobNo);
        contentValues.put(KEY_ADDRESS,address);
        db.insert(A_TABLE_NAME,null,contentValues);
        db.close();

    }
    /**
     * Returns every c_name row, newest date first; an empty table gives an empty list. The getters
     * follow the SELECT column order, and date is read as a long because it holds milliseconds.
     */
    public ArrayList<AccountNameModal> getAccountName() {
        db=this.getReadableDatabase();
        Cursor cursor =db.rawQuery("SELECT id,name,date,amount,mobile,address FROM c_name ORDER BY date DESC",null);
        ArrayList<AccountNameModal> cName = new ArrayList<>();
        while (cursor.moveToNext()){
            AccountNameModal mItems = new AccountNameModal();
            mItems.setCn_id(cursor.getInt(0));
            mItems.setName(cursor.getString(1));
            mItems.setDate(cursor.getLong(2));
            mItems.setAmount(cursor.getInt(3));
            mItems.setMobile(cursor.getString(4));
            mItems.setAddress(cursor.getString(5));
            cName.add(mItems);

        }
        cursor.close();
        db.close();
        return cName;

    }

    /**
     * Removes a name entry and everything linked to it by store_id. Interest and pd rows go first,
     * then its transactions, then the c_name row itself.
     */
    public void deleteNameData (int cnId) {
        db=this.getWritableDatabase();
        db.delete(I_TABLE_NAME,STORE_CN_ID+"="+cnId,null);
        db.delete(PD_TABLE_NAME,STORE_CN_ID+"="+cnId,null);
        db.delete(TABLE_NAME,STORE_CN_ID+"="+cnId,null);
        db.delete(A_TABLE_NAME,KEY_ID+"="+cnId,null);
        db.close();
    }



    /**
     * Rewrites name, date, mobile and address of the c_name row whose id is cn_idName.
     */
    public void updateNameData (int cn_idName, String cn_name, long cn_date,String cn_mobNo,String cn_address) {
        db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(KEY_NAME, cn_name);
        contentValues.put(KEY_DATE,cn_date);
        contentValues.put(KEY_MOB_NO, cn_mobNo);
        contentValues.put(KEY_ADDRESS, cn_address);
        db.update(A_TABLE_NAME, contentValues, KEY_ID + "=" + cn_idName, null);

        db.close();
    }
    public ArrayList<AccountTransactions> getTransactionsForAccount(int id) {
        db=this.getReadableDatabase();
        // %d formats the int id into the WHERE clause. Transactions come back newest first by
        // date.
        String selectTransactions = String.format(Locale.getDefault(),"SELECT id,name,date,amount,rate,remark,store_id,gave_got,return_date,rateType FROM accounts WHERE store_id = %d ORDER BY date DESC",id);

        Cursor cursor01 = db.rawQuery(selectTransactions,null);
        /*cursor is a pointer in a list which will point to the positon given,if it was at 1st position, then on pressing down arrow it will travel in order*/
        /* make function to get data, inserted in object and all the objects be in a list*/

        ArrayList<AccountTransactions> transactions= new ArrayList<>();
        while (cursor01.moveToNext()) {
            // The constructor takes the columns out of SELECT order: id, store_id, name, remark,
            // gave_got, rateType, date, return_date, amount, rate. A change to the SELECT must be
            // matched in both this call and the one in getAllAccountTransactions.
            AccountTransactions item = new AccountTransactions(cursor01.getInt(0), cursor01.getInt(6), cursor01.getString(1), cursor01.getString(5), cursor01.getString(7), cursor01.getString(9), cursor01.getLong(2), cursor01.getLong(8), cursor01.getInt(3), cursor01.getFloat(4));
            transactions.add(item);
        }

        cursor01.close();
        db.close();

        return transactions;

    }

    public ArrayList<PrincipleDepositModal> getPrincipleDepositForAccounts(int id) {
        db=this.getReadableDatabase();
        // Selects the pd rows of one name entry by store_id, oldest pd_date first. Each getter
        // index below matches its position in this SELECT.
        String selectPDTransactions= String.format(Locale.getDefault(),"SELECT id,name,date,amount,remark,storeT_id,store_id,pd_date FROM pd_table WHERE store_id = %d ORDER BY pd_date ASC",id);
        Cursor cursor02= db.rawQuery(selectPDTransactions,null);
        ArrayList<PrincipleDepositModal> pdTransactions = new ArrayList<>();
        while (cursor02.moveToNext()){
            PrincipleDepositModal pdmodal = new PrincipleDepositModal();
            pdmodal.setId(cursor02.getInt(0));
            pdmodal.setName(cursor02.getString(1));
            pdmodal.setTodayDate(cursor02.getLong(2));
            pdmodal.setPdAmount(cursor02.getInt(3));
            pdmodal.setPDRemark(cursor02.getString(4));
            pdmodal.setTrans_id(cursor02.getInt(5));
            pdmodal.setCn_id(cursor02.getInt(6));
            pdmodal.setPD_date(cursor02.getLong(7));

            pdTransactions.add(pdmodal);

        }
        cursor02.close();
        db.close();
        return pdTransactions;

    }

    public ArrayList<InterestModal> getInterestForAccount (int id) {
        db=this.getReadableDatabase();
         // Selects the interest rows of one name entry by store_id, earliest till_date first. The
         // setters read columns by their position in this SELECT.
         String selectInterest = String.format(Locale.getDefault(),"SELECT id,name,date,amount,remark,storeT_id,store_id,till_date FROM interest_table WHERE store_id = %d ORDER BY till_date ASC",id);
         Cursor cursor03= db.rawQuery(selectInterest,null);
         ArrayList<InterestModal> intTransactions = new ArrayList<>();
        while (cursor03.moveToNext()) {
            InterestModal imodal = new InterestModal();
                imodal.setId(cursor03.getInt(0));
                imodal.setName(cursor03.getString(1));
                imodal.setIntDate(cursor03.getLong(2));
                imodal.setIntAmount(cursor03.getInt(3));
                imodal.setIntRemark(cursor03.getString(4));
                imodal.setTrans_id(cursor03.getInt(5));
                imodal.setCn_id(cursor03.getInt(6));
                imodal.setIntTill_date(cursor03.getLong(7));

                intTransactions.add(imodal);

            }
            cursor03.close();
            db.close();
            return intTransactions;

        }

    public ArrayList<PrincipleDepositModal> getPrincipleDepositAllTransactions() {
        db=this.getReadableDatabase();
        // This uses the same mapping as getPrincipleDepositForAccounts, but over every pd_table
        // row, still ordered by pd_date ascending.
        String selectPDTransactions= "SELECT id,name,date,amount,remark,storeT_id,store_id,pd_date FROM pd_table ORDER BY pd_date ASC";
        Cursor cursor04= db.rawQuery(selectPDTransactions,null);
        ArrayList<PrincipleDepositModal> allPdTransactions = new ArrayList<>();
        while (cursor04.moveToNext()){
            PrincipleDepositModal pdAllmodal = new PrincipleDepositModal();
            pdAllmodal.setId(cursor04.getInt(0));
            pdAllmodal.setName(cursor04.getString(1));
            pdAllmodal.setTodayDate(cursor04.getLong(2));
            pdAllmodal.setPdAmount(cursor04.getInt(3));
            pdAllmodal.setPDRemark(cursor04.getString(4));
            pdAllmodal.setTrans_id(cursor04.getInt(5));
            pdAllmodal.setCn_id(cursor04.getInt(6));
            pdAllmodal.setPD_date(cursor04.getLong(7));

            allPdTransactions.add(pdAllmodal);

        }
        cursor04.close();
        db.close();
        return allPdTransactions;

    }

    public ArrayList<InterestModal> getInterestAllTransactions() {
        db=this.getReadableDatabase();
        // This uses the same mapping as getInterestForAccount, but across every name entry,
        // ordered by till_date ascending.
        String selectInterest = "SELECT id,name,date,amount,remark,storeT_id,store_id,till_date FROM interest_table ORDER BY till_date ASC";
        Cursor cursor05= db.rawQuery(selectInterest,null);
        ArrayList<InterestModal> allIntTransactions = new ArrayList<>();
        while (cursor05.moveToNext()) {
            InterestModal imodal = new InterestModal();
            imodal.setId(cursor05.getInt(0));
            imodal.setName(cursor05.getString(1));
            imodal.setIntDate(cursor05.getLong(2));
            imodal.setIntAmount(cursor05.getInt(3));
            imodal.setIntRemark(cursor05.getString(4));
            imodal.setTrans_id(cursor05.getInt(5));
            imodal.setCn_id(cursor05.getInt(6));
            imodal.setIntTill_date(cursor05.getLong(7));

            allIntTransactions.add(imodal);

        }
        cursor05.close();
        db.close();
        return allIntTransactions;

    }
    public ArrayList<AccountTransactions> getAllAccountTransactions() {
        db=this.getReadableDatabase();
        // Unlike getTransactionsForAccount, this orders by return_date descending, so rows whose
        // return_date is 0 sort after those with a positive millisecond value.
        String selectTransactions = "SELECT id,name,date,amount,rate,remark,store_id,gave_got,return_date,rateType FROM accounts ORDER BY return_date DESC";
        Cursor cursor06 = db.rawQuery(selectTransactions,null);

        ArrayList<AccountTransactions> allTransactions= new ArrayList<>();
        while (cursor06.moveToNext()) {
            AccountTransactions item2 = new AccountTransactions(cursor06.getInt(0), cursor06.getInt(6), cursor06.getString(1), cursor06.getString(5), cursor06.getString(7), cursor06.getString(9), cursor06.getLong(2), cursor06.getLong(8), cursor06.getInt(3), cursor06.getFloat(4));
            allTransactions.add(item2);
        }

        cursor06.close();
        db.close();
        return allTransactions;

    }



}
