/*
 * Checked exception that SearchEngine.create throws for an engine code outside its url list.
 */
package com.rentedex.mp3lib.exceptions;

/**
 * Thrown for a search engine code that no source is set up for.
 */
public class UnKnownSearchEngine extends Exception {

	public UnKnownSearchEngine(String message) {
		super(message);
	}
}
