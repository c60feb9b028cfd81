/*
 * Flattens the home's rooms into one list of "room - appliance" rows and keeps in mIndexes the
 * room and appliance index behind each row. Choosing a row stores it and looks up its appliance.
 * After a positive click the listener reads getRoomIndex, getApplianceIndex and getApplianceType,
 * which are valid only once a row has been chosen.
 */
package ir.ixvetia.imaxapp.dialogs;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import java.util.ArrayList;
import java.util.List;

import ir.ixvetia.imaxapp.data.DataProvider;
import ir.ixvetia.imaxapp.model.Room;
import ir.ixvetia.imaxapp.model.appliances.Appliance;

/**
 * Lists the appliances of the home by room and name. The positive button hands the chosen one to
 * the listener; with nothing chosen it only closes the dialog.
 */
public class SelectApplianceDialog extends DialogFragment {

    public interface SimpleDialogListener {
        void onDialogPositiveClick(SelectApplianceDialog dialog);

        void onDialogNegativeClick(SelectApplianceDialog dialog);
    }

    private SimpleDialogListener mListener;
    private final List<int[]> mIndexes = new ArrayList<>(); // room and appliance index of each row
    /**
     * Stays -1 until a row is chosen; getRoomIndex and getApplianceIndex need it set.
     */
    private int mChecked = -1;
    /**
     * Null until a choice is made; the positive button checks it to tell whether anything was
     * chosen.
     */
    private Appliance mAppliance;

    public static SelectApplianceDialog newInstance() {
        return new SelectApplianceDialog();
    }

    public void setDialogListener(SimpleDialogListener listener) {
        mListener = listener;
    }

    public int getRoomIndex() {
        return mIndexes.get(mChecked)[0];
    }

    public int getApplianceIndex() {
        return mIndexes.get(mChecked)[1];
    }

    /**
     * Returns the runtime class, which DataProvider chose from the appliance's type field.
     */
    public Class getApplianceType() {
        return mAppliance.getClass();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        List<Room> rooms = DataProvider.getInstance(requireContext()).getHome().getRooms();
        List<String> names = new ArrayList<>();
        for (int r = 0; r < rooms.size(); r++) {
            List<Appliance> appliances = rooms.get(r).getAppliances();
            for (int a = 0; a < appliances.size(); a++) {
                names.add(rooms.get(r).getName() + " - " + appliances.get(a).getName());
                // Rows and mIndexes grow together, so row n's indexes are mIndexes.get(n). With
                // two appliances in room 0, room 1's second appliance is row 3 with {1, 1}.
                mIndexes.add(new int[]{r, a});
            }
        }

        return new AlertDialog.Builder(requireContext())
                .setTitle("انتخاب دستگاه")
                .setSingleChoiceItems(names.toArray(new String[0]), -1, (dialog, which) -> {
                    mChecked = which;
                    // Uses the rooms list captured above, the same one the rows were built from.
                    mAppliance = rooms.get(getRoomIndex()).getAppliance(getApplianceIndex());
                })
                .setPositiveButton("تایید", (dialog, which) -> {
                    if (mAppliance != null && mListener != null)
                        mListener.onDialogPositiveClick(this);
                })
                .setNegativeButton("انصراف", (dialog, which) -> {
                    if (mListener != null)
                        mListener.onDialogNegativeClick(this);
                })
                .create();
    }
}
