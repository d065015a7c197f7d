/*
 * Writes a header row of declared field names, then one row per object, filling each column by
 * calling the field's bean getter through reflection. Column positions follow field declaration
 * order, so skipped collection fields leave blank columns. Numbers become numeric cells, DateTime
 * and LocalTime become formatted text, and other values use toString.
 */
package com.dortavik.utils.report;

import java.beans.PropertyDescriptor;
import java.lang.reflect.Field;
import java.util.Collection;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.LocalTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Writes objects of one class into an excel sheet, one row per object.
 * Objects/Row are created dynamically.
 */
public abstract class GenericReportGeneratorImpl {

  private static final Logger log = LoggerFactory.getLogger(GenericReportGeneratorImpl.class);

  public static <T> void write(Sheet sheet, Class<T> schemaClass, Collection<T> objects) {
    write(
        sheet,
        schemaClass,
        objects,
        "dd/MM/yy HH:mm",
        "HH:mm:ss");
  }

  public static <T> void write(
      Sheet sheet,
      Class<T> schemaClass,
      Collection<T> objects,
      String dateAndTimeFormat,
      String timeOnlyFormat) {

    DateTimeFormatter dateAndTimeFormatter = DateTimeFormat.forPattern(dateAndTimeFormat);
    DateTimeFormatter timeOnlyFormatter = DateTimeFormat.forPattern(timeOnlyFormat);

    int rowNum = 0;
    Row row;
    Cell cell;

    Field[] fields = schemaClass.getDeclaredFields();

    // Create header row
    row = sheet.createRow(rowNum++);
    for (int i = 0; i < fields.length; i++) {
      if (Collection.class.isAssignableFrom(fields[i].getType())) {
        continue; // collection fields are not written
      }
      // The header cell index is the field index rather than a running count, so it lines up with
      // the data cells written at colNum.
      cell = row.createCell(i);
      cell.setCellValue(fields[i].getName());
    }

    for (T obj : objects) {
      row = sheet.createRow(rowNum++);
      for (int colNum = 0; colNum < fields.length; colNum++) {
        Field f = fields[colNum];
        if (Collection.class.isAssignableFrom(f.getType())) {
          log.debug("Skipping a collection object");
          continue; // collection fields are not written
        }
        try {
          cell = row.createCell(colNum);
          // This PropertyDescriptor constructor needs both a getter and a setter for the field
          // name in schemaClass; if either is missing it throws, and the catch below handles it.
          Object value = new PropertyDescriptor(f.getName(), schemaClass).getReadMethod().invoke(obj);
          // A null value leaves the created cell empty.
          if (value != null) {
            if (value instanceof Number) {
              // Numbers pass through their string form, so a Long 42 becomes the numeric 42.0.
              double d = Double.parseDouble(value.toString());
              cell.setCellValue(d);
            } else if (value instanceof DateTime) {
              // DateTime is shifted to the +05:30 offset before formatting, whatever zone it
              // carries.
              cell.setCellValue(
                  dateAndTimeFormatter.print(
                      ((DateTime) value).withZone(DateTimeZone.forOffsetHoursMinutes(5, 30))));
            } else if (value instanceof LocalTime) {
              cell.setCellValue(timeOnlyFormatter.print(((LocalTime) value)));
            } else {
              cell.setCellValue(value.toString());
            }
          }
        } catch (Throwable th) {
          // A failure affects only this cell: it is logged and the loop moves on to the next
          // column.
          log.error("Failed for {}", obj, th);
        }
      }
    }
  }
}
