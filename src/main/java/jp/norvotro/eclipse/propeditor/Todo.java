package jp.norvotro.eclipse.propeditor;

/**
 * <p>
 * Todoの用意
 */
public class Todo {
}
