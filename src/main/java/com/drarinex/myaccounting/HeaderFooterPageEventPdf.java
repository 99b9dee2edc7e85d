/*
 * Adds a footer to the pages of an iText PDF. Registered as a writer's page event, onEndPage draws
 * a centred, underlined, linked text phrase near the bottom of each page. The other callbacks add
 * no content.
 */
package com.drarinex.myaccounting;

import com.itextpdf.text.Anchor;
import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Document;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.pdf.ColumnText;
import com.itextpdf.text.pdf.PdfPageEventHelper;
import com.itextpdf.text.pdf.PdfWriter;

public class HeaderFooterPageEventPdf extends PdfPageEventHelper {

    //Write Content before a page


    @Override
    public void onStartPage(PdfWriter writer, Document document) {
    }

    //Write content after a page


    @Override
    public void onEndPage(PdfWriter writer, Document document) {
        Anchor myAnchor = new Anchor("Download Interest Book",new Font(Font.FontFamily.TIMES_ROMAN,22f,Font.BOLD | Font.UNDERLINE , new BaseColor(15,134,20) ));
        myAnchor.setReference("http://app-download.example/IB");
        Phrase myPhrase = new Phrase();
        myPhrase.add(myAnchor);


        // Coordinates are PDF points from the page's bottom-left corner: the phrase is centred on
        // x 300 and set at y 30, just above the bottom edge. The final 0 is the rotation.
        ColumnText.showTextAligned(writer.getDirectContent(),
                Element.ALIGN_CENTER,myPhrase,300f, 30f, 0);
    }

    @Override
    public void onCloseDocument(PdfWriter writer, Document document) {
        super.onCloseDocument(writer, document);
    }

    @Override
    public void onOpenDocument(PdfWriter writer, Document document) {
        super.onOpenDocument(writer, document);
    }
}
