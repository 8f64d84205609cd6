package jp.co.mitenex.android.apps.sleepingfriend.component;

 /** Builds an array of the decimal strings from 0 up to the given upper bound */
public final class NumberStrings {
    /**
     * The upper bound is inclusive: createRange(23) gives 24 entries, "0" to "23". An argument of
     * -1 gives an empty array.
     */
    public static String[] createRange(int bubound)
    {
        int lobound = 0;
        String[] range =
            new String[(bubound - lobound) + 1];
 
        int vali = 0;
        String valc;
 
        for (int i = lobound; i <= bubound; i++) {
            valc = String.valueOf(i);
            range[vali] = valc;
            vali++;
        }
 
        return range;
    }
}
