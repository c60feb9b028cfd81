/*
 * Lays out a remote's buttons as cells, each showing its IrButton's name, from the list passed in.
 * Only a tap is wired here. It passes onClick the button at the holder's current position, the
 * cell's background image and that position, which gives the listener the view to change.
 */
package ir.ixvetia.imaxapp.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import ir.ixvetia.imaxapp.R;
import ir.ixvetia.imaxapp.model.appliances.IrButton;

/**
 * The buttons of a remote, each a cell with its name; a tap hands the button to the listener.
 */
public class SelectCustomRemoteViewAdapter extends RecyclerView.Adapter<SelectCustomRemoteViewAdapter.ViewHolder> {

    public interface ButtonManipulationListener {
        void onClick(IrButton button, ImageView switchBackground, int pos);

        void onEdit(IrButton button, int adapterPosition);

        void onLearn(IrButton button, int adapterPosition);

        void onRemove(IrButton button, int adapterPosition);
    }

    private final Context mContext;
    /**
     * This adapter only reads the list and never adds to it or removes from it.
     */
    private final List<IrButton> mButtons;
    private final ButtonManipulationListener mListener;

    public SelectCustomRemoteViewAdapter(Context context, List<IrButton> buttons,
                                         ButtonManipulationListener listener) {
        mContext = context;
        mButtons = buttons;
        mListener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.item_remote_button, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Only the name is bound from the button.
        holder.name.setText(mButtons.get(position).getButtonName());
    }

    @Override
    public int getItemCount() {
        return mButtons.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView background;
        final TextView name;

        ViewHolder(View v) {
            super(v);
            background = v.findViewById(R.id.image_button_background);
            name = v.findViewById(R.id.text_button_name);
            // The position is read at tap time, so the button passed is the one the cell shows
            // now.
            v.setOnClickListener(view -> mListener.onClick(mButtons.get(getAdapterPosition()), background,
                    getAdapterPosition()));
        }
    }
}
