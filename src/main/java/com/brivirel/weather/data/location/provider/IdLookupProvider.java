/*
 * Contract for turning a Place known by its provider id into a fully filled Place.
 */
package com.brivirel.weather.data.location.provider;

import androidx.annotation.Nullable;

import com.brivirel.weather.config.support.SupportLanguage;
import com.brivirel.weather.data.weather.Place;

public interface IdLookupProvider {
	/**
	 * Null means this provider does not handle the Place's source, which lets aggregators fall
	 * through to the next one.
	 */
	@Nullable
	Place resolveById(SupportLanguage language,
	                  Place source) throws Exception;
}
