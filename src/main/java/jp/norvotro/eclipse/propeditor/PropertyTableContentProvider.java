/*
 * Supplies a table viewer's rows as the PropertyModel array of its PropertiesModel input.
 */
package jp.norvotro.eclipse.propeditor;

import jp.norvotro.eclipse.propeditor.model.PropertiesModel;
import jp.norvotro.eclipse.propeditor.model.PropertyModel;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * プロパティテーブルのコンテントプロバイダクラス<br>
 */
public class PropertyTableContentProvider implements IStructuredContentProvider {

	/**
	 *
	 * @see org.eclipse.jface.viewers.IStructuredContentProvider#getElements(java.lang.Object)
	 */
	public Object[] getElements(Object parent) {
		
		// Any other input, null included, is rejected with an IllegalArgumentException.
		if (!(parent instanceof PropertiesModel)) throw new IllegalArgumentException("PropertiesModel のインスタンスが必要です。");
		PropertyModel[] models = ((PropertiesModel)parent).getPropertyModels();
		// A null row array becomes an empty one, so the viewer shows no rows instead of failing.
		return models == null ? new Object[0] : models;
	}
	
	/**
	 * 
	 * @see org.eclipse.jface.viewers.IContentProvider#dispose()
	 */
	public void dispose() {
	}
	
	/**
	 *
	 * @see org.eclipse.jface.viewers.IContentProvider#inputChanged(org.eclipse.jface.viewers.Viewer, java.lang.Object, java.lang.Object)
	 */
	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
	}
	
}
