// Stand-in for iText's PdfAcroForm on OpenPDF.
package com.itextpdf.forms;

import com.itextpdf.forms.fields.PdfFormField;
import com.itextpdf.kernel.pdf.PdfDocument;
import com.lowagie.text.pdf.AcroFields;
import java.util.LinkedHashMap;
import java.util.Map;

public class PdfAcroForm {

    private final PdfDocument document;

    private PdfAcroForm(PdfDocument document) {
        this.document = document;
    }

    /**
     * Ignores createIfNotExist; iText instead returns null when no form exists and it is false.
     */
    public static PdfAcroForm getAcroForm(PdfDocument document, boolean createIfNotExist) {
        return new PdfAcroForm(document);
    }

    public Map<String, PdfFormField> getFormFields() {
        AcroFields acroFields = document.getAcroFields();
        Map<String, PdfFormField> fields = new LinkedHashMap<>();
        acroFields.getAllFields().keySet().forEach(name -> fields.put(name, new PdfFormField(acroFields, name)));
        return fields;
    }

    public void flattenFields() {
        document.setFormFlattening(true);
    }
}
