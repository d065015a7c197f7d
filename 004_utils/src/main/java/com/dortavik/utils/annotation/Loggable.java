package com.dortavik.utils.annotation;

/**
 * Marks a method whose invocation details are to be logged.
 */
public @interface Loggable {}
