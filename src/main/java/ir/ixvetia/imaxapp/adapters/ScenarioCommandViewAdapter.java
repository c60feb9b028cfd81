/*
 * Shows a scenario's command list and edits it in place. As the user types, each row's delay field
 * writes straight back into the matching ScenarioItem, and a row tap goes to the listener with the
 * item and its position. addCommand and updateCommand change the shared list and notify the view.
 * getData returns that same list, so whoever holds it sees every edit.
 */
package ir.ixvetia.imaxapp.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import ir.ixvetia.imaxapp.R;
import ir.ixvetia.imaxapp.model.scenario.ScenarioItem;

/**
 * The commands of a scenario: each row shows the command's title and its delay, which the user
 * can edit. Tapping a row hands it to the listener.
 */
public class ScenarioCommandViewAdapter extends RecyclerView.Adapter<ScenarioCommandViewAdapter.ViewHolder> {

    public interface ScenarioCommandManipulationListener {
        void onClick(ScenarioItem scenario, int pos);
    }

    private final Context mContext;
    /**
     * The list passed in is used and changed directly, with no copy made here.
     */
    private final List<ScenarioItem> mData;
    private final ScenarioCommandManipulationListener mListener;

    public ScenarioCommandViewAdapter(Context context, List<ScenarioItem> data,
                                      ScenarioCommandManipulationListener listener, Activity activity) {
        mContext = context;
        mData = data;
        mListener = listener;
    }

    public void addCommand(ScenarioItem item) {
        mData.add(item);
        notifyItemInserted(mData.size() - 1);
    }

    public void updateCommand(ScenarioItem item, int position) {
        // The position must be an existing index; set replaces the item there and the row is
        // rebound.
        mData.set(position, item);
        notifyItemChanged(position);
    }

    public List<ScenarioItem> getData() {
        return mData;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.item_scenario_command, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ScenarioItem item = mData.get(position);
        holder.title.setText(item.getTitle());
        // Setting the text here also fires the holder's TextWatcher, which writes the same delay
        // back to the item.
        holder.delay.setText(String.valueOf(item.getDelay()));
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder implements TextWatcher {
        final TextView title;
        final EditText delay;

        ViewHolder(View v) {
            super(v);
            title = v.findViewById(R.id.text_command_title);
            delay = v.findViewById(R.id.edit_command_delay);
            // One watcher per holder. It finds its item from the adapter position on each change,
            // so it follows the holder when the holder is rebound to another row.
            delay.addTextChangedListener(this);
            // The item is looked up at tap time from the current adapter position, so it is the
            // row now shown.
            v.setOnClickListener(view -> mListener.onClick(mData.get(getAdapterPosition()), getAdapterPosition()));
        }

        /**
         * Holders not bound to a row are skipped. Otherwise the text is parsed, so typing 15 sets
         * a delay of 15.
         */
        @Override
        public void afterTextChanged(Editable s) {
            // An empty field is a zero delay.
            if (getAdapterPosition() != RecyclerView.NO_POSITION)
                mData.get(getAdapterPosition()).setDelay(s.length() == 0 ? 0 : Integer.parseInt(s.toString()));
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    }
}
