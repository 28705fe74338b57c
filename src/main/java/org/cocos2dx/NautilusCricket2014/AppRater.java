/*
 * Builds and shows a three-button dialog on the given context; only the rate and decline buttons
 * reach dontShowAgain, and the reminder button just closes the dialog, so that button never sets
 * the flag.
 */
package org.cocos2dx.NautilusCricket2014;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

/**
 * The dialog that asks the player to rate the game on the store. With an editor, rating or
 * declining records "dontshowagain"; the game passes none and shows the dialog once a run.
 */
public class AppRater
{
	static final String APP_TITLE = "Real Cricket 2014";

	public static void showRateDialog(final Context mContext, final SharedPreferences.Editor editor)
	{
		new AlertDialog.Builder(mContext)
			.setTitle("Rate " + APP_TITLE)
			.setMessage("If you enjoy playing " + APP_TITLE + ", please take a moment to rate it. Thanks for your support!")
			.setPositiveButton("Rate " + APP_TITLE, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Opens the store page for this app's own package name through a market: URI.
					mContext.startActivity(new Intent(Intent.ACTION_VIEW,
							Uri.parse("market://details?id=" + mContext.getPackageName())));
					dontShowAgain(editor);
				}
			})
			.setNeutralButton("Remind me later", null)
			.setNegativeButton("No, thanks", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dontShowAgain(editor);
				}
			})
			.show();
	}

	/**
	 * With a null editor the choice is not stored; otherwise commit writes the flag at once.
	 */
	private static void dontShowAgain(SharedPreferences.Editor editor)
	{
		if (editor != null) {
			editor.putBoolean("dontshowagain", true);
			editor.commit();
		}
	}
}
