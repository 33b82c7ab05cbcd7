// Stand-in for the AppLovin SDK (not served here): what MAX hands a network adapter to start with.
package com.applovin.mediation.adapter.parameters;

public interface MaxAdapterInitializationParameters extends MaxAdapterParameters {
}
