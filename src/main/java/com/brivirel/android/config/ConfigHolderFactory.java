package com.brivirel.android.config;

import com.brivirel.android.AppContext;
import com.brivirel.android.init.InitSettings;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

public class ConfigHolderFactory {

    /**
     * A new Gson with the Stag factory is built on every call. The stream is always decoded as
     * UTF-8, whatever the platform default charset is.
     */
    private ConfigHolder parseConfig(InputStream is) throws UnsupportedEncodingException {
        com.google.gson.Gson config = new GsonBuilder()
                .registerTypeAdapterFactory(new StagFactory())
                .create();
        return config.fromJson(new InputStreamReader(is, "UTF-8"), ConfigHolder.class);
    }

    /**
     * The asset file name comes from settings.getConfigAssetPath(). A missing asset makes open throw
     * IOException, and an empty asset makes fromJson return null.
     */
    public ConfigHolder getConfigHolder(InitSettings settings) throws IOException {

        InputStream isConfig =  AppContext.app.getAssets().open(settings.getConfigAssetPath());
        try {
            return parseConfig(isConfig);
        } finally {
            isConfig.close();
        }

    }

}
