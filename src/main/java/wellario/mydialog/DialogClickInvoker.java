/*
 * Dialog click listener that acts only on the positive button: it hands the target's declared
 * methods, the target, the method name and the args to HttpUtil.invokeMethod. The setters must run
 * before the click. Any exception from the call is dropped.
 */
package wellario.mydialog;

import android.content.DialogInterface;

import wellario.util.HttpUtil;

class DialogClickInvoker implements DialogInterface.OnClickListener
{
	final Alerts alerts;
	private Object target;
	private String methodName;
	private Object[] args;

	DialogClickInvoker(Alerts alerts)
	{
		this.alerts = alerts;
	}

	public void setTarget(Object target)
	{
		this.target = target;
	}

	public void setMethodName(String methodName)
	{
		this.methodName = methodName;
	}

	public void setArgs(Object... args)
	{
		this.args = args;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		// Negative and neutral buttons, and a listener whose method name was never set, do
		// nothing.
		if (which == DialogInterface.BUTTON_POSITIVE && methodName != null)
		{
			try
			{
				// A null target throws here and is caught below like any other failure.
				HttpUtil.invokeMethod(target.getClass().getDeclaredMethods(), target, methodName, args);
			}
			catch (Exception ex)
			{

			}
		}
	}
}
