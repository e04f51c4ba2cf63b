/*
 * Callback contract that hands a listener the RecyclerView showing active talkers.
 */
package pelvania.Controller;

import androidx.recyclerview.widget.RecyclerView;

public interface EnxActiveTalkerViewObserver {

    void onActiveTalkerList(RecyclerView activeTalker);
}
