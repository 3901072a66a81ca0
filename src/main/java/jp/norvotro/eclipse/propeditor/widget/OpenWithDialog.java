/*
 * Shows a modal dialog with a tree of the workspace from which the user picks a file ending in
 * ".properties", other than the file given through setFile. The content provider walks from the
 * workspace root into projects and folders. A filter hides closed projects and non-matching files,
 * and a sorter puts containers ahead of files. The selection and double-click listeners store the
 * chosen file in the shared result field, which getResult returns after the dialog closes. The
 * filter reads the file field whenever it runs, so setting it before opening keeps that file out
 * of the tree.
 */
package jp.norvotro.eclipse.propeditor.widget;

import jp.norvotro.eclipse.propeditor.image.IMGRegistry;
import jp.norvotro.eclipse.propeditor.resource.ActionsResource;
import jp.norvotro.eclipse.propeditor.resource.LabelResource;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.internal.WorkbenchImages;

public class OpenWithDialog extends TitleAreaDialog {
	/**
	 * 元ファイル名
	 */
	private String originalName = null;
	/**
	 * 参照元ファイル
	 */
	IFile file;
	/**
	 * 選択されたファイル
	 */
	private IFile result;
	/**
	 * OKボタン
	 */
	private Button okButton;
	/**
	 * キャンセルボタン
	 */
	private Button cancelButton;

	/**
	 * ダイアログイメージ
	 */
	private Image dlgTitleImage = null;

