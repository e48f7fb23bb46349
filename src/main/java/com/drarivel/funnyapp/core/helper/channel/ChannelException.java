/*
 * A checked exception that carries a message and an optional cause. ApkCommentReader catches it
 * while reading signing blocks.
 */
package com.drarivel.funnyapp.core.helper.channel;

public class ChannelException extends Exception {
	private static final long serialVersionUID = 1L;

	public ChannelException(String message) {
		super(message);
	}

	public ChannelException(String message, Throwable cause) {
		super(message, cause);
	}
}
