// Stand-in for iText's PdfFontFactory on OpenPDF.
package com.itextpdf.kernel.font;

import com.lowagie.text.pdf.BaseFont;
import java.io.IOException;

public final class PdfFontFactory {

    public static PdfFont createFont(String fontProgram, String encoding, boolean embedded) throws IOException {
        return new PdfFont(BaseFont.createFont(fontProgram, encoding, embedded));
    }
}
