package jp.co.mitenex.android.apps.sleepingfriend.utilities;

/**
 * One value per character build, picked by AppSettings.detectCharacter from the package name.
 */
public enum Character {
	kakeru, jin, tomoya, sousuke, reo, kazuya, sei, ryo, takahiro, yuki, touma, satoru, masaya
}
