// Small replacement of the ringtone picker library's listener, written from its callers in this app.
package com.kevalpatel.ringtonepicker;

import android.net.Uri;

public interface RingtonePickerListener {

    void OnRingtoneSelected(String ringtoneName, Uri ringtoneUri);
}
