/*
 * Collects suggestion outcome records in a list and changes entries found by suggestion id,
 * marking the played one SELECTED, marking filtered ones FILTERED and adding click details to the
 * played one's map.
 */
package ir.tapsell.tapsellvideosdk.services.models.suggestionreport;

import ir.tapsell.tapsellvideosdk.NoProguard;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class SuggestionFinalStatesRequest implements NoProguard {
    private List<BasicSuggestionFinalState> states;

    public SuggestionFinalStatesRequest() {
        // Starting with an empty list means the update methods find nothing to match instead of
        // failing on null.
        states = new ArrayList<>();
    }

    public List<BasicSuggestionFinalState> getStates() {
        return states;
    }

    public void setStates(List<BasicSuggestionFinalState> states) {
        this.states = states;
    }

    /**
     * Marks only the first entry whose id equals the given one; every entry needs a non-null id,
     * since equals is called on it.
     */
    public void updateDoingSuggestion(UUID suggestionPlayed) {
        for (BasicSuggestionFinalState state : states) {
            if (state.getSuggestionId().equals(suggestionPlayed)) {
                state.setState(BasicSuggestionFinalState.SELECTED);
                break;
            }
        }
    }

    /**
     * Marks every entry whose id appears in the given list, so duplicate entries are all changed;
     * each lookup is a linear scan of that list.
     */
    public void updateFilteredSuggestionsState(List<UUID> filteredOutSuggestions) {
        for (BasicSuggestionFinalState basicSuggestionFinalState : states) {
            if (filteredOutSuggestions.contains(basicSuggestionFinalState.getSuggestionId()))
                basicSuggestionFinalState.setState(BasicSuggestionFinalState.FILTERED);
        }
    }

    /**
     * Puts clickPercent as the key and the list string as the value into the first match's map,
     * replacing any earlier value under that key; that map must already be set.
     */
    public void updateSuggestionExtraInfo(UUID suggestionPlayed, String clickPercent, String totalClickedListInString) {
        for (BasicSuggestionFinalState state : states) {
            if (state.getSuggestionId().equals(suggestionPlayed)) {
                state.getExtraInfo().put(clickPercent, totalClickedListInString);
                break;
            }
        }
    }
}
