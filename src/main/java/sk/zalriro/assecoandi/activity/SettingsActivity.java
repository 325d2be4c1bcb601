package sk.zalriro.assecoandi.activity;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import sk.zalriro.assecoandi.R;

/**
 * Edits the default shared preferences (server address, timeout, barcode
 * reader, detail type).
 */
public class SettingsActivity extends PreferenceActivity
{

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The whole screen comes from the preferences XML, and its values land in the default
		// shared preferences.
		addPreferencesFromResource(R.xml.preferences);
	}
}
