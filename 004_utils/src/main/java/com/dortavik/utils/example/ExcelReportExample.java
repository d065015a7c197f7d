/*
 * Round-trips two Vehicle objects through ExcelUtils. It writes them to a workbook file, reopens
 * that file with POI, and reads the rows back into Vehicle objects. It then passes the first
 * object's fields to DisplayUtil.
 */
package com.dortavik.utils.example;

import com.dortavik.utils.annotation.NoSpaceString;
import com.dortavik.utils.businessrule.DisplayUtil;
import com.dortavik.utils.report.ExcelUtils;

import java.io.FileInputStream;
import java.util.Arrays;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * Writes a few vehicles to an xlsx report, reads the report back and prints what was read,
 * with the display code of the first vehicle.
 */
public class ExcelReportExample {

  @Data
  @NoArgsConstructor
  @AllArgsConstructor
  public static class Vehicle {
    @NoSpaceString
    private String vehicleNumber;
    private Integer length;
    private String manufacturer;
    private String axleType;
    private String containerType;
    private Float ladenWeightInTon;
  }

  public static void main(String[] args) throws Exception {
    List<Vehicle> vehicles = Arrays.asList(
        new Vehicle("MH12AB1234", 32, "tata", "single", "dry", 9.7f),
        new Vehicle("KA01CD5678", 24, "eicher", "multi", "reefer", 7.5f));

    // Whatever path writeToFile returns is reopened below as-is, so the read only works if that
    // name resolves from the current working directory.
    String fileName = ExcelUtils.writeToFile(Vehicle.class, vehicles, "vehicles_");
    System.out.println("Report written: " + fileName);

    try (XSSFWorkbook workbook = new XSSFWorkbook(new FileInputStream(fileName))) {
      List<Vehicle> read = ExcelUtils.readFromSheet(workbook, null, Vehicle.class);
      read.forEach(vehicle -> System.out.println("Read: " + vehicle));
      // Assumes at least one row was read back. An empty list throws IndexOutOfBoundsException
      // here.
      Vehicle first = read.get(0);
      System.out.println("Display vehicle type of " + first.getVehicleNumber() + ": "
          + DisplayUtil.getDisplayVehicleType(first.getLength(), first.getManufacturer(),
              first.getAxleType(), first.getContainerType(), first.getLadenWeightInTon()));
    }
  }
}
