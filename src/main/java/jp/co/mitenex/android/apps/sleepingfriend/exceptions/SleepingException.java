/*
 * App-specific checked exception that optionally carries a message.
 */
package jp.co.mitenex.android.apps.sleepingfriend.exceptions;

/**
 * アプリ固有のエラークラス<br>
 *
 */
public final class SleepingException extends Exception
{
	public SleepingException() {
	}

	public SleepingException(String msg)
	{
		super(msg);
	}
}
