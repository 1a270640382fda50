/*
 * Represents a searchable location: coordinates, display names, the provider it came from, a
 * language, and two times kept in milliseconds, with -1 meaning unset. The constructors start with
 * NaN coordinates, -1 times and an UNKNOWN provider. mergeFrom and reload then fill the gaps from
 * another place resolved through WeatherLocationLoader. equals treats two places as the same when
 * their coordinates, provider id or external id match.
 */
package com.brivirel.weather.data.weather;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

import com.brivirel.weather.config.support.SupportLanguage;
import com.brivirel.weather.data.ProviderType;

import org.apache.commons.lang3.builder.ToStringBuilder;

public class Place implements Serializable {

    public String sourceId;
    public ProviderType source;
    public String externalId;

    public String name;
    public String country;
    public String region;

    public double latitude;
    public double longitude;

    /**
     * Milliseconds, or -1 when unknown; the seconds accessors keep -1 as -1.
     */
    public long timestamp;

    public SupportLanguage language;

    /**
     * Milliseconds after setCached, or -1; the five-argument constructor stores its argument
     * without conversion.
     */
    public long cacheTime;
    public boolean cached;


    public Place() {
        this(SupportLanguage.UNKNOWN);
    }

    public Place(final SupportLanguage supportLanguage) {
        this(supportLanguage, Double.NaN, Double.NaN);
    }

    public Place(final SupportLanguage supportLanguage, final double latitude, final double longitude) {
        this(supportLanguage, latitude, longitude, false, -1);
    }

    public Place(final SupportLanguage language,
                 final double latitude,
                 final double longitude,
                 final boolean cached,
                 final long cacheTime) {
        sourceId = null;
        source = ProviderType.UNKNOWN;

        externalId = null;

        this.latitude = latitude;
        this.longitude = longitude;

        this.timestamp = -1;

        this.language = language;

        name = null;
        country = null;
        region = null;

        this.cached = cached;
        this.cacheTime = cacheTime;

    }

    public static List<Place> parseList(final SupportLanguage language, final String query) throws Exception {
        return WeatherLocationLoader.searchLocations(language, query);
    }

    public void setSourceByCode(final String sourceId, final int sourceCode) {
        this.sourceId = sourceId;
        this.source = ProviderType.fromId(sourceCode);
    }

    public void setSource(final String sourceId, final ProviderType sourceType) {
        this.sourceId = sourceId;
        this.source = sourceType;
    }

    public void setCoordinates(final double latitude, final double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public void setLanguageByCode(final int languageCode) {
        this.language = SupportLanguage.fromID(languageCode);
    }

    public void setExternalId(final String externalId) {
        this.externalId = externalId;
    }

    /**
     * Fills only what this place lacks, and other must not be null. The three name fields move as
     * a group: if any one is null, all three take other's values, even the non-null ones. sourceId
     * and source also move together.
     */
    public void mergeFrom(final Place other) {
        if (!hasCoordinates()) {
            this.latitude = other.latitude;
            this.longitude = other.longitude;
        }
        if (this.name == null || this.region == null || this.country == null) {
            this.name = other.name;
            this.region = other.region;
            this.country = other.country;
        }
        if (this.sourceId == null) {
            this.sourceId = other.sourceId;
            this.source = other.source;
        }
        if (this.externalId == null) this.externalId = other.externalId;
        if (this.timestamp == -1) this.timestamp = other.timestamp;
        if (this.cacheTime == -1) this.cacheTime = other.cacheTime;
    }

    /**
     * If the loader throws, mergeFrom is never reached and this place stays unchanged.
     */
    public void reload() throws Exception {
        mergeFrom(WeatherLocationLoader.resolveLocation(this));
    }

    public String getRegion() {
        return region;
    }

    public String getName() {
        return name;
    }

    public String getCountry() {
        return country;
    }

    public long getTimestamp() {
        return timestamp;
    }

    @Override
    public boolean equals(final Object other) {
        if (other == null || !(other instanceof Place)) return false;
        final Place like = (Place) other;
        // Coordinates are compared as exact doubles and only when this place has them.
        if (hasCoordinates() && this.latitude == like.latitude && this.longitude == like.longitude)
            return true;
        // A provider id counts only together with the same provider type.
        if (!TextUtils.isEmpty(this.sourceId)
                && this.sourceId.equals(like.sourceId)
                && this.source == like.source
                ) return true;
        return !TextUtils.isEmpty(this.externalId) && this.externalId.equals(like.externalId);
    }

    /**
     * Places can be equal by coordinates, source id or external id alone, so no single field
     * can feed the hash without splitting equal places; all places share one hash.
     */
    @Override
    public int hashCode() {
        return 0;
    }

    public long getTimestampSeconds() {
        if (timestamp == -1) return -1;
        return timestamp / 1000;
    }

    public String getSourceId() {
        return sourceId;
    }

    public double getLatitude() {
        return latitude;
    }

    public SupportLanguage getLanguage() {
        return language;
    }

    public int getLanguageCode() {
        return language.id;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getExternalId() {
        return externalId;
    }

    public ProviderType getSource() {
        return source;
    }

    public int getSourceCode() {
        return source.id;
    }

    public long getCacheTimeSeconds() {
        if (cacheTime == -1) return -1;
        return cacheTime / 1000;
    }

    public boolean isCached() {
        return cached;
    }

    public boolean hasCoordinates() {
        return !Double.isNaN(this.latitude) && !Double.isNaN(this.longitude);
    }

    public void setRegion(final String region) {
        this.region = region;
    }

    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this);
    }

    public void setCached(final boolean cached, final long cacheTime) {
        // Takes seconds and stores milliseconds, keeping -1 as the unset marker; 60 becomes
        // 60,000.
        this.cached = cached;
        if (cacheTime == -1) this.cacheTime = -1;
        else this.cacheTime = cacheTime * 1000;
    }

    public void setName(final String name) {
        this.name = name;
    }

    public void setCountry(final String country) {
        this.country = country;
    }

    public void setTimestamp(final long timestamp) {
        this.timestamp = timestamp;
    }

    public void setTimestampHours(final double timestampByHour) {
        // Hours to milliseconds: 1.5 becomes 5,400,000, and the cast drops any fraction of a
        // millisecond.
        timestamp = (long) (timestampByHour * 60. * 60. * 1000.);
    }

    public void setTimestampSeconds(final long timestampSeconds) {
        if (timestampSeconds == -1) this.timestamp = -1;
        else this.timestamp = timestampSeconds * 1000;
    }
}
