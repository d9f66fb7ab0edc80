/*
 * Declares an empty public class that has no fields, methods or behaviour.
 */
package com.calretix.talk.v2;

public class Test {
}
