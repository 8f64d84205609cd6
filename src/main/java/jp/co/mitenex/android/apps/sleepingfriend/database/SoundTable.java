/*
 * Seeds and reads the sound_list table, which holds recorded voice clips. insertSounds writes a
 * fixed set of 60 rows into a given database. Each row has an id, a sequence id, a character group
 * ('free', 'jin1' or 'jin2'), a mode ('talk' or 'sleep'), two text columns and an mp3 filename.
 * findSounds turns the packs that AppSettings reports as bought, plus a MediaType, into a select
 * query and returns the matching filenames. The COL_ constants are zero-based positions that
 * follow the order of the COLUMNS array.
 */
package jp.co.mitenex.android.apps.sleepingfriend.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import jp.co.mitenex.android.apps.sleepingfriend.utilities.MediaType;
import jp.co.mitenex.android.apps.sleepingfriend.utilities.AppSettings;

/**
 * <p>
 * 録音音源マスタテーブルクラス。<br>
 * 「SoundListTable」継承クラス 録音音源共通定義アクセスクラスです。
 * </p>
 * 
 */
public final class SoundTable extends SoundListTable {

	/** ID */
	public static int COL_ID = 0;
	/** シーケンスID */
	public static int COL_SEQUENCE_ID = 1;
	/** キャラクタ */
	public static int COL_CHARACTER = 2;
	/** モード */
	public static int COL_MODE = 3;
	/** 音源テキスト */
	public static int COL_SOUND_TEXT_JP = 4;

	/** 音源テキスト */
	public static int COL_SOUND_TEXT_EN = 5;
	
	/** ファイル名 */
	public static int COL_FILENAME = 6;

	
	/** カラム名一覧 */
	private static String[] COLUMNS = {"id",
		"sequenceid",
		"character",
		"mode",
		"sound_text_jp",
		"sound_text_en",
		"filename"
		};

	/**
	 * <p>
	 * 録音音源情報マスタテーブルクラスのコンストラクタ
	 * </p>
	 * 
	 * @param inContext
	 *            コンテキスト
	 */
	public SoundTable(Context inContext) {
		// The context passed up here is the one findSounds later hands to AppSettings.getInstance
		// when it checks which packs are bought.
		super(inContext);
		// This runs after the super call, so any value the superclass constructor left in
		// tableName is replaced by sound_list, the same name the seed statements and findSounds
		// write literally.
		this.tableName = "sound_list";
	}

