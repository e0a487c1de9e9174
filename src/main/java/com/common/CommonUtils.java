/*
 * Static and instance helpers for an Android app: date strings are parsed and reformatted with
 * SimpleDateFormat, intents open the dialer, mail, maps, social profiles and system settings, and
 * small routines handle keyboards, list sizing, hashing and amount formatting. The only shared
 * state is the static MediaPlayer, which playBeep creates or reuses and stopBeep stops, so a sound
 * started by one caller keeps looping until some caller stops it. Wake locks come in pairs:
 * screenWeakup returns an acquired lock that must later be handed to releaseWeakUp. resetSettings
 * writes printing defaults through SharedPreferenceHelper, which playBeep also reads for its sound
 * choice.
 */
package com.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DateFormatSymbols;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class CommonUtils {

	private static final String TAG = CommonUtils.class.getCanonicalName();

	public static final boolean isProd = true;

	/**
	 * Reads one byte at a time until read() returns -1, then decodes the collected bytes with the
	 * platform default charset; an empty stream yields an empty string. The stream is left open
	 * for the caller.
	 */
	public static String convertStreamToString(InputStream is) throws IOException {

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int i = is.read();
		while (i != -1) {
			baos.write(i);
			i = is.read();
		}
		return baos.toString();
	}

	public static boolean isValidEmail(String email) {
		String emailPattern = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";

		java.util.regex.Pattern p = java.util.regex.Pattern.compile(emailPattern);

		java.util.regex.Matcher m = p.matcher(email);
		return m.matches();

	}

	/**
	 * Only length is checked: null or fewer than 4 characters fails, so "abcd" passes.
	 */
	public boolean isValidPassword(String pass) {
		return pass != null && pass.length() >= 4;
	}

	/**
	 * The window token comes from the focused view, so nothing happens when no view in the
	 * activity has focus.
	 */
	public void hideKeyboard(Activity activity) {
		View view = activity.getCurrentFocus();
		if (view != null) {
			InputMethodManager hideMe = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			hideMe.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

		}
	}

	/**
	 * The window token comes from the given view; a null view does nothing.
	 */
	public void hideSoftKeyBoard(Context context, View view) {
		if (view != null) {
			InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	//*******************************************************

	public static void setListViewHeightBasedOnChildren(ListView listView) {
		// Measures every adapter row and sets the list height to their sum plus the dividers
		// between rows, e.g. three rows of 40 px with a 2 px divider give 3*40 + 2*2 = 124.
		// Without an adapter the list is left unchanged.
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null)
			return;

		// AT_MOST with the list's current width lets rows wrap as they would on screen; a list not
		// yet laid out reports width 0.
		int desiredWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.AT_MOST);
		int totalHeight = 0;
		View view = null;
		for (int i = 0; i < listAdapter.getCount(); i++) {
			view = listAdapter.getView(i, null, listView);
			view.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
			totalHeight += view.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// count rows have count - 1 dividers between them.
		params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		listView.setLayoutParams(params);
		listView.requestLayout();
	}

	/**
	 * Calendar months are zero-based, so month 0 with day 5 formats as "01-05-" plus the year.
	 * Resetting to epoch millis first means the time of day no longer comes from the current
	 * clock.
	 */
	public static String formatDate(int year, int month, int day) {
		final Calendar c = Calendar.getInstance();
		c.setTimeInMillis(0);
		c.set(year, month, day);
		Date date = c.getTime();
		SimpleDateFormat formatter = new SimpleDateFormat("MM-dd-yyyy");
		return formatter.format(date);
	}

	// Returns the contents of the file in a byte array.

	private static byte[] loadFile(File file) throws IOException {
		// The array is sized from file.length() up front and filled by repeated reads, since one
		// read may return fewer bytes than asked.
		InputStream is = new FileInputStream(file);

		// Get the size of the file
		long length = file.length();

		// Create the byte array to hold the data
		byte[] bytes = new byte[(int) length];

		// Read in the bytes
		int offset = 0;
		int numRead = 0;
		// The loop ends once the array is full or read() returns -1; an early end leaves offset
		// short and triggers the IOException below.
		while (offset < bytes.length && (numRead = is.read(bytes, offset, bytes.length - offset)) >= 0) {
			offset += numRead;
		}

		// Ensure all the bytes have been read in
		if (offset < bytes.length) {
			throw new IOException("Could not completely read file " + file.getName());
		}
		is.close();
		return bytes;
	}


	/**
	 * Returns true only when today is strictly after the given dd-MM-yyyy date. Today is formatted
	 * and reparsed so its time of day drops to midnight, which makes the same calendar day compare
	 * as not after. Parse failures are printed and yield false.
	 */
	public boolean getBigDate(String calendarDate) {
		boolean value = false;

		try {
			Date cDate = Calendar.getInstance().getTime();
			SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
			cDate = sdf.parse(sdf.format(cDate));
			Date deliverDate = sdf.parse(calendarDate);
			if (cDate.after(deliverDate)) {
				value = true;
			} else {
				value = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return value;
	}

	/**
	 * Parses a dd-MM-yyyy string to epoch millis at local midnight; strings under 4 characters,
	 * unparseable text and null (whose NullPointerException lands in the catch) all return 0.
	 */
	public static long getTimeInMilli(String calendarDate) {
		long time = 0;

		try {
			if (calendarDate.length() < 4) {
				return 0;
			}

			SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
			Date deliverDate = sdf.parse(calendarDate);
			time = deliverDate.getTime();
		} catch (Exception e) {
		}
		return time;
	}

	/**
	 * Today's date as dd-MM-yyyy in the default time zone.
	 */
	public String getCurrentDate() {
		String value = "";
		try {
			Date cDate = Calendar.getInstance().getTime();
			SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
			value = sdf.format(cDate);
		} catch (Exception e) {
		}
		return value;
	}


	/**
	 * Shifts today by daysToAdd days (negative goes back) and formats yyyy-MM-dd; Calendar.add
	 * rolls over month and year ends.
	 */
	public String getCurrentDateOrderHistory(int daysToAdd) {
		String value = "";
		try {
			Calendar cal = Calendar.getInstance();

			cal.add(Calendar.DAY_OF_MONTH, daysToAdd);
			Date cDate = cal.getTime();


			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			value = sdf.format(cDate);
		} catch (Exception e) {
		}
		return value;
	}


	/**
	 * Splits a "date T time" string into three-letter month, two-digit day and "hh:mm a" time; for
	 * "...-05-07T14:30:00" the result is {"May", "07", "02:30 PM"} under an English default
	 * locale. Both time formatters use the default time zone, so the clock value is reformatted,
	 * not shifted. Entries not reached before a failure stay null.
	 */
	public String[] getDateTimeFromUTC(String dt) {


		String[] strings = new String[3];
		dt = dt.trim();
		try {
			//*******************date
			String date = dt.split("T")[0];

			SimpleDateFormat inDateFormat = new SimpleDateFormat("yyyy-MM-dd");
			SimpleDateFormat mdformat = new SimpleDateFormat("M");
			SimpleDateFormat dayFormat = new SimpleDateFormat("dd");
			// The parsed date is formatted back to a month number "M" and passed to getMonth for
			// the locale's full name, then cut to three letters.
			strings[0] = getMonth(Integer.parseInt(mdformat.format(inDateFormat.parse(date)))).substring(0, 3);
			strings[1] = dayFormat.format(inDateFormat.parse(date));

			//*******************************time
			String time = dt.split("T")[1].substring(0, 7);
			TimeZone tz = Calendar.getInstance().getTimeZone();
			SimpleDateFormat inTimeFormat = new SimpleDateFormat("HH:mm:ss");
			SimpleDateFormat outTimeFormat = new SimpleDateFormat("hh:mm a");
			outTimeFormat.setTimeZone(tz);
			String finalTime = "";
			try {
				finalTime = outTimeFormat.format(inTimeFormat.parse(time));
			} catch (Exception e) {
				e.printStackTrace();
				// If the time fails to parse, the raw text after "T" is returned instead.
				finalTime = dt.split("T")[1];
			}
			strings[2] = finalTime;

		} catch (Exception e) {
			e.printStackTrace();
		}
		return strings;
	}


	/**
	 * Same parsing as getDateTimeFromUTC but returns only the "hh:mm a" time, taken from the first
	 * 8 characters after "T". Month and day are computed and dropped, yet a bad date part still
	 * makes the whole call return "".
	 */
	public String getTimeFromUTC(String dt) {


		String strFormattedTime = "";
		//*******************date
		try {
			String date = dt.split("T")[0];


			SimpleDateFormat inDateFormat = new SimpleDateFormat("yyyy-MM-dd");
			SimpleDateFormat mdformat = new SimpleDateFormat("M");
			SimpleDateFormat dayFormat = new SimpleDateFormat("dd");
			String strFirstFormattedDate = getMonth(Integer.parseInt(mdformat.format(inDateFormat.parse(date)))).substring(0, 3);
			String strSecondFormattedDate = dayFormat.format(inDateFormat.parse(date));

			//*******************************time
			String time = dt.split("T")[1].substring(0, 8);
			TimeZone tz = Calendar.getInstance().getTimeZone();
			SimpleDateFormat inTimeFormat = new SimpleDateFormat("HH:mm:ss");
			SimpleDateFormat outTimeFormat = new SimpleDateFormat("hh:mm a");
			outTimeFormat.setTimeZone(tz);
			String finalTime = "";
			try {
				finalTime = outTimeFormat.format(inTimeFormat.parse(time));
			} catch (Exception e) {
				finalTime = dt.split("T")[1];
			}
			strFormattedTime = finalTime;
		} catch (Exception e) {
		}
		return strFormattedTime;
	}


	/**
	 * Returns five entries: month abbreviation, day, year, "Mon dd yyyy" built from the first
	 * three, and the "hh:mm a" time; "...-05-07T14:30:00" gives "May 07 <year>" in slot 3 and
	 * "02:30 PM" in slot 4.
	 */
	public String[] getFormatDateTimeFromUTC(String dt) {


		String strFormattedTime = "";
		String[] strings = new String[5];
		//*******************date
		try {
			String date = dt.split("T")[0];

			SimpleDateFormat inDateFormat = new SimpleDateFormat("yyyy-MM-dd");
			SimpleDateFormat mdformat = new SimpleDateFormat("M");
			SimpleDateFormat dayFormat = new SimpleDateFormat("dd");
			SimpleDateFormat yearFormat = new SimpleDateFormat("yyyy");
			strings[0] = getMonth(Integer.parseInt(mdformat.format(inDateFormat.parse(date)))).substring(0, 3);
			strings[1] = dayFormat.format(inDateFormat.parse(date));
			strings[2] = yearFormat.format(inDateFormat.parse(date));
			strings[3] = strings[0] + " " + strings[1] + " " + strings[2];
			//*******************************time
			String time = dt.split("T")[1].substring(0, dt.split("T")[1].length() == 8 ? 8 : 7);
			TimeZone tz = Calendar.getInstance().getTimeZone();
			SimpleDateFormat inTimeFormat = new SimpleDateFormat("HH:mm:ss");
			SimpleDateFormat outTimeFormat = new SimpleDateFormat("hh:mm a");
			outTimeFormat.setTimeZone(tz);
			String finalTime = "";
			try {
				finalTime = outTimeFormat.format(inTimeFormat.parse(time));
			} catch (Exception e) {
				finalTime = dt.split("T")[1];
			}
			strFormattedTime = finalTime;
			strings[4] = strFormattedTime;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return strings;
	}

	/**
	 * Builds one string "Mon dd, yyyy hh:mm a", e.g. "May 07, <year> 02:30 PM". It has no raw-time
	 * fallback, so any parse failure returns "".
	 */
	public String getDateTimeCombFromUTC(String dt) {


		String strFormattedTime = "";
		//*******************date
		try {
			String date = dt.split("T")[0];


			SimpleDateFormat inDateFormat = new SimpleDateFormat("yyyy-MM-dd");
			SimpleDateFormat mdformat = new SimpleDateFormat("M");
			SimpleDateFormat dayFormat = new SimpleDateFormat("dd");
			SimpleDateFormat yearFormat = new SimpleDateFormat("yyyy");
			String month = getMonth(Integer.parseInt(mdformat.format(inDateFormat.parse(date)))).substring(0, 3);
			String day = dayFormat.format(inDateFormat.parse(date));
			String year = yearFormat.format(inDateFormat.parse(date));
			//*******************************time
			String time = dt.split("T")[1].substring(0, 8);
			TimeZone tz = Calendar.getInstance().getTimeZone();
			SimpleDateFormat inTimeFormat = new SimpleDateFormat("HH:mm:ss");
			SimpleDateFormat outTimeFormat = new SimpleDateFormat("hh:mm a");
			outTimeFormat.setTimeZone(tz);
			String finalTime = "";
			finalTime = outTimeFormat.format(inTimeFormat.parse(time));

			return month + " " + day + ", " + year + " " + finalTime;
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * month is 1-based, so 1 gives the first month name of the default locale; 0 or a negative
	 * value throws ArrayIndexOutOfBoundsException.
	 */
	public String getMonth(int month) {
		return new DateFormatSymbols().getMonths()[month - 1];
	}


	/**
	 * ACTION_CALL places the call directly instead of opening the dialer; any failure to start it,
	 * such as a missing call permission, is caught and shown as a toast.
	 */
	public void call(String phoneNumber, Context mContext) {
		try {
			Intent callIntent = new Intent(Intent.ACTION_CALL);
			callIntent.setData(Uri.parse("tel:" + phoneNumber));
			mContext.startActivity(callIntent);
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(mContext, "Unable to make Call", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * SENDTO with a mailto URI limits handlers to mail apps; the activity starts only if one
	 * resolves, otherwise nothing happens.
	 */
	public static void composeEmail(String address, String subject, Context context) {
		Intent intent = new Intent(Intent.ACTION_SENDTO);
		intent.setData(Uri.parse("mailto:" + address));
		intent.putExtra(Intent.EXTRA_EMAIL, address);
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		if (intent.resolveActivity(context.getPackageManager()) != null) {
			context.startActivity(intent);
		}
	}

	/**
	 * SEND with text/plain goes through a chooser; EXTRA_EMAIL is passed as a String array.
	 */
	public static void mail(String address, Context context) {
		try {
			Intent mailIntent = new Intent(android.content.Intent.ACTION_SEND);
			mailIntent.setType("text/plain");
			mailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{address});
			context.startActivity(Intent.createChooser(mailIntent, "Send Email"));
		} catch (Exception ex) {
			Toast.makeText(context, "Unable to open Email", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Tries a geo: URI first; if no app handles it, retries with a web map URL for the same
	 * coordinates, and only a second failure shows a toast.
	 */
	public static void openMap(String latitute, String longitude, Context context) {
		try {
			String uri = String.format(Locale.ENGLISH, "geo:%s,%s", latitute, longitude);
			context.startActivity(new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(uri)));
		} catch (Exception e) {
			try {
				String uri = "http://maps.google.com/maps?q=loc:" + latitute + "," + longitude + " (AppKudos)";
				context.startActivity(new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(uri)));
			} catch (Exception ex) {
				Toast.makeText(context, "Unable to open Map", Toast.LENGTH_SHORT).show();
			}
		}
	}

	public static Intent getOpenFacebookIntent(Context context, String fbProfile) {

		try {
			return new Intent(Intent.ACTION_VIEW,
					Uri.parse(fbProfile));
		} catch (Exception e) {
			return new Intent(Intent.ACTION_VIEW,
					Uri.parse(fbProfile));
		}
	}

	/**
	 * Tries the app deep link first, then a web profile page; failure of both is ignored.
	 */
	public static void openTwitter(Context context) {

		try {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("twitter://user?user_id=" + "exampleuser"));
			context.startActivity(intent);
		} catch (Exception e) {
			try {
				context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/#!/" + "exampleuser")));
			} catch (Exception ex) {

			}
		}
	}

	public static void openMobileNetwork(Context context) {
		context.startActivity(new Intent(Settings.ACTION_NETWORK_OPERATOR_SETTINGS));
	}

	public static void openWifi(Context context) {
		context.startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
	}

	/**
	 * Sends a system shutdown request with confirmation; if it cannot be started, the given
	 * activity is finished instead when non-null.
	 */
	public static void shutDownPhone(Context context, Activity activiity) {
		try {
			Intent in = new Intent("android.intent.action.ACTION_REQUEST_SHUTDOWN");
			in.putExtra("android.intent.extra.KEY_CONFIRM", true);
			context.startActivity(in);
		} catch (Exception e) {
			e.printStackTrace();
			if (activiity != null) {
				activiity.finish();
			}
		}


	}


	/**
	 * Reads a bundled asset line by line and logs each line; try-with-resources closes the reader
	 * and stream even when a read fails.
	 */
	public void readRefFiles(Context context) {
		try {
			AssetManager am = context.getAssets();
			try (InputStream inputStream = am.open("ref/2561_alt8.ref");
				 BufferedReader in = new BufferedReader(new InputStreamReader(inputStream))) {
				String text = in.readLine();
				while (text != null) {
					Log.e("ref line + ", text);
					text = in.readLine();
				}

				Log.e("text", "Text = " + text);
			} catch (IOException e) {
				e.printStackTrace();
			}

		} catch (Exception e) {

		}
	}

	/**
	 * Returns true whenever an active network is reported, without checking whether it is actually
	 * connected.
	 */
	public boolean isNetworkConnected(Context context) {
		ConnectivityManager conMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = conMgr.getActiveNetworkInfo();
		return netInfo != null;
	}


	public static void vibratePhone(Context context) {
		try {
			// API 26 and up use a one-shot VibrationEffect at default amplitude; older versions
			// use the plain duration overload. Failures are only printed.
			Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
			// Vibrate for 500 milliseconds
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				v.vibrate(VibrationEffect.createOneShot(500, VibrationEffect.DEFAULT_AMPLITUDE));
			} else {
				//deprecated in API 26 
				v.vibrate(500);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Adds a second catch around playBeep.
	 */
	public static void playRington(Context context) {
		try {
			playBeep(context);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shared by playBeep and stopBeep across all callers; null means the next playBeep builds a
	 * fresh player.
	 */
	static MediaPlayer mediaPlayer = null;

	/**
	 * Starts a looping sound unless the shared player is already playing, so repeated alerts do
	 * not stack. The "ringtone" preference picks the source: "N/A" plays the bundled ringtone.mp3
	 * asset, anything else is parsed as a URI. Any failure nulls the player so the next call
	 * starts over.
	 */
	public static void playBeep(Context context) {
		try {
			if (mediaPlayer == null)
				mediaPlayer = new MediaPlayer();

			try {
				// isPlaying throws IllegalStateException on a player in an invalid state, such as
				// one already released; a new player replaces it.
				if (mediaPlayer.isPlaying()) {
					return;
				}
			} catch (Exception ex) {
				mediaPlayer = new MediaPlayer();
			}

			SharedPreferenceHelper sharedPreferenceHelper = new SharedPreferenceHelper(context);
			if (sharedPreferenceHelper.getSharedValue("ringtone").equals("N/A")) {
				AssetFileDescriptor descriptor = context.getAssets().openFd("ringtone.mp3");

				// The asset descriptor gives the offset and length inside the packaged file, so
				// only that entry is read; it can be closed once setDataSource has it.
				mediaPlayer.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
				descriptor.close();

			} else {
				mediaPlayer.setDataSource(context, Uri.parse(sharedPreferenceHelper.getSharedValue("ringtone")));
			}

			// prepare() blocks until the source is ready; volume, looping and start must come
			// after it.
			mediaPlayer.prepare();
			mediaPlayer.setVolume(1.0f, 1.0f);
			mediaPlayer.setLooping(true);
			mediaPlayer.start();
		} catch (Exception e) {
			mediaPlayer = null;
			e.printStackTrace();
		}
	}

	/**
	 * Acts only while the player is playing; errors null the shared player.
	 */
	public static void stopBeep() {
		try {
			if (mediaPlayer != null) {
				if (mediaPlayer.isPlaying()) {
					mediaPlayer.setLooping(false);
					mediaPlayer.stop();
					mediaPlayer.release();
				}
			}
		} catch (Exception e) {
			mediaPlayer = null;
			e.printStackTrace();
		}
	}

	/**
	 * Acquires a full-brightness wake lock that also turns the screen on, with no timeout, so it
	 * stays held until passed to releaseWeakUp. Returns null if creation or acquire fails.
	 */
	public static PowerManager.WakeLock screenWeakup(Context context) {
		PowerManager.WakeLock wakeLock = null;
		try {
			PowerManager powManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);

			wakeLock = powManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "TAG:LANRETRO");
			wakeLock.acquire();


		} catch (Exception ex) {
			wakeLock = null;
		}
		return wakeLock;
	}


	/**
	 * Null locks are ignored and release errors are swallowed.
	 */
	public static void releaseWeakUp(PowerManager.WakeLock wakeLock) {
		try {
			if (wakeLock != null)
				wakeLock.release();
		} catch (Exception ex) {

		}

	}

	/**
	 * Keeps at most the last three characters: "123456" becomes "ORDER #456", "12" stays "ORDER
	 * #12". A null argument throws.
	 */
	public static String getOrderId(String orderNumber) {
		String orderId = "";

		if (orderNumber.length() <= 3) {
			orderId = "ORDER #" + orderNumber;

			return orderId;
		}

		orderId = "ORDER #" + orderNumber.substring((orderNumber.length() - 3));
		return orderId;
	}

	/**
	 * Only the exact text "0.0" becomes empty; "0" or "0.00" pass through unchanged.
	 */
	public static String manageAmount(String amount) {
		if (amount.equals("0.0")) {
			return "";
		} else {
			return amount;
		}
	}

	/**
	 * Multiplying by a long constant promotes minutes to long, so large values do not overflow
	 * int; 90 adds 5,400,000 ms, a negative value moves back.
	 */
	public static Date addMinutesToDate(int minutes, Date beforeTime) {
		final long ONE_MINUTE_IN_MILLIS = 60000;//millisecs

		long curTimeInMs = beforeTime.getTime();
		return new Date(curTimeInMs + (minutes * ONE_MINUTE_IN_MILLIS));
	}

	/**
	 * Same arithmetic as addMinutesToDate, subtracted.
	 */
	public static Date minusMinutesToDate(int minutes, Date beforeTime) {
		final long ONE_MINUTE_IN_MILLIS = 60000;//millisecs

		long curTimeInMs = beforeTime.getTime();
		return new Date(curTimeInMs - (minutes * ONE_MINUTE_IN_MILLIS));
	}


	/**
	 * Formatting to dd/MM/yyyy and parsing back drops the time of day, giving local midnight of
	 * the same day.
	 */
	public static Date getDateWithoutTimeUsingFormat(long dateInMillis) throws ParseException {
		SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
		return formatter.parse(formatter.format(new Date(dateInMillis)));
	}

	/**
	 * Removes focus, input and cursor and greys the background; clearing the key listener stops
	 * typed input.
	 */
	public static void disableEditText(EditText editText) {
		editText.setFocusable(false);
		editText.setEnabled(false);
		editText.setCursorVisible(false);
		editText.setKeyListener(null);
		editText.setBackgroundColor(Color.LTGRAY);
	}



	/**
	 * Hashes the string's bytes in the platform default charset and returns 64 lowercase hex
	 * characters; each byte is masked to 0-255 and single digits are padded, so 0x0A becomes "0a".
	 * Returns null if SHA-256 is unavailable.
	 */
	public static String sha256String(String data) {
		byte[] byteData = null;
		try {
			MessageDigest digest = MessageDigest.getInstance("SHA-256");
			byteData = digest.digest(data.getBytes());
		} catch (NoSuchAlgorithmException e) {
			Log.e("***///", "Can't calculate SHA-256");
		}

		StringBuilder sb = null;
		if (byteData != null) {
			sb = new StringBuilder();
			for (int i = 0; i < byteData.length; i++) {
				String code = Integer.toHexString(0xFF & byteData[i]);
				if (code.length() == 1) {
					sb.append("0");
					sb.append(code.charAt(code.length() - 1));
				} else {
					sb.append(code.substring(code.length() - 2));
				}
			}
		}
		return (sb != null) ? sb.toString() : null;
	}


	/**
	 * Formats to two decimals and keeps a "$" prefix: "$3.5" gives "$3.50", "7" gives "7.00". Text
	 * that is not a number once "$" is removed throws NumberFormatException.
	 */
	public static String decimalFormat(String amount) {
		String formattedAmount;
		if (amount.contains("$")) {
			DecimalFormat format = new DecimalFormat("#0.00");
			formattedAmount = format.format(Double.parseDouble(amount.replace("$", "")));
			return "$" + formattedAmount;
		} else {
			DecimalFormat format = new DecimalFormat("#0.00");
			formattedAmount = format.format(Double.parseDouble(amount));
			return formattedAmount;
		}
	}

	/**
	 * Overwrites print and receipt settings with defaults: flags as "1"/"0" strings, copy counts
	 * as "1", and the two item-price flags as ints, printItemPrice 1 and printItemPricek 0. Keys
	 * ending in K hold the kitchen variants.
	 */
	public static void resetSettings(SharedPreferenceHelper sharedPreferenceHelper) {
		sharedPreferenceHelper.saveSharedValue("IsAutoPrintingEnable", "0");
		sharedPreferenceHelper.saveSharedValue("IsAdOnEnable", "1");
		sharedPreferenceHelper.saveSharedValue("IsPrintPaymentEnable", "1");
		sharedPreferenceHelper.saveSharedValue("IsAdOnPriceEnable", "1");
		sharedPreferenceHelper.saveSharedValue("isCustomerSignature", "1");
		sharedPreferenceHelper.saveSharedValue("isCustomerDetails", "1");
		sharedPreferenceHelper.saveSharedValue("NoOfCopies", "1");
		sharedPreferenceHelper.saveSharedValue("NoOfCopiesKitchen", "1");
		sharedPreferenceHelper.saveSharedValue("IsCustomerReceiptEnable", "1");
		sharedPreferenceHelper.saveSharedValue("IsKitchenReceiptEnable", "0");

		sharedPreferenceHelper.saveSharedValue("ShowTip", "1");
		sharedPreferenceHelper.saveSharedValue("ShowTipK", "1");


		sharedPreferenceHelper.saveSharedValueInt("printItemPrice", 1);
		sharedPreferenceHelper.saveSharedValue("printing", "1");
		sharedPreferenceHelper.saveSharedValue("ManualPrint", "0");


		//kitchen
		sharedPreferenceHelper.saveSharedValue("IsAdOnEnableK", "1");
		sharedPreferenceHelper.saveSharedValue("IsPrintPaymentEnableK", "1");
		sharedPreferenceHelper.saveSharedValue("IsAdOnPriceEnableK", "1");
		sharedPreferenceHelper.saveSharedValue("isCustomerSignatureK", "1");
		sharedPreferenceHelper.saveSharedValue("isCustomerDetailsK", "1");
		sharedPreferenceHelper.saveSharedValue("NoOfCopiesKitchen", "1");

		sharedPreferenceHelper.saveSharedValueInt("printItemPricek", 0);
	}
}
