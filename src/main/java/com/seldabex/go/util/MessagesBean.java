/*
 * Holds one message's id, sender, read flag, text and date. It is filled either field by field
 * through the setters or all at once through the five-argument constructor.
 */
package com.seldabex.go.util;

/**
 * One message of the Messages table (Id, Text, Sender, Date, Read).
 */
public class MessagesBean {

	private int id;
	private int sender;
	/**
	 * The read flag is a plain int, and this class gives no meaning to its values.
	 */
	private int readflag;
	private String text;
	private String date; // unix time in seconds, as text

	/**
	 * Leaves the ints at 0 and text and date null until the setters are called.
	 */
	public MessagesBean() {
	}

	public MessagesBean(int id, int sender, int readflag, String text,
			String date) {
		this.id = id;
		this.sender = sender;
		this.readflag = readflag;
		this.text = text;
		this.date = date;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getSender() {
		return sender;
	}

	public void setSender(int sender) {
		this.sender = sender;
	}

	public int getReadflag() {
		return readflag;
	}

	public void setReadflag(int readflag) {
		this.readflag = readflag;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

}
