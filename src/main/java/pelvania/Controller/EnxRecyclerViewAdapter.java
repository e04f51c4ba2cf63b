/*
 * Shows a list of EnxStream items in a RecyclerView, each as a fixed-size cell with the stream
 * name and its player view. Every cell gets the height and width passed at construction. Each bind
 * scales the player's avatar by how many streams the list holds, then moves the player view out of
 * any earlier parent into the cell.
 */
package pelvania.Controller;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.enablex.pelvania.R;

import java.util.List;

public class EnxRecyclerViewAdapter extends RecyclerView.Adapter<EnxRecyclerViewAdapter.ViewHolder> {


    private List<EnxStream> mValues;
    private Context mContext;
    private int mHeight = 0;
    private int mWidth = 0;


    protected EnxRecyclerViewAdapter(Context context, List<EnxStream> items, int heigth, int width) {

        mValues = items;
        mContext = context;
        this.mHeight = heigth;
        this.mWidth = width;
    }

    /**
     * Replaces the list reference without calling any notify method, so the caller must notify the
     * adapter for the view to refresh.
     */
    protected void setItems(List<EnxStream> items) {
        mValues = items;
    }


    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView userName;
        public RelativeLayout relativeLayout;

        public ViewHolder(View v) {
            super(v);
            userName = (TextView) v.findViewById(R.id.user_name);
            relativeLayout = (RelativeLayout) v.findViewById(R.id.imageView);
        }
    }

    @Override
    public EnxRecyclerViewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(mContext).inflate(R.layout.recycler_view_item, parent, false);
        // The cast holds because inflating with the RecyclerView as parent gives RecyclerView
        // layout params; every cell is then forced to mHeight by mWidth.
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) view.getLayoutParams();
        layoutParams.height = mHeight;
        layoutParams.width = mWidth;
        view.setLayoutParams(layoutParams);


        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(EnxRecyclerViewAdapter.ViewHolder Vholder, int position) {

        EnxStream enxStream = mValues.get(position);
        EnxPlayerView enxPlayerView = enxStream != null ? enxStream.mEnxPlayerView : null;
        if (enxPlayerView != null) {
            // The avatar scale grows with the stream count: 1 gives 1.25, 2 gives 1.5, 3 gives
            // 2.0, 4 gives 2.5, 5 or 6 give 3.0, and 7 or more give 4.0. For example, five streams
            // give 3.0.
            if (mValues.size() == 1) {
                enxPlayerView.changedAvtarConfiguration(1.25);
            } else if (mValues.size() == 2) {
                enxPlayerView.changedAvtarConfiguration(1.5);
            } else if (mValues.size() == 3) {
                enxPlayerView.changedAvtarConfiguration(2.0);
            } else if (mValues.size() == 4) {
                enxPlayerView.changedAvtarConfiguration(2.5);
            } else if (mValues.size() == 5 || mValues.size() == 6) {
                enxPlayerView.changedAvtarConfiguration(3.0);
            } else if (mValues.size() >= 7) {
                enxPlayerView.changedAvtarConfiguration(4.0);
            }
        }

        try {
            // A null stream leaves the holder showing whatever it showed before.
            if (enxStream == null) {
                return;
            }
            // The stream id must parse as an integer; otherwise the exception is caught below and
            // neither the name nor the video is set.
            enxPlayerView.setId(Integer.valueOf(enxStream.getId()));
            Vholder.userName.setText(enxStream.getName());

            //Adding video view
            ViewGroup r = (ViewGroup) enxPlayerView.getParent();
            // A view can have only one parent, so a player still attached to another cell is
            // removed from it first. That parent is assumed to be a RelativeLayout.
            if (r == null)
                Vholder.relativeLayout.addView(enxPlayerView);
            else {
                RelativeLayout relativeLayout = (RelativeLayout) r;
                relativeLayout.removeView(enxPlayerView);
                Vholder.relativeLayout.addView(enxPlayerView);
            }

        } catch (Exception e) {
            // Any failure is logged, and the item stays without video.
            EnxUtilityManager.getInstance().d(EnxConstant.LogId, "Active talker view bind failed: " + e.getMessage());
        }


    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        if (mValues != null)
            return mValues.size();
        return 0;
    }
}
