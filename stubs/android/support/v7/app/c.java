// Stand-in for the support library's alert dialog under the shrunken name the app's files use:
// only the members they call, handed on to the framework's AlertDialog.
package android.support.v7.app;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class c
{
	private final AlertDialog dialog;
	
	c(AlertDialog dialog)
	{
		this.dialog = dialog;
	}
	
	public void show()
	{
		dialog.show();
	}
	
	/**
	 * The builder.
	 */
	public static class a
	{
		private final AlertDialog.Builder builder;
		
		public a(Context context)
		{
			builder = new AlertDialog.Builder(context);
		}
		
		/**
		 * Sets the message.
		 */
		public a b(CharSequence message)
		{
			builder.setMessage(message);
			return this;
		}
		
		/**
		 * Sets the positive button, labelled OK.
		 */
		public a a(DialogInterface.OnClickListener listener)
		{
			builder.setPositiveButton(android.R.string.ok, listener);
			return this;
		}
		
		/**
		 * Sets the negative button, labelled Cancel.
		 */
		public a b(DialogInterface.OnClickListener listener)
		{
			builder.setNegativeButton(android.R.string.cancel, listener);
			return this;
		}
		
		public a a(DialogInterface.OnCancelListener listener)
		{
			builder.setOnCancelListener(listener);
			return this;
		}
		
		public c a()
		{
			return new c(builder.create());
		}
	}
}
