/*
 * Holds a properties file as a header comment, file-level dates and users, and an ordered list of
 * PropertyModel rows, and converts it to and from text using the format preferences. load parses
 * the whole file into locals before replacing any field, then saveState snapshots copies of each
 * row. isDirty compares the live rows with that snapshot by position, and store uses the identity
 * map to tell new rows from edited ones when stamping dates and users. load reads comment
 * characters and the line limit from the same preferences store writes with, so a file reads back
 * the same way only while those stay unchanged.
 */
package jp.norvotro.eclipse.propeditor.model;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import jp.norvotro.commons.util.StringUtils;
import jp.norvotro.eclipse.propeditor.PropertyEditorPlugin;
import jp.norvotro.eclipse.propeditor.prefs.CharConst;
import jp.norvotro.eclipse.propeditor.resource.ModelResource;

import org.eclipse.core.resources.IFile;
import org.eclipse.jface.preference.IPreferenceStore;

/**
 * プロパティファイルのモデルです。<br>
 * ヘッダコメント、ファイルの作成日・作成者・更新日・更新者と、プロパティ（{@link PropertyModel}）の並びを持ち、
 * プリファレンスの書式（ExFileFormatPreferencePage のプレビューと同じ形）で書き出し、
 * 普通のプロパティファイルと、書き出した形を読み込みます。<br>
 * 最後に読込・保存した時の内容を覚えていて、そこからの変更を {@link #isDirty()} で返し、
 * 保存の時に変更を作成日・更新日などに記録します。
 */
public class PropertiesModel {

	/** 日付の書式 */
	private static final String DATE_FORMAT = "yyyy/MM/dd HH:mm:ss";

	/** 空白文字（java.util.Properties と同じ） */
	private static final String WHITESPACE = " \t\f";

	/** 改行 */
	private static final String LINE_BREAKS = "\r\n|\r|\n";

	/** 文字変換の対象の名前（プリファレンス prefs.conv.名前.use など） */
	private static final String[] CONV_NAMES = {"wavedash", "emdash", "centsign", "poundsign", "notsign", "parallel"};

	/** 文字変換の対象の文字（CONV_NAMES と同じ順序） */
	private static final char[][] CONV_CHARS = {
		CharConst.WAVE_DASH_CHAR, CharConst.EM_DASH_CHAR, CharConst.CENT_SIGN_CHAR,
		CharConst.POUND_SIGN_CHAR, CharConst.NOT_SIGN_CHAR, CharConst.PARALLEL_TO_CHAR};

	/** 書き出す改行 */
	private String lineBreak = System.getProperty("line.separator");

	/** プロパティ */
	private List<PropertyModel> properties = new ArrayList<PropertyModel>();

	/** ヘッダコメント */
	private String headerComment = "";

	/** 最後に読込・保存した時のヘッダコメント */
	private String initHeaderComment = "";

	/** ファイル作成日 */
	Date createdDate;

	/** ファイル作成者 */
	String creator;

	/** ファイル更新日 */
	Date modifiedDate;

	/** ファイル更新者 */
	String modifier;

	/** 文字コード（null のときは JVM の既定） */
	private String encoding;

	/** 編集対象ファイル */
	private IFile file;

	/** 最後に読込・保存した時のプロパティの内容（並び順） */
	private PropertyModel[] savedProperties = new PropertyModel[0];

	/** 最後に読込・保存した時のプロパティ（同一性で引く）から、その時の内容への対応 */
	private Map<PropertyModel, PropertyModel> saved = new IdentityHashMap<PropertyModel, PropertyModel>();

	public void setEncoding(String encoding) {
		this.encoding = encoding;
	}

	public void setFile(IFile file) {
		this.file = file;
	}

	/**
	 * プロパティを並び順の配列で返します（配列を並べ替えてもモデルは変わりません）。
	 */
	public PropertyModel[] getPropertyModels() {
		return properties.toArray(new PropertyModel[properties.size()]);
	}

	public void setPropertyModels(PropertyModel[] models) {
		// The new list holds the same row objects, so the identity snapshot still recognises them
		// after a sort.
		properties = new ArrayList<PropertyModel>();
		for (int i = 0; i < models.length; i++) {
			properties.add(models[i]);
		}
	}

