/*
 * Bundles a throwable with an object and a column title; Lombok supplies the builder, constructors
 * and accessors.
 */
package com.dortavik.utils.report;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Builder
@AllArgsConstructor
@NoArgsConstructor
@Getter
@Setter
public class ExcelReadErrorWrapper {
  private Throwable th;
  private Object object;
  private String columnTitle;
}