	/**
	 * 初期データ登録
	 * @param inDb　db
	 */
	public static void insertSounds(SQLiteDatabase inDb) {
		// The inserts give no column list, so each tuple must follow the table's column order, as
		// mirrored in COLUMNS: id, sequenceid, character, mode, sound_text_jp, sound_text_en,
		// filename. The ids 1 to 60 are concatenated into the SQL as bare integers, and the
		// sequence ids are quoted text. Rows 1–10 are 'free' (five talk, five sleep). Rows 11–22
		// are jin1 sleep, 23–35 jin2 sleep, 36–47 jin1 talk and 48–60 jin2 talk.
		String[] datas = {
				"insert into sound_list values( " + 1 + ",'0','free','talk','眠れないでいるお前を一人にしておくのは俺が嫌なんだ','我可不想放着你一个人睡不着','talk_03.mp3');"
				,"insert into sound_list values( " + 2 + ",'1','free','talk','お前の可愛い寝顔を見せてくれ。','让我看看你可爱的睡颜吧。','talk_04.mp3');"
				,"insert into sound_list values( " + 3 + ",'2','free','talk','そんなに離れてないでもっとこっちに来い','不要离那么远啊，再靠近一些','talk_05.mp3');"
				,"insert into sound_list values( " + 4 + ",'6','free','talk','お前は常に俺の近くにいろ','你要常常待在我身边哦','talk_10.mp3');"
				,"insert into sound_list values( " + 5 + ",'25','free','talk','手、繋ぐか。','来，手给我。','talk_37.mp3');" 
				,"insert into sound_list values( " + 6 + ",'3','free','sleep','そこじゃない、もっと近く。俺の腕の中にだ……','不是那里，再近一些。到我的臂弯里……','sleep_06.mp3');"
				,"insert into sound_list values( " + 7 + ",'4','free','sleep','やっぱり、お前はあたたかいな……','果然，你真的很温暖啊……','sleep_07.mp3');"
				,"insert into sound_list values( " + 8 + ",'7','free','sleep','お仕置きだ　お前の頬をつねってやる……','作为惩罚，我要掐你的脸颊……','sleep_13.mp3');"
				,"insert into sound_list values( " + 9 + ",'31','free','sleep','お、おい、急に近づいてきてどうしたんだ？','喂，喂，怎么了突然靠得这么近？','sleep_46.mp3');"
				,"insert into sound_list values( " + 10 + ",'49','free','sleep','ん？　なんだ？　寝言か？','嗯？什么？梦话吗？','sleep_68.mp3');"
				,"insert into sound_list values( " + 11 + ",'10','jin1','sleep','ちゃんとした愛情表現をしよう','好好地表达出你的爱意来','sleep_18.mp3');"
				,"insert into sound_list values( " + 12 + ",'13','jin1','sleep','これ以上、俺をからかうなら……俺もお前にいたずらをするぞ？','再这样戏弄我的话……我也要对你恶作剧了哦？','sleep_22.mp3');"
				,"insert into sound_list values( " + 13 + ",'14','jin1','sleep','いたずらだけじゃ済まなくなるが……良いのか？','只是恶作剧可能还不够……可以吗？','sleep_23.mp3');"
				,"insert into sound_list values( " + 14 + ",'15','jin1','sleep','俺をからかった罰は受けてもらうおうか……','来接受戏弄我的惩罚吧……','sleep_24.mp3');"
				,"insert into sound_list values( " + 15 + ",'16','jin1','sleep','もっとしたいところだが……これ以上すると引き返せなくなりそうだ','虽然还想做得更多……但是再继续下去恐怕就没法回头了','sleep_25.mp3');"
				,"insert into sound_list values( " + 16 + ",'19','jin1','sleep','俺に背を向けるのか？そんなこと、俺が許すわけ……ないだろ？','你要背对我吗？这种事，我怎么可能……会允许？','sleep_30.mp3');"
				,"insert into sound_list values( " + 17 + ",'20','jin1','sleep','これからは俺に背を向けて眠ることは許さない。どんな時もだ。お前は常に俺を見ていろ','以后不许背对着我睡。无论什么时候。你要一直看着我','sleep_32.mp3');"
				,"insert into sound_list values( " + 18 + ",'22','jin1','sleep','お前は俺だけを見ていればいいんだ。俺の腕の中で、俺のことだけを考えて、俺にだけ愛されていれば良い……','你只要看着我一个人就好。在我的怀抱中，只想着我，只被我所爱……','sleep_34.mp3');"
				,"insert into sound_list values( " + 19 + ",'28','jin1','sleep','こうやって俺が手を繋いでいたら、 お前も少しは安心するのか？','像这样被我拉着手，你也会安心一些了吧？','sleep_40.mp3');"
				,"insert into sound_list values( " + 20 + ",'29','jin1','sleep','俺がお前を安心させられているなら良かった','如果能让你安心就好了','sleep_41.mp3');"
				,"insert into sound_list values( " + 21 + ",'32','jin1','sleep','このままずっとこうしてお前の手を繋いでいたい。','我想这样一直拉着你的手。','sleep_48.mp3');"
				,"insert into sound_list values( " + 22 + ",'34','jin1','sleep','なんと言われようがお前をもらうつもりだが……','说过很多次了，我想得到你……','sleep_50.mp3');"
				,"insert into sound_list values( " + 23 + ",'38','jin2','sleep','愛してる……','我爱你……','sleep_56.mp3');"
				,"insert into sound_list values( " + 24 + ",'39','jin2','sleep','……少しは眠くなってきたか？','……是不是有点困了？','sleep_57.mp3');"
				,"insert into sound_list values( " + 25 + ",'40','jin2','sleep','なぁ、誰かと一緒に寝るというのは悪くないものだな','你看，和别人一起睡也不坏吧','sleep_58.mp3');"
				,"insert into sound_list values( " + 26 + ",'42','jin2','sleep','何度抱きしめても、お前はあたたかい……すごく穏やかな気持ちになる……','无论抱住多少次，你都是这么温暖……感觉非常令人安心……','sleep_60.mp3');"
				,"insert into sound_list values( " + 27 + ",'44','jin2','sleep','ほら、そろそろ目を閉じろ今ならきっと気持ちよく眠れるぞ','好了，差不多闭上眼睛吧。现在的话一定能睡得好的','sleep_62.mp3');"
				,"insert into sound_list values( " + 28 + ",'47','jin2','sleep','おやすみ……いい夢を……','晚安……做个好梦……','sleep_66.mp3');"
				,"insert into sound_list values( " + 29 + ",'48','jin2','sleep','ほら、毛布がずれてる。このままだと風邪を引くぞ？','喂，被子没盖好啊。这样睡会感冒的哦？','sleep_67.mp3');"
				,"insert into sound_list values( " + 30 + ",'52','jin2','sleep','明日の朝も、キスで起こしてくれよな？','明天早上，也要用吻叫醒你吗？','sleep_73.mp3');"
				,"insert into sound_list values( " + 31 + ",'55','jin2','sleep','君とずっと一緒にいられたらなぁ……','...我们要是能永远在一起就好了','sleep_79.mp3');"
				,"insert into sound_list values( " + 32 + ",'55','jin2','sleep','俺はお前を『好き』じゃない。『好き』じゃなくて……愛してる……','我并不是『喜欢』你。不是『喜欢』……是爱……','sleep_80.mp3');"
				,"insert into sound_list values( " + 33 + ",'57','jin2','sleep','……お前、顔が真っ赤になってるぞ。','……你啊，脸都红了。','sleep_83.mp3');"
				,"insert into sound_list values( " + 34 + ",'58','jin2','sleep','少し刺激が強過ぎたか？','刺激太强了吗？','sleep_84.mp3');"
				,"insert into sound_list values( " + 35 + ",'59','jin2','sleep','……愛してる。この言葉以外に俺達の間に必要な言葉なんてないだろ？','……我爱你。除此之外在我们之间不需要别的语言不是吗？','sleep_85.mp3');"
				,"insert into sound_list values( " + 36 + ",'5','jin1','talk','起きていても、寝ていても、お前が俺の邪魔になることはない。','无论你是醒着，还是睡着，都不会妨碍到我。','talk_09.mp3');"
				,"insert into sound_list values( " + 37 + ",'8','jin1','talk','お前の頬は……柔らかい','你的脸颊……好软','talk_14.mp3');"
				,"insert into sound_list values( " + 38 + ",'9','jin1','talk','お前は怒った顔より、俺に夢中になっている時の顔の方が可愛いからな','比起生气的模样，你呆呆看着我的样子更可爱呢','talk_17.mp3');"
				,"insert into sound_list values( " + 39 + ",'11','jin1','talk','俺のお前への気持ちは本物だ……。それをお前は分かってくれているだろう？','我对你是认真的……这你也是知道的吧？','talk_19.mp3');"
				,"insert into sound_list values( " + 40 + ",'12','jin1','talk','お、おい、いきなり俺の耳を触るな。くすぐったいだろうが','喂，喂，不要突然碰我的耳朵。会痒的','talk_20.mp3');"
				,"insert into sound_list values( " + 41 + ",'17','jin1','talk','……このままじゃ、そのうち眠れないまま朝が来そうだな','……再这么下去，恐怕会睁眼到天亮了吧','talk_27.mp3');"
				,"insert into sound_list values( " + 42 + ",'18','jin1','talk','俺をからかったりしているから眠れなくなるんだぞ？','再这么戏弄我就没法睡了哦？','talk_29.mp3');"
				,"insert into sound_list values( " + 43 + ",'23','jin1','talk','お前しか見ないし、愛するつもりはない','我只会看着你，也只会爱你','talk_35.mp3');"
				,"insert into sound_list values( " + 44 + ",'24','jin1','talk','そんなに嬉しそうな顔をするな。俺まで嬉しくなる','不要露出那么开心的表情啊。连我都被感染了','talk_36.mp3');"
				,"insert into sound_list values( " + 45 + ",'26','jin1','talk','手を繋いでいたら眠れそうだろ？','拉着你的手就可以睡着了吧？','talk_38.mp3');"
				,"insert into sound_list values( " + 46 + ",'27','jin1','talk','こうしてると安心するな。何故だろう……？','这样就会觉得非常安心。为什么呢……？','talk_39.mp3');"
				,"insert into sound_list values( " + 47 + ",'30','jin1','talk','……手を繋ぐことって特別なことだと思わないか？','……你不觉得手拉着手是件很特别的事吗？','talk_43.mp3');"
				,"insert into sound_list values( " + 48 + ",'33','jin2','talk','俺の嫁にくる覚悟をしておけよ？','你可要做好嫁给我的觉悟哦？','talk_49.mp3');"
				,"insert into sound_list values( " + 49 + ",'35','jin2','talk','もういい加減、寝ないと明日に響くぞ','再不睡的话，会影响明天的状态哦','talk_51.mp3');"
				,"insert into sound_list values( " + 50 + ",'36','jin2','talk','どうしたら、お前は眠くなるんだ？','要怎么做，你才愿意睡呢？','talk_52.mp3');"
				,"insert into sound_list values( " + 51 + ",'37','jin2','talk','……小さい頃のお前は、眠れない時はどうしていた？','……小时候，你要是睡不着会怎么做呢？','talk_53.mp3');"
				,"insert into sound_list values( " + 52 + ",'41','jin2','talk','こうしてお前の頭を撫でて、眠そうな顔を見ているのも悪くないと思う','就这样摸着你的头，看你迷糊的样子也不错','talk_59.mp3');"
				,"insert into sound_list values( " + 53 + ",'43','jin2','talk','普段人前で眠くなったりはしないんだが、お前の前だと……逆に眠くなる','平时在人前都不会犯困的，但在你的面前……反而好想睡','talk_61.mp3');"
				,"insert into sound_list values( " + 54 + ",'45','jin2','talk','俺はずっとお前のそばにいる……','我会一直在你身边……','talk_63.mp3');"
				,"insert into sound_list values( " + 55 + ",'46','jin2','talk','……本当、見ていて飽きない奴だ','……真是个，看不腻的家伙','talk_65.mp3');"
				,"insert into sound_list values( " + 56 + ",'50','jin2','talk','お前は不思議な奴だ。そばにいるだけで、俺の心を満たしてしまう','你真是不可思议。只要在你身边，就觉得内心非常充实','talk_69.mp3');"
				,"insert into sound_list values( " + 57 + ",'51','jin2','talk','俺もそろそろ、限界だ。','我也差不多，到极限了。','talk_72.mp3');"
				,"insert into sound_list values( " + 58 + ",'53','jin2','talk','昨日だって、俺とたくさんキスしただろ','昨天也和我吻过很多次了不是吗','talk_74.mp3');"
				,"insert into sound_list values( " + 59 + ",'54','jin2','talk','この唇で、俺の名前を呼んで、俺のことをどう思っているか聞かせてくれ……','这双唇，叫着我的名字，告诉我你在怎么想我呢……','talk_78.mp3');"
				,"insert into sound_list values( " + 60 + ",'56','jin2','talk','もっと、お前が欲しい……','我想，更多地拥有你……','talk_81.mp3');"
		};
		
		// The statements run one at a time in array order, with no exception handling here. If
		// execSQL throws partway through, the method stops at that statement and the rows before
		// it have already been executed.
		for (String str : datas) {
			inDb.execSQL(str);
		}
	}