	/**
	 * index 番目のプロパティを返します。<br>
	 * index が範囲外（最後の行を削除した後など）のときは、リストに加えていない空のプロパティを返します。
	 */
	public PropertyModel getPropertyModel(int index) {
		if (index < 0 || properties.size() <= index) {
			return new PropertyModel();
		}
		return properties.get(index);
	}

	public void addPropertyModel(PropertyModel model) {
		properties.add(model);
	}

	/**
	 * index may be 0 to size(); ArrayList throws IndexOutOfBoundsException otherwise, and
	 * removePropertyModel likewise.
	 */
	public void addPropertyModel(int index, PropertyModel model) {
		properties.add(index, model);
	}

	public void removePropertyModel(int index) {
		properties.remove(index);
	}

	public String getHeaderComment() {
		return headerComment;
	}

	public void setHeaderComment(String headerComment) {
		this.headerComment = headerComment;
	}

	public String getInitHeaderComment() {
		return initHeaderComment;
	}

	/**
	 * Setting this to the current header makes the header count as unchanged for isDirty and
	 * store.
	 */
	public void setInitHeaderComment(String initHeaderComment) {
		this.initHeaderComment = initHeaderComment;
	}

	public void setModifiedDate(Date modifiedDate) {
		this.modifiedDate = modifiedDate;
	}

	public void setModifier(String modifier) {
		this.modifier = modifier;
	}

	/**
	 * ヘッダコメントが最初のものと違うか、プロパティ（並び順、キー・値・コメント）が
	 * 最後に読込・保存した時と違うとき true を返します。
	 */
	public boolean isDirty() {
		// A changed row count is dirty at once; otherwise rows are compared by position, so
		// swapping two rows alone makes the model dirty.
		if (!headerComment.equals(initHeaderComment) || properties.size() != savedProperties.length) {
			return true;
		}
		for (int i = 0; i < savedProperties.length; i++) {
			if (!properties.get(i).equals(savedProperties[i])) {
				return true;
			}
		}
		return false;
	}

	/**
	 * プロパティファイルを読み込み、ヘッダとプロパティを置き換えます。<br>
	 * 先頭のコメント行は、空行（またはファイルの終わり）が続くときヘッダです。
	 * 日付・作成者の行（ModelResource のラベルで始まる行）はファイルまたは次のプロパティの日付・作成者に、
	 * resource[...] の行は読み飛ばし、その他のコメント行はコメント文字を除いて次のプロパティのコメントにします。
	 * キーと値は java.util.Properties と同じに読みます。
	 *
	 * @throws ParseException 日付の行の日付が読めないとき（モデルは変わりません）
	 */
	public void load(InputStream in) throws IOException, ParseException {
		IPreferenceStore prefs = PropertyEditorPlugin.getDefault().getPreferenceStore();
		SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT);
		// A null encoding reads with the platform default charset.
		BufferedReader reader = new BufferedReader(
				encoding == null ? new InputStreamReader(in) : new InputStreamReader(in, encoding));
		List<String> lines = new ArrayList<String>();
		// readLine accepts \n, \r and \r\n, so the original line endings are not kept.
		for (String line = reader.readLine(); line != null; line = reader.readLine()) {
			lines.add(line);
		}
		reader.close();

		// 読めない行で止まってもモデルが変わらないよう、読み終えてから置き換える
		List<PropertyModel> properties = new ArrayList<PropertyModel>();
		Date createdDate = null;
		String creator = null;
		Date modifiedDate = null;
		String modifier = null;

		// ヘッダ
		int i = 0;
		while (i < lines.size() && isComment(lines.get(i))) {
			i++;
		}
		// Example: the lines "#a", "" and "k=v" give the header "a", while "#a" followed directly
		// by "k=v" gives k the comment "a".
		if (i < lines.size() && stripLeading(lines.get(i)).length() > 0) {
			i = 0; // プロパティが続くので、プロパティのコメント
		}
		List<String> comments = new ArrayList<String>();
		// After the # or !, the configured second comment character is also stripped, so written
		// headers read back without it.
		String fileChar2 = CharConst.COMMENT_CHAR2[prefs.getInt("file.commentcharB")];
		for (int j = 0; j < i; j++) {
			String text = uncomment(lines.get(j), fileChar2);
			String v;
			// Each header line is tested against the four labels in order; the first one it starts
			// with wins, and the remaining lines form the header text.
			if ((v = after(text, "propfile.createdate")) != null) {
				createdDate = sdf.parse(v);
			} else if ((v = after(text, "propfile.modifieddate")) != null) {
				modifiedDate = sdf.parse(v);
			} else if ((v = after(text, "propfile.creator")) != null) {
				creator = v;
			} else if ((v = after(text, "propfile.modifier")) != null) {
				modifier = v;
			} else {
				comments.add(text);
			}
		}
		// Header lines are joined with the output line break.
		String headerComment = convertChars(join(comments), "read");

