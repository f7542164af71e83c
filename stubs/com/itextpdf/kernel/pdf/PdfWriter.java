// Stand-in for iText's PdfWriter on OpenPDF.
package com.itextpdf.kernel.pdf;

import java.io.FileOutputStream;
import java.io.IOException;

public class PdfWriter extends FileOutputStream {

    public PdfWriter(String filename) throws IOException {
        super(filename);
    }
}
