/*
 * Serves fixed metadata as JSON, and fills a PDF template's form fields from a JSON object to
 * write an output file. For create, both file names are resolved inside the configured directories
 * and the data string is parsed into a map. Each matching field gets its value as text in the
 * chosen font and size. Fields are then flattened, closing the document writes the file, and its
 * modification time may be set. Any failure returns a message instead of "ok".
 */
package com.torrotor.tmpl2pdf.tmpl2pdf.controller;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.itextpdf.forms.PdfAcroForm;
import com.itextpdf.forms.fields.PdfFormField;
import com.itextpdf.kernel.font.PdfFont;
import com.itextpdf.kernel.font.PdfFontFactory;
import com.itextpdf.kernel.pdf.PdfDocument;
import com.itextpdf.kernel.pdf.PdfReader;
import com.itextpdf.kernel.pdf.PdfWriter;

import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/")
public class IndexController {

    /**
     * Used as raw prefixes: resolvePdfPath appends the name directly, so a value without a
     * trailing separator places files beside the directory rather than in it.
     */
    @Value("${pdftmpl.dir.src}")
    private String pdfTmplDirSrc;
    @Value("${pdfout.dir.dest}")
    private String pdfOutDest;
    @Value("${pdf.font}")
    private String pdfFont;
    @Value("${pdf.font.size}")
    private int pdfFontSize;

    @GetMapping(value = "info")
    @ResponseBody
    public Map<String, String> info() {
        Map<String, String> infos = new HashMap<>();
        infos.put("author", "Sample Author");
        infos.put("ver", "0.1.0");
        infos.put("copyright", "http://blog.sample.example");
        infos.put("des", "根据PDF模板生成PDF文件");
        return infos;
    }

    @PostMapping(value = "create")
    @ResponseBody
    public String create(@RequestParam String tmpl,
                         @RequestParam String out,
                         @RequestParam String data,
                         @RequestParam(required = false) Integer fontSize,
                         @RequestParam(required = false) String lastModifiedTime) {
        String res = "err";
        try {
            String src = resolvePdfPath(pdfTmplDirSrc, tmpl);
            String dest = resolvePdfPath(pdfOutDest, out);

            ObjectMapper mapper = new ObjectMapper();
            // Values may be any JSON type and are later turned into text with toString, so a
            // number 12 becomes "12".
            Map<String, Object> data2Maps = mapper.readValue(data, Map.class);

            PdfDocument pdf = new PdfDocument(new PdfReader(src), new PdfWriter(dest));
            PdfAcroForm form = PdfAcroForm.getAcroForm(pdf, true);
            // Configured font, or the built-in Chinese font when none is set
            PdfFont font;
            if (!"".equals(pdfFont)) {
                font = PdfFontFactory.createFont(pdfFont, "Identity-H", false);
            } else {
                font = PdfFontFactory.createFont("STSongStd-Light", "UniGB-UCS2-H", false);
            }

            Map<String, PdfFormField> fields = form.getFormFields();

            // Per-request size overrides the configured default for this request only
            final int size = fontSize != null ? fontSize : pdfFontSize;

            // Iterates the template's fields rather than the data, so data keys matching no field
            // are ignored, and fields with a missing or null value keep their template content.
            fields.forEach((key, value) -> {
                if (data2Maps.get(key) != null) {
                    fields.get(key).setValue(data2Maps.get(key).toString()).setFontAndSize(font, size);
                }
            });

            // Flattening turns field values into fixed page content; it must run before close,
            // which writes dest.
            form.flattenFields();
            pdf.close();

            File file = new File(dest);

            // Parsed with the JVM default time zone; a malformed value returns the date error even
            // though the PDF was already written.
            if (lastModifiedTime != null) {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date date = sdf.parse(lastModifiedTime);
                file.setLastModified(date.getTime());
            }

            if (file.exists()) {
                res = "ok";
            }
        } catch (JsonParseException e) {
            res = "data 参数格式错误，请核验是否是有效的json字符串！";
        } catch (ParseException e) {
            res = "lastModifiedTime 参数格式错误！";
        } catch (Exception e) {
            res = e.getMessage();
            e.printStackTrace();
        }
        return res;
    }

    /**
     * With base "/data/tmpl/" and name "a", path is "/data/tmpl/a.pdf" and dir is "/data/tmpl", so
     * it passes; name "../a" normalizes to "/data/a.pdf" and is rejected.
     */
    private static String resolvePdfPath(String base, String name) {
        String path = base + name + ".pdf";
        Path dir = Paths.get(base + "x").toAbsolutePath().normalize().getParent();
        Path target = Paths.get(path).toAbsolutePath().normalize();
        // startsWith compares whole path segments, so "/data/tmpl2/a.pdf" does not count as inside
        // "/data/tmpl".
        if (dir == null || !target.startsWith(dir)) {
            throw new IllegalArgumentException("invalid file name: " + name);
        }
        return path;
    }
}
