/*
 * Base64 decoding with the platform's DEFAULT flags, reporting bad input as SleepingException.
 */
package jp.co.mitenex.android.apps.sleepingfriend.exceptions;

/**
 * Base64 の変換クラス<br>
 * android.util.Base64 に委譲し、失敗を SleepingException で返す
 */
public final class Base64
{
	public static byte[] decode(String s) throws SleepingException
	{
		try {
			return android.util.Base64.decode(s, android.util.Base64.DEFAULT);
		} catch (IllegalArgumentException e) {
			// Only the message is kept; the original exception is not attached as the cause.
			throw new SleepingException(e.getMessage());
		}
	}
}
