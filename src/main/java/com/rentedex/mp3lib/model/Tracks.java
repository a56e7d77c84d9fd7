/*
 * Plain holder of one track's title and playable url, filled from search JSON.
 */
package com.rentedex.mp3lib.model;

/**
 * Tracks</br>
 * Description: One track found by an mp3 search source.
 */
public class Tracks {
	public String title;
	public String url;
}
