// Stand-in for iText's PdfReader on OpenPDF.
package com.itextpdf.kernel.pdf;

import java.io.IOException;

public class PdfReader extends com.lowagie.text.pdf.PdfReader {

    public PdfReader(String filename) throws IOException {
        super(filename);
    }
}
