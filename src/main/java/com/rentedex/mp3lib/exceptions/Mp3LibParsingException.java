/*
 * Checked exception carrying the message of a failed JSON read of search results.
 */
package com.rentedex.mp3lib.exceptions;

/**
 * Thrown when a search source's answer can't be read as tracks.
 */
public class Mp3LibParsingException extends Exception {

	public Mp3LibParsingException(String message) {
		super(message);
	}
}