	/**
	 * コンストラクタ
	 */
	public OpenWithDialog(Shell parentShell) {
		super(parentShell);
	}

	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		shell.setText(ActionsResource.get("openwith"));
	}
	protected Control createContents(Composite parent) {
		// The superclass builds the title area first, so setTitle, setTitleImage and setMessage
		// only work after this call; the banner image created here is owned by the dialog and
		// disposed in close.
		Control contents = super.createContents(parent);

		//タイトルの設定
		setTitle(ActionsResource.get("openwith"));
		//タイトルビットマップの設定
		dlgTitleImage =	(WorkbenchImages.getImageDescriptor("IMG_DLGBAN_SAVEAS_DLG")).createImage();
		this.setTitleImage(dlgTitleImage);
		setMessage(LabelResource.get("dialogs.openwith.message"));
		
		return contents;
	}
	public boolean close() {
		// createImage allocates an OS resource that nothing else frees, so it is released here
		// before the shell goes away; the null check covers a close before createContents ran.
		if(dlgTitleImage != null){
			dlgTitleImage.dispose();
		}

		return super.close();
	}
	protected void createButtonsForButtonBar(Composite parent) {
		// Passing true makes OK the default button, so pressing Enter triggers okPressed.
		okButton = createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, true);
		cancelButton = createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL, false);
	}

	protected Control createDialogArea(Composite parent) {
		Composite parentComposite = (Composite) super.createDialogArea(parent);

		//ダイアログエリアのグリッドレイアウト設定
		Composite composite = new Composite(parentComposite, SWT.NONE);
		GridLayout layout = new GridLayout(1, true);
		// Margins are 7 dialog units and spacing is 4, converted to pixels with the dialog font.
		layout.marginHeight = convertVerticalDLUsToPixels(7);
		layout.marginWidth = convertHorizontalDLUsToPixels(7);
		layout.verticalSpacing = convertVerticalDLUsToPixels(4);
		layout.horizontalSpacing = convertHorizontalDLUsToPixels(4);
		composite.setLayout(layout);
		GridData gd = new GridData(GridData.FILL_BOTH);
		composite.setLayoutData(gd);
		composite.setFont(parentComposite.getFont());

		//ツリービュー
		TreeViewer viewer = new TreeViewer(composite, SWT.BORDER);
		Tree tree = viewer.getTree();
		int width = 320;
		int height = -1;

		GridData data = GLData.createGridData(true, true, width, height, GridData.FILL, GridData.FILL, -1, -1, -1);
		tree.setLayoutData(data);

		viewer.setContentProvider(new ResourceTreeContentsProvider());
		// The root is only the input; getElements turns it into the list of projects shown at the
		// top level.
		viewer.setInput(ResourcesPlugin.getWorkspace().getRoot());
		viewer.setLabelProvider(new ResourceTreeLabelProvider(this));
		// コンテナをファイルより前に並べる
		viewer.setSorter(new ViewerSorter() {
			public int compare(Viewer viewer, Object e1, Object e2) {
				// A container scores 1 and a file 0, so a folder e1 against a file e2 gives 0 - 1
				// = -1 and the folder comes first; items of the same kind give 0 and keep the
				// provider's order.
				int e1Container = (e1 instanceof IContainer) ? 1 : 0;
				int e2Container = ((e2 instanceof IContainer)) ? 1 : 0;
				return e2Container - e1Container;
			}
		});
		viewer.addFilter(new ViewerFilter() {
			/* (non-Javadoc)
			 * @see org.eclipse.jface.viewers.ViewerFilter#select(org.eclipse.jface.viewers.Viewer, java.lang.Object, java.lang.Object)
			 */
			public boolean select(Viewer viewer, Object parentElement, Object element) {
				// Projects appear only while open; folders always pass, even when they hold no
				// matching file.
				if(element instanceof IContainer) {
					if(element instanceof IProject) {
						IProject prj = (IProject) element;

						return prj.isOpen();
					} else {
						return true;
					}
				} else if(element instanceof IResource) {
					//拡張子に応じて表示するか否かを判定する
					if(element.equals(file)) {
						//元ファイルは表示しない
						return false;
					} else {
						IResource res = (IResource) element;
						String name = res.getLocation().lastSegment();
						// The extension check ignores case, so "Msg.PROPERTIES" is shown while
						// "msg.txt" is not.
						if(name.toLowerCase().endsWith(".properties")){
							return true;
						} else {
							return false;
						}
					}
				} else {
					return false;
				}
			}
		});

		//選択変更のイベントリスナ
		viewer.addSelectionChangedListener(new ISelectionChangedListener() {

			public void selectionChanged(SelectionChangedEvent event) {
				IStructuredSelection selection = (IStructuredSelection)event.getSelection();
				// An empty selection leaves result as it was, so a deselect does not clear an
				// earlier choice.
				if(!selection.isEmpty()) {
					Object obj = selection.getFirstElement();
					if(obj instanceof IContainer) {
						result = null;
					} else if(obj instanceof IResource) {
						IResource res = (IResource) obj;
						// The file handle is rebuilt from its project and project-relative path,
						// for example a file at /proj/src/a.properties becomes
						// proj.getFile("src/a.properties").
						result = res.getProject().getFile(res.getProjectRelativePath());
					} else {
						result = null;
					}
				}
			}
		});

		//ダブルクリック操作のイベントリスナ
		viewer.addDoubleClickListener(new IDoubleClickListener() {

			public void doubleClick(DoubleClickEvent event) {
				IStructuredSelection selection = (IStructuredSelection)event.getSelection();
				if(!selection.isEmpty()) {
					Object obj = selection.getFirstElement();
					// Double-clicking a container clears result and leaves the dialog open.
					if(obj instanceof IContainer) {
						result = null;
					} else if(obj instanceof IResource) {
						IResource res = (IResource) obj;
						result = res.getProject().getFile(res.getProjectRelativePath());
						// For a file, result is stored before okPressed so it is already set when
						// the dialog closes.
						okPressed();
					} else {
						result = null;
					}
				}
			}
		});

		return parentComposite;
	}

	/**
	 * 最終的に選択されたファイル
	 */
	public IFile getResult() {
		// Holds the last file selected, or null if nothing or a container was last selected.
		return result;
	}

	protected void okPressed() {
		// Closes the dialog without changing result, so getResult afterwards returns the stored
		// choice.
		close();
	}

	public void setFile(IFile file) {
		this.file = file;
	}
	public IFile getFile() {
		return file;
	}
	/**
	 * ContentProvider クラスです。
	 */
	class ResourceTreeContentsProvider implements ITreeContentProvider {
		/**
		 * Creates a new instance of the ResourceTreeContentsProvider class.
		 */
		public ResourceTreeContentsProvider() {
		}

		/**
		 * アイテムの子要素を返却します。
		 */
		public Object[] getChildren(Object parentElement) {
			// Starts as an empty array, which is returned for files, for unknown elements and when
			// members() throws.
			Object[] elements = {};
			if(parentElement instanceof IWorkspaceRoot) {
				IWorkspaceRoot parent = ((IWorkspaceRoot) parentElement);
				// The workspace root lists all projects, open or closed; closed ones are removed
				// later by the filter.
				IProject[] children = parent.getProjects();
				elements = children == null ? new Object[]{} : children;
			} else if(parentElement instanceof IProject) {
				IProject project = (IProject) parentElement;
				try {
					IResource[] children = project.members();
					elements = children == null ? new Object[]{} : children;
				} catch (CoreException e) {
					e.printStackTrace();
				}
			} else if(parentElement instanceof IResource) {
				try {
					IResource parent = (IResource) parentElement;
					IResource[] children = null;
					// Only folders are listed here; any other type, such as a file, leaves
					// children null and yields an empty array.
					switch(parent.getType()) {
					case IResource.FOLDER:
						children = ((IContainer) parent).members();
						break;
					default: break;
					}
					elements = children == null ? new Object[]{} : children;
				} catch (CoreException e) {
					e.printStackTrace();
				}
			}
			return elements;
		}


		/**
		 * アイテムの親要素を返却します。
		 */
		public Object getParent(Object element) {
			// Every element in this tree is an IResource, so the cast holds; a project has no
			// parent, and a new Object() is returned in place of null.
			IResource resource = (IResource) element;
			IContainer parent = resource.getParent();

			//null, if this resource is a project or the workspace root.
			return parent == null ? new Object() : parent;
		}

		/**
		 * アイテムに子要素があるかのフラグを返却します。
		 */
		public boolean hasChildren(Object element) {
			// Files never have children; containers report children when members() is non-empty,
			// counting every member before filtering, so a folder with no ".properties" file can
			// still show an expand arrow.
			if(element instanceof IResource
					&& ((IResource) element).getType() == IResource.FILE) {
				return false;
			} else {
				try {
					if(element instanceof IContainer
							&& (((IContainer) element).members() == null
							|| ((IContainer) element).members().length == 0)) {
						return false;
					} else {
						return true;
					}
				} catch (CoreException e) {
					e.printStackTrace();
					// A failure to list members, such as for a closed project, reports no
					// children.
					return false;
				}
			}
		}

		/**
		 * ルート要素を返却します。
		 */
		public Object[] getElements(Object inputElement) {
			// Top-level items are the children of the input, so the workspace root yields its
			// projects.
			return getChildren(inputElement);
		}

		/**
		 * インプットが変更された場合にコールされます。
		 */
		public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		}

		/**
		 * 自身が終了する際にコールされます。
		 */
		public void dispose() {
		}

	}

	/**
	 * AbstractTreeViewerのラベルプロバイダです.
	 */
	static class ResourceTreeLabelProvider extends LabelProvider {
		private final OpenWithDialog dialog;
		/**
		 * Creates a new instance of the ResourceTreeLabelProvider class.
		 * @param dialog
		 */
		ResourceTreeLabelProvider(OpenWithDialog dialog) {
			this.dialog = dialog;
		}

		/**
		 * テキストの取得メソッドです。
		 * @param element
		 */
		public String getText(Object element) {
			// The label is the last segment of the resource's file-system location, such as
			// "a.properties".
			return ((IResource) element).getLocation().lastSegment();
		}


		/**
		 * イメージの取得メソッドです。
		 * @param element
		 */
		public Image getImage(Object element) {
			// The superclass image is kept only for elements matching none of the cases below.
			Image image = super.getImage(element);
			ISharedImages images = PlatformUI.getWorkbench().getSharedImages();

			// IProject is tested before IContainer because projects are containers too and would
			// otherwise get the folder icon.
			if(element instanceof IProject) {
				IProject prj = (IProject) element;
				if(prj.isOpen()){
					image = images.getImage(ISharedImages.IMG_OBJ_PROJECT);
				} else {
					image = images.getImage(ISharedImages.IMG_OBJ_PROJECT_CLOSED);
				}
			} else if(element instanceof IContainer) {
				image = images.getImage(ISharedImages.IMG_OBJ_FOLDER);
			} else if(element instanceof IResource) {
				// Remaining resources, the ".properties" files that passed the filter, share one
				// image from IMGRegistry.
				image = IMGRegistry.getImage("file");
			}
			return image;
		}
	}

}
