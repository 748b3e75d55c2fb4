/*
 * Records the outcome of one suggestion: its UUID, a state code from the four constants and a
 * string map of extra details, which SuggestionFinalStatesRequest updates by matching on the id.
 */
package ir.tapsell.tapsellvideosdk.services.models.suggestionreport;

import ir.tapsell.tapsellvideosdk.NoProguard;

import java.util.Map;
import java.util.UUID;

public class BasicSuggestionFinalState implements NoProguard {
    /**
     * Codes run from 0 to 3; state is an Integer, so it stays null until set.
     */
    public static final Integer NOT_SELECTED = 0;
    public static final Integer FILTERED = 1;
    public static final Integer NOT_SHOWN = 2;
    public static final Integer SELECTED = 3;


    private UUID suggestionId;
    private Integer state;
    /**
     * Starts null; callers must set a map before anything puts entries into it.
     */
    private Map<String, String> extraInfo;

    public Map<String, String> getExtraInfo() {
        return extraInfo;
    }

    public Integer getState() {
        return state;
    }

    public UUID getSuggestionId() {
        return suggestionId;
    }

    public void setExtraInfo(Map<String, String> extraInfo) {
        this.extraInfo = extraInfo;
    }

    public void setState(Integer state) {
        this.state = state;
    }

    public void setSuggestionId(UUID suggestionId) {
        this.suggestionId = suggestionId;
    }
}
