/*
 * Builds alert dialogs titled error, warning, question or info from a message string or a string
 * resource id. Each int overload resolves the id with getString and hands off to its String
 * counterpart. Every method creates the dialog but does not show it, so the caller must call
 * show(). A button given a null listener only closes the dialog.
 */
package sk.zalriro.assecoandi.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import sk.zalriro.assecoandi.R;

/**
 * Builds the application's alert dialogs; the caller shows them.
 */
public final class DialogUtils
{
	/**
	 * Common start of every dialog: a title resource plus the message text; the callers add the
	 * buttons.
	 */
	private static AlertDialog.Builder prepare(Context context, int title, String message)
	{
		return new AlertDialog.Builder(context).setTitle(title).setMessage(message);
	}

	public static AlertDialog prepareErrorDialog(Context context, String message)
	{
		return prepare(context, R.string.error, message).setNeutralButton(R.string.ok, null).create();
	}

	public static AlertDialog prepareErrorDialog(Context context, int message)
	{
		return prepareErrorDialog(context, context.getString(message));
	}

	/**
	 * Two buttons: the positive one carries the caller's text and listener, and the negative Close
	 * button only dismisses.
	 */
	public static AlertDialog prepareWarningDialog(Activity activity, String message, String buttonText, DialogInterface.OnClickListener listener)
	{
		return prepare(activity, R.string.warning, message).setPositiveButton(buttonText, listener)
				.setNegativeButton(R.string.close, null).create();
	}

	/**
	 * Goes to the one-button variant with no listener, so OK only closes the warning.
	 */
	public static AlertDialog prepareWarningDialog(Activity activity, String message)
	{
		return prepareWarningDialog(activity, message, (DialogInterface.OnClickListener) null);
	}

	/**
	 * A single neutral OK button; the listener, when given, runs on OK and the dialog then closes.
	 */
	public static AlertDialog prepareWarningDialog(Activity activity, String message, DialogInterface.OnClickListener ok)
	{
		return prepare(activity, R.string.warning, message).setNeutralButton(R.string.ok, ok).create();
	}

	public static AlertDialog prepareWarningDialog(Activity activity, int message, DialogInterface.OnClickListener ok)
	{
		return prepareWarningDialog(activity, activity.getString(message), ok);
	}

	/**
	 * Because message is an int, the null goes to the int overload with a listener and becomes a
	 * plain OK button.
	 */
	public static AlertDialog prepareWarningDialog(Activity activity, int message)
	{
		return prepareWarningDialog(activity, message, null);
	}

	/**
	 * Yes is the positive button and No the negative one. Either listener may be null, and that
	 * button then only closes the dialog.
	 */
	public static AlertDialog prepareQuestionDialog(Activity activity, String message, DialogInterface.OnClickListener yes, DialogInterface.OnClickListener no)
	{
		return prepare(activity, R.string.question, message).setPositiveButton(R.string.yes, yes)
				.setNegativeButton(R.string.no, no).create();
	}

	public static AlertDialog prepareQuestionDialog(Activity activity, int message, DialogInterface.OnClickListener yes, DialogInterface.OnClickListener no)
	{
		return prepareQuestionDialog(activity, activity.getString(message), yes, no);
	}

	public static AlertDialog prepareInfoDialog(Activity activity, String message)
	{
		return prepare(activity, R.string.info, message).setNeutralButton(R.string.ok, null).create();
	}
}
