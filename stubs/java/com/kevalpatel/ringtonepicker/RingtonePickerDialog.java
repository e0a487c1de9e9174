// Small replacement of the ringtone picker library's dialog, written from its callers in this app.
package com.kevalpatel.ringtonepicker;

import android.content.Context;
import android.database.Cursor;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;

public class RingtonePickerDialog {

    /**
     * Stands for "Silent", so the listener never gets a null Uri. Playing it fails, which gives silence.
     */
    private static final Uri SILENT_URI = Uri.parse("silent:/");

    public static class Builder {

        private final Context context;
        private final List<Integer> types = new ArrayList<>();
        private String title, positiveButtonText, cancelButtonText;
        private Uri currentRingtoneUri;
        private boolean displayDefault, displaySilent, playSample;
        private RingtonePickerListener listener;
        private Ringtone playing;
        private int checked;

        /**
         * This stub ignores the fragment manager. The library shows its picker as a dialog
         * fragment through it, while this stub builds a plain AlertDialog in show().
         */
        public Builder(Context context, FragmentManager fragmentManager) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setCurrentRingtoneUri(Uri currentRingtoneUri) {
            this.currentRingtoneUri = currentRingtoneUri;
            return this;
        }

        public Builder displayDefaultRingtone(boolean displayDefault) {
            this.displayDefault = displayDefault;
            return this;
        }

        public Builder displaySilentRingtone(boolean displaySilent) {
            this.displaySilent = displaySilent;
            return this;
        }

        public Builder setPositiveButtonText(String positiveButtonText) {
            this.positiveButtonText = positiveButtonText;
            return this;
        }

        public Builder setCancelButtonText(String cancelButtonText) {
            this.cancelButtonText = cancelButtonText;
            return this;
        }

        public Builder setPlaySampleWhileSelection(boolean playSample) {
            this.playSample = playSample;
            return this;
        }

        public Builder setListener(RingtonePickerListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder addRingtoneType(int type) {
            types.add(type);
            return this;
        }

        /**
         * Lists the device's sounds of the added types; the positive button reports the checked one.
         */
        public void show() {
            List<String> names = new ArrayList<>();
            List<Uri> uris = new ArrayList<>();
            if (displayDefault && !types.isEmpty()) {
                names.add("Default");
                uris.add(RingtoneManager.getDefaultUri(types.get(0)));
            }
            if (displaySilent) {
                names.add("Silent");
                uris.add(SILENT_URI);
            }
            for (int type : types) {
                RingtoneManager manager = new RingtoneManager(context);
                manager.setType(type);
                Cursor cursor = manager.getCursor();
                while (cursor.moveToNext()) {
                    names.add(cursor.getString(RingtoneManager.TITLE_COLUMN_INDEX));
                    uris.add(manager.getRingtoneUri(cursor.getPosition()));
                }
                cursor.close();
            }
            checked = uris.indexOf(currentRingtoneUri);
            new AlertDialog.Builder(context)
                    .setTitle(title)
                    .setSingleChoiceItems(names.toArray(new String[0]), checked, (dialog, which) -> {
                        checked = which;
                        stopSample();
                        if (playSample && uris.get(which) != SILENT_URI) {
                            playing = RingtoneManager.getRingtone(context, uris.get(which));
                            if (playing != null) {
                                playing.play();
                            }
                        }
                    })
                    .setPositiveButton(positiveButtonText, (dialog, which) -> {
                        if (checked >= 0 && listener != null) {
                            listener.OnRingtoneSelected(names.get(checked), uris.get(checked));
                        }
                    })
                    .setNegativeButton(cancelButtonText, null)
                    .setOnDismissListener(dialog -> stopSample())
                    .show();
        }

        private void stopSample() {
            if (playing != null) {
                playing.stop();
                playing = null;
            }
        }
    }
}
