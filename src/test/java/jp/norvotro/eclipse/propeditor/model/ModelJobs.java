/*
 * Tests the model classes directly, with no editor: load and store go through UTF-8 byte streams,
 * and the jobs compare what store writes with what load and java.util.Properties read back.
 * Preferences are shared state, so sample resets them before turning its options on or off, and
 * the other jobs set single keys on top of the defaults that JobRunner restores. FilterHistory is
 * tested by having two instances share one preference key.
 */
package jp.norvotro.eclipse.propeditor.model;

import static jp.norvotro.eclipse.propeditor.Fixture.check;
import static jp.norvotro.eclipse.propeditor.Fixture.equal;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.StringReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Properties;

import jp.norvotro.eclipse.propeditor.Fixture;
import jp.norvotro.eclipse.propeditor.resource.ModelResource;

import org.eclipse.jface.preference.IPreferenceStore;

/**
 * The model layer's jobs: store and load, the rules they keep, the key filter history.
 */
public class ModelJobs {

	/**
	 * Boolean preference keys that sample sets all together; with them off, roundTrip expects the
	 * header and row comments to come back empty.
	 */
	static final String[] OPTIONS = {"file.usecomment", "file.usedate", "file.useuser", "prop.usecomment",
		"prop.usedate", "prop.useuser", "prop.useresource", "format.line", "prefs.propformat.uselinelimit",
		"prefs.propformat.blankseparator", "prefs.propformat.useindent"};

	/** The key of model/Test.java, which needs escapes to read back. */
	static final String KEY = "test \u3067=\u3059:\u3088";

	/** Wraps at 60 columns in the middle of escapes and before blanks, and has a line break followed by a blank. */
	static final String VALUE = "a \\ long value " + "\u3042\u3044\u3046\u3048\u304a".repeat(12) + " x".repeat(30)
			+ "\n next line";

	/**
	 * Two lines, the first long enough to wrap more than once at 60 columns.
	 */
	static final String COMMENT = "a comment long enough to be wrapped at sixty columns, once or twice over\nsecond line";

	/**
	 * Uses forms that java.util.Properties accepts: ! and # comments, =, : and blank separators,
	 * continuation lines, escapes, an indented comment, a key with no value and a final trailing
	 * backslash.
	 */
	static final String ORDINARY = "# top\n\n! about a\n# more\na = 1 \\\n    continued\nb:\\u3042\\tx\\\\y\n"
			+ "c d e\n  # c2\n\\ key\\=x=v\\n\nempty\nlast\\\n";

	static PropertiesModel load(String text) throws Exception {
		PropertiesModel m = new PropertiesModel();
		// Encoding is set before load, because the bytes given to it are UTF-8.
		m.setEncoding("UTF-8");
		m.load(new ByteArrayInputStream(text.getBytes("UTF-8")));
		return m;
	}

