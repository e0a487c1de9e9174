/*
 * Wraps the private "Common" preferences file, opened once in the constructor, with getters and
 * setters for strings, ints and string sets. Every save writes synchronously through commit().
 * clearAllCommonSharedData also empties a second file named "dash.db".
 */
package com.common;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Set;

public class SharedPreferenceHelper {
	
	Context context = null;
	SharedPreferences sharedPref = null;
	SharedPreferences.Editor sharedEditor = null;

	public SharedPreferenceHelper(Context ctx) {
		this.context = ctx;
		getSharedPrefInstance();
	}

	/**
	 * The key must be non-null because key.equals is called on it. The copy-count and
	 * receipt-enable keys default to "1", "printing" defaults to "0", and any other missing key
	 * yields "N/A".
	 */
	public String getSharedValue(String key) {
		if (key.equals("NoOfCopies") || key.equals("NoOfCopiesKitchen")
				|| key.equals("IsCustomerReceiptEnable") || key.equals("IsKitchenReceiptEnable")) {
			return sharedPref.getString(key, "1");
		}else if (key.equals("printing")) {
			return  sharedPref.getString(key, "0");
		}

		else {
			return sharedPref.getString(key, "N/A");
		}

	}

    /**
     * If the stored value under this key is not an int, getInt throws and the exception is
     * swallowed, so the result is 0, the same as a missing key.
     */
    public int getSharedValueInt(String key) {
        int result = 0;
        try {
            result = sharedPref.getInt(key, 0);
        } catch (Exception e) {
        }
        return result;
    }


    public void saveSharedValue(String key, String value) {
		sharedEditor = sharedPref.edit();
		sharedEditor.putString(key, value);
		sharedEditor.commit();
	}

    public void saveSharedValueInt(String key,final int value) {
        sharedEditor = sharedPref.edit();
        sharedEditor.putInt(key, value);
        sharedEditor.commit();
    }

	private void getSharedPrefInstance() {
		sharedPref = context.getSharedPreferences("Common", Context.MODE_PRIVATE);
	}

	public void saveSetShared(String key, Set<String> value) {
		sharedEditor = sharedPref.edit();
		sharedEditor.putStringSet(key, value);
		sharedEditor.commit();
	}

	public Set<String> getSetShared(String key) {
		// Returns null, not an empty set, when the key is absent.
		return sharedPref.getStringSet(key, null);
	}

	public void clearAllCommonSharedData() {
		sharedPref = context.getSharedPreferences("Common",
                Context.MODE_PRIVATE);
		sharedPref.edit().clear().commit();
		context.getSharedPreferences("dash.db", Context.MODE_PRIVATE)
				.edit().clear().commit();
	}

}
