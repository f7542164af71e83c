/*
 * Tests the PDF service end to end through MockMvc, against a form template that the test builds
 * itself. Before any test runs, writeTemplate writes a one-page PDF with two text fields, name and
 * city, into the folder the test properties point the application at. Each test posts to /create
 * through create. Then read pulls the output's text, with each run's font size appended, so one
 * assertion checks both the value and its size.
 */
package com.torrotor.tmpl2pdf.tmpl2pdf.controller;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.*;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import com.lowagie.text.Document;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfWriter;
import com.lowagie.text.pdf.TextField;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.Timestamp;
import java.util.List;
import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.apache.pdfbox.text.TextPosition;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.test.web.servlet.MockMvc;

/**
 * These properties aim template lookup and output at the folders writeTemplate fills, so tmpl=form
 * reads target/tmpl/form.pdf and out=filled writes target/out/filled.pdf.
 */
@SpringBootTest(properties = {"pdftmpl.dir.src=target/tmpl/", "pdfout.dir.dest=target/out/"})
@AutoConfigureMockMvc
class IndexControllerTest {

    @Autowired
    private MockMvc mvc;

    @BeforeAll
    static void writeTemplate() throws Exception {
        new File("target/tmpl").mkdirs();
        new File("target/out").mkdirs();
        Document document = new Document();
        PdfWriter writer = PdfWriter.getInstance(document, new FileOutputStream("target/tmpl/form.pdf"));
        document.open();
        // Without this the page has no content, and closing the document would fail because it has
        // no pages.
        writer.setPageEmpty(false);
        writer.addAnnotation(new TextField(writer, new Rectangle(50, 600, 400, 640), "name").getTextField());
        writer.addAnnotation(new TextField(writer, new Rectangle(50, 500, 400, 540), "city").getTextField());
        document.close();
    }

    private String create(String params, String data) throws Exception {
        // data is passed as a URI template variable, so its braces and quotes are encoded rather
        // than read as template syntax, while params are appended as they are.
        return mvc.perform(post("/create?" + params + "&data={data}", data)).andReturn().getResponse().getContentAsString();
    }

    private static String read(File file) throws IOException {
        try (PDDocument pdf = Loader.loadPDF(file)) {
            return new PDFTextStripper() {
                @Override
                protected void writeString(String text, List<TextPosition> positions) throws IOException {
                    writeString(text + "@" + positions.get(0).getFontSizeInPt());
                }
            }.getText(pdf);
        }
    }

    @Test
    void infoDescribesTheService() throws Exception {
        mvc.perform(get("/info")).andExpect(jsonPath("$.ver").value("0.1.0"));
    }

    @Test
    void createFillsAndFlattensTheTemplate() throws Exception {
        assertThat(create("tmpl=form&out=filled", "{\"name\":\"张三\",\"city\":75}")).isEqualTo("ok");
        // The stripper finds these values only because flattening turned the fields into page
        // text; 12.0 is the size used when no fontSize is given, and the JSON number 75 appears as
        // text.
        assertThat(read(new File("target/out/filled.pdf"))).contains("张三@12.0", "75@12.0");
    }

    @Test
    void createAppliesFontSizeAndLastModifiedTime() throws Exception {
        assertThat(create("tmpl=form&out=sized&fontSize=20&lastModifiedTime=2020-01-02 03:04:05", "{\"name\":\"Li\"}")).isEqualTo("ok");
        File file = new File("target/out/sized.pdf");
        // Timestamp.valueOf reads the time in the JVM's default zone, giving the epoch
        // milliseconds that the file's modification time must equal.
        assertThat(file.lastModified()).isEqualTo(Timestamp.valueOf("2020-01-02 03:04:05").getTime());
        assertThat(read(file)).contains("Li@20.0");
    }

    @Test
    void createAnswersEachFailure() throws Exception {
        // Each call checks the message returned as the body for one failure: malformed JSON, a
        // slash-separated date, a name that climbs out of the template folder, and an absent
        // template.
        assertThat(create("tmpl=form&out=bad", "{name")).startsWith("data 参数格式错误");
        assertThat(create("tmpl=form&out=bad&lastModifiedTime=2020/01/02", "{}")).isEqualTo("lastModifiedTime 参数格式错误！");
        assertThat(create("tmpl=../form&out=bad", "{}")).isEqualTo("invalid file name: ../form");
        assertThat(create("tmpl=missing&out=bad", "{}")).contains("missing.pdf");
    }
}
