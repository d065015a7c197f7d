/*
 * Gives an assertion helper the shared constants; its one method is empty.
 */
package com.dortavik.utils;

import com.dortavik.commons.Constants;

public class AssertUtil implements Constants {

    public void assertTrue() {
    }
}
