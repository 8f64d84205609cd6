package jp.co.mitenex.android.apps.sleepingfriend.component;

 /** Builds an array of the decimal strings from 0 up to the given upper bound */
public final class NumberStrings {
    /**
     * The upper bound is inclusive: createRange(23) gives 24 entries, "0" to "23". An argument of
     * -1 gives an empty array.
     */
    public static String[] createRange(int upperBound)
    {
        int lowerBound = 0;
        String[] range =
            new String[(upperBound - lowerBound) + 1];
 
        int index = 0;
 
        for (int i = lowerBound; i <= upperBound; i++) {
            range[index] = String.valueOf(i);
            index++;
        }
 
        return range;
    }
}