	/**
	 * Builds the query from the current purchase state on every call, so a pack bought after
	 * construction is picked up the next time this method runs.
	 */
	@Override
	public final ArrayList<String> findSounds(MediaType inMode) {
		// The in-list always starts with 'free', so it is never empty and the SQL stays well
		// formed whatever packs are bought. With no packs it reads in('free'); with only pack 2 it
		// reads in('free','jin2'); with both it reads in('free','jin1','jin2').
		String sql = "select filename from sound_list where character in('free'";
		// Each pack check appends a leading comma and a quoted name, which is why the opening
		// literal ends without a comma after 'free'.
		sql += AppSettings.getInstance(context).isBoughtPack1() ? ",'jin1'"
				: "";
		sql += AppSettings.getInstance(context).isBoughtPack2() ? ",'jin2'"
				: "";
		// This closes the in-list and matches mode against inMode.toString(). Rows are found only
		// when that string equals the stored text exactly, 'talk' or 'sleep'. Example: with only
		// pack 1 bought and a talk mode, rows 1–5 and 36–47 match, which gives 17 filenames.
		sql += ") and mode='"+ inMode.toString() + "'";
		// query comes from the superclass and receives the full SQL string; the character filter
		// and mode are already built into it.
		Cursor cursor = query(sql);
		// A null cursor is passed on as a null result rather than an empty list, so callers have
		// to check for null separately from an empty list.
		if (cursor == null) {
			return null;
		}
		
		ArrayList<String> lst = new ArrayList<String>();
		// Column 0 is filename, the only column selected. With no ORDER BY, the order of the list
		// is whatever order SQLite returns the rows in.
		while (cursor.moveToNext()) {
			lst.add(cursor.getString(0));
		}
		// The cursor is closed only after every row has been copied into the list, so the returned
		// strings do not depend on the cursor.
		cursor.close();
		return lst;
	}

}
