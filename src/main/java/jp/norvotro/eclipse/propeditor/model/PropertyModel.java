/*
 * Holds one property line as a mutable bean: key, value and comment start as empty strings, while
 * the created and modified dates and the creator and modifier stay null until set. The setters
 * store what they are given without checks. Equality looks only at key, value and comment, and the
 * hash only at the key, so two models that differ only in dates or authors count as equal.
 */
package jp.norvotro.eclipse.propeditor.model;

import java.util.Date;

/**
 * プロパティ１行分のモデルです。<br>
 * キー・値・コメントと、作成日・作成者・更新日・更新者を持ちます。
 * 日付と作成者・更新者は、まだ持っていないとき null です。
 */
public class PropertyModel {

	/** キー */
	private String key = "";

	/** 値 */
	private String value = "";

	/** コメント */
	private String comment = "";

	/** 作成日 */
	private Date createdDate;

	/** 作成者 */
	private String creator;

	/** 更新日 */
	private Date modifiedDate;

	/** 更新者 */
	private String modifier;

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public Date getCreatedDate() {
		return createdDate;
	}

	public void setCreatedDate(Date createdDate) {
		this.createdDate = createdDate;
	}

	public String getCreator() {
		return creator;
	}

	public void setCreator(String creator) {
		this.creator = creator;
	}

	public Date getModifiedDate() {
		return modifiedDate;
	}

	public void setModifiedDate(Date modifiedDate) {
		this.modifiedDate = modifiedDate;
	}

	public String getModifier() {
		return modifier;
	}

	public void setModifier(String modifier) {
		this.modifier = modifier;
	}

	/**
	 * キー・値・コメントが等しいとき true を返します（日付と作成者・更新者は比べません）。
	 */
	public boolean equals(Object obj) {
		// A null argument fails this test, so equals(null) returns false.
		if (!(obj instanceof PropertyModel)) {
			return false;
		}
		PropertyModel other = (PropertyModel) obj;
		return key.equals(other.key) && value.equals(other.value) && comment.equals(other.comment);
	}

	public int hashCode() {
		// Objects that are equal share a key, so hashing the key alone keeps the contract; models
		// with key "a" and values "1" and "2" get the same hash but are not equal.
		return key.hashCode();
	}
}
