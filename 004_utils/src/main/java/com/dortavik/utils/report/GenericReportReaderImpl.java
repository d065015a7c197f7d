/*
 * Maps each data row of a POI sheet onto a fresh instance of a bean class, using the first row's
 * cells as JavaBean property names. For each header cell, read looks up the property and fetches
 * the cell in the same column. It turns that cell into text and hands it to convert, which parses
 * the text into the property's type before the setter is invoked. Failures are logged and
 * collected one cell at a time, so one bad column does not abort the row or the sheet.
 */
package com.dortavik.utils.report;

import java.beans.PropertyDescriptor;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.DataFormatter;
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
 * Reads the rows of an excel sheet back into objects of one class, one object per row.
 * The first row holds the field names, as {@link GenericReportGeneratorImpl} writes them.
 */
public abstract class GenericReportReaderImpl {

  private static final Logger log = LoggerFactory.getLogger(GenericReportReaderImpl.class);

  public static <T> List<T> read(Sheet sheet, Class<T> schemaClass, List<ExcelReadErrorWrapper> errors) {
    // Date-times are parsed at a fixed +05:30 offset, so the resulting DateTime does not depend on
    // the JVM default zone.
    DateTimeFormatter dateAndTimeFormatter =
        DateTimeFormat.forPattern("dd/MM/yy HH:mm").withZone(DateTimeZone.forOffsetHoursMinutes(5, 30));
    DateTimeFormatter timeOnlyFormatter = DateTimeFormat.forPattern("HH:mm:ss");

    List<T> objects = new ArrayList<>();
    Iterator<Row> rows = sheet.rowIterator();
    // An empty sheet has no header and yields an empty list.
    if (!rows.hasNext()) {
      return objects;
    }
    Row header = rows.next();
    while (rows.hasNext()) {
      Row row = rows.next();
      T obj;
      try {
        // This sits outside the per-cell catch, so a class without a public no-argument
        // constructor ends the whole read rather than one column.
        obj = schemaClass.getDeclaredConstructor().newInstance();
      } catch (ReflectiveOperationException e) {
        throw new IllegalArgumentException("No usable no-argument constructor in " + schemaClass, e);
      }
      for (Cell titleCell : header) {
        String title = titleCell.getStringCellValue();
        try {
          // A header that names no property with a getter and setter throws
          // IntrospectionException. The catch below records it as an error for that column only.
          PropertyDescriptor property = new PropertyDescriptor(title, schemaClass);
          Class<?> type = property.getPropertyType();
          Cell cell = row.getCell(titleCell.getColumnIndex());
          // A missing cell skips the setter and leaves the field at its constructor default.
          if (Collection.class.isAssignableFrom(type) || cell == null) {
            continue; // collection fields are not written
          }
          // Numeric cells go through BigDecimal so whole numbers lose their decimal part and
          // Integer.valueOf can parse them. For example, 32.0 becomes 32, and 100.0 strips to
          // 1E+2, which toPlainString prints as 100.
          String text = cell.getCellTypeEnum() == CellType.NUMERIC
              ? BigDecimal.valueOf(cell.getNumericCellValue()).stripTrailingZeros().toPlainString()
              : new DataFormatter().formatCellValue(cell).trim();
          if (!text.isEmpty()) {
            property.getWriteMethod().invoke(obj, convert(text, type, dateAndTimeFormatter, timeOnlyFormatter));
          }
        } catch (Throwable th) {
          log.error("Failed to read column {} into {}", title, obj, th);
          if (errors != null) {
            errors.add(new ExcelReadErrorWrapper(th, obj, title));
          }
        }
      }
      objects.add(obj);
    }
    return objects;
  }

  private static Object convert(
      String text, Class<?> type, DateTimeFormatter dateAndTimeFormatter, DateTimeFormatter timeOnlyFormatter) {
    if (type == String.class) {
      return text;
    } else if (type == Integer.class || type == int.class) {
      return Integer.valueOf(text);
    } else if (type == Long.class || type == long.class) {
      return Long.valueOf(text);
    } else if (type == Double.class || type == double.class) {
      return Double.valueOf(text);
    } else if (type == Float.class || type == float.class) {
      return Float.valueOf(text);
    } else if (type == Boolean.class || type == boolean.class) {
      // Only true or false in any letter case are accepted, because Boolean.valueOf alone would
      // turn any other text into false.
      if (!"true".equalsIgnoreCase(text) && !"false".equalsIgnoreCase(text)) {
        throw new IllegalArgumentException("Not a boolean: " + text);
      }
      return Boolean.valueOf(text);
    } else if (type == DateTime.class) {
      return dateAndTimeFormatter.parseDateTime(text);
    } else if (type == LocalTime.class) {
      return timeOnlyFormatter.parseLocalTime(text);
    }
    // Every other property type, enums included, ends here and is recorded as an error for that
    // column.
    throw new IllegalArgumentException("Unsupported type " + type.getName());
  }
}
