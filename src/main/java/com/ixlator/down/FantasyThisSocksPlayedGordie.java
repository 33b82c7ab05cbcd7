package com.ixlator.down;

import android.content.SearchRecentSuggestionsProvider;

/** The recent search queries MainActivity saves, offered as suggestions by the search box. */
public class FantasyThisSocksPlayedGordie extends SearchRecentSuggestionsProvider {
    public FantasyThisSocksPlayedGordie() {
        setupSuggestions("com.ixlator.down.FantasyThisSocksPlayedGordie", DATABASE_MODE_QUERIES);
    }
}
