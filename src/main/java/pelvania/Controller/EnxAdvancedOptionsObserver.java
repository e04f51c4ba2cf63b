package pelvania.Controller;

import org.json.JSONObject;

/**
 * The EnxAdvancedOptionsObserver Interface
 * <p>
 * This interface can be used  by clients to get advanced interventions or general warnings
 * response from the server
 *
 */
public interface EnxAdvancedOptionsObserver {

    /**
     * callback to recieve JSONObject response when user asks for advanced optoons
     *
     * @param data received from advanced options
     */
    public void onGetAdvancedOptions(JSONObject data);

    /**
     * callback to recieve JSONObject response when user asks updated advanced optoons
     *
     * @param data received from advanced options
     */
    public void onAdvancedOptionsUpdate(JSONObject data);
}
