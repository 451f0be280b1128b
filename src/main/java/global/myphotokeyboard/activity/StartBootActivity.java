package global.myphotokeyboard.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.UserDictionary;
import android.util.Log;

import global.myphotokeyboard.model.ShowNotification;
import global.myphotokeyboard.model.Utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;

@SuppressLint("DefaultLocale")
public class StartBootActivity extends Activity {

	// Static instance of this activity
	public static StartBootActivity instance;

	/*
	 * load wordlist.txt from assets
	 */
	public void loadWordList() {
		try {
			String readLine;
			BufferedReader reader = new BufferedReader(
					new InputStreamReader(getAssets().open("wordlist.txt")));
			while ((readLine = reader.readLine()) != null) {
				Utils.dictionaryWords.add(readLine);
			}
			reader.close();
		} catch (IOException e) {
		}
	}

	/*
	 * load suggestion from phone contacts and local dictionary
	 */
	public void loadDictionaryWords() {
		ContentResolver cr = getContentResolver();

		// Check whether contact list exist or not
		Cursor cursor = cr.query(ContactsContract.Contacts.CONTENT_URI, null,
				null, null, null);

		// The user dictionary is queried in both branches. Only the contact step depends on there
		// being at least one contact.
		if (cursor.getCount() > 0) {
			while (cursor.moveToNext()) {

				// Get Suggestion from contact list
				String contactName = cursor.getString(cursor
						.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
				// A contact may have no display name
				if (contactName == null) {
					continue;
				}

				// Multi-word names are split on single spaces, and each part is lowercased and
				// added once. Example: "Ann Lee" adds "ann" and "lee".
				if (contactName.contains(" ")) {
					// Split suggestion by "space"
					String contactsNames[] = contactName.split(" ");
					if (contactsNames.length > 0) {
						// Check whether suggestion is already exist or not
						for (int i = 0; i < contactsNames.length; i++) {
							if (!Utils.dictionaryWords.contains(contactsNames[i]
									.toLowerCase())) {

								// if Suggestion is not exist in word list then
								// add it
								Utils.dictionaryWords.add(contactsNames[i]
										.toLowerCase());
							}
						}
					}
				} else {
					// Check contact name in complete only
					if (!Utils.dictionaryWords.contains(contactName.toLowerCase())) {
						Utils.dictionaryWords.add(contactName.toLowerCase());
					}
				}
			}
			cursor.close();
			cursor = cr.query(UserDictionary.Words.CONTENT_URI, null, null,
					null, null);
		} else {
			// Get Suggestion from local dictionary words list
			cursor.close();
			cursor = cr.query(UserDictionary.Words.CONTENT_URI, null, null,
					null, null);
		}

		// Add words from the local user dictionary
		while (cursor.moveToNext()) {

			// Get Suggestion from local word list
			String localDicWord = cursor.getString(cursor
					.getColumnIndex(UserDictionary.Words.WORD));
			// Same rule as for contacts: each space-separated part is lowercased and added only if
			// the list does not already hold it.
			if (localDicWord.contains(" ")) {

				// Split suggestion by "space"
				String wordParts[] = localDicWord.split(" ");
				if (wordParts.length > 0) {

					// Check whether suggestion is already exist or not
					for (int i = 0; i < wordParts.length; i++) {
						if (!Utils.dictionaryWords.contains(wordParts[i]
								.toLowerCase())) {

							// if Suggestion is not exist in word list then add
							// it
							Utils.dictionaryWords.add(wordParts[i].toLowerCase());
						}
					}
				}
			} else {
				// Check local word in complete only
				if (!Utils.dictionaryWords.contains(localDicWord.toLowerCase())) {
					Utils.dictionaryWords.add(localDicWord.toLowerCase());
				}
			}
		}
		cursor.close();
	}

	/**
	 * Async task that loads the word list in the background and removes
	 * duplicate words afterwards
	 */
	private class LoadWordsTask extends AsyncTask {
		private String action = "load";

		@Override
		protected void onPreExecute() {
		}

		protected String runLoad(String... params) {
			loadWordList();
			return action;
		}

		protected void reportProgress(String... params) {
		}

		/**
		 * Runs on the UI thread after the asset lines are appended. dictionaryLoaded stays false
		 * until this point.
		 */
		protected void finishLoad(String result) {
			Log.d("tag", "StartBootActivity Call");
			// Mark the dictionary as loaded
			Utils.dictionaryLoaded = true;

			// Add words into set for eliminating the duplicate entry
			Set<String> set = new HashSet<String>();
			// The set removes exact duplicates but does not keep list order. It is case-sensitive,
			// so wordlist.txt entries that differ from the lowercased words only by case stay in.
			set.addAll(Utils.dictionaryWords);
			Log.d("tag", "No Error");
			Utils.dictionaryWords.clear();
			Utils.dictionaryWords.addAll(set);
		}

		@Override
		protected Object doInBackground(Object[] params) {
			return runLoad((String[]) params);
		}

		@Override
		protected void onPostExecute(Object result) {
			finishLoad((String) result);
		}

		@Override
		protected void onProgressUpdate(Object[] values) {
			reportProgress((String[]) values);
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reset on each start, so readers can tell the word list is still filling.
		Utils.dictionaryLoaded = false;
		Utils.loadSettings(this.getApplicationContext());

		if (Utils.useKeyboardImage) {

			if (Utils.repeatNotification) {
				PendingIntent pintent = PendingIntent.getService(
						getApplicationContext(), 0, new Intent(
								getApplicationContext(),
								ShowNotification.class), 0);
				AlarmManager alarm = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

				// Repeat the notification every notification interval
				alarm.cancel(pintent);
				// The first reminder comes one interval from now, then one every interval.
				alarm.setRepeating(AlarmManager.RTC_WAKEUP,
						System.currentTimeMillis() + Utils.notificationInterval,
						Utils.notificationInterval, pintent);

				// Stop the running notification service
				stopService(new Intent(getApplicationContext(),
						ShowNotification.class));

			} else {

				// Schedule a daily alarm at the configured time
				PendingIntent pintent = PendingIntent.getService(
						getApplicationContext(), 0, new Intent(
								getApplicationContext(),
								ShowNotification.class), 0);
				AlarmManager alarm = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
				alarm.cancel(pintent);

				Calendar calendar = Calendar.getInstance();

				// The date comes from base time plus offset. Hour, minute and second are then
				// overwritten and the milliseconds are kept. Example: base 09:15:42.500 plus one
				// day, with 08:00:00 set, gives the next day at 08:00:00.500.
				calendar.setTimeInMillis(Utils.notificationBaseTime
						+ Utils.notificationOffset);

				calendar.set(Calendar.HOUR_OF_DAY, Utils.notificationHour);

				calendar.set(Calendar.MINUTE, Utils.notificationMinute);

				calendar.set(Calendar.SECOND, Utils.notificationSecond);

				alarm.setRepeating(AlarmManager.RTC_WAKEUP,

				calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pintent);
			}
		}

		// Set on static instance of activity
		instance = this;

		// Load dictionary words on a background thread
		try {
			// Contacts and the user dictionary are read off the UI thread. The asset list then
			// loads in LoadWordsTask, which keeps running after finish().
			new Thread(new Runnable() {
				public void run() {
					loadDictionaryWords();
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							new LoadWordsTask().execute(new String[] { "load" });
							finish();
						}
					});
				}
			}).start();
		}

		catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		// No transition animation, so this short-lived screen does not flash.
		overridePendingTransition(0, 0);
	}

	@Override
	protected void onResume() {
		super.onResume();
		overridePendingTransition(0, 0);
	}

}
