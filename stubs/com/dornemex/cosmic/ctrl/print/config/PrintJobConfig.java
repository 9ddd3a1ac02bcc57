// Stand-in for the platform's class com.dornemex.cosmic.ctrl.print.config.PrintJobConfig.
package com.dornemex.cosmic.ctrl.print.config;

import com.dornemex.cosmic.ctrl.kds.model.struct.Book;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;

/** The settings of one print job: the book it prints, the print request attributes and named configurations. */
public class PrintJobConfig {
	private final Book book;
	private final PrintRequestAttributeSet attributes = new HashPrintRequestAttributeSet();
	private final Map<String, Object> configs = new LinkedHashMap<>();

	public PrintJobConfig(Book book) {
		this.book = book;
	}

	public Book getBook() {
		return book;
	}

	public PrintRequestAttributeSet getPrintRequestAttributeSet() {
		return attributes;
	}

	public Object getConfig(String id) {
		return configs.get(id);
	}

	public void setConfig(String id, Object config) {
		configs.put(id, config);
	}

	public Map<String, Object> getConfigs() {
		return configs;
	}
}
