/*
 * Callback passing a clicked search suggestion to the implementer as one string.
 */
package com.renbevia.scopeprice.Interfaces;

public interface SearchSuggestionListener {
     void suggestionClicked(String suggestionConverted);
}
