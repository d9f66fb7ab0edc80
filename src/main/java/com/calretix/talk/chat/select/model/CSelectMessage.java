/*
 * Plain data holder pairing a message category with its text content.
 */
package com.calretix.talk.chat.select.model;

public class CSelectMessage {
	private String category;
	private String content;
}
