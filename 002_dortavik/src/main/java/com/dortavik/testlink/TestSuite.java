/*
 * Mutable tree node: a suite holding string-map test cases and nested child suites.
 */
package com.dortavik.testlink;

import java.util.List;
import java.util.Map;

import lombok.Getter;
import lombok.Setter;

@Setter
@Getter
public class TestSuite {
    String _name;
    List<Map<String, String>> testcase;
    List<TestSuite> testsuite;
}
