/*
 * Shows a one-button alert whose title comes from a resource and whose message is a resource or
 * plain text. The dialog is built and shown on the activity's UI thread, so callers on any thread
 * may use it; a null activity is only logged.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.ContextThemeWrapper;

public class DialogHelper {
	public static void showDialog(int title, int message, final Activity activity) {
		if(activity == null) {
			Logger.log(DialogHelper.class, "showDialog : Activity is Null");
			return;
		}
		showDialogOnUiThread(activity.getString(title), activity.getString(message), activity);
	}

	public static void showDialog(int title, String message, final Activity activity) {
		if(activity == null) {
			Logger.log(DialogHelper.class, "showDialog : Activity is Null");
			return;
		}
		showDialogOnUiThread(activity.getString(title), message, activity);
		
	}
	
	private static void showDialogOnUiThread(final String title, final String message, final Activity activity) {
		activity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				AlertDialog.Builder builder =  null;

				// A positive theme id from SearchEngine wraps the context in that theme; zero or
				// less keeps the activity's own.
				if(SearchEngine.getDialogThemeId() > 0) {
					builder  = new AlertDialog.Builder(new ContextThemeWrapper(activity, SearchEngine.getDialogThemeId()));
				} else {
					builder  = new AlertDialog.Builder(activity);
				}
				builder.setTitle(title);
				builder.setMessage(message);
				
				// The empty listener suffices because an AlertDialog button dismisses the dialog
				// after its listener runs.
				builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
		 
				    public void onClick(DialogInterface dialog, int which) {
				    }
				});
				 
				AlertDialog alert = builder.create();
				// The runnable may run after the activity began finishing; in that case the dialog
				// is only logged, never shown.
				if(!activity.isFinishing()) {
					alert.show();
				}
				else {
					Logger.log(DialogHelper.class, "PopUp Not Shown");
				}
				
			}
			
		});
	}

}
