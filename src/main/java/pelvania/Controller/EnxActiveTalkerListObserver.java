/*
 * Callback contract that hands a listener the current list of active-talker streams.
 */
package pelvania.Controller;

import java.util.List;

public interface EnxActiveTalkerListObserver {
    void onActiveTalkerList(List<EnxStream> currentActiveTalkersList);
}
