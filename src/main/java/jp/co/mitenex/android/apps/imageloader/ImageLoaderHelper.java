/*
 * Declares an empty final class with no members.
 */
package jp.co.mitenex.android.apps.imageloader;

public final class ImageLoaderHelper
{
}
