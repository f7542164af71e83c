/*
 * Starts the Spring Boot application, whose component scan also picks up the controller in the
 * sub-package below.
 */
package com.torrotor.tmpl2pdf.tmpl2pdf;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

@SpringBootApplication
public class Tmpl2pdfApplication {

	public static void main(String[] args) {
		SpringApplication.run(Tmpl2pdfApplication.class, args);
	}

}
