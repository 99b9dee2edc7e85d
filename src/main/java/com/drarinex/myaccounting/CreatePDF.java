/*
 * Builds PDF reports with iText from account and transaction lists, saves them to shared storage,
 * and can then open the newest file and post a notification for it. Each create method sets its
 * fonts and fills a borderless two-column summary table. It then fills a bordered data table whose
 * first row is an orange header repeated on each page and whose last row is a yellow TOTAL row.
 * Finally it picks an output stream by Android version and writes both tables. The saved file's
 * Uri is kept in the static fileUriPath and the context in mContext, so callCreateNotify is meant
 * to run after one of the create methods.
 */
package com.drarinex.myaccounting;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Chunk;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.BaseFont;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;
import com.drarinex.myaccounting.datamodal.AccountNameModal;
import com.drarinex.myaccounting.datamodal.AccountTransactions;
import com.drarinex.myaccounting.datamodal.InterestModal;
import com.drarinex.myaccounting.datamodal.PrincipleDepositModal;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class CreatePDF {
    /**
     * Fonts are fields shared by both report methods, and all of them are built on one embedded
     * base font; each method assigns only the fonts it uses, so a font is ready only after the
     * method that assigns it has run.
     */
    private Font font18;
    private Font font12;
    private Font font16;
    private Font font14;
    private Font font8blue;
    private Font font18Green;
    private Font font18Red;
    private Font font18Black;
    private Font font9;
    private Font font9red;
    private Font font14Green;
    private Font font14Red;
    private Font font12purple;
    private Font font12Green;
    private Font font12Red;
    /**
     * Context from the latest create call; callCreateNotify also uses it for its toasts.
     */
    private Context mContext;
    /**
     * Uri of the most recently started report, shared by every instance because it is static; each
     * create method overwrites it before opening its output stream, and callCreateNotify passes it
     * as the data of the view intent.
     */
    public static Uri fileUriPath;

    /* Create File Name*/
    public String getCurrentDate() {
        // Day.month.year-hour.minute.second with dots and a dash, which keeps slashes and colons
        // out of file names; hh gives hours on the 12-hour clock.
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy-hh.mm.ss", Locale.getDefault());
        return dateFormat.format(new Date());
    }

    /**
     * Appends the timestamp and ".pdf" to the prefix, so "All Account Report-" becomes that
     * prefix, the time of the call and the extension.
     */
    public String getCurrentFileName(String fileName) {
        return fileName + getCurrentDate() + ".pdf";
    }

    /* Convert Long Date to String Date */
    public String ConvertLongToStringDate(long longDate) {
        // Takes epoch milliseconds; kk gives hours 1 to 24, and the single space between date and
        // time is what the deposit and interest lines split on to keep only the date.
        Date date = new Date(longDate);
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy kk:mm:ss", Locale.getDefault());
        return dateFormat.format(date);


    }

    /* Create All Account PDF File */
    public void createAccountPDF(Context context, String dateTime, ArrayList<AccountNameModal> accountDetailsList, int totalGetAmount, int totalGiveAmount) {
        // Both totals are printed as passed and are not recomputed from the list, while the list
        // size is shown as the number of transactions.
        mContext = context;
        // A4 is fixed at construction here, unlike the customer report, which sets its page size
        // later.
        Document document = new Document(PageSize.A4);//A4

        //Add Font
        BaseFont basefont = null;
        try {
            // IDENTITY_H with EMBEDDED writes text as Unicode glyphs and embeds the font in the
            // PDF; if loading throws, the error is only printed and basefont stays null for every
            // font built below.
            basefont = BaseFont.createFont("assets/FreeSans.otf", BaseFont.IDENTITY_H, BaseFont.EMBEDDED);
        } catch (DocumentException | IOException e) {
            e.printStackTrace();
        }
        font18 = new Font(basefont, 18);
        font16 = new Font(basefont, 16);
        font18Green = new Font(basefont, 18, Font.BOLD, new BaseColor(15, 134, 20));
        font18Red = new Font(basefont, 18, Font.BOLD, new BaseColor(229, 11, 31));
        font18Black = new Font(basefont, 18, Font.NORMAL, BaseColor.BLACK);

        //Add header Details
        PdfPTable pdfPTableHeader = new PdfPTable(2);
        // Two full-width columns, label then value, built with getCell so no borders are drawn.
        pdfPTableHeader.setWidthPercentage(100);
        pdfPTableHeader.addCell(getCell("Report Generated At :", PdfPCell.ALIGN_LEFT, font18Black));
        pdfPTableHeader.addCell(getCell(dateTime, PdfPCell.ALIGN_LEFT, font18Black));
        pdfPTableHeader.addCell(getCell("Number of Transactions :", PdfPCell.ALIGN_LEFT, font18Black));
        pdfPTableHeader.addCell(getCell(String.valueOf(accountDetailsList.size()), PdfPCell.ALIGN_LEFT, font18Black));
        pdfPTableHeader.addCell(getCell("You Got Total(+) :", PdfPCell.ALIGN_LEFT, font18Black));
        // The got total goes through Math.abs, so a negative total prints without its sign, as
        // negative amounts do in the got column below.
        pdfPTableHeader.addCell(getCell(String.valueOf(Math.abs(totalGetAmount)), PdfPCell.ALIGN_LEFT, font18Green));
        // The trailing newlines in the last pair make those cells taller, leaving blank space
        // between the summary and the data table.
        pdfPTableHeader.addCell(getCell("You Gave Total(-) :\n\n\n\n", PdfPCell.ALIGN_LEFT, font18Black));
        pdfPTableHeader.addCell(getCell(totalGiveAmount + "\n\n\n\n", PdfPCell.ALIGN_LEFT, font18Red));

        //Add Table
        PdfPTable pdfPTable = new PdfPTable(new float[]{1.2f, 2f, 4f, 2f, 2f});
        // Relative widths 1.2, 2, 4, 2 and 2 sum to 11.2, so NAME gets 4/11.2, about 36% of the
        // page width.
        pdfPTable.setWidthPercentage(100);
        pdfPTable.getDefaultCell().setHorizontalAlignment(Element.ALIGN_LEFT);
        // Default-cell settings apply to cells added as Paragraphs through addCell, not to cells
        // made by getCell.
        pdfPTable.getDefaultCell().setPadding(5);

        //Add ColumnName
        pdfPTable.addCell(new Paragraph("S.NO.", font16));
        pdfPTable.addCell(new Paragraph("DATE", font16));
        pdfPTable.addCell(new Paragraph("NAME", font16));
        pdfPTable.addCell(new Paragraph("YOU GOT(+)", font16));
        pdfPTable.addCell(new Paragraph("YOU GAVE(-)", font16));
        //Repeat Table header in every pages
        pdfPTable.setHeaderRows(1);

        // Row 0 exists only once all five header cells have filled it; the colour still reaches
        // the repeated header because the same cells are reused on each page.
        PdfPCell[] cells = pdfPTable.getRow(0).getCells();
        for (int j = 0; j < cells.length; j++) {
            //change Header Color
            cells[j].setBackgroundColor(BaseColor.ORANGE);
        }

        //Add Table data
        for (int i = 0; i < accountDetailsList.size(); i++) {
            // Each pass adds exactly five cells, one table row, with a serial number counting from
            // 1.
            pdfPTable.addCell(new Paragraph(String.valueOf(i + 1), font18));
            pdfPTable.addCell(new Paragraph(ConvertLongToStringDate(accountDetailsList.get(i).getDate()), font16));
            pdfPTable.addCell(new Paragraph(accountDetailsList.get(i).getName(), font18));
            // The sign of the amount picks the column: -500 shows 500 in green under YOU GOT(+)
            // with an empty gave cell, 300 shows an empty got cell and 300 in red under YOU
            // GAVE(-), and 0 writes 0 in both.
            if (accountDetailsList.get(i).getAmount() < 0) {//totalDeposit
                pdfPTable.addCell(new Paragraph(String.valueOf(Math.abs(accountDetailsList.get(i).getAmount())), font18Green));
                pdfPTable.addCell(new Paragraph("", font18));
            } else if (accountDetailsList.get(i).getAmount() > 0) {//totalGivenAmt
                pdfPTable.addCell(new Paragraph("", font18));
                pdfPTable.addCell(new Paragraph(String.valueOf(Math.abs(accountDetailsList.get(i).getAmount())), font18Red));
            } else {
                pdfPTable.addCell(new Paragraph(String.valueOf(0), font18));
                pdfPTable.addCell(new Paragraph(String.valueOf(0), font18));
            }


        }

        // Two blanks, TOTAL under NAME, then the two totals, which is five cells to complete the
        // last row.
        pdfPTable.addCell(new Paragraph("", font18));
        pdfPTable.addCell(new Paragraph("", font18));
        pdfPTable.addCell(new Paragraph("TOTAL", font18));
        pdfPTable.addCell(new Paragraph(String.valueOf(Math.abs(totalGetAmount)), font18Green));
        pdfPTable.addCell(new Paragraph(String.valueOf(totalGiveAmount), font18Red));

        // The header is row 0 and the data rows are 1 to n, so the total row is size + 1; with 3
        // accounts it is row 4.
        cells = pdfPTable.getRow(accountDetailsList.size() + 1).getCells();
        for (int j = 0; j < cells.length; j++) {
            //change Total row Color
            cells[j].setBackgroundColor(new BaseColor(248, 246, 108));
        }


        try {
            // step 2
            OutputStream outPut = null;
            // From Android 10 the file goes through MediaStore: a row with name, MIME type and the
            // Documents relative path is inserted, and the stream is opened on the returned Uri.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                ContentResolver resolver = mContext.getContentResolver();
                ContentValues contentValues = new ContentValues();
                String FILE_NAME = getCurrentFileName("All Account Report-");
                contentValues.put(MediaStore.DownloadColumns.DISPLAY_NAME, FILE_NAME);
                contentValues.put(MediaStore.DownloadColumns.MIME_TYPE, "application/pdf");
                contentValues.put(MediaStore.DownloadColumns.RELATIVE_PATH, Environment.DIRECTORY_DOCUMENTS);

                fileUriPath = resolver.insert(MediaStore.Files.getContentUri("external"), contentValues);

                try {
                    outPut = resolver.openOutputStream(fileUriPath);

                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    Toast.makeText(context, "A problem occurs saving the file.", Toast.LENGTH_SHORT).show();
                    // Returns before the document is opened, so no PDF is written, while
                    // fileUriPath keeps the Uri set just before.
                    return;
                }
            } else {
                String dest = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
                        .getAbsolutePath();
                File file = new File(dest, getCurrentFileName("All Account Report-"));
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
                    fileUriPath = Uri.fromFile(file);
                } else {
                    fileUriPath = FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".fileprovider", file);
                }
                try {
                    outPut = new FileOutputStream(file);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    Toast.makeText(context, "A problem occurs saving the file.", Toast.LENGTH_SHORT).show();
                    return;
                }

            }

            // The writer must be bound before document.open(), and the page event is set before
            // open so it also fires for the first page; the summary table is then added ahead of
            // the data table.
            PdfWriter writer = PdfWriter.getInstance(document,outPut);

            // step 3
            writer.setPageEvent(new HeaderFooterPageEventPdf());
            document.open();

            // step 4
            document.add(pdfPTableHeader);
            document.add(pdfPTable);
        } catch (DocumentException e) {
            e.printStackTrace();
        }
        // Outside the try, so close also runs after a DocumentException; closing finishes the PDF
        // and its stream.
        document.close();
        // The media scan runs only on Android 10 and later, with the path part of the MediaStore
        // Uri.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            scanGallery(mContext, fileUriPath.getPath());
        }
    }

    /* Show Pdf in Gallery*/
    public void scanGallery(Context cntx, String path) {
        // The completion callback is empty, so the method returns without waiting for the scan.
        MediaScannerConnection.scanFile(cntx, new String[]{path}, null,
                new MediaScannerConnection.OnScanCompletedListener() {
                    public void onScanCompleted(String path, Uri uri) {
                    }
                });
    }

    /* get Cell*/
    public PdfPCell getCell(String text, int alignment, Font font) {
        // Every cell made here has padding 5 and no border, so the summary tables read as plain
        // label and value text.
        PdfPCell cell = new PdfPCell(new Paragraph(text, font));
        cell.setPadding(5);
        cell.setHorizontalAlignment(alignment);
        cell.setBorder(Rectangle.NO_BORDER);
        return cell;
    }

    /*-------------------------------------------------View or Create notification of file pdf------------------------------------------*/
    public void callCreateNotify(Context context, String fileName) {
        // The intent data is the static fileUriPath, and the read-permission flag lets the viewing
        // app open a content or FileProvider Uri it could not read otherwise.
        Intent intent = new Intent(Intent.ACTION_VIEW);

        intent.setDataAndType(fileUriPath, "application/pdf");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        PendingIntent pendingIntent;

        try {
            // The PDF opens right away if an app handles application/pdf, and a toast is shown
            // otherwise; in both cases the notification below is still posted.
            if (intent.resolveActivity(context.getPackageManager()) != null)
                context.startActivity(intent);
            else
                Toast.makeText(mContext, "No App Available.", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Toast.makeText(mContext, "No App Available to view.", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }


        // Request code and notification id come from the time as hhmmss parsed to int, so "093015"
        // becomes 93015; the largest value, 125959, fits an int easily.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("hhmmss", Locale.getDefault());
        pendingIntent = PendingIntent.getActivity(context, Integer.parseInt(simpleDateFormat.format(new Date())), intent, 0);

        // The title is the given name plus a fresh timestamp, and the body asks the user to tap.
        createNotification(mContext, Integer.parseInt(simpleDateFormat.format(new Date())), fileName + getCurrentDate(), "Download Complete. Tap to open.", pendingIntent);


    }

    /* Create Notification */
    public void createNotification(Context context, int notifyId, String title, String body, PendingIntent pendingIntent) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // From Android 8 a channel must exist before notifying; creating it again with the same id
        // on each call does not add a second channel.
        String channelId = "IB";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(channelId, "Interest Book", NotificationManager.IMPORTANCE_DEFAULT);
            if (manager != null) {
                manager.createNotificationChannel(notificationChannel);
            }
        }

        // Auto-cancel removes the notification once it is tapped, which fires pendingIntent and
        // opens the PDF.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context.getApplicationContext(), channelId);
        GlobalNotificationBuilder.setNotificationCompatBuilderInstance(builder);

        //Builder Notification
        builder.setSmallIcon(R.drawable.interest_book)
                .setContentTitle(title)
                .setContentText(body)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setContentIntent(pendingIntent)
                .setColor(ContextCompat.getColor(context, R.color.colorPrimary))
                .setAutoCancel(true);

        //Display Notification
        if (manager != null) {
            manager.notify(notifyId, builder.build());
        }
    }


    /* Create Customer All Transaction PDF File */
    public void createCustomerTransactionPDF(Context context, String dateTime, int numberOfTransactions, String customerName, int totalPrincipleAmount, int totalInterestAmount, int balance, ArrayList<AccountTransactions> transactionsList, ArrayList<PrincipleDepositModal> depositList, ArrayList<InterestModal> interestList) {

        // The label follows the balance sign, and the value cell below is green for negative, red
        // for positive and black for zero, always printed through Math.abs.
        String text = "Balance";
        if (balance < 0)
            text = "You will pay";
        else if (balance > 0)
            text = "They will pay you";


        // The loop below indexes transactionsList by numberOfTransactions rather than by its size,
        // so the list must hold at least that many entries; the totals and balance are printed as
        // passed.
        mContext = context;
        // No size is given here; setPageSize is called before open so the first page already uses
        // it.
        Document document = new Document();//A4
        //Add Font
        BaseFont baseFont = null;
        try {
            baseFont = BaseFont.createFont("assets/FreeSans.otf", BaseFont.IDENTITY_H, BaseFont.EMBEDDED);
        } catch (DocumentException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        font9 = new Font(baseFont, 9);
        font14 = new Font(baseFont, 14);
        font12 = new Font(baseFont, 12);
        font8blue = new Font(baseFont, 8, Font.NORMAL, new BaseColor(6, 32, 126));
        font9red = new Font(baseFont, 9, Font.NORMAL, new BaseColor(229, 11, 31));
        font12purple = new Font(baseFont, 12, Font.NORMAL, new BaseColor(103, 58, 183));
        font12Green = new Font(baseFont, 12, Font.BOLD, new BaseColor(15, 134, 20));
        font12Red = new Font(baseFont, 12, Font.BOLD, new BaseColor(229, 11, 31));
        font14Green = new Font(baseFont, 14, Font.BOLD, new BaseColor(15, 134, 20));
        font14Red = new Font(baseFont, 14, Font.BOLD, new BaseColor(229, 11, 31));
        font18Black = new Font(baseFont, 18, Font.NORMAL, BaseColor.BLACK);

        //Add header Details
        PdfPTable pdfPTableHeader = new PdfPTable(2);
        pdfPTableHeader.setWidthPercentage(100);
        pdfPTableHeader.addCell(getCell("Report Generated At :", PdfPCell.ALIGN_LEFT, font18Black));
        pdfPTableHeader.addCell(getCell(dateTime, PdfPCell.ALIGN_LEFT, font18Black));
        pdfPTableHeader.addCell(getCell("Customer Name :", PdfPCell.ALIGN_LEFT, font18Black));
        pdfPTableHeader.addCell(getCell(customerName, PdfPCell.ALIGN_LEFT, font18Black));
        pdfPTableHeader.addCell(getCell("Number of Transactions :", PdfPCell.ALIGN_LEFT, font18Black));
        pdfPTableHeader.addCell(getCell(String.valueOf(numberOfTransactions), PdfPCell.ALIGN_LEFT, font18Black));
        pdfPTableHeader.addCell(getCell(text + " :\n\n\n\n", PdfPCell.ALIGN_LEFT, font18Black));
        if (balance < 0)
            pdfPTableHeader.addCell(getCell(String.valueOf(Math.abs(balance)) + "\n\n\n\n", PdfPCell.ALIGN_LEFT, font14Green));
        else if (balance > 0)
            pdfPTableHeader.addCell(getCell(String.valueOf(Math.abs(balance)) + "\n\n\n\n", PdfPCell.ALIGN_LEFT, font14Red));
        else
            pdfPTableHeader.addCell(getCell(String.valueOf(Math.abs(balance)) + "\n\n\n\n", PdfPCell.ALIGN_LEFT, font18Black));

        //Add Table
        PdfPTable pdfPTableTransaction = new PdfPTable(new float[]{1.1f, 1.7f, 1.8f, 1.7f, 3.1f, 3.1f, 2.3f});
        // Widths sum to 14.8, so AMOUNT and INTEREST each get 3.1/14.8, about 21% of the width.
        pdfPTableTransaction.setWidthPercentage(100);
        pdfPTableTransaction.getDefaultCell().setHorizontalAlignment(Element.ALIGN_LEFT);
        pdfPTableTransaction.getDefaultCell().setPadding(5);

        //Add ColumnName
        pdfPTableTransaction.addCell(new Paragraph("S.NO.", font12));
        pdfPTableTransaction.addCell(new Paragraph("DATE", font12));
        pdfPTableTransaction.addCell(new Paragraph("RETURN DATE", font12));
        pdfPTableTransaction.addCell(new Paragraph("DURATION", font12));
        pdfPTableTransaction.addCell(new Paragraph("AMOUNT(+/-)", font12));
        pdfPTableTransaction.addCell(new Paragraph("INTEREST", font12));
        pdfPTableTransaction.addCell(new Paragraph("REMARK", font12));
        //Repeat Table header in every pages
        pdfPTableTransaction.setHeaderRows(1);

        PdfPCell[] cells = pdfPTableTransaction.getRow(0).getCells();
        for (int j = 0; j < cells.length; j++) {
            //change Header Color
            cells[j].setBackgroundColor(BaseColor.ORANGE);
        }

        // Wherever k is read it equals i.
        int k;
        // Each pass must add exactly seven cells so that one transaction fills one row.
        for (int i = 0; i < numberOfTransactions; i++) {
            pdfPTableTransaction.addCell(new Paragraph(String.valueOf(i + 1), font14));
            pdfPTableTransaction.addCell(new Paragraph(ConvertLongToStringDate(transactionsList.get(i).getDate()), font12));

            //Return Date
            if (transactionsList.get(i).getReturn_date() == 0) {
                // A return date of 0 means none was set.
                pdfPTableTransaction.addCell(new Paragraph("Not Set", font12));
            } else {
                pdfPTableTransaction.addCell(new Paragraph(ConvertLongToStringDate(transactionsList.get(i).getReturn_date()), font12));
            }

            //Days
            if (transactionsList.get(i).getRateType().equals("Daily")) {
                // Only Daily, Monthly and Yearly add the duration cell, with getDays() and the
                // matching unit, and the row keeps its seven columns only when one of them
                // matches.
                pdfPTableTransaction.addCell(new Paragraph(transactionsList.get(i).getDays() + " Days", font12));
            } else if (transactionsList.get(i).getRateType().equals("Monthly")) {
                pdfPTableTransaction.addCell(new Paragraph(transactionsList.get(i).getDays() + " Months", font12));
            } else if (transactionsList.get(i).getRateType().equals("Yearly")) {
                pdfPTableTransaction.addCell(new Paragraph(transactionsList.get(i).getDays() + " Years", font12));
            }

            //Amount
            if (transactionsList.get(i).getTotalPDAmount() == 0) {
                // Without principal deposits the cell holds only the amount, red for "Gave" and
                // green for anything else.
                if (transactionsList.get(i).getGave_got().equals("Gave")) {
                    pdfPTableTransaction.addCell(new Paragraph(String.valueOf(Math.abs(transactionsList.get(i).getAmount())), font14Red));
                } else {
                    pdfPTableTransaction.addCell(new Paragraph(String.valueOf(Math.abs(transactionsList.get(i).getAmount())), font14Green));
                }
            } else {
                // Otherwise the amount is followed by each deposit whose trans_id equals this
                // transaction's id: a 200 deposit shows as "200 Deposit (dd/MM/yyyy)", then its
                // remark in small blue if not empty, then a red dashed line.
                if (transactionsList.get(i).getGave_got().equals("Gave")) {
                    k = i;
                    Paragraph paragraph = new Paragraph();
                    paragraph.add(new Chunk(Math.abs(transactionsList.get(k).getAmount()) + "\n", font14Red));
                    // The whole deposit list is scanned for every transaction, so the work grows
                    // as transactions times deposits.
                    for (int j = 0; j < depositList.size(); j++) {
                        if (transactionsList.get(i).getId() == depositList.get(j).getTrans_id()) {
                            if (depositList.get(j).getPDRemark().equals("")) {
                                // split(" ")[0] keeps the date and drops the time.
                                paragraph.add(new Chunk(depositList.get(j).getPdAmount() + " Deposit (" + ConvertLongToStringDate(depositList.get(j).getPD_date()).split(" ")[0] + ")" + "\n", font9));
                                paragraph.add(new Chunk("------------------" + "\n", font9red));
                            } else {
                                paragraph.add(new Chunk(depositList.get(j).getPdAmount() + " Deposit (" + ConvertLongToStringDate(depositList.get(j).getPD_date()).split(" ")[0] + ")" + "\n", font9));
                                paragraph.add(new Chunk(depositList.get(j).getPDRemark(), font8blue));
                                paragraph.add(new Chunk("\n" + "------------------" + "\n", font9red));
                            }
                        }
                    }
                    pdfPTableTransaction.addCell(paragraph);
                } else {
                    k = i;
                    Paragraph paragraph = new Paragraph();
                    paragraph.add(new Chunk(Math.abs(transactionsList.get(k).getAmount()) + "\n", font14Green));
                    for (int j = 0; j < depositList.size(); j++) {
                        if (transactionsList.get(k).getId() == depositList.get(j).getTrans_id()) {
                            if (depositList.get(j).getPDRemark().equals("")) {
                                paragraph.add(new Chunk(depositList.get(j).getPdAmount() + " Deposit (" + ConvertLongToStringDate(depositList.get(j).getPD_date()).split(" ")[0] + ")" + "\n", font9));
                                paragraph.add(new Chunk("------------------" + "\n", font9red));
                            } else {
                                paragraph.add(new Chunk(depositList.get(j).getPdAmount() + " Deposit (" + ConvertLongToStringDate(depositList.get(j).getPD_date()).split(" ")[0] + ")" + "\n", font9));
                                paragraph.add(new Chunk(depositList.get(j).getPDRemark(), font8blue));
                                paragraph.add(new Chunk("\n" + "------------------" + "\n", font9red));
                            }
                        }
                    }
                    pdfPTableTransaction.addCell(paragraph);
                }
            }//else end


            //Interest
            k = i;
            // Same layout for interest: the interest amount "@" the rate, then each matching
            // interest deposit dated by its till date.
            if (transactionsList.get(k).getTotalDepositInterest() == 0) {
                pdfPTableTransaction.addCell(new Paragraph(transactionsList.get(k).getInterest() + " @ " + transactionsList.get(k).getRate(), font12purple));
            } else {
                Paragraph p = new Paragraph();
                p.add(new Chunk(transactionsList.get(k).getInterest() + " @ " + transactionsList.get(k).getRate() + "\n", font12purple));
                for (int j = 0; j < interestList.size(); j++) {
                    if (transactionsList.get(k).getId() == interestList.get(j).getTrans_id()) {
                        if (interestList.get(j).getIntRemark().equals("")) {
                            p.add(new Chunk(interestList.get(j).getIntAmount() + " Deposit (" + ConvertLongToStringDate(interestList.get(j).getIntTill_date()).split(" ")[0] + ")" + "\n", font9));
                            p.add(new Chunk("------------------" + "\n", font9red));
                        } else {
                            p.add(new Chunk(interestList.get(j).getIntAmount() + " Deposit (" + ConvertLongToStringDate(interestList.get(j).getIntTill_date()).split(" ")[0] + ")" + "\n", font9));
                            p.add(new Chunk(interestList.get(j).getIntRemark(), font8blue));
                            p.add(new Chunk("\n" + "------------------" + "\n", font9red));
                        }
                    }
                }
                pdfPTableTransaction.addCell(p);
            }


            //Remark
            pdfPTableTransaction.addCell(new Paragraph(transactionsList.get(k).getRemark(), font12));

        }

        // Three blanks and TOTAL fill the first four columns, so the principal total, interest
        // total and balance fall under AMOUNT, INTEREST and REMARK.
        pdfPTableTransaction.addCell(new Paragraph("", font14));
        pdfPTableTransaction.addCell(new Paragraph("", font14));
        pdfPTableTransaction.addCell(new Paragraph("", font14));
        pdfPTableTransaction.addCell(new Paragraph("TOTAL", font14));
        // Same colour rule as the balance: negative green, positive red, zero black at 18 points,
        // each printed through Math.abs.
        if (totalPrincipleAmount < 0)
            pdfPTableTransaction.addCell(new Paragraph(String.valueOf(Math.abs(totalPrincipleAmount)), font14Green));
        else if (totalPrincipleAmount > 0)
            pdfPTableTransaction.addCell(new Paragraph(String.valueOf(Math.abs(totalPrincipleAmount)), font14Red));
        else
            pdfPTableTransaction.addCell(new Paragraph(String.valueOf(Math.abs(totalPrincipleAmount)), font18Black));
        if (totalInterestAmount < 0)
            pdfPTableTransaction.addCell(new Paragraph(String.valueOf(Math.abs(totalInterestAmount)), font14Green));
        else if (totalInterestAmount > 0)
            pdfPTableTransaction.addCell(new Paragraph(String.valueOf(Math.abs(totalInterestAmount)), font14Red));
        else
            pdfPTableTransaction.addCell(new Paragraph(String.valueOf(Math.abs(totalInterestAmount)), font18Black));
        if (balance < 0)
            pdfPTableTransaction.addCell(new Paragraph(String.valueOf(Math.abs(balance)), font14Green));
        else if (balance > 0)
            pdfPTableTransaction.addCell(new Paragraph(String.valueOf(Math.abs(balance)), font14Red));
        else
            pdfPTableTransaction.addCell(new Paragraph(String.valueOf(Math.abs(balance)), font18Black));

        // The total row is numberOfTransactions + 1, so 5 transactions put it at row 6; this holds
        // only if every data row was complete.
        cells = pdfPTableTransaction.getRow(numberOfTransactions + 1).getCells();
        for (int j = 0; j < cells.length; j++) {
            //change Total row Color
            cells[j].setBackgroundColor(new BaseColor(248, 246, 108));
        }


        // step 2
        try {
            OutputStream outPut = null;
            // Same storage choice as the account report, with the prefix "Transaction Report-".
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                ContentResolver resolver = mContext.getContentResolver();
                ContentValues contentValues = new ContentValues();
                String FILE_NAME = getCurrentFileName("Transaction Report-");
                contentValues.put(MediaStore.DownloadColumns.DISPLAY_NAME, FILE_NAME);
                contentValues.put(MediaStore.DownloadColumns.MIME_TYPE, "application/pdf");
                contentValues.put(MediaStore.DownloadColumns.RELATIVE_PATH, Environment.DIRECTORY_DOCUMENTS);

                fileUriPath = resolver.insert(MediaStore.Files.getContentUri("external"), contentValues);

                try {
                    outPut = resolver.openOutputStream(fileUriPath);

                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    Toast.makeText(context, "A problem occurs saving the file.", Toast.LENGTH_SHORT).show();
                    return;
                }
            } else {
                String dest = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
                        .getAbsolutePath();
                File file = new File(dest, getCurrentFileName("Transaction Report-"));
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
                    fileUriPath = Uri.fromFile(file);
                } else {
                    fileUriPath = FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".fileprovider", file);
                }

                try {
                    outPut = new FileOutputStream(file);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    Toast.makeText(context, "A problem occurs saving the file.", Toast.LENGTH_SHORT).show();
                    return;
                }

            }

            //Now lets get the PdfWriter instance by using getInstance static method of PdfWriter class
            PdfWriter writer = PdfWriter.getInstance(document, outPut); //Here we are passing document object and Output Stream object
            //So that it will write content into the output stream of our PDF file
            document.setPageSize(new Rectangle(710, 850));


            // step 3
            writer.setPageEvent(new HeaderFooterPageEventPdf());
            document.open();

            // step 4
            document.add(pdfPTableHeader);
            document.add(pdfPTableTransaction);
        } catch (DocumentException e) {
            e.printStackTrace();
        }
        document.close();
        // The scan runs on the same condition as in the account report.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            scanGallery(mContext, fileUriPath.getPath());
        }
    }
}
