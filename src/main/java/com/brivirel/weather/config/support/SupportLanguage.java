/*
 * Maps each supported language to a numeric id and two locale codes, with lookups by id or code
 * falling back to UNKNOWN.
 */
package com.brivirel.weather.config.support;

public enum SupportLanguage {
	EN(1, "en"),
	ES(2, "es"),
	IT(8, "it"),
	DE(9, "de"),
	RU(25, "ru"),
	JA(29, "ja"),

	FR(3, "fr"),

	TR(31, "tr"),
	KO(30, "ko"),

	/**
	 * Only the two Chinese entries give a hyphenated ISO639 code differing from LOCALE_CODE.
	 */
	ZH_CN(13, "zh_CN", "zh-cn"),
	ZH_TW(14, "zh_TW", "zh-tw"),
	TH(47, "th"),

	PT(5, "pt"),
	SV(100, "sv"),
	PL(101, "pl"),
	FI(102, "fi"),
	CS(103, "cs"),
	NL(104, "nl"),

	UNKNOWN(-1, "unknown");

	public final int id;
	public final String LOCALE_CODE;
	public final String LOCALE_CODE_ISO639;

	private SupportLanguage(int id, String localeCode) {
		this(id, localeCode, localeCode);
	}

	private SupportLanguage(int id, String localeCode, String localeCodeIso639){
		this.id = id;
		this.LOCALE_CODE = localeCode;
		this.LOCALE_CODE_ISO639 = localeCodeIso639;
	}

	public static SupportLanguage fromID(int id) {
		for (SupportLanguage lang : values()) {
			if (lang.id == id) {
				return lang;
			}
		}
		return UNKNOWN;
	}

	/**
	 * Matches LOCALE_CODE ignoring case, so "ZH_cn" finds ZH_CN, but "zh-cn" or null yields
	 * UNKNOWN.
	 */
	public static SupportLanguage fromString(String lang) {
		for (SupportLanguage l : values()) {
			if (l.LOCALE_CODE.equalsIgnoreCase(lang)) {
				return l;
			}
		}
		return SupportLanguage.UNKNOWN;
	}

	@Override
	public String toString() {
		return LOCALE_CODE;
	}
}
