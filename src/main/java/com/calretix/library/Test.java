/*
 * Declares an empty public class with no fields or methods.
 */
package com.calretix.library;

public class Test {


}
