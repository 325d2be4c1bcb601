/*
 * Shows the sign-in screen and checks the typed quick password through the application object when
 * the button is clicked. A match opens the main menu and finishes this screen. A refusal shows the
 * wrong-password text in the message view. Any exception is logged and shown in an error dialog,
 * and the screen stays open.
 */
package sk.zalriro.assecoandi.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import sk.zalriro.assecoandi.AssecoAndiApp;
import sk.zalriro.assecoandi.R;
import sk.zalriro.assecoandi.util.DialogUtils;

/**
 * Sign in with the quick password.
 */
public class LoginActivity extends Activity implements View.OnClickListener
{

	/**
	 * Boolean intent extra. When it is true, onCreate replaces the login message with the re-login
	 * text. When it is absent, it reads as false.
	 */
	public static final String RELOGIN_AFTER_SYNCHRO_SUCCESSFUL = "RELOGIN_AFTER_SYNCHRO_SUCCESSFUL";

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);

		if (getIntent().getBooleanExtra(RELOGIN_AFTER_SYNCHRO_SUCCESSFUL, false))
		{
			((TextView) findViewById(R.id.textViewLoginMessage)).setText(R.string.relogin_after_synchro);
		}
		((Button) findViewById(R.id.buttonSignIn)).setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		String password = ((EditText) findViewById(R.id.editTextQuickPassword)).getText().toString();
		try
		{
			if (((AssecoAndiApp) getApplicationContext()).signIn(password))
			{
				startActivity(new Intent(this, MainMenuActivity.class));
				// Finishing takes the login screen off the back stack, so Back from the menu does
				// not return to it.
				finish();
			}
			else
			{
				((TextView) findViewById(R.id.textViewLoginMessage)).setText(R.string.wrong_password);
			}
		}
		catch (Exception ex)
		{
			Log.e(LoginActivity.class.getSimpleName(), ex.getMessage(), ex);
			DialogUtils.prepareErrorDialog(this, ex.getMessage()).show();
		}
	}
}
