/*
 * Gives callers one entry point to MP3 search, suggestions and preview or download, handing each
 * call to a SearchEngine. The getInstance overloads fill in defaults ("/MP3Sdk/" as the database
 * name and 0 as the source level), then build the engine through SearchEngine.create and keep it
 * in a static field. That field is static and every getInstance call constructs anew, so the most
 * recently created engine serves all MP3SDK objects. getInstance must therefore run before
 * searchMP3Tracks or the two-argument preview call.
 */
package com.rentedex.mp3lib;

import android.app.Activity;

import com.rentedex.mp3lib.exceptions.Mp3LibParsingException;
import com.rentedex.mp3lib.exceptions.UnKnownSearchEngine;
import com.rentedex.mp3lib.model.Tracks;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.List;

import unnamed.SearchEngine;

/**
 * MP3SDK</br>
 * Description: This class represents the api factory for all supported
 * mp3 search and download sources engines.
 */
public class MP3SDK {
	private static SearchEngine mp3SearchEngine;
	private static MP3SDK mp3SDK;
	
	/**
	 * Engine codes passed as searchEngine to SearchEngine.create, which declares
	 * UnKnownSearchEngine for the factory methods below.
	 */
	public static final int MP3_ENGINE_MP3_SKULL = 0;
	public static final int MP3_ENGINE_HULK_SHARE = 1;
	public static final int MP3_ENGINE_SOUND_BOWL = 2;
	public static final int MP3_ENGINE_GO_EAR = 3;

	private MP3SDK(Activity activity, int searchEngine, String dbName, int sourceLevel) throws UnKnownSearchEngine {
		mp3SearchEngine = SearchEngine.create(activity, searchEngine, dbName, sourceLevel);
	}
	
	private MP3SDK(Activity activity, int searchEngine, String dbName) throws UnKnownSearchEngine {
		this(activity, searchEngine, dbName, 0);
	}

	private MP3SDK(Activity activity, int searchEngine) throws UnKnownSearchEngine {
		this(activity, searchEngine, "/MP3Sdk/");
	}
	
	public static MP3SDK getInstance (Activity activity, int searchEngine) throws UnKnownSearchEngine {
		return getInstance(activity, searchEngine, "/MP3Sdk/");
	}

	public static MP3SDK getInstance(Activity activity, int searchEngine, String dbName) throws UnKnownSearchEngine {
		return MP3SDK.getInstance(activity, searchEngine, dbName, 0);
	}

	/**
	 * Never reuses mp3SDK: each call builds a new object and a new engine, overwriting both static
	 * fields.
	 */
	public static MP3SDK getInstance(Activity activity, int searchEngine, String dbName, int sourceLevel) throws UnKnownSearchEngine {
		mp3SDK = new MP3SDK(activity, searchEngine, dbName, sourceLevel);
		return mp3SDK;
	}
	
	public List<String> getSearchSuggestion(Activity activity, String criteria) {
		return SearchEngine.getSuggestions(criteria);
	}
	
	public void previewOrDownloadMP3 (Activity activity, int track) throws IOException {
		mp3SearchEngine.previewOrDownload(activity, track);
	}
	
	/**
	 * Unlike the two-argument form, this calls a static SearchEngine method and does not read
	 * mp3SearchEngine.
	 */
	public void previewOrDownloadMP3 (Activity activity, int track, String cachePath) throws IOException {
		SearchEngine.previewOrDownload(activity, track, cachePath);
	}
	
	public List<Tracks> searchMP3Tracks(Activity activity, String criteria) throws IOException, 
	SocketTimeoutException, Mp3LibParsingException {
		return mp3SearchEngine.searchTracks(activity, criteria);
	}
}
