/*
 * Keeps a most-recent-first list of filter strings in one newline-separated preference value under
 * historyKey, and reads its maximum length from lengthKey each time. refresh rebuilds the list
 * from the store, so pages sharing the same keys see each other's additions after a refresh. add
 * reloads the list, moves the text to the front, writes back no more than the limit and reloads
 * again, so the in-memory list always matches what was stored.
 */
package jp.norvotro.eclipse.propeditor.model;

import java.util.ArrayList;
import java.util.List;

import jp.norvotro.eclipse.propeditor.PropertyEditorPlugin;

import org.eclipse.jface.preference.IPreferenceStore;

/**
 * フィルタの入力履歴です。<br>
 * プラグインのプリファレンスに改行区切りで保存し、開いているすべてのエディタで共有します。
 * 新しいものが先頭で、同じ文字列は１つだけ、件数はプリファレンスの指定まで（0 なら残しません）です。
 */
public class FilterHistory {

	/** 履歴を保存するプリファレンスのキー */
	private final String historyKey;

	/** 履歴の件数を指定するプリファレンスのキー */
	private final String lengthKey;

	/** 履歴（新しい順） */
	private List<String> history = new ArrayList<String>();

	/**
	 * @param historyKey 履歴を保存するプリファレンスのキー
	 * @param lengthKey 履歴の件数を指定するプリファレンスのキー
	 */
	public FilterHistory(String historyKey, String lengthKey) {
		this.historyKey = historyKey;
		this.lengthKey = lengthKey;
		refresh();
	}

	/**
	 * 他のエディタが加えた分も含めて、履歴をプリファレンスから読み直します。
	 */
	public void refresh() {
		IPreferenceStore prefs = PropertyEditorPlugin.getDefault().getPreferenceStore();
		history = new ArrayList<String>();
		String[] saved = prefs.getString(historyKey).split("\n");
		// Example: with length 3 and the stored text a, b, empty, c, d on separate lines, the
		// empty entry is skipped and the list is a, b, c. An empty stored value gives an empty
		// list.
		for (int i = 0; i < saved.length && history.size() < prefs.getInt(lengthKey); i++) {
			if (saved[i].length() > 0) {
				history.add(saved[i]);
			}
		}
	}

	/**
	 * 文字列を履歴の先頭に加えて保存します。
	 */
	public void add(String text) {
		refresh();
		// Removing first moves an existing entry to the front instead of duplicating it.
		history.remove(text);
		history.add(0, text);
		IPreferenceStore prefs = PropertyEditorPlugin.getDefault().getPreferenceStore();
		StringBuffer buf = new StringBuffer();
		// Entries past the limit are dropped; with a limit of 0 an empty string is stored.
		for (int i = 0; i < history.size() && i < prefs.getInt(lengthKey); i++) {
			buf.append(history.get(i)).append('\n');
		}
		prefs.setValue(historyKey, buf.toString());
		refresh();
	}

	/**
	 * 履歴を新しい順に返します。
	 */
	public String[] getHistory() {
		return history.toArray(new String[history.size()]);
	}
}
