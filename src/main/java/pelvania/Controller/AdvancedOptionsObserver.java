package pelvania.Controller;

import org.json.JSONObject;

/**
 * Callbacks carrying a JSON object that reports changes to the local user's advanced options, such
 * as battery state.
 */
public interface AdvancedOptionsObserver {
    /**
     * Response for the local user advance options
     * @param advancedOptionModel JSON
     */
    void onGetAdvancedOptions(JSONObject advancedOptionModel);

    /**
     * On updates of the local user advance options
     * @param advancedOptionModel JSON
     */
    void onAdvancedOptionsUpdate(JSONObject advancedOptionModel);
}
