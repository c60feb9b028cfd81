/*
 * Shows a dimmer's outputs, each with a radio button and a seek bar from 0 to 100. The radio
 * buttons are separate views, so mSelected keeps the single choice: a click stores the row's
 * position and rebinds all rows, leaving only that row checked. Moving a bar writes the value
 * straight into the DimmerInfo in the shared list, and getSelectedOutput wraps the chosen
 * DimmerInfo with its values included.
 */
package ir.ixvetia.imaxapp.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import ir.ixvetia.imaxapp.R;
import ir.ixvetia.imaxapp.model.appliances.DimmerInfo;

/**
 * The outputs of a dimmer: one of them is chosen, and each has a value from 0 to 100.
 */
public class SelectDimmerViewAdapter extends RecyclerView.Adapter<SelectDimmerViewAdapter.ViewHolder> {

    /**
     * Wraps the chosen DimmerInfo in an object with one field.
     */
    public static class DimmerOutputBean {
        private final DimmerInfo dimmerOutputInfo;

        DimmerOutputBean(DimmerInfo dimmerOutputInfo) {
            this.dimmerOutputInfo = dimmerOutputInfo;
        }

        public DimmerInfo getDimmerOutputInfo() {
            return dimmerOutputInfo;
        }
    }

    private final Context mContext;
    private final List<DimmerInfo> mOutputs;
    /**
     * -1 means no output has been chosen yet; any other value is the index of the checked row.
     */
    private int mSelected = -1;

    public SelectDimmerViewAdapter(Context context, List<DimmerInfo> outputs) {
        mContext = context;
        mOutputs = outputs;
    }

    /** The chosen output with the value set, or null when none is chosen. */
    public DimmerOutputBean getSelectedOutput() {
        // The bean holds the same DimmerInfo as the list, so later moves of the bar change it too.
        return mSelected < 0 ? null : new DimmerOutputBean(mOutputs.get(mSelected));
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.item_select_dimmer, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        DimmerInfo output = mOutputs.get(position);
        holder.name.setText(output.getOutputName());
        holder.name.setChecked(position == mSelected);
        // setProgress can fire onProgressChanged, which writes the same value back and sets the
        // same text.
        holder.value.setProgress(output.getOutputValue());
        holder.valueText.setText(output.getOutputValue() + "%");
    }

    @Override
    public int getItemCount() {
        return mOutputs.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder implements SeekBar.OnSeekBarChangeListener {
        final RadioButton name;
        final SeekBar value;
        final TextView valueText;

        ViewHolder(View v) {
            super(v);
            name = v.findViewById(R.id.radio_output);
            value = v.findViewById(R.id.seek_bar_output_value);
            valueText = v.findViewById(R.id.text_output_value);
            name.setOnClickListener(view -> {
                mSelected = getAdapterPosition();
                // Rebinding every row unchecks the row checked before, because each row's check
                // state comes from mSelected in onBindViewHolder.
                notifyDataSetChanged();
            });
            value.setOnSeekBarChangeListener(this);
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // A holder not bound to a row has no item to update.
            if (getAdapterPosition() == RecyclerView.NO_POSITION)
                return;
            mOutputs.get(getAdapterPosition()).setOutputValue(progress);
            // Only this row's label changes, so no rebind is needed; progress 40 shows 40%.
            valueText.setText(progress + "%");
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    }
}
