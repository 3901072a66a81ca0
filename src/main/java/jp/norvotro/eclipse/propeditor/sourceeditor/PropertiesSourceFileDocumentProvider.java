/*
 * Loads a file's content using the encoding stored as a persistent property on that file, and
 * ignores the encoding passed in by the caller.
 */
package jp.norvotro.eclipse.propeditor.sourceeditor;

import jp.norvotro.eclipse.propeditor.CrossJPropEditor;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.editors.text.FileDocumentProvider;

public class PropertiesSourceFileDocumentProvider extends FileDocumentProvider {

	@Override
	protected boolean setDocumentContent(final IDocument document,
			final IEditorInput editorInput, final String encoding)
			throws CoreException {
		// The cast assumes a file-based editor input, and any other kind of input throws
		// ClassCastException.
		IFile file = ((IFileEditorInput) editorInput).getFile();
		String enc = file.getPersistentProperty(CrossJPropEditor.KEY_FILE_ENCODING);
		return super.setDocumentContent(document, editorInput, enc);
	}

}
