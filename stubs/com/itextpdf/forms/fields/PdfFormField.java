// Stand-in for iText's PdfFormField on OpenPDF.
package com.itextpdf.forms.fields;

import com.itextpdf.kernel.font.PdfFont;
import com.lowagie.text.pdf.AcroFields;
import java.io.IOException;
import java.io.UncheckedIOException;

public class PdfFormField {

    private final AcroFields acroFields;
    private final String name;

    public PdfFormField(AcroFields acroFields, String name) {
        this.acroFields = acroFields;
        this.name = name;
    }

    public PdfFormField setValue(String value) {
        try {
            acroFields.setField(name, value);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return this;
    }

    public PdfFormField setFontAndSize(PdfFont font, int size) {
        acroFields.setFieldProperty(name, "textfont", font.baseFont, null);
        acroFields.setFieldProperty(name, "textsize", (float) size, null);
        return setValue(acroFields.getField(name));
    }
}
