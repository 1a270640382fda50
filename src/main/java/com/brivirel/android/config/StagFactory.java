/*
 * A Gson type adapter factory that returns a dedicated adapter for each listed config class,
 * chosen by the requested type's raw class. Each call builds a fresh adapter bound to the given
 * Gson. Any type not listed gets null, which tells Gson to try its next factory. Only
 * DistributionConfig looks at generic arguments, because its adapter takes an element type.
 */
package com.brivirel.android.config;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public final class StagFactory implements TypeAdapterFactory {  
	/**
	 * The unchecked casts hold because each branch returns an adapter for exactly the raw class it
	 * just tested.
	 */
	@SuppressWarnings("unchecked")
    @Override
    public <T> TypeAdapter<T> create(final Gson gson, final TypeToken<T> type) {
			// Raw classes are compared with ==, so subclasses of these config types do not match
			// and fall through to null.
			if (type.getRawType() == WebConfig.class) {
				return (TypeAdapter<T>) new WebConfig.TypeAdapter(gson);
			}
			if (type.getRawType() == AuthConfig.class) {
				return (TypeAdapter<T>) new AuthConfig.TypeAdapter(gson);
			}
			if (type.getRawType() == TransactionManagerConfig.class) {
				return (TypeAdapter<T>) new TransactionManagerConfig$TypeAdapter(gson);
			}
			if (type.getRawType() == PremiumType.class) {
				return (TypeAdapter<T>) new PremiumType$TypeAdapter(gson);
			}
			if (type.getRawType() == PremiumConfiguration.class) {
				return (TypeAdapter<T>) new PremiumConfiguration$TypeAdapter(gson);
			}
			if (type.getRawType() == HoustonConfig.class) {
				return (TypeAdapter<T>) new HoustonConfig$TypeAdapter(gson);
			}
			if (type.getRawType() == DistributionType.class) {
				return (TypeAdapter<T>) new DistributionType$TypeAdapter(gson);
			}
			if (type.getRawType() == DistributionConfig.class) {
				// For a token like DistributionConfig<Foo>, getType is a ParameterizedType and
				// types[0] is Foo, which is handed to the adapter.
				Type pType = type.getType();
				if (pType instanceof ParameterizedType) {
					Type[] types = ((ParameterizedType) pType).getActualTypeArguments();
					return (TypeAdapter<T>) new DistributionConfig$TypeAdapter<ValidConfig>(gson, types[0]);
				} else {
					// A raw DistributionConfig carries no type argument, so Object is used as the
					// element type.
					TypeToken typeToken = TypeToken.get(Object.class);
					return (TypeAdapter<T>) new DistributionConfig$TypeAdapter<ValidConfig>(gson, typeToken.getType());
				}
			}
			if (type.getRawType() == ConsentConfig.class) {
				return (TypeAdapter<T>) new ConsentConfig$TypeAdapter(gson);
			}
			if (type.getRawType() == ConfigHolder.class) {
				return (TypeAdapter<T>) new ConfigHolder$TypeAdapter(gson);
			}
			if (type.getRawType() == Config.class) {
				return (TypeAdapter<T>) new Config$TypeAdapter(gson);
			}
			if (type.getRawType() == BrazeConfig.class) {
				return (TypeAdapter<T>) new BrazeConfig$TypeAdapter(gson);
			}
			if (type.getRawType() == BigFootConfig.class) {
				return (TypeAdapter<T>) new BigFootConfig$TypeAdapter(gson);
			}
			if (type.getRawType() == AppConfig.class) {
				return (TypeAdapter<T>) new AppConfig$TypeAdapter(gson);
			}
			if (type.getRawType() == AnalyticsConfig.class) {
				return (TypeAdapter<T>) new AnalyticsConfig$TypeAdapter(gson);
			}
			if (type.getRawType() == AmplitudeConfig.class) {
				return (TypeAdapter<T>) new AmplitudeConfig$TypeAdapter(gson);
			}
			if (type.getRawType() == Am4Config.class) {
				return (TypeAdapter<T>) new Am4Config$TypeAdapter(gson);
			}
			if (type.getRawType() == AdvertiserConfig.class) {
				return (TypeAdapter<T>) new AdvertiserConfig$TypeAdapter(gson);
			}
			if (type.getRawType() == AdjustConfig.class) {
				return (TypeAdapter<T>) new AdjustConfig$TypeAdapter(gson);
			}
        // Returning null is the TypeAdapterFactory signal that this factory does not handle the
        // type.
        return null;
    }
}
