/*
 * Looks up images by name in the plug-in's shared ImageRegistry. On first use it registers a
 * descriptor for icons/<name>.png from this plug-in. getImage and getImageDescriptor both go
 * through getRegistry, so either call registers the name. The registry owns the images.
 */
package jp.norvotro.eclipse.propeditor.image;

import jp.norvotro.eclipse.propeditor.PropertyEditorPlugin;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.plugin.AbstractUIPlugin;

/**
 * イメージ用のレジストリです。<br>
 * 名前 NAME のイメージはプラグインの icons/NAME.png で、最初に使われたときにプラグインのイメージレジストリへ登録します。
 */
public final class IMGRegistry {

	/**
	 * 指定された名前のイメージを返します。
	 *
	 * @param name
	 *            イメージ名
	 * @return イメージ (レジストリが破棄するので dispose しないこと)
	 */
	public static Image getImage(final String name) {
		return getRegistry(name).get(name);
	}

	/**
	 * 指定された名前のイメージデスクリプタを返します。
	 *
	 * @param name
	 *            イメージ名
	 * @return イメージデスクリプタ
	 */
	public static ImageDescriptor getImageDescriptor(final String name) {
		return getRegistry(name).getDescriptor(name);
	}

	/**
	 * 指定された名前を登録済みにしたイメージレジストリを返します。
	 */
	private static ImageRegistry getRegistry(final String name) {
		ImageRegistry registry = PropertyEditorPlugin.getDefault().getImageRegistry();
		// A name is registered only once; later calls reuse the stored descriptor.
		if (registry.getDescriptor(name) == null) {
			registry.put(name, AbstractUIPlugin.imageDescriptorFromPlugin(
					PropertyEditorPlugin.PLUGIN_ID, "icons/" + name + ".png"));
		}
		return registry;
	}
}