		// プロパティ
		String propChar2 = CharConst.COMMENT_CHAR2[prefs.getInt("prop.commentcharB")];
		// 行制限して書いたコメントと resource 行は、limit 桁ちょうどの行が次の行に続く
		int limit = prefs.getBoolean("prefs.propformat.uselinelimit")
				? Integer.parseInt(prefs.getString("prefs.propformat.linelimit")) : -1;
		String modifiedLabel = ModelResource.get("prop.modifieddate");
		// The leading space matches the space store writes between the creator and the modifier
		// label.
		String modifierLabel = " " + ModelResource.get("prop.modifier");
		// Collects the comment and log lines seen since the last property and then receives the
		// next key and value.
		PropertyModel prop = new PropertyModel();
		comments = new ArrayList<String>();
		// join means the previous comment line filled the limit, so the next line continues it;
		// skip means a resource line is still wrapping.
		boolean join = false;
		boolean skip = false;
		for (; i < lines.size(); i++) {
			String line = stripLeading(lines.get(i));
			// Blank lines are ignored and do not clear pending comments.
			if (line.length() == 0) {
				continue;
			}
			if (isComment(line)) {
				String text = uncomment(line, propChar2);
				// Measured on the raw line: a line of exactly limit characters was cut by
				// wrapping. With no limit (-1), no line is full.
				boolean full = lines.get(i).length() == limit;
				String v;
				// A resource line is skipped together with its wrapped lines, stopping after the
				// first line shorter than the limit.
				if (skip || text.startsWith("resource[")) {
					skip = full;
				} else if ((v = after(text, "prop.createdate")) != null) {
					prop.setCreatedDate(sdf.parse(v));
					// The created-date line may also carry the modified date after its label.
					int m = v.indexOf(modifiedLabel);
					if (m >= 0) {
						prop.setModifiedDate(sdf.parse(v.substring(m + modifiedLabel.length())));
					}
					join = false;
				} else if ((v = after(text, "prop.creator")) != null) {
					int m = v.indexOf(modifierLabel);
					// Without a modifier label, the whole rest of the line is the creator.
					prop.setCreator(m < 0 ? v : v.substring(0, m));
					if (m >= 0) {
						prop.setModifier(v.substring(m + modifierLabel.length()));
					}
					join = false;
				} else {
					if (join) {
						// Appended without a separator, since the wrap cut the text mid-line.
						comments.set(comments.size() - 1, comments.get(comments.size() - 1) + text);
					} else {
						comments.add(text);
					}
					join = full;
				}
				continue;
			}

			// 継続行をつなげる（継続行の先頭の空白は除く）
			StringBuffer buf = new StringBuffer(line);
			// The odd trailing backslash is removed and the next line, without its leading blanks,
			// is appended. A continuation at the end of the file just ends the property.
			while (isContinued(buf)) {
				buf.setLength(buf.length() - 1);
				// ++i also advances the outer loop, so continuation lines are not read again as
				// properties.
				if (++i == lines.size()) {
					break;
				}
				buf.append(stripLeading(lines.get(i)));
			}
			// キーは、エスケープされていない区切り文字（= : 空白）まで
			int keyEnd = 0;
			int valueStart = buf.length();
			boolean backslash = false;
			boolean hasSep = false;
			// Example: for a\=b = c the escaped '=' does not end the key, so the key ends at the
			// space after b and unescapes to a=b.
			for (; keyEnd < buf.length(); keyEnd++) {
				char c = buf.charAt(keyEnd);
				if (!backslash && (c == '=' || c == ':' || WHITESPACE.indexOf(c) >= 0)) {
					valueStart = keyEnd + 1;
					hasSep = (c == '=' || c == ':');
					break;
				}
				// A backslash escapes only the next character, so two backslashes leave the
				// following character unescaped.
				backslash = (c == '\\' && !backslash);
			}
			// 値は、区切りの空白と、１つまでの = か : の後から
			for (; valueStart < buf.length(); valueStart++) {
				char c = buf.charAt(valueStart);
				// Example: k == v consumes the space and one '=', so the value is "= v"; k= gives
				// an empty value.
				if (!hasSep && (c == '=' || c == ':')) {
					hasSep = true;
				} else if (WHITESPACE.indexOf(c) < 0) {
					break;
				}
			}
			prop.setKey(convertChars(unescape(buf.substring(0, keyEnd)), "read"));
			prop.setValue(convertChars(unescape(buf.substring(valueStart)), "read"));
			prop.setComment(convertChars(join(comments), "read"));
			properties.add(prop);
			prop = new PropertyModel();
			comments = new ArrayList<String>();
			join = false;
			skip = false;
		}
		this.properties = properties;
		this.headerComment = headerComment;
		this.createdDate = createdDate;
		this.creator = creator;
		this.modifiedDate = modifiedDate;
		this.modifier = modifier;
		// The snapshot makes the freshly loaded model clean.
		saveState();
	}

	/**
	 * プリファレンスの書式で書き出します。<br>
	 * 書き出す前に変更を記録します。最後に読込・保存した時に無かったプロパティには作成日・作成者を、
	 * キー・値・コメントが変わったプロパティと、ヘッダコメントが変わったファイルには更新日・更新者（プリファレンスの user）を、
	 * 書き出す日付・作成者をまだ持っていなければそれもセットします。書き出した後、モデルは変更なしになります。
	 */
	public void store(OutputStream out) throws IOException {
		IPreferenceStore prefs = PropertyEditorPlugin.getDefault().getPreferenceStore();
		SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT);
		// The name recorded as creator or modifier.
		String user = prefs.getString("user");
		// One timestamp for every mark made by this save.
		Date now = new Date();

		// 変更の記録
		for (int i = 0; i < properties.size(); i++) {
			PropertyModel prop = properties.get(i);
			// Rows are looked up by identity. A row absent at the last load or save gets creation
			// marks where missing; a known row whose key, value or comment differs gets new
			// modification marks.
			PropertyModel old = saved.get(prop);
			if (old == null) {
				if (prop.getCreatedDate() == null) {
					prop.setCreatedDate(now);
				}
				if (prop.getCreator() == null) {
					prop.setCreator(user);
				}
			} else if (!prop.equals(old)) {
				prop.setModifiedDate(now);
				prop.setModifier(user);
			}
		}
		// File-level modification marks follow only a header change; row edits do not touch them.
		if (!headerComment.equals(initHeaderComment)) {
			modifiedDate = now;
			modifier = user;
		}

		String fileChar = CharConst.COMMENT_CHAR1[prefs.getInt("file.commentcharA")]
				+ CharConst.COMMENT_CHAR2[prefs.getInt("file.commentcharB")];
		String propChar = CharConst.COMMENT_CHAR1[prefs.getInt("prop.commentcharA")]
				+ CharConst.COMMENT_CHAR2[prefs.getInt("prop.commentcharB")];
		String sep = CharConst.SEPARETOR_CHAR[prefs.getInt("prefs.propformat.sepchar")];
		// Example: '=' becomes " = ".
		if (prefs.getBoolean("prefs.propformat.blankseparator")) {
			sep = " " + sep + " ";
		}
		int limit = prefs.getBoolean("prefs.propformat.uselinelimit")
				? Integer.parseInt(prefs.getString("prefs.propformat.linelimit")) : -1;
		StringBuffer buf = new StringBuffer();

		// ファイルヘッダコメント
		if (prefs.getBoolean("file.usecomment") && headerComment.length() > 0) {
			// The header comment is never wrapped (limit -1).
			appendComment(buf, convertChars(headerComment, "write"), fileChar, -1);
		}
		// ファイルヘッダ・作成日付
		if (prefs.getBoolean("file.usedate")) {
			// Missing dates are filled in so they can be written, which also sets them in the
			// model.
			if (createdDate == null) {
				createdDate = now;
			}
			if (modifiedDate == null) {
				modifiedDate = now;
			}
			buf.append(fileChar).append(ModelResource.get("propfile.createdate")).append(sdf.format(createdDate)).append(lineBreak);
			buf.append(fileChar).append(ModelResource.get("propfile.modifieddate")).append(sdf.format(modifiedDate)).append(lineBreak);
		}
		// ファイルヘッダ・作者
		if (prefs.getBoolean("file.useuser")) {
			if (creator == null) {
				creator = user;
			}
			if (modifier == null) {
				modifier = user;
			}
			buf.append(fileChar).append(ModelResource.get("propfile.creator")).append(creator).append(lineBreak);
			buf.append(fileChar).append(ModelResource.get("propfile.modifier")).append(modifier).append(lineBreak);
		}
		// A blank line closes the header block whenever any comment output is enabled, which is
		// how load tells the header apart from the first property's comments.
		if (prefs.getBoolean("file.usecomment") || prefs.getBoolean("file.usedate") || prefs.getBoolean("file.useuser")
				|| prefs.getBoolean("prop.usecomment") || prefs.getBoolean("prop.usedate")
				|| prefs.getBoolean("prop.useuser") || prefs.getBoolean("prop.useresource")) {
			buf.append(lineBreak);
		}

		for (int i = 0; i < properties.size(); i++) {
			PropertyModel prop = properties.get(i);
			String key = convertChars(prop.getKey(), "write");
			String value = convertChars(prop.getValue(), "write");
			String comment = convertChars(prop.getComment(), "write");
			// プロパティコメント
			if (prefs.getBoolean("prop.usecomment") && comment.length() > 0) {
				appendComment(buf, comment, propChar, limit);
			}
			// プロパティログ・作成日付
			if (prefs.getBoolean("prop.usedate")) {
				// A row without dates, such as one read from a plain file, gets the current time
				// for both.
				if (prop.getCreatedDate() == null) {
					prop.setCreatedDate(now);
				}
				if (prop.getModifiedDate() == null) {
					prop.setModifiedDate(now);
				}
				buf.append(propChar).append(ModelResource.get("prop.createdate")).append(sdf.format(prop.getCreatedDate()))
						.append(" ").append(ModelResource.get("prop.modifieddate")).append(sdf.format(prop.getModifiedDate()))
						.append(lineBreak);
			}
			// プロパティログ・作者
			if (prefs.getBoolean("prop.useuser")) {
				if (prop.getCreator() == null) {
					prop.setCreator(user);
				}
				if (prop.getModifier() == null) {
					prop.setModifier(user);
				}
				buf.append(propChar).append(ModelResource.get("prop.creator")).append(prop.getCreator())
						.append(" ").append(ModelResource.get("prop.modifier")).append(prop.getModifier())
						.append(lineBreak);
			}
			// プロパティのリソース化（値の改行はすべて除く）
			if (prefs.getBoolean("prop.useresource")) {
				// Line breaks are removed so the resource entry stays one comment; if it wraps,
				// load skips its continuation by the same limit.
				appendComment(buf, "resource[" + key + sep + value.replaceAll(LINE_BREAKS, "") + "]", propChar, limit);
			}
			// プロパティ本体
			appendProperty(buf, escape(key, true), sep, storeConvert(value), limit,
					prefs.getBoolean("prefs.propformat.useindent"));
			// プロパティの後に空行を入れる
			if (prefs.getBoolean("format.line")) {
				buf.append(lineBreak);
			}
		}

		// The writer is flushed but not closed, so the caller keeps ownership of out.
		Writer writer = encoding == null ? new OutputStreamWriter(out) : new OutputStreamWriter(out, encoding);
		writer.write(buf.toString());
		writer.flush();
		// The snapshot is taken after writing, so the stamped rows count as saved and isDirty is
		// false.
		saveState();
	}

	/**
	 * 値を、java.util.Properties が読み戻せる形にします。<br>
	 * ASCII 以外の文字と制御文字を Unicode エスケープに、バックスラッシュ・タブ・行頭の空白をエスケープします。
	 * 改行はエスケープした後にそのまま残し、書式がそこで継続行にします。
	 */
	public static String storeConvert(String value) {
		return escape(value, false);
	}

	/**
	 * エスケープします。キー（key が true）では、空白・区切り文字・コメント文字もエスケープし、改行は残しません。
	 */
	private static String escape(String text, boolean key) {
		StringBuffer buf = new StringBuffer();
		boolean lineTop = true;
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (c == '\r' || c == '\n') {
				// \r\n counts as one break. Its escaped form is written, and for values the real
				// break follows, so value a, newline, b becomes a, backslash, n, newline, b.
				String brk = (c == '\r' && i + 1 < text.length() && text.charAt(i + 1) == '\n') ? "\r\n" : String.valueOf(c);
				i += brk.length() - 1;
				buf.append(brk.replace("\r", "\\r").replace("\n", "\\n"));
				if (!key) {
					buf.append(brk);
				}
				// After a break, the next space is again at line start.
				lineTop = true;
				continue;
			}
			if (c == '\\') {
				buf.append("\\\\");
			} else if (c == ' ') {
				// Example: a value starting with two spaces gets only the first one escaped, since
				// a reader stops skipping whitespace at the backslash.
				buf.append(key || lineTop ? "\\ " : " ");
			} else if (c == '\t') {
				buf.append("\\t");
			} else if (c == '\f') {
				buf.append("\\f");
			} else if (key && "=:#!".indexOf(c) >= 0) {
				buf.append('\\').append(c);
			} else if (c < 0x20 || 0x7e < c) {
				buf.append(String.format("\\u%04X", Integer.valueOf(c)));
			} else {
				buf.append(c);
			}
			lineTop = false;
		}
		return buf.toString();
	}

	/**
	 * java.util.Properties と同じにエスケープを戻します。
	 */
	private static String unescape(String text) {
		StringBuffer buf = new StringBuffer();
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			// A lone backslash at the end of the text is kept as it is.
			if (c == '\\' && i + 1 < text.length()) {
				c = text.charAt(++i);
				if (c == 'u') {
					c = (char) Integer.parseInt(text.substring(i + 1, i + 5), 16);
					i += 4;
				} else if (c == 't') {
					c = '\t';
				} else if (c == 'n') {
					c = '\n';
				} else if (c == 'r') {
					c = '\r';
				} else if (c == 'f') {
					c = '\f';
				}
			}
			// Any other escaped character stands for itself, so \= gives = and two backslashes
			// give one.
			buf.append(c);
		}
		return buf.toString();
	}

	/**
	 * コメントを書き出します。各行にコメント文字を付け、limit が正なら limit 桁で折り返します。
	 */
	private void appendComment(StringBuffer buf, String text, String prefix, int limit) {
		if (limit > 0) {
			// Each returned piece is appended as it is, and then one line break closes the block.
			String[] lines = StringUtils.getLimitedStrings(text, limit, prefix, lineBreak, false);
			for (int i = 0; i < lines.length; i++) {
				buf.append(lines[i]);
			}
			buf.append(lineBreak);
		} else {
			// -1 keeps trailing empty strings, so a comment ending in a break writes a final empty
			// comment line.
			String[] lines = text.split(LINE_BREAKS, -1);
			for (int i = 0; i < lines.length; i++) {
				buf.append(prefix).append(lines[i]).append(lineBreak);
			}
		}
	}

	/**
	 * キー・区切り文字・値（エスケープ済み）を書き出します。値の改行は継続行にし、
	 * limit が正なら limit 桁で折り返します。継続行の字下げ（キーと区切り文字の桁）は、
	 * 行制限しないときは常に、行制限するときは useIndent のときだけ付けます。
	 * 折り返しはエスケープの途中や区切り文字の中では行わず、継続行の先頭になる空白はエスケープします。
	 */
	private void appendProperty(StringBuffer buf, String key, String sep, String value, int limit, boolean useIndent) {
		// The indent is as wide as the key plus the separator; for example, key abc with " = "
		// gives six spaces.
		String indent = StringUtils.getRepeatedString(' ', key.length() + sep.length());
		String cont = "\\" + lineBreak;
		// lineStart and contentStart mark where the current output line and its content after the
		// key or indent begin in buf.
		int lineStart = buf.length();
		buf.append(key).append(sep);
		int contentStart = buf.length();
		if (limit <= 0) {
			// Each break in the value becomes backslash, break and indent.
			String[] lines = value.split(LINE_BREAKS, -1);
			buf.append(lines[0]);
			for (int i = 1; i < lines.length; i++) {
				buf.append(cont).append(indent).append(lines[i]);
			}
			buf.append(lineBreak);
			return;
		}
		if (!useIndent) {
			indent = "";
		}
		for (int i = 0; i < value.length();) {
			// エスケープ（Unicode エスケープは６文字、その他は２文字）と改行（\r\n は２文字）は分けない
			char c = value.charAt(i);
			int end = i + 1;
			if (c == '\\') {
				end = (value.charAt(end) == 'u') ? i + 6 : i + 2;
			} else if (c == '\r' && end < value.length() && value.charAt(end) == '\n') {
				end++;
			}
			boolean brk = (c == '\r' || c == '\n');
			// A break always starts a continuation line. Otherwise a new line starts when this
			// unit would pass the limit, but only once the line has some content, so an overlong
			// unit is still written. Example: with limit 10 and key=abcdef, appending g would make
			// 11, so g moves on.
			if (brk || (contentStart < buf.length() && limit < buf.length() - lineStart + end - i)) {
				buf.append(cont);
				lineStart = buf.length();
				buf.append(indent);
				contentStart = buf.length();
				if (brk) {
					// The break characters are not copied; the continuation line stands for them.
					i = end;
					continue;
				}
				if (c == ' ') {
					// A space at the start of a continuation line is escaped, because a reader
					// drops leading whitespace.
					buf.append('\\');
				}
			}
			buf.append(value, i, end);
			i = end;
		}
		buf.append(lineBreak);
	}

	/**
	 * 文字変換の設定が有効なとき、対象の記号の文字を読込用（mode が "read"）か保存用（"write"）の文字に置き換えます。
	 */
	private static String convertChars(String text, String mode) {
		IPreferenceStore prefs = PropertyEditorPlugin.getDefault().getPreferenceStore();
		// The master switch; with it off, text is returned unchanged.
		if (!prefs.getBoolean("prefs.conv.use")) {
			return text;
		}
		for (int i = 0; i < CONV_NAMES.length; i++) {
			if (prefs.getBoolean("prefs.conv." + CONV_NAMES[i] + ".use")) {
				// Every variant in a group is replaced by the one chosen by index for this mode,
				// so reading and writing can map the group to different characters.
				char to = CONV_CHARS[i][prefs.getInt("prefs.conv." + CONV_NAMES[i] + "." + mode + ".index")];
				for (int j = 0; j < CONV_CHARS[i].length; j++) {
					text = text.replace(CONV_CHARS[i][j], to);
				}
			}
		}
		return text;
	}

	/**
	 * 最後に読込・保存した時の内容として、今の内容を覚えます。
	 */
	private void saveState() {
		saved = new IdentityHashMap<PropertyModel, PropertyModel>();
		savedProperties = new PropertyModel[properties.size()];
		for (int i = 0; i < savedProperties.length; i++) {
			// Copies hold only key, value and comment, so changes to dates or users alone neither
			// make the model dirty nor count as edits in store.
			PropertyModel copy = new PropertyModel();
			copy.setKey(properties.get(i).getKey());
			copy.setValue(properties.get(i).getValue());
			copy.setComment(properties.get(i).getComment());
			// The identity map keeps two rows with equal content as separate entries.
			saved.put(properties.get(i), copy);
			savedProperties[i] = copy;
		}
		initHeaderComment = headerComment;
	}

	/**
	 * text が key のラベルで始まるとき、ラベルの後を返します（始まらないときは null）。
	 */
	private static String after(String text, String key) {
		String label = ModelResource.get(key);
		return text.startsWith(label) ? text.substring(label.length()) : null;
	}

	/**
	 * コメント文字（# か ! と、それに続く prefix2）を除きます。
	 */
	private static String uncomment(String line, String prefix2) {
		// Drops the first character after leading blanks, then prefix2 if it follows; a line
		// holding only # gives an empty string.
		String text = stripLeading(line).substring(1);
		return text.startsWith(prefix2) ? text.substring(prefix2.length()) : text;
	}

	private static boolean isComment(String line) {
		line = stripLeading(line);
		return line.startsWith("#") || line.startsWith("!");
	}

	private static String stripLeading(String line) {
		int i = 0;
		while (i < line.length() && WHITESPACE.indexOf(line.charAt(i)) >= 0) {
			i++;
		}
		return line.substring(i);
	}

	/**
	 * 行が奇数個のバックスラッシュで終わる（次の行に続く）とき true を返します。
	 */
	private static boolean isContinued(StringBuffer line) {
		int n = 0;
		// Example: a followed by two backslashes ends in an escaped backslash and is not
		// continued, while three backslashes are.
		while (n < line.length() && line.charAt(line.length() - 1 - n) == '\\') {
			n++;
		}
		return n % 2 == 1;
	}

	private String join(List<String> lines) {
		// An empty list gives an empty string.
		return String.join(lineBreak, lines);
	}
}
