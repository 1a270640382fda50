/*
 * Searches for places by text through the Foreca endpoint, which answers in XML. search fills the
 * DIRECT endpoint template and passes the URL to parseSearchResults. That method does the GET,
 * selects the children of the search results node and parses each "loc" element with the shared
 * LocationXmlParser.
 */
package com.brivirel.weather.data.location.provider;

import androidx.annotation.NonNull;

import com.brivirel.weather.LocationProviderSettings;
import com.brivirel.weather.config.support.SupportLanguage;
import com.brivirel.weather.data.ProviderType;
import com.brivirel.weather.data.QueryType;
import com.brivirel.weather.data.weather.LocationXmlParser;
import com.brivirel.weather.data.weather.Place;
import com.brivirel.weather.remote.ConnectivityMonitor;
import com.brivirel.xml.XmlElement;
import com.brivirel.xml.XmlParser;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Response;

public class ForecaLocationProvider implements LocationSearchProvider {
	public static final LocationXmlParser parser;

	static {
		// One parser instance is shared by all providers of this type.
		parser = new LocationXmlParser();
	}

	public LocationProviderSettings settings;

	public ForecaLocationProvider() {
		settings = LocationProviderSettings.getInstance();
	}

	@NonNull
	@Override
	public List<Place> search(SupportLanguage language, String searchText) throws Exception {
		LocationProviderSettings.LocationEndpoint endpoint
				= settings.findEndpoint(QueryType.DIRECT, ProviderType.FORECA);
		// This template takes the query and the full locale code rather than the two-letter ISO
		// 639 code, and no API key is substituted.
		final String url = endpoint.getUrlTemplate()
				.replace("%query%", URLEncoder.encode(searchText, "utf-8"))
				.replace("%lang%", language.LOCALE_CODE);

		return parseSearchResults(language, url);
	}

	/**
	 * Parses the XML body and keeps only the "loc" children of xml/searchresults, in document
	 * order. With children loc, meta and loc, two places come back; with no loc children, the list
	 * is empty.
	 */
	public final List<Place> parseSearchResults(SupportLanguage language,
	                               String url) throws Exception {
		ConnectivityMonitor connectivityMonitor = ConnectivityMonitor.getInstance();
		Response response = connectivityMonitor.get(url);

		// The whole body is read into a string and parsed in memory before any selection.
		XmlParser xmlParser = new XmlParser(response.body().string());
		List<Place> result = new ArrayList<>();
		for (XmlElement element : XmlParser.select(xmlParser.getDocument(), "xml/searchresults/*")) {
			if (element.getTagName().equals("loc")) {
				result.add(parser.parse(language, element));
			}
		}

		return result;
	}
}
