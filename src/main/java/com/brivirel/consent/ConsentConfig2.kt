package com.brivirel.consent

data class ConsentConfig2(val appId: String, val url: String) {
    /**
     * Logs under the name ConsentConfig, without the trailing 2.
     */
    override fun toString(): String {
        return "ConsentConfig(appId=$appId, url=$url)"
    }
}
