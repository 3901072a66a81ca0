package jp.norvotro.eclipse.propeditor.prefs;

/**
 * 書式・文字変換設定で使う文字定数です。<br>
 * 各配列の位置がプリファレンスに保存されるインデックスです。
 */
public final class CharConst {

	/** コメント文字（１文字目） */
	public static final String[] COMMENT_CHAR1 = {"#", "!"};

	/** コメント文字（１文字目に続ける文字） */
	public static final String[] COMMENT_CHAR2 = {" ", "", "-", "=", "*"};

	/** キーと値の区切り文字 */
	public static final String[] SEPARETOR_CHAR = {"=", ":"};

	/*
	 * 以下、日本語の文字コードによって対応する Unicode 文字が異なる記号です。
	 * {コンボの表示, 説明} の表と、同じ順序の文字の配列が対になっています。
	 * EM_DASH 以外は、0 が JIS 系（EUC-JP, ISO-2022-JP, Shift_JIS）、1 が Windows-31J（MS932）の対応です。
	 */

	/** 波ダッシュ（～） */
	public static final String[][] WAVE_DASH = {
		{"U+301C", "WAVE DASH (JIS)"},
		{"U+FF5E", "FULLWIDTH TILDE (MS932)"},
	};
	/** 波ダッシュの文字 */
	public static final char[] WAVE_DASH_CHAR = {'\u301c', '\uff5e'};

	/** ダッシュ（―）とマイナス（－） */
	public static final String[][] EM_DASH = {
		{"U+2014", "EM DASH (JIS X 0208 Unicode mapping)"},
		{"U+2015", "HORIZONTAL BAR (Java Shift_JIS, EUC-JP, MS932)"},
		{"U+2212", "MINUS SIGN (JIS)"},
		{"U+FF0D", "FULLWIDTH HYPHEN-MINUS (MS932)"},
	};
	/** ダッシュとマイナスの文字 */
	public static final char[] EM_DASH_CHAR = {'\u2014', '\u2015', '\u2212', '\uff0d'};

	/** セント記号（￠） */
	public static final String[][] CENT_SIGN = {
		{"U+00A2", "CENT SIGN (JIS)"},
		{"U+FFE0", "FULLWIDTH CENT SIGN (MS932)"},
	};
	/** セント記号の文字 */
	public static final char[] CENT_SIGN_CHAR = {'\u00a2', '\uffe0'};

	/** ポンド記号（￡） */
	public static final String[][] POUND_SIGN = {
		{"U+00A3", "POUND SIGN (JIS)"},
		{"U+FFE1", "FULLWIDTH POUND SIGN (MS932)"},
	};
	/** ポンド記号の文字 */
	public static final char[] POUND_SIGN_CHAR = {'\u00a3', '\uffe1'};

	/** 否定記号（￢） */
	public static final String[][] NOT_SIGN = {
		{"U+00AC", "NOT SIGN (JIS)"},
		{"U+FFE2", "FULLWIDTH NOT SIGN (MS932)"},
	};
	/** 否定記号の文字 */
	public static final char[] NOT_SIGN_CHAR = {'\u00ac', '\uffe2'};

	/** 平行記号（∥） */
	public static final String[][] PARALLEL_TO = {
		{"U+2016", "DOUBLE VERTICAL LINE (JIS)"},
		{"U+2225", "PARALLEL TO (MS932)"},
	};
	/** 平行記号の文字 */
	public static final char[] PARALLEL_TO_CHAR = {'\u2016', '\u2225'};
}