	static String store(PropertiesModel m) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		m.store(out);
		// Decoded as UTF-8, to match the encoding that load and sample set.
		return out.toString("UTF-8");
	}

	static PropertyModel row(String key, String value, String comment) {
		PropertyModel row = new PropertyModel();
		row.setKey(key);
		row.setValue(value);
		row.setComment(comment);
		return row;
	}

	static String date(Date d) {
		// Formatted to the second, so comparisons ignore any milliseconds.
		return new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(d);
	}

	/** Every option on (or off), default comment characters, a 60-column limit. */
	static PropertiesModel sample(boolean on) throws Exception {
		// Reset first, so keys not listed in OPTIONS start from their defaults.
		Fixture.resetPrefs();
		IPreferenceStore prefs = Fixture.prefs();
		for (int i = 0; i < OPTIONS.length; i++) {
			prefs.setValue(OPTIONS[i], on);
		}
		prefs.setValue("prefs.propformat.linelimit", "60");
		// The user named here is what roundTrip expects as creator and modifier.
		prefs.setValue("user", "tester");
		PropertiesModel m = new PropertiesModel();
		m.setEncoding("UTF-8");
		m.setHeaderComment("header 1\nheader 2");
		m.addPropertyModel(row(KEY, VALUE, COMMENT));
		m.addPropertyModel(row("k2", "", ""));
		return m;
	}

	/**
	 * Stores the sample and loads the text back. Keys and values must always survive; with the
	 * options on, the header, comments, dates and users of the file and of each row must survive
	 * too, and with them off the comments come back empty.
	 */
	void roundTrip(boolean on) throws Exception {
		PropertiesModel m = sample(on);
		PropertiesModel back = load(store(m));
		check(!back.isDirty(), "dirty after load");
		equal(on ? m.getHeaderComment() : "", back.getHeaderComment());
		PropertyModel[] rows = m.getPropertyModels();
		PropertyModel[] read = back.getPropertyModels();
		equal(rows.length, read.length);
		for (int i = 0; i < rows.length; i++) {
			equal(rows[i].getKey(), read[i].getKey());
			equal(rows[i].getValue(), read[i].getValue());
			equal(on ? rows[i].getComment() : "", read[i].getComment());
			if (on) {
				equal(date(rows[i].getCreatedDate()), date(read[i].getCreatedDate()));
				equal(date(rows[i].getModifiedDate()), date(read[i].getModifiedDate()));
				equal("tester", read[i].getCreator());
				equal("tester", read[i].getModifier());
			}
		}
		if (on) {
			equal(date(m.createdDate), date(back.createdDate));
			equal(date(m.modifiedDate), date(back.modifiedDate));
			equal("tester", back.creator);
			equal("tester", back.modifier);
		}
	}

	public void storeWithEveryOptionOnLoadsBack() throws Exception {
		roundTrip(true);
	}

	public void storeWithEveryOptionOffLoadsBack() throws Exception {
		roundTrip(false);
	}

	/** The wrapped, indented lines that store writes are read by java.util.Properties too. */
	public void storedKeysAndValuesReadByProperties() throws Exception {
		String text = store(sample(true));
		Properties p = new Properties();
		p.load(new StringReader(text));
		equal(2, p.size());
		equal(VALUE, p.getProperty(KEY));
		equal("", p.getProperty("k2"));
		check(text.contains("test\\ \\u3067\\=\\u3059\\:\\u3088 = a \\\\ long") && text.contains("\\n\\\n"), text);
	}

	public void ordinaryFileLoadsAsProperties() throws Exception {
		// Each row's value must equal what Properties reads for its key. "top", before the blank
		// line, is the header; the ! and # lines become row 0's comment, and the indented "# c2"
		// belongs to row 3, the escaped " key=x".
		PropertiesModel m = load(ORDINARY);
		Properties p = new Properties();
		p.load(new StringReader(ORDINARY));
		PropertyModel[] rows = m.getPropertyModels();
		equal(p.size(), rows.length);
		for (int i = 0; i < rows.length; i++) {
			equal(p.getProperty(rows[i].getKey()), rows[i].getValue());
		}
		equal("top", m.getHeaderComment());
		equal("about a\nmore", rows[0].getComment());
		equal("c2", rows[3].getComment());
	}

	/**
	 * A comment directly above the first key belongs to that row, not to the header. In the second
	 * text, the empty "#" line stays in the header as a trailing newline, and "# c" still goes to
	 * k across a blank line.
	 */
	public void headerIsTheTopCommentBlockBeforeABlankLine() throws Exception {
		PropertiesModel m = load("# c\nk=v\n");
		equal("", m.getHeaderComment());
		equal("c", m.getPropertyModel(0).getComment());
		m = load("# h\n#\n\n# c\n\nk=v\n");
		equal("h\n", m.getHeaderComment());
		equal("c", m.getPropertyModel(0).getComment());
	}

	public void unreadableDateLeavesModelAsItWas() throws Exception {
		// First loads a file with a valid created date, then loads text whose row date cannot be
		// parsed; load must throw ParseException, so check(false) is reached only if it does not.
		PropertiesModel m = load("# " + ModelResource.get("propfile.createdate") + "2001/01/01 00:00:00\n\nk=v\n");
		try {
			m.load(new ByteArrayInputStream(("#" + ModelResource.get("prop.createdate") + "x\nj=w\n").getBytes("UTF-8")));
			check(false, "read");
		} catch (ParseException e) {
		}
		equal("2001/01/01 00:00:00", date(m.createdDate));
		equal("k", m.getPropertyModel(0).getKey());
	}

	/**
	 * Dirty compares against the loaded state, not a flag: setting the value back to 1 clears it,
	 * and a new order sets it. The store clears dirty and stamps "me" only on what changed: a,
	 * whose comment changed, the added row as creator, and the file; untouched b keeps a null
	 * modifier, and the stored header becomes the initial header.
	 */
	public void dirtyUntilStoredAndChangesLogged() throws Exception {
		Fixture.prefs().setValue("user", "me");
		PropertiesModel m = load("a=1\nb=2\n");
		PropertyModel a = m.getPropertyModel(0);
		PropertyModel b = m.getPropertyModel(1);
		check(!m.isDirty(), "dirty after load");
		a.setValue("9");
		check(m.isDirty(), "value change not dirty");
		a.setValue("1");
		check(!m.isDirty(), "undone change still dirty");
		m.setPropertyModels(new PropertyModel[] {b, a});
		check(m.isDirty(), "new order not dirty");
		m.setPropertyModels(new PropertyModel[] {a, b});
		m.setHeaderComment("h");
		check(m.isDirty(), "header change not dirty");
		a.setComment("c");
		PropertyModel added = new PropertyModel();
		m.addPropertyModel(added);
		store(m);
		check(!m.isDirty(), "dirty after store");
		equal("me", a.getModifier());
		equal(null, b.getModifier());
		equal("me", added.getCreator());
		equal("me", m.modifier);
		equal("h", m.getInitHeaderComment());
	}

	/**
	 * With both conversion options on, U+301C in the key, in the value (written as an escape) and
	 * in the comment loads as U+FF5E, and store writes U+301C back, with the key and value as
	 * escapes.
	 */
	public void symbolsConvertedOnLoadAndStore() throws Exception {
		Fixture.prefs().setValue("prefs.conv.use", true);
		Fixture.prefs().setValue("prefs.conv.wavedash.use", true);
		PropertiesModel m = load("# \u301c\n\u301c=\\u301C\n");
		PropertyModel r = m.getPropertyModel(0);
		equal("\uff5e", r.getKey());
		equal("\uff5e", r.getValue());
		equal("\uff5e", r.getComment());
		String text = store(m);
		check(text.contains("# \u301c\n") && text.contains("\\u301C=\\u301C\n"), text);
	}

	public void filterHistoryNewestFirstWithoutRepeatsShared() throws Exception {
		// Length 2 caps the history. Re-adding "a" moves it to the front with no repeat, giving
		// [a, b]; other then adds "c" on top of the shared store, giving [c, a]. h sees that only
		// after refresh, and a length of 0 leaves the history empty.
		Fixture.prefs().setValue("prefs.widget.keyfilter.length", 2);
		FilterHistory h = new FilterHistory("prefs.widget.keyfilter.history", "prefs.widget.keyfilter.length");
		FilterHistory other = new FilterHistory("prefs.widget.keyfilter.history", "prefs.widget.keyfilter.length");
		h.add("a");
		h.add("b");
		h.add("a");
		equal("[a, b]", Arrays.toString(h.getHistory()));
		other.add("c");
		equal("[c, a]", Arrays.toString(other.getHistory()));
		h.refresh();
		equal("[c, a]", Arrays.toString(h.getHistory()));
		Fixture.prefs().setValue("prefs.widget.keyfilter.length", 0);
		h.add("d");
		equal("[]", Arrays.toString(h.getHistory()));
	}

	public void rowOutOfRangeIsEmptyAndNotAdded() throws Exception {
		// An index out of range, here 0 after the only row is removed, or -1, gives an empty row
		// instead of throwing, and that row is not added to the model.
		PropertiesModel m = load("a=1\n");
		m.removePropertyModel(0);
		equal("", m.getPropertyModel(0).getKey());
		equal("", m.getPropertyModel(-1).getValue());
		equal(0, m.getPropertyModels().length);
	}
}
