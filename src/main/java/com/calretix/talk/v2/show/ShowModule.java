/*
 * An empty class with no fields or methods in the show package.
 */
package com.calretix.talk.v2.show;

public class ShowModule {
}
