// Stand-in for iText's PdfDocument on OpenPDF.
package com.itextpdf.kernel.pdf;

import com.lowagie.text.pdf.PdfStamper;
import java.io.IOException;

public class PdfDocument extends PdfStamper {

    public PdfDocument(PdfReader reader, PdfWriter writer) throws IOException {
        super(reader, writer);
    }
}
