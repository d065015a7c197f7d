/*
 * Builds a short vehicle code by appending one segment per attribute: the length, then one letter
 * each for manufacturer, axle and container, and for some length-32 vehicles the whole laden
 * tonnage. A null attribute adds "-" and an unrecognised value adds "_", so each segment keeps its
 * position in the code.
 */
package com.dortavik.utils.businessrule;

public class DisplayUtil {

  /**
   * Letter matching ignores case. Example: 32, "tata", "Multi", a null container and 9.7 tons give
   * "32TM-9"; the same inputs with "Reefer" give "32TMR" with no weight.
   */
  public static String getDisplayVehicleType(
      final Integer length, final String manufacturer,
      final String axleType, final String containerType, final Float ladenWeightInTon) {

    final StringBuilder vehicleType = new StringBuilder();
    if (null != length) {
      vehicleType.append(length);
    } else {
      appendEmptyCharacter(vehicleType);
    }
    if (null != manufacturer) {
      switch (manufacturer.toUpperCase()) {
        case "AL":
          vehicleType.append("A");
          break;
        case "TATA":
          vehicleType.append("T");
          break;
        case "EICHER":
          vehicleType.append("E");
          break;
        case "BHARAT BENZ":
          vehicleType.append("B");
          break;
        default:
          appendUnknownCharacter(vehicleType);
      }
    } else {
      appendEmptyCharacter(vehicleType);
    }
    if (null != axleType) {
      switch (axleType.toUpperCase()) {
        case "SINGLE":
          vehicleType.append("S");
          break;
        case "MULTI":
          vehicleType.append("M");
          break;
        default:
          appendUnknownCharacter(vehicleType);
      }
    } else {
      appendEmptyCharacter(vehicleType);
    }
    if (null != containerType) {
      switch (containerType.toUpperCase()) {
        case "DRY":
          vehicleType.append("D");
          break;
        case "REEFER":
          vehicleType.append("R");
          break;
        default:
          appendUnknownCharacter(vehicleType);
      }
    } else {
      appendEmptyCharacter(vehicleType);
    }

    // Weight is added only for length 32 when axle and weight are present and the container is
    // missing or not reefer; the null check on length comes before it is unboxed for the
    // comparison.
    if (null != length && length == 32 && null != axleType && null != ladenWeightInTon) {
      if (null != containerType) {
        if (!"REEFER".equals(containerType.toUpperCase())) {
          // Flooring before the cast drops the fraction, so 9.7 tons appends 9.
          vehicleType.append((int) Math.floor(ladenWeightInTon));
        }
      } else {
        vehicleType.append((int) Math.floor(ladenWeightInTon));
      }
    }

    return vehicleType.toString();
  }

  private static void appendEmptyCharacter(StringBuilder vehicleType) {
    vehicleType.append("-");
  }

  private static void appendUnknownCharacter(StringBuilder vehicleType) {
    vehicleType.append("_");
  }
}
