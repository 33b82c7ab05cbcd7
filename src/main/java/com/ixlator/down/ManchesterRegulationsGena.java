package com.ixlator.down;

import android.content.SearchRecentSuggestionsProvider;

/** The recent search queries the older main screen (NaturallyAllowWorld) saves. */
public class ManchesterRegulationsGena extends SearchRecentSuggestionsProvider {
    public ManchesterRegulationsGena() {
        setupSuggestions("com.ixlator.down.ManchesterRegulationsGena", DATABASE_MODE_QUERIES);
    }
}
