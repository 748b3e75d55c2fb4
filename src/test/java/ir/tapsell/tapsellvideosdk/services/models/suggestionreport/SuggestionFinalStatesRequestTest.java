/*
 * Checks how SuggestionFinalStatesRequest updates the states of its suggestions. Playing one marks
 * it selected, and filtering marks every listed one filtered, even one already selected. Extra
 * info lands only on the suggestion it names.
 */
package ir.tapsell.tapsellvideosdk.services.models.suggestionreport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class SuggestionFinalStatesRequestTest {

    /**
     * Each state starts with an empty mutable map so that updateSuggestionExtraInfo has somewhere
     * to put values.
     */
    private static BasicSuggestionFinalState state(UUID id) {
        BasicSuggestionFinalState state = new BasicSuggestionFinalState();
        state.setSuggestionId(id);
        state.setExtraInfo(new HashMap<String, String>());
        return state;
    }

    @Test
    public void finalStatesFollowPlayFilterAndExtraInfo() {
        UUID played = UUID.randomUUID(), filtered = UUID.randomUUID(), untouched = UUID.randomUUID();
        SuggestionFinalStatesRequest request = new SuggestionFinalStatesRequest();
        request.setStates(Arrays.asList(state(played), state(filtered), state(untouched)));

        request.updateDoingSuggestion(played);
        request.updateSuggestionExtraInfo(played, "clickPercent", "[10,40]");
        assertEquals(BasicSuggestionFinalState.SELECTED, request.getStates().get(0).getState());

        // played is listed again here, so filtering overrides its earlier SELECTED state.
        request.updateFilteredSuggestionsState(Arrays.asList(filtered, played));

        Map<String, String> playedExtra = request.getStates().get(0).getExtraInfo();
        assertEquals(BasicSuggestionFinalState.FILTERED, request.getStates().get(0).getState());
        assertEquals(BasicSuggestionFinalState.FILTERED, request.getStates().get(1).getState());
        // A suggestion that was neither played nor filtered keeps a null state.
        assertNull(request.getStates().get(2).getState());
        assertEquals("[10,40]", playedExtra.get("clickPercent"));
        // Filtering leaves the extra info in place, and no other suggestion gains any.
        assertEquals(1, playedExtra.size());
        assertEquals(0, request.getStates().get(1).getExtraInfo().size());
        assertEquals(0, request.getStates().get(2).getExtraInfo().size());
    }
}
