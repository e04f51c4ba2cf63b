package pelvania.Controller;

import org.json.JSONObject;

/**
 * Listener for outbound call initiation and dial state changes.
 */
public interface EnxOutBoundCallObserver {


   //Notifies the user that the outbound call has been initiated successfully.
    void onOutBoundCallInitiated(JSONObject data);

   //Notifies the events related to outbound call, each event associated with different state.
    void onDialStateEvents(EnxRoom.EnxOutBoundCallState state);
}
