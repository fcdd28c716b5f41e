/*
 * Dialog click listener whose onClick ignores both the dialog and the pressed button.
 */
package app.adapter2;

import android.content.DialogInterface;

/**
 * 空的监听器(不做任何处理)
 *
 */
public class EmptyDialogClickListener implements DialogInterface.OnClickListener
{
	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		
	}
}
